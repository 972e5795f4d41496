package com.prinonor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinonor.stubserver.StandInServers;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app as a user does under Robolectric: the stand-in servers up, activities started from
 * the intents the app sends, the main looper run while background work finishes. Tests extend it
 * so that no request leaves this machine.
 */
public class AppRun {

    /** Each test starts as a new process would: servers up, no home list kept from another test. */
    @Before
    public void startServers() throws Exception {
        servers();
        // Work a previous test left on the app's executors ends before this one starts.
        for (java.util.concurrent.ExecutorService executor : new java.util.concurrent.ExecutorService[]{
                com.prinonor.util.AppUtils.loaderExecutor, com.prinonor.util.AppUtils.backgroundExecutor,
                com.prinonor.util.AppUtils.diskExecutor, com.prinonor.util.AppUtils.taskExecutor}) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
        }
        idle();
        java.lang.reflect.Field items = com.prinonor.ui.RecommendFragment.class.getDeclaredField("items");
        items.setAccessible(true);
        ((List<?>) items.get(null)).clear();
        com.prinonor.ui.SearchFragment.searchQuery = null;
    }

    @After
    public void serversUp() {
        StandInServers.down.clear();
        StandInServers.stalled.clear();
    }

    public static void servers() {
        try {
            StandInServers.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app again with the device's SIM in the given country, as the next start does. */
    public static void restartWithSim(String country) {
        android.telephony.TelephonyManager telephony = (android.telephony.TelephonyManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(telephony).setSimCountryIso(country);
        ((MusicApp) org.robolectric.RuntimeEnvironment.getApplication()).onCreate();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        waitFor(condition, 10000);
    }

    public static void waitFor(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (true) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what the main looper has now, after background work posted by then. */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the app last asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) throws ClassNotFoundException {
        Intent intent = Shadows.shadowOf(from.getApplication()).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup();
    }

    /** The texts of the visible TextViews, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
