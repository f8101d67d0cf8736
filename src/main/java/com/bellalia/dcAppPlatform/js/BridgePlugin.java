/*
 * Declares a Cordova plugin with no members, keeping every CordovaPlugin default.
 */
package com.bellalia.dcAppPlatform.js;

import org.apache.cordova.CordovaPlugin;

public class BridgePlugin extends CordovaPlugin {
}
