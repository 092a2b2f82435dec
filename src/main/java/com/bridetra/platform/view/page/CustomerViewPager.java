/*
 * A ViewPager that treats any HorizontalScrollView child as scrollable, so horizontal drags over
 * one stay with that child.
 */
package com.bridetra.platform.view.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CustomerViewPager extends ViewPager {

	public CustomerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Returning true makes the pager leave the drag to the child, whatever the child's scroll
		// position.
		if (v instanceof HorizontalScrollView) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}

}
