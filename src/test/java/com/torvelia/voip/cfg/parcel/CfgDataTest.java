/*
 * Checks the configuration parcel types. It covers VoipAccount validity and display-name
 * fallbacks, and that VoipAccount, VoipProfile and VoipDSSKey survive a Parcel round trip through
 * their CREATORs with every field and toString intact. It also covers how DSSKeyType and LineMode
 * map native integer codes to constants and string resources, with unknown codes giving null.
 */
package com.torvelia.voip.cfg.parcel;

import static com.torvelia.voip.Host.roundTrip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torvelia.voip.cfg.TypesCfg.DSSKeyType;
import com.torvelia.voip.cfg.TypesCfg.LineMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CfgDataTest {

    @Test
    public void accountRules() {
        VoipAccount account = new VoipAccount.Builder().setIndex(0).setActive(true).setSipUserID("1000")
                .setAuthenticateID("").setShowName("Desk 3").setLabel("").build();
        // ShowName wins when set. With it null the SIP user is shown, and with neither set the
        // auth ID is shown, as the later asserts trace.
        assertEquals("Desk 3", account.getDisplayName());
        // An empty auth ID makes an active account with a SIP user both unfit to register and
        // unavailable. Adding one fixes both, and index -1 breaks registration again.
        assertFalse(account.validForRegister());
        assertFalse(account.isAvailable());

        VoipAccount copy = new VoipAccount.Builder(account).setAuthenticateID("a1000").setShowName(null).build();
        // Building from an existing account leaves that account unchanged, so it still has an
        // empty auth ID.
        assertEquals("", account.getAuthID());
        assertEquals("1000", copy.getDisplayName());
        assertTrue(copy.validForRegister());
        assertTrue(copy.isAvailable());
        assertFalse(new VoipAccount.Builder(copy).setIndex(-1).build().validForRegister());
        assertEquals("a1000", new VoipAccount.Builder().setAuthenticateID("a1000").build().getDisplayName());
    }

    @Test
    public void accountAndProfileParcelsKeepEveryField() {
        // The trailing 3 reads back as the register status.
        VoipAccount account = roundTrip(new VoipAccount(2, true, 1, "L", "u", "a", "p", "S", "*1", "*2", 3),
                VoipAccount.CREATOR);
        // toString shows only the SIP user, profile, auth ID and show name, so the other fields
        // are joined and checked separately.
        assertEquals("Account 2:[SipUserID:u Profile:1 AuthID:a ShowName:S]", account.toString());
        assertEquals("L|p|*1|*2|3|true", String.join("|", account.getLabel(), account.getAuthPassword(),
                account.getDPickUpCode(), account.getGPickUpCode(), "" + account.getRegisterStatus(), "" + account.isActive()));

        VoipProfile profile = roundTrip(new VoipProfile(1, "sip.a", "sip.b", true, "proxy", 2, 1, 4, 30),
                VoipProfile.CREATOR);
        assertEquals("Profile 1:[Primary Server:sip.a Failover Server:sip.b Outbound Proxy:proxy ]", profile.toString());
        assertTrue(profile.isPreferPrimarySIPServer());
        assertEquals("2 1 4 30", profile.getSIPTransport() + " " + profile.getNATTraversal() + " "
                + profile.getAccountRingTone() + " " + profile.getRingTimeout());
        // An empty builder prints index 0 and blank server fields rather than "null".
        assertEquals("Profile 0:[Primary Server: Failover Server: Outbound Proxy: ]", new VoipProfile.Builder().build().toString());
    }

    @Test
    public void dssKeyParcelsItsTypeAndModeAsNativeCodes() {
        // The constructor takes native codes 60 and 3, and after the round trip the getters turn
        // them into enum constants.
        VoipDSSKey key = roundTrip(new VoipDSSKey(4, 60, 3, "cam", "Door", 1, "x"), VoipDSSKey.CREATOR);
        assertEquals(DSSKeyType.DSS_VideoMonitor, key.getType());
        assertEquals(LineMode.LINE_PASSIVE_LOCK, key.getMode());
        assertEquals("4 cam Door 1 x", key.getIndex() + " " + key.getValue() + " " + key.getLabel() + " "
                + key.getAid() + " " + key.getExt());
        // Codes 27 and 4 have no constant, so both getters return null instead of failing.
        VoipDSSKey unknown = roundTrip(new VoipDSSKey(4, 27, 4, null, null, 0, null), VoipDSSKey.CREATOR);
        assertNull(unknown.getType());
        assertNull(unknown.getMode());
    }

    @Test
    public void keyTypesMapCodesAndShowTheirLabels() {
        Context context = RuntimeEnvironment.getApplication();
        // 35 and 44 map to constants while 31 does not, so lookups cannot assume the codes form a
        // dense range.
        assertEquals(DSSKeyType.DSS_URL, DSSKeyType.fromNativeType(35));
        assertNull(DSSKeyType.fromNativeType(31));
        assertEquals("Speed Dial", context.getString(DSSKeyType.DSS_SpeedDial.getStringID()));
        assertEquals("N/A", context.getString(DSSKeyType.DSS_MAX.getStringID()));
        assertEquals("Network Group", context.getString(DSSKeyType.fromNativeType(44).getStringID()));
        // Every constant, DSS_MAX included, needs a non-empty label, and only DSS_XMLGroup returns
        // true from getIsShowPBK.
        for (DSSKeyType type : DSSKeyType.values()) {
            assertFalse(context.getString(type.getStringID()).isEmpty());
            assertEquals(type == DSSKeyType.DSS_XMLGroup, type.getIsShowPBK());
        }
        assertTrue(DSSKeyType.DSS_SmartBlf.getIsShowPickUp());
        // Code 2 maps to LINE_FLOAT, while 4 has no LineMode.
        assertEquals(LineMode.LINE_FLOAT, LineMode.fromNativeType(2));
        assertNull(LineMode.fromNativeType(4));
    }
}
