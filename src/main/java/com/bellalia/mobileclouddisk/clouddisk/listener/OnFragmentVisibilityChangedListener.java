/*
 * Single callback telling a listener whether a fragment became visible or hidden.
 */
package com.bellalia.mobileclouddisk.clouddisk.listener;

public interface OnFragmentVisibilityChangedListener {

    void onFragmentVisibilityChanged(boolean isVisible);
}
