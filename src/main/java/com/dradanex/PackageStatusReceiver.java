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

/**
 * Keeps the first install referrer: once stored, the date and referrer are never overwritten by
 * later broadcasts.
 */
public class PackageStatusReceiver extends BroadcastReceiver {

    public PackageStatusReceiver() {
    }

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

        Bundle bundles = intent.getExtras();

        if (intent.getExtras() == null) {
            Log.e("ReferrerReceiver", "No data in intent");
            return;
        }

        // Date.getTime() returns milliseconds since the epoch.
        long currentTimeSeconds = (new Date()).getTime();
        SharedPreferences datePreferences = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext().getApplicationContext());
        if (!datePreferences.contains("REFERRER_DATE")) {
            datePreferences.edit().putLong("REFERRER_DATE", currentTimeSeconds).apply();
        }
        Context applicationContext = context.getApplicationContext();
        // Throws ClassCastException if the extra is present but not a String.
        String referrer = (String) bundles.get("referrer");
        SharedPreferences dataPreferences = PreferenceManager.getDefaultSharedPreferences(
                applicationContext.getApplicationContext());
        if (!dataPreferences.contains("REFERRER_DATA")) {
            dataPreferences.edit().putString("REFERRER_DATA", referrer).apply();
        }
        // Sent on every accepted broadcast, even when both values were already stored.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_UPDATE_DATA"));
    }
}
