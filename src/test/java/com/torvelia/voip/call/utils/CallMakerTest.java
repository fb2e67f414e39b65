/*
 * Checks CallMaker end to end. Each test sets up accounts, dial plan rules and config values,
 * calls call(context), then reads the placed call back from the shadowed TelecomManager. The
 * address shows the number after IP formatting or dial-plan rewriting. The MakeCallArgs unpacked
 * from the nested extras show which account was chosen and which flags were carried. The result
 * codes from call() and their texts from strResult cover the refusal paths.
 */
package com.torvelia.voip.call.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.telecom.TelecomManager;

import com.torvelia.voip.Host;
import com.torvelia.voip.call.TypesCall;
import com.torvelia.voip.call.parcel.MakeCallArgs;
import com.torvelia.voip.call.telecom.TelecomAdapter;
import com.torvelia.voip.cfg.parcel.VoipAccount;
import com.torvelia.voip.cfg.utils.CfgUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelecomManager.OutgoingCallRecord;

@RunWith(RobolectricTestRunner.class)
public class CallMakerTest {
    private Host host;
    private Context context;

    @Before
    public void setUp() {
        // Each test starts with a registered Telecom account, CALL_PHONE granted and a started
        // Host. Unless a test revokes the permission, only CallMaker's own checks decide the
        // outcome.
        host = new Host().phoneAccount().grant(Manifest.permission.CALL_PHONE).start();
        context = host.app;
    }

    /**
     * Expects exactly one recorded call, so tests that use it after a refused attempt also confirm
     * that the refusal placed nothing.
     */
    private OutgoingCallRecord placed() {
        return host.telecom().getOnlyOutgoingCall();
    }

