package com.ralvoto.govbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** J1: the launcher shows the version and after the 2 s splash opens the next screen. */
public class HelloActivityTest extends AppTestBase {

    @Test
    public void splashShowsVersionThenOpensLoginWithoutUser() {
        HelloActivity hello = Robolectric.buildActivity(HelloActivity.class).setup().get();
        assertEquals("V:1.0.49", ((TextView) hello.findViewById(R.id.tv_version)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(hello).getNextStartedActivity();
        System.out.println("The splash opened " + next.getComponent().getShortClassName());
        assertEquals(LoginActivity.class.getName(), className(next));
        assertTrue(hello.isFinishing());
    }
}
