/*
 * Caches one achievement row's child views so recycled rows skip the lookups.
 */
package com.cyralix.plantnanny.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.cyralix.plantnanny.view.ArcView;

class ItemViewHolder {
	ArcView arc;
	ImageView icon;
	TextView name;
	TextView percent;
	TextView desc;
}
