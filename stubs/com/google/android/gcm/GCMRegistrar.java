// Stand-in for Google's GCM client library and the GCM service behind it, which can't be had here:
// register does GCM's part and hands the app's service a new registration ID.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {
    private GCMRegistrar() {
    }

    public static void register(Context context, String... senderIds) {
        // senderIds is ignored here, unlike Google's library, which sends it to GCM.
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
                .setPackage(context.getPackageName())
                .putExtra("registration_id", UUID.randomUUID().toString());
        context.startService(intent);
    }
}
