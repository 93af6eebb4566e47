package com.syretro.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.syretro.webapp.activity.MainActivity;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import lx.lib.mywidgetlib.MyWeb;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts MainActivity and acts as its page (the bridge MyJS, what the app sent back). */
public class Page {
    static { // no statistics upload to the X5 SDK's servers
        QbSdk.initTbsSettings(new HashMap<>(Map.of("SET_SENDREQUEST_AND_UPLOAD", "false")));
    }
    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    public final MainActivity activity = controller.get();
    public final MyWeb web = activity.findViewById(R.id.myWeb1);
    /** the system WebView inside the X5 web view (no X5 core here) */
    public final WebView view = (WebView) web.getLxweb()[0].getView();
    private final Object js = shadowOf(view).getJavascriptInterface("MyJS");

    public Page() {
        shadowOf(activity).clearNextStartedActivities(); // what onCreate started (e.g. a permission request)
    }

    /** calls the page's MyJS.method(args) */
    public Object call(String method, Object... args) throws Throwable {
        for (Method m : js.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                try {
                    return m.invoke(js, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** the last URL the web view loaded, e.g. the "javascript:..." of MyWeb.mloadjs */
    public String lastJs() {
        return shadowOf(view).getLastLoadedUrl();
    }

    /** idles the main looper until done (at most 10 s real time; the clock moves 20 ms a round) */
    public static boolean await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            LockSupport.parkNanos(5000000);
        }
        return done.getAsBoolean();
    }
}
