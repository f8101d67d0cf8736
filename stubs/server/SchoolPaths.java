/*
 * Part of the app's server stand-in (see AppServer): the request paths of the micro-school (com.bellalia.microschool).
 */
package server;

final class SchoolPaths {
    static void register(AppServer s) {
    }
}
