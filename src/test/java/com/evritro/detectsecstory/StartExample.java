/*
 * Runs the whole flow once under Robolectric. A local PushServer takes the app's HTTP traffic
 * through the JVM proxy properties, the activity launches and its registration intent is handed to
 * GCMIntentService, a RECEIVE push becomes notification 0, and each ShareSns call starts one
 * activity. The ANDROID_ID and UserID have to be in place before the registration is delivered,
 * because GCMIntentServiceTest shows both end up in the reported addUser path.
 */
package com.evritro.detectsecstory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.andamul.webview.WebViewActivity;
import com.evritro.sharesns.ShareSns;
import com.evritro.thiefstory.GCMIntentServiceTest;

import example.push.PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: does the host's part (Android, GCM, the game) around the app and prints what came back. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        PushServer server = new PushServer(0);
        // From here all plain HTTP in this JVM goes to the local server, whatever host the app
        // names; the server keeps that host from the Host header.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c0e7a1d4e38");

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Setting this after setup still works, since registration only queued a service intent
        // and GCMIntentService reads the user ID when the next line runs it.
        WebViewActivity.UserID = "player-42";
        GCMIntentServiceTest.deliver(shadowOf(activity).getNextStartedService());

        GCMIntentServiceTest.deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "Detective").putExtra("msg", "A new case is open").putExtra("ticker", "New case"));
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        print("notification " + notification.tickerText + " / " + shadowOf(notification).getContentTitle() + " / "
                + shadowOf(notification).getContentText() + " opens", shadowOf(notification.contentIntent).getSavedIntent());

        String text = "I solved case 7";
        ShareSns.shareFB(activity, text);
        print("shareFB started", shadowOf(activity).getNextStartedActivity());
        ShareSns.shareTwitter(activity, text);
        print("shareTwitter started", shadowOf(activity).getNextStartedActivity());
        ShareSns.shareLine(activity, text);
        print("shareLine started", shadowOf(activity).getNextStartedActivity());
        server.stop();
    }

    private static void print(String what, Intent intent) {
        // toUri(0) adds the data URI, package and extras, so the target app and the share text
        // show in the output.
        System.out.println(what + ": " + intent.getAction() + " " + intent.toUri(0));
    }
}
