/*
 * Part of the app's server stand-in (see AppServer): the request paths of the enterprise modules (dcenterpriseorg, dcAppPlatform, dccommonlib, dclightbridge).
 */
package server;

final class EnterprisePaths {
    static void register(AppServer s) {
    }
}
