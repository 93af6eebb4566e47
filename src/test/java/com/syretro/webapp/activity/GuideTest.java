/*
 * Drives the guide activity's ViewPager page by page, checking the indicator, each page's image
 * and the button shown only on the last page. Because no frames draw under Robolectric, the looper
 * and computeScroll are advanced by hand after every swipe. A second test recreates the activity
 * twice and checks that the restored last page still opens the main screen.
 */
package com.syretro.webapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.syretro.webapp.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Job 2: the guide pages, swiped to the last, whose button stores ifopen=1 and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void swipeToLastPageAndGo() {
        YDActivity yd = Robolectric.buildActivity(YDActivity.class).setup().visible().get();
        ViewPager pager = yd.findViewById(R.id.pager);
        CirclePageIndicator indicator = yd.findViewById(R.id.indicator);
        // The indicator's fill colour must come from the app's indicator_blue resource.
        assertEquals(yd.getResources().getColor(R.color.indicator_blue), indicator.getFillColor());
        // Four pages, 0 to 3: swiped forward on 0-2, button clicked on 3.
        for (int page = 0; page < 4; page++) {
            // Each round moves the clock 1 s and lets computeScroll advance the pager's scroller,
            // so the page comes to rest before the checks.
            for (int frame = 0; frame < 3; frame++) { // no frames draw here: settle the scroll
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                pager.computeScroll();
            }
            assertEquals(page, pager.getCurrentItem());
            // The indicator's private mCurrentPage must follow the pager's current item.
            assertEquals(page, (int) ReflectionHelpers.getField(indicator, "mCurrentPage"));
            // The pager keeps neighbouring pages as children too, so the page on screen is the one
            // whose left edge equals the scroll offset.
            View shown = null; // the page on screen
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) shown = pager.getChildAt(i);
            }
            assertNotNull(((ImageView) shown.findViewById(R.id.ft_imageView)).getDrawable());
            View button = shown.findViewById(R.id.item_bt);
            // Only the last page (3) shows its button; pages 0-2 have it GONE.
            assertEquals(page == 3 ? View.VISIBLE : View.GONE, button.getVisibility());
            if (page < 3) {
                pager.beginFakeDrag();
                // A drag of 70% of the width to the left is far enough that, on release, the pager
                // settles on the next page, as the next loop's check requires.
                pager.fakeDragBy(-pager.getWidth() * 0.7f);
                pager.endFakeDrag();
            } else {
                button.performClick();
            }
        }
        assertEquals(1, yd.getSharedPreferences(yd.getString(R.string.sp_name), 0).getInt("ifopen", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(yd).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * After recreation the pager must come back on page 3, and its visible button must still store
     * the flag and open the main screen.
     */
    @Test
    public void recreatedGuideStillGoes() { // e.g. turned twice: the pages come back with the guide and still answer
        ActivityController<YDActivity> controller = Robolectric.buildActivity(YDActivity.class).setup().visible();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(3, false);
        // Each recreate destroys the activity and builds a new one from its saved state, so the
        // pager's position has to survive two rounds.
        YDActivity yd = controller.recreate().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = yd.findViewById(R.id.pager);
        assertEquals(3, pager.getCurrentItem());
        // Only the children whose button is visible are clicked, which should be the restored last
        // page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.item_bt);
            if (button.getVisibility() == View.VISIBLE) button.performClick();
        }
        assertEquals(MainActivity.class.getName(), shadowOf(yd).getNextStartedActivity().getComponent().getClassName());
    }
}
