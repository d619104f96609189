/*
 * Holds a static layout resource id and a ListView subclass that carries a recyclable flag, which
 * is true by default.
 */
package com.mellerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MellerexAlertController {
	
	public static int defaultLayoutRes = 2130903150;
	
	public static class RecycleListView extends ListView {
        boolean recyclable = true;

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RecycleListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
    }
}
