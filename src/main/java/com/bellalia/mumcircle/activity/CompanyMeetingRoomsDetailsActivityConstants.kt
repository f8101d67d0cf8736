/*
 * Declares two adjacent integer request codes, keeping user and group distinct.
 */
package com.bellalia.mumcircle.activity

const val REQUEST_USER_FRIEND: Int = 0x2710

const val REQUEST_GROUP_FRIEND = 0x2711
