package com.bellalia.common.bean;

/** Description of the permissions the app asks for; the welcome screen creates one. */
public class PermissionDes {
}
