/*
 * Checks how StartActivity chooses its next screen from the stored "ifopen" flag: without it the
 * guide opens, and once it is 1 the main screen opens.
 */
package com.syretro.webapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;


import com.syretro.webapp.activity.MainActivity;
import com.syretro.webapp.activity.StartActivity;
import com.syretro.webapp.activity.YDActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the guide on a first start, the main screen once the guide is done. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Builds a fresh StartActivity each time, so the flag is read anew, and returns the class name
     * of the activity it starts.
     */
    private String started() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void firstStartOpensGuideThenMain() {
        assertEquals(YDActivity.class.getName(), started());
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the next started() already sees ifopen=1, the value the
        // guide stores when finished.
        app.getSharedPreferences(app.getString(R.string.sp_name), 0).edit().putInt("ifopen", 1).commit();
        assertEquals(MainActivity.class.getName(), started());
    }
}
