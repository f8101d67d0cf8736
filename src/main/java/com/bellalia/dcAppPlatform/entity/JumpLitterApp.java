/*
 * Groups an app id, a protocol string and a params string.
 */
package com.bellalia.dcAppPlatform.entity;

public class JumpLitterApp {
  public String appId;
  public String appProtocol;
  public String params;
}
