/*
 * A Robolectric shadow that replaces GameActivity's native event entry point with a static
 * recorder. Events collect in one shared list in arrival order and can also be printed.
 */
package com.yy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the native game: receives what GameActivity.nativeOnGPEvent sends it.
 */
@Implements(GameActivity.class)
public class NativeGame extends ShadowActivity {
    /**
     * Static and never cleared in this class; AppTestBase clears it before each test.
     */
    public static final List<String[]> events = new ArrayList<>();
    public static boolean echo = false;

    @Implementation
    protected static void nativeOnGPEvent(String name, String data) {
        events.add(new String[] {name, data});
        if (echo) {
            System.out.println("event " + name + " " + data);
        }
    }
}
