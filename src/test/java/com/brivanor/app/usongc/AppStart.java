package com.brivanor.app.usongc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: Robolectric is the phone here. Starts the backend replacement, launches MainActivity,
 * lets the splash and the version check run, follows each started screen until none is started,
 * and prints the screen the user then sees. Run by the README's start command.
 */
public class AppStart extends Screens {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started;
        while ((started = nextStarted(screen)) != null) {
            screen = Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                    .setup().get();
        }
        idleFor(1000);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Shows: " + shown(screen));
    }

    /** The screen that this one starts within a few seconds of the phone's time, or null. */
    private static Intent nextStarted(Activity screen) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idleFor(100);
            Intent intent = shadowOf(screen).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) return intent;
            Thread.sleep(20);
        }
        return null;
    }
}
