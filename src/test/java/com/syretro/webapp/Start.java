/*
 * Runs the launch as a phone would: StartActivity is built, the intent it starts is used to build
 * the next screen, and that screen's visible view tree is printed. The output shows one view per
 * line, indented by depth, with resource names and non-empty texts.
 */
package com.syretro.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syretro.webapp.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start (see README): launches the launcher as the phone would and prints the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The launcher decides the next screen and only starts it, so the test builds that
        // activity itself from the intent's component.
        Intent next = shadowOf(start).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hidden views are skipped together with all their children.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = v.getClass().getSimpleName();
        // Only ids above 0x7f000000, the app's own resource range, get a name. Unset ids, and ids
        // outside that range that may have no entry name, print without one.
        if (v.getId() != View.NO_ID && v.getId() > 0x7f000000) {
            line += " #" + v.getResources().getResourceEntryName(v.getId());
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line += " \"" + ((TextView) v).getText() + "\"";
        }
        System.out.println(indent + line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
