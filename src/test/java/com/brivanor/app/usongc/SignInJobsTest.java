/*
 * Walks the start and sign-in screens against the server state reseeded for each test, checking
 * where each screen routes and what it leaves behind. The token saved in the "user" preferences
 * must match the one the server holds, and the login screen must be finishing once a flow opened
 * from it reaches a home screen. SMS codes are read back from state, and the forced update is
 * triggered by raising config.latest_version before launch.
 */
package com.brivanor.app.usongc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Start and sign-in: routing at start, customer login, register and reset by SMS code, courier login. */
public class SignInJobsTest extends Screens {

    @Test
    public void startRoutesBySavedRoleOrForcesUpdate() {
        // With nothing saved, start routes to login. signInUser and then signInCourier overwrite
        // the same preferences, so each later launch routes by the role saved last.
        routed(start(), LoginActivity.class);
        signInUser(1);
        routed(start(), HomeActivity.class);
        signInCourier(1);
        routed(start(), YuanHomeActivity.class);

        synchronized (state) {
            // With latest_version raised to "1.1", the version check shows its dialog, and the
            // dialog's button opens the server's update page through ACTION_VIEW.
            state.config.latest_version = "1.1";
        }
        Activity check = start();
        waitForText(check, "有新版本请更新！");
        tap(check, "确定");
        Intent browser = shadowOf(check).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(StubServer.url("/page/update.html"), browser.getDataString());
    }

    @Test
    public void customerLogsInAndWrongPasswordShowsServerMessage() {
        LoginActivity login = open(LoginActivity.class);
        fill(login, R.string.qingshurushouji, "13900000001");
        fill(login, R.string.qingshurumima, "654321");
        // Tapping tag 6001 with a wrong password shows the server's message as a toast. With the
        // right password the app moves on to HomeActivity and saves the token the server assigned.
        tapTag(login, 6001);
        waitForToast("账号或密码错误");

        fill(login, R.string.qingshurumima, "123456");
        tapTag(login, 6001);
        waitFor(startedFrom(login));
        next(login, HomeActivity.class);
        assertEquals(state.userByPhone("13900000001").token, savedToken());
    }

    @Test
    public void registersWithSmsCodeAndWrongCodeIsRefused() {
        LoginActivity login = open(LoginActivity.class);
        tapTag(login, 7002);
        RegisterActivity register = next(login, RegisterActivity.class);
        fill(register, R.string.qingshurushouji, "13700000099");
        fill(register, R.string.qingshurumima, "pass99");
        // After tag 8001 is tapped, that view must show a countdown whose text ends in "秒" and be
        // disabled. Only after 60 seconds of main-thread time must it read "重新获取" and be enabled
        // again.
        tapTag(register, 8001);
        final TextView button = (TextView) register.getWindow().getDecorView().findViewWithTag(8001);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.getText().toString().endsWith("秒");
            }
        });
        assertFalse(button.isEnabled());
        String code = state.smsCode("13700000099", "register");

        // Picks a wrong code that cannot equal the one the server issued, whatever that was.
        fill(register, R.string.qingshuruduanxinyanzhengma, code.equals("000000") ? "111111" : "000000");
        tapTag(register, 7001);
        waitForToast("验证码错误");

        fill(register, R.string.qingshuruduanxinyanzhengma, code);
        tapTag(register, 7001);
        waitFor(startedFrom(register));
        next(register, HomeActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("pass99", state.userByPhone("13700000099").password);
        assertEquals(state.userByPhone("13700000099").token, savedToken());

        idleFor(60000);
        assertEquals("重新获取", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void resetsForgottenPasswordWithSmsCodeAndLogsInWithIt() {
        LoginActivity login = open(LoginActivity.class);
        tapTag(login, 7001);
        WangjiActivity reset = next(login, WangjiActivity.class);
        fill(reset, R.string.qingshurushouji, "13900000001");
        tapTag(reset, 8001);
        // The countdown is not checked here; the test waits, reading under the lock, until the
        // server has stored a reset code for this phone.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (state) {
                    return state.smsCode("13900000001", "reset") != null;
                }
            }
        });
        fill(reset, R.string.qingshuruduanxinyanzhengma, state.smsCode("13900000001", "reset"));
        fill(reset, R.string.qingshurumima, "newpass");
        tapTag(reset, 7001);
        waitFor(startedFrom(reset));
        next(reset, HomeActivity.class);
        assertTrue(login.isFinishing());

        LoginActivity again = open(LoginActivity.class);
        fill(again, R.string.qingshurushouji, "13900000001");
        fill(again, R.string.qingshurumima, "newpass");
        tapTag(again, 6001);
        waitFor(startedFrom(again));
        next(again, HomeActivity.class);
    }

    @Test
    public void courierLogsInFromTheLoginScreen() {
        LoginActivity login = open(LoginActivity.class);
        tapTag(login, 901);
        YuanLoginActivity courier = next(login, YuanLoginActivity.class);
        fill(courier, R.string.qingshurushouji, "13800000001");
        fill(courier, R.string.qingshurumima, "123456");
        tapTag(courier, 6001);
        waitFor(startedFrom(courier));
        YuanHomeActivity home = next(courier, YuanHomeActivity.class);
        assertTrue(login.isFinishing());
        waitForText(home, "张师傅");
        assertEquals(state.courierById(1).token, savedToken());
    }

    /** Launches the app and lets the splash hand over to the version check. */
    private static Main2Activity start() {
        // The splash hands over only after a delay, so two seconds of main-thread time pass before
        // the version check is started and the splash finishes.
        MainActivity splash = open(MainActivity.class);
        idleFor(2000);
        Main2Activity check = next(splash, Main2Activity.class);
        assertTrue(splash.isFinishing());
        return check;
    }

    private static void routed(Main2Activity check, Class<? extends Activity> home) {
        waitFor(startedFrom(check));
        next(check, home);
    }

    /** Types into the field that shows this hint. */
    private static void fill(Activity activity, int hint, String text) {
        for (TextView view : texts(activity.getWindow().getDecorView())) {
            // The hint goes through String.valueOf, so a view with no hint reads as "null" and
            // does not match a real hint; the first match in drawing order wins.
            if (activity.getString(hint).contentEquals(String.valueOf(view.getHint()))) {
                view.setText(text);
                return;
            }
        }
        fail("no field " + activity.getString(hint));
    }

    private static String savedToken() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", null);
    }
}
