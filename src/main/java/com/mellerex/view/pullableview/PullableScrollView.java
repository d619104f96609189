package com.mellerex.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that can be pulled down at its top and up at its bottom, each while enabled.
 */
public class PullableScrollView extends ScrollView implements Pullable
{
    private boolean canPullDown = true, canPullUp = true;

    public PullableScrollView(Context context)
    {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle)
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

    @Override
    public boolean canPullDown()
    {
        return canPullDown && getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp()
    {
        return canPullUp && (getChildCount() == 0
                || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight());
    }
}
