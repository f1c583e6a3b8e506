/*
 * Checks that the no-network screen's reload button only toasts while there is no active network,
 * and opens the main screen and finishes once a network is back.
 */
package com.ralvoto.govbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The no-network screen's reload button. */
public class UnconnectedActivityTest extends AppTestBase {

    @Test
    public void reloadToastsWhileOfflineAndOpensMainOnceOnline() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Saved so the same network info can be restored halfway through the test.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network is what the screen treats as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        UnconnectedActivity screen = Robolectric.buildActivity(UnconnectedActivity.class).setup().get();
        click(screen, R.id.btn_reload);
        assertEquals("无网络连接，请检查您的网络!", lastToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        shadowOf(network).setActiveNetworkInfo(online);
        click(screen, R.id.btn_reload);
        assertEquals(MainActivity.class.getName(), className(shadowOf(screen).getNextStartedActivity()));
        assertTrue(screen.isFinishing());
    }
}
