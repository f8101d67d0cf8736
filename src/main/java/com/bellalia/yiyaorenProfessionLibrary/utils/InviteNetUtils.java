/*
 * Declares an empty class that holds no state or behaviour.
 */
package com.bellalia.yiyaorenProfessionLibrary.utils;

public class InviteNetUtils {
}
