/*
 * Checks that a drag starting over a horizontally scrollable page does not turn the
 * CustomerViewPager, while the same drag from a plain page does. The test builds a three-page
 * adapter, with a HorizontalScrollView on page 0 and TextViews on the others, drives the pager
 * with one synthetic gesture from dragLeft, and reads getCurrentItem.
 */
package com.bridetra.platform.view.page;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CustomerViewPagerTest {

    /** Drags from right to left across most of the pager's width. */
    private static void dragLeft(View pager) {
        // Every event of one gesture shares this downTime, and eventTime advances 20 ms per step,
        // so the five points span 80 ms.
        long down = SystemClock.uptimeMillis();
        float[] xs = {400, 300, 200, 100, 60};
        for (int i = 0; i < xs.length; i++) {
            // The first point is ACTION_DOWN, the last ACTION_UP and the three between
            // ACTION_MOVE, so x falls from 400 to 60, a 340-pixel leftward drag at y 100.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 20 * i, action, xs[i], 100, 0);
            pager.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs any scrolling the pager posted to the main looper, so getCurrentItem is read after
        // the drag has settled.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dragsOverAHorizontalScrollViewDoNotTurnPages() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomerViewPager pager = new CustomerViewPager(activity, null);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page;
                if (position == 0) {
                    page = new HorizontalScrollView(activity);
                    ((ViewGroup) page).addView(new TextView(activity));
                } else {
                    page = new TextView(activity);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // A fixed 480 by 800 size makes the 340-pixel drag cover most of the pager's width.
        activity.setContentView(pager, new ViewGroup.LayoutParams(480, 800));
        ShadowLooper.idleMainLooper();

        dragLeft(pager);
        // The drag began over the HorizontalScrollView, so the test expects the pager to stay on
        // page 0.
        assertEquals(0, pager.getCurrentItem());

        // Passing false jumps to page 1 without animation, so the same drag now starts on a plain
        // TextView and is expected to reach page 2.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        dragLeft(pager);
        assertEquals(2, pager.getCurrentItem());
    }
}
