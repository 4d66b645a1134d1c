/*
 * Starts sharing of a text string to social apps through intents. Each ID constant indexes two
 * parallel arrays, one holding a package name and one holding a web share URL prefix. The Facebook
 * and Twitter methods first ask isShareAppInstall whether that package exists. If it does, they
 * send ACTION_SEND straight to it; otherwise they open the prefix plus the text as a web URL.
 * shareLine always opens its URL scheme without any check.
 */
package com.evritro.sharesns;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ShareSns {

    /**
     * Indexed by the ID constants, so the order must stay aligned with shareUrls.
     */
    private static final String[] sharePackages = { "com.google.android.gm",
            "jp.naver.line.android",
            "com.facebook.katana",
            "com.twitter.android" };


    /**
     * The share text is appended to these prefixes as-is. Index 0 has an empty prefix, and no ID
     * constant refers to it.
     */
    private static final  String[] shareUrls = {
            "",
            "line://msg/text/",
            "https://www.facebook.com/sharer/sharer.php?u=",
            "https://twitter.com/intent/tweet?text=" };
    /**
     * Each ID serves both as the array index and as the request code for startActivityForResult,
     * which lets the caller's onActivityResult tell which share returned.
     */
    public static final int LINE_ID = 1;
    public static final int FACEBOOK_ID = 2;
    public static final int TWITTER_ID = 3;

    public static void shareFB(Activity activity,String txt){
        if (isShareAppInstall(activity, FACEBOOK_ID)) {
            // シェア先のアプリが端末内にインストールされていたら
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // setPackage limits delivery to that single app, so no chooser appears.
            intent.setPackage(sharePackages[FACEBOOK_ID]);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, txt);
            activity.startActivityForResult(intent, FACEBOOK_ID);
        } else {
            // Fallback when the app is absent: txt "hi" becomes the sharer URL ending in "hi". It
            // is opened by whatever handles ACTION_VIEW for that link.
            String strUrl = shareUrls[FACEBOOK_ID]+txt;
            Uri uri = Uri.parse(strUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivityForResult(intent, FACEBOOK_ID);
        }
    }

    public static void shareTwitter(Activity activity,String txt){
 // シェア先のアプリがインストールされていたらそのアプリにIntentを渡す
        if (isShareAppInstall(activity, TWITTER_ID)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage(sharePackages[TWITTER_ID]);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_TEXT, txt);

            activity.startActivityForResult(intent, TWITTER_ID);
        } else {
            // Same fallback as shareFB, using the tweet-intent prefix.
            String strUrl = shareUrls[TWITTER_ID]+txt;
            Uri uri = Uri.parse(strUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivityForResult(intent, TWITTER_ID);
        }
    }

    public static void shareLine(Activity activity,String txt){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(shareUrls[LINE_ID]+txt));
        activity.startActivity(intent);
    }

    /**
     * Asks PackageManager for the package's ApplicationInfo. A normal return means installed;
     * NameNotFoundException means not installed. A shareId outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException, which is not caught here.
     */
    public static Boolean isShareAppInstall(Activity activity, int shareId) {

        Boolean isInstalled;

        try {
            PackageManager pm = activity.getPackageManager();
            pm.getApplicationInfo(sharePackages[shareId], PackageManager.GET_META_DATA);

            isInstalled = true;

        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }
}
