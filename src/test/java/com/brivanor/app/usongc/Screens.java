package com.brivanor.app.usongc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.AppClient;
import stubserver.State;
import stubserver.StubServer;

/**
 * What the job tests share: the backend replacement, started afresh from its seed for each test,
 * and a user's ways with the screens (open, find a text or a tag, tap, wait for the server's answer).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class Screens {

    protected State state;

    @Before
    public void startServer() {
        StubServer.start();
        state = StubServer.state();
    }

    /** Saves a login as the login screens do, with a token the server knows. */
    protected void signIn(int userType, String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putInt("user_type", userType).putString("token", token).commit();
    }

    /** Signs the customer with this id in, with a token the server now knows. */
    protected void signInUser(int id) {
        synchronized (state) {
            state.userById(id).token = "user-" + id;
        }
        signIn(2, "user-" + id);
    }

    /** Signs the courier with this id in, with a token the server now knows. */
    protected void signInCourier(int id) {
        synchronized (state) {
            state.courierById(id).token = "courier-" + id;
        }
        signIn(1, "courier-" + id);
    }

    /** Hands what a finished screen answered back to the screen that started it for a result. */
    protected static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** POSTs name/value pairs to the server, each encrypted as the app does (as a test's stand-in caller); answers the body. */
    protected static String post(String url, String... kv) {
        return AppClient.post(url, AppClient.HOME_PAIR, kv);
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return open(expected, intent);
    }

    /** Runs what is due on the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main thread run until the condition holds: Volley answers on its own threads. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the latest toast shows this text. */
    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Whether the screen has started another one. */
    protected static Callable<Boolean> startedFrom(final Activity from) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        };
    }

    /** Waits until the screen shows a view with this text. */
    protected static View waitForText(final Activity activity, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(activity, text) != null;
            }
        });
        return find(activity, text);
    }

    /** Waits until the screen no longer shows a view with this text. */
    protected static void waitForTextGone(final Activity activity, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(activity, text) == null;
            }
        });
    }

    /** The first shown view whose text is the given one, or null. */
    protected static TextView find(Activity activity, String text) {
        for (TextView view : texts(activity.getWindow().getDecorView())) {
            if (text.contentEquals(view.getText())) return view;
        }
        return null;
    }

    /** Every shown text view under the root, in drawing order. */
    protected static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    private static void collect(View view, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), found);
        }
    }

    /** Waits until the RecyclerView's adapter holds this many rows. */
    protected static void waitForRows(final RecyclerView list, final int rows) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
    }

    /** Everything the screen shows as text, one string. */
    protected static String shown(Activity activity) {
        StringBuilder all = new StringBuilder();
        for (TextView view : texts(activity.getWindow().getDecorView())) all.append(view.getText()).append('|');
        return all.toString();
    }

    protected static void tap(Activity activity, String text) {
        View view = waitForText(activity, text);
        view.performClick();
        idle();
    }

    /** Taps a text where a finger would land: on the nearest view from the text up that takes clicks (a row, a tab). */
    protected static void press(Activity activity, String text) {
        View view = waitForText(activity, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    protected static void tapTag(Activity activity, int tag) {
        View view = activity.getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull("no view with tag " + tag, view);
        view.performClick();
        idle();
    }

    /** Types into the field that shares a group with this label, as the HF forms lay them out. */
    protected static void typeBeside(Activity activity, String label, String text) {
        for (TextView view : texts(activity.getWindow().getDecorView())) {
            if (view instanceof EditText || !label.contentEquals(view.getText())) continue;
            ViewGroup group = (ViewGroup) view.getParent();
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof EditText) {
                    ((EditText) group.getChildAt(i)).setText(text);
                    return;
                }
            }
        }
        fail("no field beside " + label);
    }

    /** Taps the list row that shows this text, as a finger on a ListView row does. */
    protected static void tapRow(Activity activity, String text) {
        View row = waitForText(activity, text);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }
}
