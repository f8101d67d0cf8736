/*
 * Part of the app's server stand-in (see AppServer): the request paths of the cloud disk (mobileclouddisk).
 */
package server;

final class DiskPaths {
    static void register(AppServer s) {
    }
}
