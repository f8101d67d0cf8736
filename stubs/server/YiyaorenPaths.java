/*
 * Part of the app's server stand-in (see AppServer): the request paths of yiyaoren, yiyaorencommon, yiyaorenim and the profession library.
 */
package server;

final class YiyaorenPaths {
    static void register(AppServer s) {
    }
}
