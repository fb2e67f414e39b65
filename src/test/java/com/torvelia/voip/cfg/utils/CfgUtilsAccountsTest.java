/*
 * Checks that CfgUtils stores and reads accounts, profiles, DSS keys, support apps, the BroadSoft
 * check and the ACD initial state through the in-memory provider reached as host.provider. Each
 * test starts from an empty provider, and every CfgUtils call takes the Host's app as its Context.
 * Writes go through CfgUtils, except support apps and BroadSoft flags, which are set straight on
 * the provider because it has no update call for them. The last test swaps in a provider that
 * answers only account calls, to see how CfgUtils treats a missing reply.
 */
package com.torvelia.voip.cfg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.torvelia.voip.Host;
import com.torvelia.voip.cfg.TypesCfg;
import com.torvelia.voip.cfg.parcel.VoipAccount;
import com.torvelia.voip.cfg.parcel.VoipDSSKey;
import com.torvelia.voip.cfg.parcel.VoipProfile;
import com.torvelia.voip.cfg.parcel.VoipSupportApp;
import com.torvelia.voip.service.VoipCfgProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CfgUtilsAccountsTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own Host and
     * nothing carries over between tests.
     */
    private final Host host = new Host();
    private final Context context = host.app;

    @Test
    public void accountsAreSavedListedAndChosenAsDefault() {
        VoipAccount first = host.account(0, "1000");
        VoipAccount second = host.account(1, "1001");
        CfgUtils.setDefaultAccount(context, second);

        // The list is in index order because the provider keeps accounts in a TreeMap keyed by
        // getIndex().
        assertEquals(List.of(first, second), CfgUtils.loadAccounts(context));
        // assertSame wants the very instance that was stored, not an equal copy, so it relies on
        // the Bundles passing between CfgUtils and the in-memory provider without being parcelled.
        assertSame(first, CfgUtils.getAccount(context, 0));
        // No account has index 5, so the provider's reply Bundle has no entry and getAccount must
        // turn that into null.
        assertNull(CfgUtils.getAccount(context, 5));
        assertSame(second, CfgUtils.getDefaultAccount(context));

        // The provider would take any account's index as the default, so second staying the
        // default shows that CfgUtils does not pass on an account built inactive.
        CfgUtils.setDefaultAccount(context, new VoipAccount.Builder(first).setActive(false).build());
        assertSame(second, CfgUtils.getDefaultAccount(context));
    }

    @Test
    public void profilesKeysAndSupportAppsAreSavedAndListed() {
        VoipProfile profile = new VoipProfile(1, "sip.a", "sip.b", true, "proxy");
        CfgUtils.updateProfile(context, profile);
        VoipDSSKey key = new VoipDSSKey(3, TypesCfg.DSSKeyType.DSS_BLF.getType(), 0, "1001", "Bob", 0, "");
        CfgUtils.updateDSSKey(context, key);
        // Support apps have no update call in the provider, so the test seeds one directly.
        host.provider.addSupportApp(new VoipSupportApp("com.example.dialer"));

        // Profiles and keys are found by the index they carry (1 and 3 here), since the provider
        // keys its maps by getIndex().
        assertSame(profile, CfgUtils.getProfile(context, 1));
        assertEquals(List.of(profile), CfgUtils.loadProfiles(context));
        assertSame(key, CfgUtils.getDSSKey(context, 3));
        assertEquals(List.of(key), CfgUtils.loadDSSKeys(context));
        assertEquals("com.example.dialer", CfgUtils.loadSupportApps(context).get(0).getPackageName());
    }

    @Test
    public void broadSoftCheckAsksOnlyActiveAccounts() {
        // With no accounts saved, there is none to ask, so the answer is false.
        assertFalse(CfgUtils.checkHaveBWConfig(context));
        // Account 0 is built with false as its second argument and is still marked BroadSoft
        // below, yet the check stays false, matching the test's name: only active accounts are
        // asked.
        CfgUtils.updateAccount(context, new VoipAccount(0, false, 0, null, "u", "u", null, null, null, null));
        host.provider.setBroadSoft(0, true);
        assertFalse(CfgUtils.checkHaveBWConfig(context));

        host.account(1, "1001");
        host.provider.setBroadSoft(1, true);
        // One account that qualifies is enough to make the check true.
        assertTrue(CfgUtils.checkHaveBWConfig(context));
    }

    @Test
    public void acdInitialStateIsKeptPerAccount() {
        // An index that was never set reads as false, because the provider only holds indexes set
        // to a non-zero value.
        assertFalse(CfgUtils.getACDInitialState(context, 1));
        assertTrue(CfgUtils.setACDInitialState(context, 1, 1));
        assertTrue(CfgUtils.getACDInitialState(context, 1));
        // The state is kept per account index, so setting account 1 leaves account 2 false.
        assertFalse(CfgUtils.getACDInitialState(context, 2));
        // Passing 0 removes the index from the provider's set, so the state reads false again.
        CfgUtils.setACDInitialState(context, 1, 0);
        assertFalse(CfgUtils.getACDInitialState(context, 1));
    }

    /** A service that keeps accounts but answers the BroadSoft check and the ACD state with no bundle. */
    public static class AccountsOnlyProvider extends VoipCfgProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Of the provider's methods, get_account, update_account, get_default_account and
            // update_default_account end in "_account" and pass through; check_AccountIfBroadSoft
            // and the two ACD methods get a null Bundle.
            return method.endsWith("_account") ? super.call(method, arg, extras) : null;
        }
    }

    @Test
    public void noReplyReadsAsFalse() {
        // Registering under CfgUtils.AUTHORITY sends later calls in this test to this provider
        // instead of the Host's, so the account below is stored here.
        Robolectric.setupContentProvider(AccountsOnlyProvider.class, CfgUtils.AUTHORITY);
        host.account(1, "1001");
        assertFalse(CfgUtils.checkHaveBWConfig(context));
        assertFalse(CfgUtils.getACDInitialState(context, 1));
        // Even the write reports false when the reply is null, so a caller cannot take a missing
        // provider for success.
        assertFalse(CfgUtils.setACDInitialState(context, 1, 1));
    }
}
