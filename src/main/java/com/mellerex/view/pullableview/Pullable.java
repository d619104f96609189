package com.mellerex.view.pullableview;

/**
 * The content view of a PullToRefreshLayout: tells whether it is at its top (pull down) or at its
 * bottom (pull up).
 */
public interface Pullable
{
    boolean canPullDown();

    boolean canPullUp();
}
