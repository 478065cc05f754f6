// Stand-in for LRecyclerView (com.github.jdsjlzx): called on a pull-to-refresh.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