    /**
     * Rebuilds MakeCallArgs from the bundle nested in the outgoing extras, so assertions see the
     * fields CallMaker filled in.
     */
    private static MakeCallArgs args(OutgoingCallRecord call) {
        Bundle extras = call.extras.getBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS);
        return new MakeCallArgs.Builder().fromBundle(extras.getBundle(TelecomAdapter.TELECOM_EXTRA_MAKE_CALL_ARGS)).build();
    }

    @Test
    public void callPlacesSipCallOnDefaultAccount() {
        CfgUtils.setDefaultAccount(context, host.account(0, "1000"));
        // The second setDefaultAccount replaces the first, so the call goes out on account 1.
        CfgUtils.setDefaultAccount(context, host.account(1, "1001"));

        assertEquals(CallMaker.CALL_RESULT_OK, new CallMaker().number("200").enableVideo().call(context));

        OutgoingCallRecord call = placed();
        assertEquals("sip://200", call.address.toString());
        assertEquals(TelecomAdapter.getInstance().getAccountHandle(), call.phoneAccount);
        MakeCallArgs args = args(call);
        assertEquals(1, args.aid);
        assertEquals("200", args.number);
        assertTrue(args.isVideoCall);
        // A maker with no SCA setting carries scaIndex as -2.
        assertEquals(-2, args.scaIndex);
    }

    @Test
    public void givenAccountIsUsedAndAMissingOneFallsBackToDefault() {
        CfgUtils.setDefaultAccount(context, host.account(1, "1001"));
        new CallMaker().account(host.account(2, "1002")).number("200").call(context);
        // Account 7 is built directly instead of through host.account, and the call falls back to
        // the default account 1.
        new CallMaker().account(new VoipAccount(7, true, 0, null, "x", "x", null, null, null, null))
                .number("201").call(context);

        assertEquals(2, args(host.telecom().getAllOutgoingCalls().get(0)).aid);
        assertEquals(1, args(host.telecom().getAllOutgoingCalls().get(1)).aid);
    }

    @Test
    public void ipNumberIsDialledInStarFormWithoutAccountOrDialPlan() {
        // The digit-map setting is on, yet the IP number skips the dial plan. No default account
        // exists, and the call still succeeds with aid 0.
        CfgUtils.setCfgIntValue(context, "CFG_SPEEDDIAL_DETECT_DIGITMAP_ENABLE", 1);

        assertEquals(CallMaker.CALL_RESULT_OK, new CallMaker().number("192.168.1.10:5060").call(context));

        assertEquals("sip://192*168*1*10*5060", placed().address.toString());
        MakeCallArgs args = args(placed());
        assertEquals(TypesCall.CallType.IP.ordinal(), args.callType);
        assertEquals(0, args.aid);
    }

    @Test
    public void ipPortNumberRules() {
        // Four dotted or starred octets with an optional port pass, and port 65534 passes. Port
        // 65535, an empty port, a first octet of 0, a leading-zero octet such as 01 and only three
        // octets all fail.
        assertTrue(CallMaker.isIPPortNumber("10.0.0.1"));
        assertTrue(CallMaker.isIPPortNumber("10*0*0*1*65534"));
        assertFalse(CallMaker.isIPPortNumber("10.0.0.1:65535"));
        assertFalse(CallMaker.isIPPortNumber("10.0.0.1:"));
        assertFalse(CallMaker.isIPPortNumber("0.1.2.3"));
        assertFalse(CallMaker.isIPPortNumber("10.0.01.1"));
        assertFalse(CallMaker.isIPPortNumber("10.0.0"));
        // With false as the second argument, even the address accepted above is rejected.
        assertFalse(CallMaker.isIPPortNumber("10.0.0.1", false));
        assertEquals("10*0*0*1*80", CallMaker.formatIPPortNumberForMakeCall("10.0.0.1:80"));
    }

    @Test
    public void autoDialPlanReplacesOnlyWhenTheDigitMapSettingIsOn() {
        // The rule on account 0 prefixes 9 to any three-digit number.
        host.callManager.addDialPlanRule(0, "(\\d{3})", "9$1");
        CfgUtils.setDefaultAccount(context, host.account(0, "1000"));

        // With the digit-map setting off, "200" dials unchanged. Once it is on, "201" becomes
        // 9201, while "20" matches nothing and is still dialled as given rather than refused.
        new CallMaker().number("200").call(context);
        CfgUtils.setCfgIntValue(context, "CFG_SPEEDDIAL_DETECT_DIGITMAP_ENABLE", 1);
        new CallMaker().number("201").call(context);
        new CallMaker().number("20").call(context);

        assertEquals("sip://200", host.telecom().getAllOutgoingCalls().get(0).address.toString());
        assertEquals("sip://9201", host.telecom().getAllOutgoingCalls().get(1).address.toString());
        assertEquals("sip://20", host.telecom().getAllOutgoingCalls().get(2).address.toString());
    }

    @Test
    public void forcedDialPlanSwitchesToTheMatchingAccountOrRefuses() {
        CfgUtils.setDefaultAccount(context, host.account(0, "1000"));
        // Account 1 has an empty SIP user, so its matching rule is skipped during the account
        // search.
        host.account(1, "");
        host.account(2, "1002");
        host.callManager.addDialPlanRule(1, "(\\d{3})", "1$1");
        host.callManager.addDialPlanRule(2, "(\\d{3})", "2$1");

        // The default account 0 has no rule, so the forced plan switches to account 2 and turns
        // 300 into 2300. "3000" matches no three-digit rule, so it is refused and placed() still
        // sees one call.
        assertEquals(CallMaker.CALL_RESULT_OK, new CallMaker().number("300").forceUseDialPlan().call(context));
        assertEquals(CallMaker.CALL_RESULT_NOT_MATCH_DIALPLAN,
                new CallMaker().number("3000").forceUseDialPlan().call(context));

        assertEquals("sip://2300", placed().address.toString());
        assertEquals(2, args(placed()).aid);
    }

    @Test
    public void forcedDialPlanKeepsTheAccountWhenSwitchingIsOff() {
        // With switching off, a forced dial plan may use only the default account's own rules, so
        // account 2's rule cannot rescue "300".
        CfgUtils.setCfgIntValue(context, "CFG_SWITCH_ACCOUNT_BY_DIALPLAN_ENABLE", 0);
        CfgUtils.setDefaultAccount(context, host.account(0, "1000"));
        host.account(2, "1002");
        host.callManager.addDialPlanRule(2, "(\\d{3})", "2$1");

        assertEquals(CallMaker.CALL_RESULT_NOT_MATCH_DIALPLAN,
                new CallMaker().number("300").forceUseDialPlan().call(context));
        // A rule with a null replacement still counts as a match, so "300" goes out on account 0.
        host.callManager.addDialPlanRule(0, "\\d{3}", null);
        assertEquals(CallMaker.CALL_RESULT_OK, new CallMaker().number("300").forceUseDialPlan().call(context));
        assertEquals(0, args(placed()).aid);
    }

    @Test
    public void disabledDialPlanDialsAsGiven() {
        CfgUtils.setCfgIntValue(context, "CFG_SPEEDDIAL_DETECT_DIGITMAP_ENABLE", 1);
        CfgUtils.setDefaultAccount(context, host.account(0, "1000"));
        host.callManager.addDialPlanRule(0, "(\\d{3})", "9$1");

        // The digit-map setting and a matching rule would give 9200, but disableUseDialPlan skips
        // the rewrite.
        assertEquals(CallMaker.CALL_RESULT_OK, new CallMaker().number("200").disableUseDialPlan().call(context));
        assertEquals("sip://200", placed().address.toString());
    }

    @Test
    public void attachedCallIgnoresForcedDialPlanAndCarriesItsId() {
        CfgUtils.setDefaultAccount(context, host.account(0, "1000"));

        // With an attached call id, forcing the dial plan has no effect: "3000" is placed
        // unchanged and the id reaches the extras.
        assertEquals(CallMaker.CALL_RESULT_OK,
                new CallMaker().number("3000").forceUseDialPlan().attachedCallId("tc@1").call(context));

        Bundle extras = placed().extras.getBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS);
        assertEquals("tc@1", extras.getString(TelecomAdapter.TELECOM_EXTRA_ATTACHED_CALL_ID));
        assertEquals("sip://3000", placed().address.toString());
    }

    @Test
    public void failuresReturnTheirCodes() {
        // The checks come in order: a missing number fails first, then a missing default account.
        // A silent call is placed even without an account.
        assertEquals(CallMaker.CALL_RESULT_NUMBER_ERR, new CallMaker().call(context));
        assertEquals(CallMaker.CALL_RESULT_ACCOUNT_ERR, new CallMaker().number("200").call(context));
        assertEquals(CallMaker.CALL_RESULT_OK, new CallMaker().number("200").asSlientCall().call(context));

        CfgUtils.setDefaultAccount(context, host.account(0, "1000"));
        shadowOf(host.app).denyPermissions(Manifest.permission.CALL_PHONE);
        assertEquals(CallMaker.CALL_RESULT_PERMISSION_ERR, new CallMaker().number("200").call(context));
        // Only the silent call from above was recorded, since the permission failure placed
        // nothing.
        assertEquals(1, host.telecom().getAllOutgoingCalls().size());
    }

    @Test
    public void strResultGivesEachFailureTextAndNullForOk() {
        // Each failure code maps to a string resource, and OK maps to null, so a non-null text
        // means the call was refused.
        assertEquals("Call forbidden by the dial plan",
                CallMaker.strResult(context, CallMaker.CALL_RESULT_NOT_MATCH_DIALPLAN));
        assertEquals("No account exists", CallMaker.strResult(context, CallMaker.CALL_RESULT_ACCOUNT_ERR));
        assertEquals("The number is empty", CallMaker.strResult(context, CallMaker.CALL_RESULT_NUMBER_ERR));
        assertEquals("No permission to make calls",
                CallMaker.strResult(context, CallMaker.CALL_RESULT_PERMISSION_ERR));
        assertNull(CallMaker.strResult(context, CallMaker.CALL_RESULT_OK));
    }
}
