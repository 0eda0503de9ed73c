/*
 * Checks the splash screen's timing with Robolectric's paused main looper: the splash stays put
 * until about 3 s have passed, then starts LoginActivity and finishes.
 */
package com.lorrovex.hyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorrovex.hyx.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	/** The splash shows its layout, then after 3 s opens the login screen and finishes. */
	@Test
	public void opensLoginAfterThreeSeconds() {
		welcome splash = Robolectric.buildActivity(welcome.class).setup().get();
		assertNotNull(splash.findViewById(R.id.welcome_img));
		// At 2900 ms nothing has started; 200 ms more takes the clock to 3100 ms, past the 3 s
		// delay, so the login screen must be starting by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
