// Replacement for the view pager indicator's IcsLinearLayout (its own one no longer compiles against
// today's LinearLayout): the tab row, a LinearLayout that takes only its dividers from the theme's style.
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.LinearLayout;

class IcsLinearLayout extends LinearLayout {
    private static final int[] DIVIDER_ATTRS = { android.R.attr.divider, android.R.attr.showDividers, android.R.attr.dividerPadding };

    IcsLinearLayout(Context context, int themeAttr) {
        super(context);
        TypedArray a = context.obtainStyledAttributes(null, DIVIDER_ATTRS, themeAttr, 0);
        setDividerDrawable(a.getDrawable(0));
        setShowDividers(a.getInteger(1, SHOW_DIVIDER_NONE));
        setDividerPadding(a.getDimensionPixelSize(2, 0));
        a.recycle();
    }
}
