/*
 * Tests the MyJS calls backed by device services: a simulated GPS fix read back through getLat and
 * getLng, a navigation route handed to another app, and text-to-speech with its start, done and
 * init-failure logs. setUp blanks the update URL and builds a fresh Page for each test.
 */
package com.syretro.webapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.syretro.webapp.Page;
import com.syretro.webapp.until.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Jobs 20-22: location fixes, navigation and speech for the page. */
@RunWith(RobolectricTestRunner.class)
public class NaviSpeechTest {
    /**
     * A new activity for each test, built in setUp after AppInfo is changed.
     */
    private Page p;

    @Before
    public void setUp() {
        ((MyApplication) RuntimeEnvironment.getApplication()).getAppInfo().setUp_url("");
        p = new Page();
    }

    @Test
    public void deviceFixGoesToGetLatGetLngUntilScreenCloses() throws Throwable {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        LocationManager manager = (LocationManager) p.activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        // The fix reaches the activity's mylatitude field only once the looper has run, so await
        // polls until it is non-zero.
        Page.await(() -> p.activity.mylatitude != 0);
        assertEquals("31.25 121.5", p.call("getLat") + " " + p.call("getLng"));
        // Destroying the screen must remove its GPS request from the location manager.
        p.controller.pause().stop().destroy();
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void startNaviHandsRouteOn() throws Throwable {
        // Origin and destination are passed as "lat,lng" strings, followed by a place name.
        p.call("startNavi", "31.2,121.4", "39.9,116.3", "北京");
        Uri route = shadowOf(p.activity).getNextStartedActivity().getData();
        // The started intent's URI carries both points unchanged as the origin and destination
        // query parameters.
        assertEquals("31.2,121.4 39.9,116.3", route.getQueryParameter("origin") + " " + route.getQueryParameter("destination"));
    }

    @Test
    public void speakSaysTextAndListenerHearsIt() throws Throwable {
        p.call("speak", "你好");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Speech starts only after the engine reports a successful init, which the test fires by
        // hand.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The engine is shut down once speaking is done, so await on isShutdown marks the end.
        Page.await(() -> shadowOf(tts).isShutdown());
        assertEquals("你好", shadowOf(tts).getLastSpokenText());
        // Exactly one log under the start tag and one under the done tag, so the listener saw both
        // events once.
        assertEquals("1 1", ShadowLog.getLogsForTag(" 开始播放 ").size() + " " + ShadowLog.getLogsForTag("播放完成 ").size());
    }

    @Test
    public void speechEngineFailureReachesListener() throws Throwable {
        p.call("speak", "你好");
        // An ERROR init (code -1) must be logged under a tag that includes that code.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("语音引擎初始化失败(错误码:-1)").size());
    }
}
