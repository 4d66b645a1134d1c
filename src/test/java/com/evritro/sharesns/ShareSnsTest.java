/*
 * Pins down how ShareSns picks a share route. Each call must start exactly one activity with its
 * own request code: an ACTION_SEND of the text to the app's package when that app is installed,
 * else an ACTION_VIEW of a web or line URL with the text appended as is. An install is simulated
 * by adding a bare PackageInfo to Robolectric's package manager.
 */
package com.evritro.sharesns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.andamul.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareSnsTest {
    /**
     * JUnit builds a new test object per test, so every test begins with a fresh activity and no
     * share app installed.
     */
    private final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private Intent launched(String action, int requestCode) {
        ShadowActivity.IntentForResult launch = shadowOf(activity).getNextStartedActivityForResult();
        // Fails if a second launch was queued, so a share that opened both the app and the web
        // page would not pass.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(requestCode, launch.requestCode);
        assertEquals(action, launch.intent.getAction());
        return launch.intent;
    }

    private Intent sentTo(String packageName, int requestCode) {
        Intent send = launched(Intent.ACTION_SEND, requestCode);
        assertEquals(packageName, send.getPackage());
        assertEquals("case 7", send.getStringExtra(Intent.EXTRA_TEXT));
        return send;
    }

    @Test
    public void facebookSharesOnceThroughItsAppElseItsSharerPage() {
        ShareSns.shareFB(activity, "case 7");
        // The space in "case 7" is kept as is in the URL, so this exact string checks both the
        // Facebook fallback and how the text is joined.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=case 7", launched(Intent.ACTION_VIEW, 2).getDataString());
        install("com.facebook.katana");
        ShareSns.shareFB(activity, "case 7");
        assertEquals("text/plain", sentTo("com.facebook.katana", 2).getType());
    }

    @Test
    public void twitterSharesThroughItsAppElseTheTweetPage() {
        ShareSns.shareTwitter(activity, "case 7");
        assertEquals("https://twitter.com/intent/tweet?text=case 7", launched(Intent.ACTION_VIEW, 3).getDataString());
        install("com.twitter.android");
        ShareSns.shareTwitter(activity, "case 7");
        sentTo("com.twitter.android", 3);
    }

    @Test
    public void lineSharesThroughItsUrl() {
        ShareSns.shareLine(activity, "case 7");
        // -1 is the request code Activity.startActivity passes on, so the LINE URL is opened
        // without asking for a result.
        assertEquals("line://msg/text/case 7", launched(Intent.ACTION_VIEW, -1).getDataString());
    }

    @Test
    public void anAppCountsAsInstalledOnlyWhenItsPackageIs() {
        assertFalse(ShareSns.isShareAppInstall(activity, ShareSns.LINE_ID));
        install("jp.naver.line.android");
        assertTrue(ShareSns.isShareAppInstall(activity, ShareSns.LINE_ID));
    }
}
