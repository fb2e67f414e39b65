/*
 * Checks that CfgUtils' typed setting setters and getters round-trip, what each getter gives for a
 * name never set, and that a registered observer hears every write until it is unregistered. The
 * provider behind them keeps each value under the URI's name parameter and answers a query with a
 * row only for names it holds. Every write, whether a setting or an account update, makes it
 * notify the authority URI.
 */
package com.torvelia.voip.cfg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.ContentObserver;

import com.torvelia.voip.Host;
import com.torvelia.voip.cfg.parcel.VoipAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CfgUtilsSettingsTest {
    /**
     * A fresh Host per test instance means no setting survives from one test to the next.
     */
    private final Context context = new Host().app;

    @Test
    public void valuesReadBackAsTheyWereSet() {
        CfgUtils.setCfgIntValue(context, "CFG_A", 7);
        CfgUtils.setCfgStringValue(context, "CFG_B", "sip.example");
        CfgUtils.setCfgFloatValue(context, "CFG_C", 1.5f);
        CfgUtils.setCfgDoubleValue(context, "CFG_D", 2.25);

        assertEquals(Integer.valueOf(7), CfgUtils.getCfgIntValue(context, "CFG_A"));
        // A stored value wins over the default, so 7 comes back, not 0.
        assertEquals(Integer.valueOf(7), CfgUtils.getCfgIntValue(context, "CFG_A", 0));
        assertEquals("sip.example", CfgUtils.getCfgStringValue(context, "CFG_B"));
        assertEquals("sip.example", CfgUtils.getCfgStringValue(context, "CFG_B", "x"));
        // A delta of 0 is safe here because 1.5 and 2.25 are exact in binary floating point.
        assertEquals(1.5f, CfgUtils.getCfgFloatValue(context, "CFG_C"), 0f);
        assertEquals(1.5f, CfgUtils.getCfgFloatValue(context, "CFG_C", 0f), 0f);
        assertEquals(2.25, CfgUtils.getCfgDoubleValue(context, "CFG_D", 0), 0);
    }

    @Test
    public void missingValuesGiveTheDefaults() {
        // With no row for the name, the int and float getters without a default give null rather
        // than 0.
        assertNull(CfgUtils.getCfgIntValue(context, "CFG_NONE"));
        assertEquals(Integer.valueOf(4), CfgUtils.getCfgIntValue(context, "CFG_NONE", 4));
        // The string getter without a default gives "" for a missing name, unlike the int and
        // float ones.
        assertEquals("", CfgUtils.getCfgStringValue(context, "CFG_NONE"));
        assertEquals("x", CfgUtils.getCfgStringValue(context, "CFG_NONE", "x"));
        assertNull(CfgUtils.getCfgFloatValue(context, "CFG_NONE"));
        assertEquals(0.5f, CfgUtils.getCfgFloatValue(context, "CFG_NONE", 0.5f), 0f);
        assertEquals(0.25, CfgUtils.getCfgDoubleValue(context, "CFG_NONE", 0.25), 0);
    }

    @Test
    public void observersAreToldOfChangesUntilUnregistered() {
        int[] changes = {0};
        // No Handler is given, so onChange is called on the thread that delivers the notification.
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        };
        CfgUtils.registerObserver(context, observer);
        CfgUtils.setCfgIntValue(context, "CFG_A", 1);
        // An account update counts as well, because the provider notifies after every write call,
        // while its get calls return before notifying.
        CfgUtils.updateAccount(context, new VoipAccount());
        // Runs anything posted to the main looper so that every notification has arrived before
        // counting.
        ShadowLooper.idleMainLooper();
        // Two writes give two changes: one for the setting and one for the account.
        assertEquals(2, changes[0]);

        CfgUtils.unregisterObserver(context, observer);
        CfgUtils.setCfgIntValue(context, "CFG_A", 2);
        ShadowLooper.idleMainLooper();
        // The count stays at 2, so the write after unregistering reached no observer.
        assertEquals(2, changes[0]);
    }
}
