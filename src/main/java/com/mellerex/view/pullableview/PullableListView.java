package com.mellerex.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that can be pulled down at its top and up at its bottom, each while enabled. The
 * setter pairs are the names the callers of the different versions use.
 */
public class PullableListView extends ListView implements Pullable
{
    private boolean canPullDown = true, canPullUp = true;

    public PullableListView(Context context)
    {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setCanPullDown(boolean canPullDown)
    {
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp)
    {
        this.canPullUp = canPullUp;
    }

    public void setRefreshEnabled(boolean enabled)
    {
        setCanPullDown(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled)
    {
        setCanPullUp(enabled);
    }

    public void setPullDownEnabled(boolean enabled)
    {
        setCanPullDown(enabled);
    }

    public void setPullUpEnabled(boolean enabled)
    {
        setCanPullUp(enabled);
    }

    @Override
    public boolean canPullDown()
    {
        if (!canPullDown)
            return false;
        // 没有item或第一个item完全可见时可以下拉
        if (getCount() == 0 || getChildCount() == 0)
            return true;
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0;
    }

    @Override
    public boolean canPullUp()
    {
        if (!canPullUp)
            return false;
        // 没有item或最后一个item完全可见时可以上拉
        if (getCount() == 0 || getChildCount() == 0)
            return true;
        if (getLastVisiblePosition() == getCount() - 1)
        {
            android.view.View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
            return last != null && last.getBottom() <= getMeasuredHeight();
        }
        return false;
    }
}
