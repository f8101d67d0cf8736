// Stand-in for SwipeToLoadLayout's OnRefreshListener (com.aspsine SwipeToLoadLayout, not on Maven Central).
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
