/*
 * Result extra key under which TextActivity returns the entered text.
 */
package com.bellalia.videolink.activity.me

const val REQUEST_REQUEST_TEXT = "TEXT"
