/*
 * Part of the app's server stand-in (see AppServer): the request paths of the app shell (com.bellalia.videolink, push, cast, component, openbridges, commonshare).
 */
package server;

final class ShellPaths {
    static void register(AppServer s) {
    }
}
