// Replacement for the view pager indicator's IcsLinearLayout (its own one no longer compiles against
// today's LinearLayout): the tab row, a LinearLayout that takes its dividers from the theme's style.
package com.viewpagerindicator;

import android.content.Context;
import android.widget.LinearLayout;

class IcsLinearLayout extends LinearLayout {
    IcsLinearLayout(Context context, int themeAttr) {
        super(context, null, themeAttr);
    }
}
