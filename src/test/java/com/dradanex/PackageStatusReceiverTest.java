/*
 * Robolectric tests of how PackageStatusReceiver handles install-referrer broadcasts. The first
 * referrer and its time are expected in default shared preferences and kept on later broadcasts.
 * Every valid broadcast is expected to be announced locally as ACTION_UPDATE_DATA, and malformed
 * input is expected to be logged while nothing is stored.
 */
package com.dradanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageStatusReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    private void sendReferrer(String referrer) {
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // Idling the main looper runs the queued receiver before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstReferrerIsKeptAndEveryBroadcastIsAnnounced() throws Exception {
        List<Intent> updates = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("ACTION_UPDATE_DATA"));

        sendReferrer("utm_source=first");
        long date = preferences.getLong("REFERRER_DATE", 0);
        // The pause makes any second write of the date differ, so an equal date shows it was not
        // rewritten.
        Thread.sleep(5);
        sendReferrer("utm_source=second");

        assertEquals("utm_source=first", preferences.getString("REFERRER_DATA", null));
        assertTrue(date > 0);
        assertEquals(date, preferences.getLong("REFERRER_DATE", 0));
        // Both broadcasts are announced, though only the first was stored.
        assertEquals(2, updates.size());
    }

    @Test
    public void nullIntentWrongActionAndMissingExtrasAreLoggedAndStoreNothing() {
        PackageStatusReceiver receiver = new PackageStatusReceiver();
        receiver.onReceive(context, null);
        receiver.onReceive(context, new Intent("other").putExtra("referrer", "x"));
        // A null intent, another action and a missing referrer extra: each is expected to produce
        // one log line under ReferrerReceiver.
        receiver.onReceive(context, new Intent("com.android.vending.INSTALL_REFERRER"));

        assertEquals(3, ShadowLog.getLogsForTag("ReferrerReceiver").size());
        assertTrue(preferences.getAll().isEmpty());
    }
}
