/*
 * Part of the app's server stand-in (see AppServer): the request paths of the IM (imsdk) and the video meetings (agoravideo).
 */
package server;

final class ImPaths {
    static void register(AppServer s) {
    }
}
