/*
 * ViewPager that stops taking horizontal drags that start over child views tagged "back" or
 * "front", so those views handle the gesture themselves.
 */
package com.cyralix.plantnanny.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class SettingsViewPager extends ViewPager {

    public SettingsViewPager(Context context) {
        super(context);
    }

    public SettingsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        final Object tag = v.getTag();
        if (tag instanceof String) {
            final String t = (String) tag;
            // Returning true tells the pager that this child can scroll by dx, so the pager does
            // not intercept the drag.
            if (t.equals("back") || t.equals("front")) {
                return true;
            }
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
