/*
 * Request code that links the admin picker launch to its onActivityResult branch.
 */
package com.bellalia.videolink.activity.me

const val REQUEST_USER_FRIEND = 10001
