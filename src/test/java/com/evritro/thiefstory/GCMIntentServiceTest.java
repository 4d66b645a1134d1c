/*
 * Drives GCMIntentService as Android would and checks its jobs: a REGISTRATION intent is reported
 * over HTTP to the local push server only while the app is debuggable, a RECEIVE intent becomes
 * notification 0 that reopens WebViewActivity with the message, and the phone number and device ID
 * come from TelephonyManager. deliver, also used by StartExample, runs one intent to completion,
 * so results can be checked right after it returns.
 */
package com.evritro.thiefstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.andamul.webview.WebViewActivity;

import example.push.PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    /** Starts GCMIntentService with the intent as Android would and runs its work. */
    public static void deliver(Intent intent) {
        // startCommand only queues the intent on the IntentService worker looper; onHandleIntent
        // has not run yet.
        ServiceController<GCMIntentService> controller =
                Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        // mServiceLooper is IntentService's private worker looper, reached by reflection; idling
        // it runs onHandleIntent for the queued intent, so the HTTP report or the notification is
        // done when this returns.
        shadowOf((Looper) ReflectionHelpers.getField(controller.get(), "mServiceLooper")).idle();
        // Destroying quits that looper, so each delivery builds a fresh service.
        controller.destroy();
    }

    private static Intent registration(String registrationId) {
        return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", registrationId);
    }

    @Test
    public void registrationIsReportedToTheDevServerInADebugBuildOnly() throws Exception {
        PushServer server = new PushServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        WebViewActivity.UserID = "user-1";

        deliver(registration("reg-1"));
        // The path holds app ID 103, device type A, version name 1.0.0, the ANDROID_ID, the
        // registration ID and UserID, in the order PushServer splits them, under the dev host.
        String reported = "dev-push.example/apiPush/addUser/103/A/1.0.0/android-1/reg-1/user-1";
        assertEquals(reported, server.registration("103", "android-1"));

        // With the flag cleared, the record for 103/android-1 still ending in reg-1 shows that no
        // new addUser for that key reached the server.
        activity.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        deliver(registration("reg-2"));
        assertEquals(reported, server.registration("103", "android-1"));
        server.stop();
    }

    @Test
    public void aReceivedPushIsShownAndOtherActionsAreNot() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // GCMBaseIntentService drops actions other than REGISTRATION and RECEIVE, so nothing is
        // posted.
        deliver(new Intent("com.example.OTHER").putExtra("msg", "ignored"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // The push without title or ticker goes first, so the checks below show that notification
        // 0 holds the later, complete one.
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "An old case"));
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "Case 7").putExtra("msg", "A new case").putExtra("ticker", "New case"));
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("New case", notification.tickerText);
        assertEquals("Case 7", shadowOf(notification).getContentTitle());
        assertEquals("A new case", shadowOf(notification).getContentText());
        assertEquals(com.prime31.IAB.R.drawable.app_banner, notification.icon);
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("RemotePushLaunched", false));
        assertEquals("A new case", opened.getStringExtra("RemotePushMessage"));
    }

    @Test
    public void phoneNumberAndDeviceIdAreWhatTheDeviceReports() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("+81901234567");
        shadowOf(telephony).setDeviceId("356938035643809");
        // create without an intent is enough here, because these getters need no worker looper.
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
        assertEquals("+81901234567", service.getPhoneNumber());
        assertEquals("356938035643809", service.getTelephonyDeviceId());
    }
}
