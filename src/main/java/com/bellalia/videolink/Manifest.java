/*
 * Holds custom permission name strings as constants in a nested class named permission, so code
 * can refer to each permission by field rather than by repeating the literal.
 */
package com.bellalia.videolink;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.chinamediportal.videolink.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.chinamediportal.videolink.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG="com.chinamediportal.videolink.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER="com.chinamediportal.videolink.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER="com.chinamediportal.videolink.permission.PUSH_WRITE_PROVIDER";
  }
}
