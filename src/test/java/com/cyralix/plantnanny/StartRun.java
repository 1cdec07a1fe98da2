package com.cyralix.plantnanny;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyralix.plantnanny.object.ApiManager;
import com.cyralix.shopserver.ShopServer;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as its user starts it: the shop server stand-in on 127.0.0.1 (ApiManager pointed
 * at it), the launcher (RecoverActivity), then the MainActivity it opens.
 */
final class StartRun {
    private static ShopServer server;
    /** The MainActivity launch() opened (to recreate it). */
    static ActivityController<MainActivity> main;

    private StartRun() {
    }

    /** The shop server stand-in, started once per JVM; ApiManager's URL base points at it. */
    static synchronized ShopServer server() throws IOException {
        if (server == null) {
            server = new ShopServer(0);
            server.start();
        }
        ApiManager.baseURL = server.getBaseUrl();
        return server;
    }

    /** A fresh start: the singletons of an earlier test dropped, the app's start class run again. */
    static Application fresh() throws IOException {
        Singletons.reset();
        MainActivity.mNeedRemoveLayoutType = MainActivity.CLOSE_NONE;
        server();
        Application app = RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }

    /** Starts the launcher activity (RecoverActivity). */
    static Activity startLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, launcher).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the launcher activity and returns the MainActivity it opens once the files are checked. */
    static MainActivity launch() throws Exception {
        final Activity recover = startLauncher();
        Intent next = waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(recover).getNextStartedActivity();
            }
        });
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        return main.get();
    }

    /** Runs what is due on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition gives a value (or true), for at most 10 s. */
    static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The texts of the visible text views under the view, in order. */
    static java.util.List<String> texts(View view) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** The visible views of the activity's window and of the dialogs over it: class, id, text. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        tree(activity.getWindow().getDecorView(), "", out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append("dialog ").append(dialog.getClass().getSimpleName()).append('\n');
                tree(dialog.getWindow().getDecorView(), "  ", out);
            }
        }
        return out.toString();
    }

    private static void tree(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
