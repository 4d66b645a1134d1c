/*
 * Starts push setup when the app launches: onCreate stores the activity in a static field and asks
 * GCMRegistrar to register under GCMIntentService.mPushProjectId_dep, and the getters read the
 * debuggable flag, the version name and ANDROID_ID. GetDebugMode is static and goes through that
 * stored instance, so it throws NullPointerException if called before any onCreate.
 */
package com.andamul.webview;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.evritro.thiefstory.GCMIntentService;
import com.google.android.gcm.GCMRegistrar;

/** The launcher: remembers itself and asks GCM to register; the game sets UserID after sign-in. */
public class WebViewActivity extends Activity {
    public static String UserID;
    private static WebViewActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        GCMRegistrar.register(this, GCMIntentService.mPushProjectId_dep);
    }

    public static WebViewActivity getInstance() {
        return instance;
    }

    public static boolean GetDebugMode() {
        // GCMIntentServiceTest clears this flag on the activity to stop the report to the dev push
        // server.
        return (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String GetAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUniqueID() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
