/*
 * Part of the app's server stand-in (see AppServer): the request paths of the circle (mumcircle).
 */
package server;

final class CirclePaths {
    static void register(AppServer s) {
    }
}
