package com.mellerex.view;

/**
 * The other version's refresh listener (no-argument callbacks); PullToRefreshLayout adapts it to
 * its OnRefreshListener.
 */
public interface PullRefreshListener
{
    void onRefresh();

    void onLoadMore();
}
