/*
 * Single callback reporting how many items are selected out of a total.
 */
package com.bellalia.mobileclouddisk.clouddisk.listener;

public interface OnSelectCountListener {
    void onSelectCount(int selectCount,int totalCount);

}
