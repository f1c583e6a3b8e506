/*
 * Checks the launch screen. It shows the app's version name and waits out its 2 s splash. It then
 * starts LoginActivity when no userDid is stored, MainActivity when one is, and
 * UnconnectedActivity when no network is active, finishing itself. A further check is that the
 * application's onCreate prints the X5 start line only once isAgreement is stored as "1".
 */
package com.ralvoto.govbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.minevex.zncommonutils.UserDefaultUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher shows the version and after the 2 s splash opens the next screen. */
public class HelloActivityTest extends AppTestBase {

    @Test
    public void splashShowsVersionThenOpensLoginWithoutUser() {
        HelloActivity hello = Robolectric.buildActivity(HelloActivity.class).setup().get();
        assertEquals("V:1.0.49", ((TextView) hello.findViewById(R.id.tv_version)).getText().toString());

        // 2100 ms passes the 2 s splash delay with a margin, so the next activity has been started
        // by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(hello).getNextStartedActivity();
        System.out.println("The splash opened " + next.getComponent().getShortClassName());
        assertEquals(LoginActivity.class.getName(), className(next));
        assertTrue(hello.isFinishing());
    }

    @Test
    public void splashOpensMainForStoredUserAndUnconnectedOfflineAndAgreedStartRunsX5() {
        Application app = RuntimeEnvironment.getApplication();
        UserDefaultUtils.saveValue(app, "userDid", "did:gov:stored");
        assertEquals(MainActivity.class.getName(), className(splashNext()));

        // With no active network the connectivity check fails, and this takes precedence over the
        // userDid that is still stored.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(UnconnectedActivity.class.getName(), className(splashNext()));

        // Later starts of the process: MyApplication.onCreate runs the X5 setup only once agreed.
        String before = output();
        app.onCreate();
        // Only output printed after the snapshot is searched, so lines printed earlier in the run
        // cannot match.
        assertFalse(output().substring(before.length()).contains("启动程序"));
        UserDefaultUtils.saveValue(app, "isAgreement", "1");
        app.onCreate();
        assertTrue(output().substring(before.length()).contains("启动程序"));
    }

    /**
     * Builds a new splash each time, since it reads the stored user and the network state when it
     * starts.
     */
    private static Intent splashNext() {
        HelloActivity hello = Robolectric.buildActivity(HelloActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return shadowOf(hello).getNextStartedActivity();
    }
}
