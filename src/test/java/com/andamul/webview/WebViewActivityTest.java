/*
 * Launches WebViewActivity under Robolectric and checks what onCreate leaves behind: getInstance
 * returns that activity, and the next started service is the GCM registration, which carries an ID
 * and resolves to GCMIntentService.
 */
package com.andamul.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evritro.thiefstory.GCMIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void launchRemembersTheActivityAndRegistersWithGcm() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertSame(activity, WebViewActivity.getInstance());

        Intent registration = shadowOf(activity).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
        assertNotNull(registration.getStringExtra("registration_id"));
        // resolveService returns null when no component in the manifest takes the intent, so this
        // line also fails if GCMIntentService is not declared for REGISTRATION.
        assertEquals(GCMIntentService.class.getName(),
                activity.getPackageManager().resolveService(registration, 0).serviceInfo.name);
    }
}
