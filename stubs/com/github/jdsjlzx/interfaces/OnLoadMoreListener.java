// Stand-in for LRecyclerView's OnLoadMoreListener (com.github.jdsjlzx, jitpack only, not on Maven Central).
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
