/*
 * Reads what the running app shows (host side of the start command and the tests): the activity that is on top,
 * its visible texts, popups included, a PNG of it, and a tap on a view by its text.
 */
package com.cyroto.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Screen {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Activities paused under a newer one; the one that comes back on top is resumed. */
    private final List<ActivityController<? extends Activity>> paused = new ArrayList<>();
    private boolean exited;

    /** The app's System.exit would end the host JVM: it is turned into this exception, and the app counts as closed. */
    static final class AppExit extends SecurityException {
    }

    private static final ThreadLocal<Boolean> TRAP_EXIT = new ThreadLocal<>();

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (Boolean.TRUE.equals(TRAP_EXIT.get()) || calledByTheApp()) {
                    throw new AppExit();
                }
            }
        });
    }

    /** True when app code asks for the exit (e.g. the home page leaving from onDestroy), on any thread. */
    private static boolean calledByTheApp() {
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            if (e.getClassName().startsWith("com.cyroto.") && !e.getClassName().startsWith("com.cyroto.stubs.")) {
                return true;
            }
        }
        return false;
    }

    /** Starts the manifest's LAUNCHER activity and follows the activities it starts. */
    public static Screen launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Screen screen = new Screen();
        screen.start(intent);
        return screen;
    }

    /** Starts one activity of the app, as another screen of the app would, and follows the activities it starts. */
    public static Screen open(Class<? extends Activity> cls) {
        Screen screen = new Screen();
        screen.start(new Intent(RuntimeEnvironment.getApplication(), cls));
        return screen;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> task = runningSingleTask(cls);
            if (task != null) {
                // launchMode singleTask: the running instance gets the intent, and the activities above it close
                for (ActivityController<? extends Activity> c : stack.subList(stack.indexOf(task) + 1, stack.size())) {
                    c.get().finish();
                }
                task.newIntent(intent);
                settle();
                return;
            }
            ActivityController<? extends Activity> below = topController();
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            if (below != null) {
                paused.add(below.pause());
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    /** The running instance of an activity that the manifest declares with launchMode singleTask, or null. */
    private ActivityController<? extends Activity> runningSingleTask(Class<? extends Activity> cls) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            if (app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == cls && !c.get().isFinishing()) {
                return c;
            }
        }
        return null;
    }

    /** Intents for other apps (no component, e.g. a photo picker or a map app): kept here, since none runs on this host. */
    public final List<Intent> external = new ArrayList<>();

    /** Runs the main looper, ends the activities that finished and starts every activity of the app that was asked for, until nothing new comes. */
    public void settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    try {
                        (paused.remove(c) ? c : c.pause()).stop().destroy();
                    } catch (AppExit e) {
                        exited = true;
                    }
                }
            }
            ActivityController<? extends Activity> top = topController();
            if (top != null && paused.remove(top)) {
                top.resume();
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent next = nextStarted();
            if (next == null) {
                return;
            }
            if (next.getComponent() == null) {
                external.add(next);
            } else if (WeChat.PACKAGE.equals(next.getComponent().getPackageName())) {
                WeChat.receive(next);
            } else {
                start(next);
            }
        }
    }

    private Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        for (int i = stack.size() - 1; next == null && i >= 0; i--) {
            next = shadowOf(stack.get(i).get()).getNextStartedActivity();
        }
        return next;
    }

    /** True once the app called System.exit. */
    public boolean exited() {
        return exited;
    }

    private ActivityController<? extends Activity> topController() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) {
                return stack.get(i);
            }
        }
        return null;
    }

    /** The newest activity that is not finishing. */
    public Activity top() {
        if (exited) {
            return null;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    public List<Activity> started() {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            list.add(c.get());
        }
        return list;
    }

    /** Takes every started activity through to onDestroy, newest first, as when the app is left. */
    public void close() {
        TRAP_EXIT.set(true);
        try {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (!stack.get(i).get().isDestroyed()) {
                    stack.get(i).pause().stop().destroy();
                }
            }
        } catch (AppExit e) {
            exited = true;
        } finally {
            TRAP_EXIT.remove();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public List<String> texts() {
        List<String> out = new ArrayList<>();
        Activity a = top();
        if (a != null) {
            collect(a.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Taps the visible view whose text is exactly this; as with a finger, the tap goes to the nearest clickable one of it and its parents. */
    public void click(String text) {
        View v = find(top().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no visible \"" + text + "\" in " + texts());
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (!v.isEnabled()) {
            throw new AssertionError("\"" + text + "\" is disabled; a tap does nothing");
        }
        TRAP_EXIT.set(true);
        try {
            v.performClick();
        } catch (AppExit e) {
            exited = true;
        } finally {
            TRAP_EXIT.remove();
        }
        settle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public File png(File file) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return file;
    }
}
