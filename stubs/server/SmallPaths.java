/*
 * Part of the app's server stand-in (see AppServer): the request paths of the small modules (wwhappy, promotionsdk, surveylibrary).
 */
package server;

final class SmallPaths {
    static void register(AppServer s) {
    }
}
