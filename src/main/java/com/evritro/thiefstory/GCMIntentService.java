/*
 * Handles Google Cloud Messaging callbacks for the app. After registration succeeds, it reports
 * the registration ID to a push server in a single HTTP GET. The URL path carries the app ID,
 * device type, app version, a unique user key, the registration ID and WebViewActivity.UserID.
 * Debug mode selects the dev server. Incoming messages with the receive action become status-bar
 * notifications that reopen WebViewActivity carrying the message text.
 */
package com.evritro.thiefstory;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.andamul.webview.WebViewActivity;
import com.google.android.gcm.GCMBaseIntentService;
import com.prime31.IAB.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GCMIntentService extends GCMBaseIntentService {
    /**
     * Of these two, only mPushProjectId_dep reaches the base-class constructor.
     */
    static String mPushProjectId_dev = "YOUR_GCM_SENDER_ID";
    public static String mPushProjectId_dep = "YOUR_GCM_SENDER_ID";

    /**
     * onRegistered picks one of these two endpoints based on WebViewActivity.GetDebugMode().
     */
    final String mUrlDev = "http://dev-push.example/apiPush/addUser";
    final String mUrlProduct = "https://push.example/apiPush/addUser";

    final String mAppId = "103";
    final String mVersion = "1.0.0";
private String TAG = "GCMIntentService";
    /**
     * The base service registers with this sender ID, and the resulting token arrives in
     * onRegistered.
     */
    public GCMIntentService() {
        super(mPushProjectId_dep);
    }

    @Override
     protected void onRegistered(Context context, String registrationId) {
        String server;
        if (WebViewActivity.GetDebugMode()) {
            server = mUrlDev;
        }
        else
        {
            server = mUrlProduct;
        }
        String version = WebViewActivity.getInstance().GetAppVersion();
        String deviceType = "A";
        String userKey = WebViewActivity.getInstance().getUniqueID();

        // Values are joined into path segments without encoding. With version "2.1" and user key
        // "k", for example, the URL becomes ".../addUser/103/A/2.1/k/" followed by the
        // registration ID, "/" and the user ID.
        String link = server+"/" + mAppId + "/" + deviceType + "/" + version + "/" + userKey + "/" + registrationId + "/" + WebViewActivity.UserID;


        Log.i("Net", server);
        HttpURLConnection http = null;
        try {
            URL u = new URL(link);

            http = (HttpURLConnection) u.openConnection();
            // getInputStream sends the GET. The reply is only logged, from a single read of at
            // most 2048 bytes.
            InputStream isText = http.getInputStream();

            byte bText[] = new byte[2048];

            int readSize = isText.read(bText);

            Log.i("Net", "readSize = " + readSize);
            Log.i("Net", "bText = " + new String(bText));
            isText.close();
        } catch (Exception e) {
            Log.e("Net", "", e);
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {


    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // Only the receive action becomes a notification; other actions are ignored.
        if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
            showMessage(context, intent);
        }
    }

    @Override
    protected void onError(Context context, String errorId) {
    }

    private void showMessage(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String msg = intent.getStringExtra("msg");
        String ticker = intent.getStringExtra("ticker");

        // These extras tell WebViewActivity that a push opened it and which message it carried.
        Intent i = new Intent(context, WebViewActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("RemotePushLaunched", true);
        i.putExtra("RemotePushMessage", msg);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap delivers the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // ステータスバーの設定
        Notification notification = new Notification();
        notification.icon = R.drawable.app_banner;
        notification.tickerText = ticker;
        notification.when = System.currentTimeMillis();
        notification.vibrate = new long[] { 500, 100 ,500,100};
        notification.sound = Uri.parse("/system/media/audio/notifications/20_Cloud.ogg");
        // Auto-cancel clears the notification on tap. The fixed notify ID of 0 means each new
        // message replaces the previous one.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, title, msg, pendingIntent);

        // ステータスバーへ通知
        notificationManager.notify(0, notification);

    }

    /**
     * Needs READ_PHONE_STATE. Returns null or empty when the SIM does not store the number.
     */
    public String getPhoneNumber()
    {
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return mgr.getLine1Number();
    }
    // Context.getDeviceId() (API 34) is the virtual device's int ID, so this takes its own name.
    public String getTelephonyDeviceId()
    {
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Needs READ_PHONE_STATE, and on phones returns the hardware identifier from
        // TelephonyManager.
        return mgr.getDeviceId();
    }
}
