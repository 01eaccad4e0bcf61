/*
 * Records install-referrer data from the INSTALL_REFERRER broadcast into default shared
 * preferences, then notifies in-process listeners. The intent is checked for null, for its action
 * and for extras before anything is stored. Each key is written only if absent, so the first
 * received date and referrer are kept across later broadcasts.
 */
package com.dradanex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;

public class PackageStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Log.e("ReferrerReceiver", "Intent is null");
            return;
        } else if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            Log.e("ReferrerReceiver", "Wrong action! Expected: com.android.vending.INSTALL_REFERRER" +
                    " but was: " + intent.getAction());
            return;
        }

        Bundle extras = intent.getExtras();

        if (extras == null) {
            Log.e("ReferrerReceiver", "No data in intent");
            return;
        }

        // Date and referrer are guarded separately, so a missing key is filled even if the other
        // one already exists.
        long currentTimeMillis = new Date().getTime();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext());
        if (!preferences.contains("REFERRER_DATE")) {
            preferences.edit().putLong("REFERRER_DATE", currentTimeMillis).apply();
        }
        String referrer = (String) extras.get("referrer");
        if (!preferences.contains("REFERRER_DATA")) {
            preferences.edit().putString("REFERRER_DATA", referrer).apply();
        }
        // Sent after every valid broadcast, even when both keys already existed and nothing
        // changed.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_UPDATE_DATA"));
    }
}
