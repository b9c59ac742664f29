/*
 * Runs the real app under Robolectric as a script interpreter. run reads the calls file line by
 * line. call resolves each entry by reflection, value converts its string arguments, and the
 * method is invoked statically or on the started GameActivity. After each step, pass drains the
 * main looper. All output goes through shown or started, so activity starts print before the toast
 * or media-store line that came after them. NativeGame echoes events to stdout because run
 * switches echo on.
 */
package com.yy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): Robolectric starts GameApplication and GameActivity, then the
 * game script's calls from the file in -Dcalls run one a line ("Class method args...", or
 * "wait MS"); each result and every event that the game receives is printed, and so is what the
 * phone shows: toasts, activities started and images handed to the media store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.class, PhoneMediaStore.class, AppLauncher.PrintedToast.class})
public class AppLauncher {
    /** Each toast is printed as it is shown, after the activities started before it. */
    @Implements(Toast.class)
    public static class PrintedToast extends ShadowToast {
        @Implementation
        @Override
        protected void show() {
            // super.show records the toast, so getTextOfLatestToast then returns this one.
            super.show();
            shown("toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void shown(String line) {
        // Pending activity starts are flushed first, so the printed order matches the order on the
        // phone.
        started();
        System.out.println(line);
    }

    /** Robolectric hands started activities back newest first. */
    private static void started() {
        // getNextStartedActivity removes each intent it returns, and inserting each one at the
        // front turns the newest-first queue into start order, so every start is printed exactly
        // once.
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(0, i);
        }
        for (Intent i : started) {
            // getDataString and getType print as null when they are unset.
            System.out.println("started " + i.getAction() + " " + i.getDataString() + " type=" + i.getType());
        }
    }

    @Test
    public void run() throws Exception {
        // With echo on, every event is printed as it arrives.
        NativeGame.echo = true;
        PhoneMediaStore.onInsert = path -> shown("media store " + path);
        // A phone has its external storage mounted; Robolectric starts with it removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Drains the startup work before the first call, so events from the launch print first.
        pass(0);
        String file = System.getProperty("calls");
        // Without -Dcalls, the run only starts the app and ends.
        if (file == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(file))) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped as comments.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splits into at most three parts: the class, the method, and the rest as one string.
            // For example, "GameActivity onGPEvent onImagePicked x" gives the parts GameActivity,
            // onGPEvent and "onImagePicked x". For wait, parts[1] is the number of milliseconds.
            String[] parts = line.split("\\s+", 3);
            if (parts[0].equals("wait")) {
                pass(Long.parseLong(parts[1]));
            } else {
                Object result = call(activity, parts[0], parts[1], parts.length > 2 ? parts[2] : "");
                // Activities started by the call print before its result.
                started();
                System.out.println("= " + result);
                // pass(0) then runs whatever the call posted to the main looper.
                pass(0);
            }
        }
    }

    private static void pass(long ms) throws InterruptedException {
        // Real time and looper time advance together in 50 ms steps, so a 120 ms wait runs as 50,
        // 50 and 20.
        for (long left = ms; left > 0; left -= 50) {
            Thread.sleep(Math.min(50, left));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
        }
        // A final idle runs anything now due, even when ms is 0.
        shadowOf(Looper.getMainLooper()).idle();
        started();
    }

    /** The last argument takes the rest of the line, so it may hold spaces (JSON, text). */
    private static Object call(GameActivity activity, String cls, String name, String rest) throws Exception {
        Class<?> c = null;
        // The empty prefix comes first, so a fully qualified name works; otherwise com.yy and then
        // com.yy.sdk are tried.
        for (String pkg : new String[] {"", "com.yy.", "com.yy.sdk."}) {
            try {
                c = Class.forName(pkg + cls);
                break;
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        if (c == null) {
            throw new ClassNotFoundException(cls);
        }
        // The first declared method with a matching name and argument count wins; among overloads
        // with the same count, the choice follows reflection order, which Java leaves unspecified.
        for (Method m : c.getDeclaredMethods()) {
            Class<?>[] types = m.getParameterTypes();
            // For a two-parameter method, "a b c" gives "a" and "b c". An empty rest gives no
            // arguments, so only no-argument methods match it.
            String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+", types.length);
            if (!m.getName().equals(name) || args.length != types.length) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = value(types[i], args[i]);
            }
            m.setAccessible(true);
            // Static methods ignore the target, and instance methods run on the started activity.
            return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : activity, values);
        }
        throw new NoSuchMethodException(cls + "." + name + " with " + rest);
    }

    // Converts by parameter type. For Object parameters, true or false becomes a Boolean and a
    // whole number becomes an Integer; anything else stays a String.
    private static Object value(Class<?> type, String s) {
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(s);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(s);
        } else if (type == boolean.class || type == Boolean.class || (type == Object.class && s.matches("true|false"))) {
            return Boolean.parseBoolean(s);
        } else if (type == Object.class && s.matches("-?\\d+")) {
            return Integer.parseInt(s);
        }
        return s;
    }
}
