// Stand-in for LRecyclerView's OnRefreshListener (com.github.jdsjlzx, jitpack only, not on Maven Central).
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
