/*
 * Collects outgoing call settings through chained setters and then places the call. The setters
 * fill a MakeCallArgs.Builder and two local fields: the attached telecom ID and the dial-plan
 * mode. call(Context) checks the number and detects IP dial strings. For normal calls it resolves
 * the account, and it passes the number through DialPlan according to the mode. doCall then hands
 * the built arguments to TelecomAdapter. Outcomes come back as CallResult codes, which strResult
 * turns into message text; call() also overwrites number, account and call type in the builder as
 * it goes.
 */
package com.torvelia.voip.call.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.torvelia.voip.call.CallConstant;
import com.torvelia.voip.call.R;
import com.torvelia.voip.call.TypesCall;
import com.torvelia.voip.call.parcel.DialPlanMatchResult;
import com.torvelia.voip.call.parcel.MakeCallArgs;
import com.torvelia.voip.call.telecom.TelecomAdapter;
import com.torvelia.voip.cfg.parcel.VoipAccount;
import com.torvelia.voip.cfg.utils.CfgUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallMaker {


    /**
     * Zero means the call was handed to TelecomAdapter; every failure code is negative, and
     * strResult maps each negative code to a string resource.
     */
    public static final int CALL_RESULT_OK = 0;
    public static final int CALL_RESULT_NOT_MATCH_DIALPLAN = -1;
    public static final int CALL_RESULT_ACCOUNT_ERR = -2;
    public static final int CALL_RESULT_NUMBER_ERR = -3;
    public static final int CALL_RESULT_PERMISSION_ERR = -4;

    @IntDef({CALL_RESULT_OK, CALL_RESULT_NOT_MATCH_DIALPLAN, CALL_RESULT_ACCOUNT_ERR, CALL_RESULT_NUMBER_ERR, CALL_RESULT_PERMISSION_ERR})
    public @interface CallResult {
    }

    /**
     * How call() applies the dial plan: AUTO never blocks and only rewrites the number when
     * speed-dial digit-map detection is enabled; FORCE_USE can switch the account and blocks
     * unmatched numbers; DISABLE skips the plan entirely.
     */
    private static final int DIALPLAN_AUTO = 0;
    private static final int DIALPLAN_FORCE_USE = 1;
    private static final int DIALPLAN_DISABLE = 2;

    @IntDef({DIALPLAN_AUTO, DIALPLAN_FORCE_USE, DIALPLAN_DISABLE})
    private @interface DialPlanMode {
    }

    /**
     * Holds the call arguments; call() and doCall() read number, account index and call type back
     * from it and may overwrite them before build().
     */
    private MakeCallArgs.Builder mMakeCallArgsBuilder;

    /**
     * Telecom ID of an existing call to attach to; when non-empty, call() forces AUTO dial-plan
     * mode, and the ID is passed to makeOutgoingCall.
     */
    private String mAttachedTelecomID;
    @DialPlanMode
    private int dialPlanMode = DIALPLAN_AUTO;
    private int route = -1;

    /**
     * An account index of -1 is resolved later, by call() for NORMAL calls or by doCall(), which
     * turns any negative index into 0.
     */
    public CallMaker() {
        mMakeCallArgsBuilder = new MakeCallArgs.Builder();
        mMakeCallArgsBuilder.cstaCallID(CallConstant.NONE_UACSTA_CALLID)//auto
                .account(-1)//auto: no account chosen, so call() takes the default account
                .replace("")
                .scaIndex(-2);//auto
    }

    /**
     * A null account stores index -1, the same as the constructor default, so the account is
     * chosen when the call is placed.
     */
    public CallMaker account(VoipAccount account) {
        mMakeCallArgsBuilder.account(account == null ? -1 : account.getIndex());
        return this;
    }

    public CallMaker number(String number) {
        mMakeCallArgsBuilder.number(number);
        return this;
    }

    public CallMaker enableVideo() {
        mMakeCallArgsBuilder.isVideoCall(true);
        return this;
    }

    public CallMaker video(boolean enableVideo) {
        mMakeCallArgsBuilder.isVideoCall(enableVideo);
        return this;
    }

    public CallMaker disableVideo() {
        mMakeCallArgsBuilder.isVideoCall(false);
        return this;
    }

    /**
     * Both SCA shortcuts overwrite any number set earlier with a TelecomAdapter constant, and a
     * later number() call replaces them in turn.
     */
    public CallMaker scaNormal() {
        mMakeCallArgsBuilder.number(TelecomAdapter.SCA_NUMBER_NORMAL);
        return this;
    }

    public CallMaker scaSilent() {
        mMakeCallArgsBuilder.number(TelecomAdapter.SCA_NUMBER_SLICENT);
        return this;
    }

    public CallMaker scaIndex(int scaIndex) {
        mMakeCallArgsBuilder.scaIndex(scaIndex);
        return this;
    }

    public CallMaker replace(String replace) {
        mMakeCallArgsBuilder.replace(replace);
        return this;
    }

    public CallMaker autoUseDialPlan() {
        dialPlanMode = DIALPLAN_AUTO;
        return this;
    }

    public CallMaker route(int route) {
        this.route = route;
        return this;
    }

    public CallMaker forceUseDialPlan() {
        dialPlanMode = DIALPLAN_FORCE_USE;
        return this;
    }

    public CallMaker disableUseDialPlan() {
        dialPlanMode = DIALPLAN_DISABLE;
        return this;
    }

    public CallMaker asNormalCall() {
        mMakeCallArgsBuilder.callType(TypesCall.CallType.NORMAL);
        return this;
    }

    public CallMaker asAutoRedialCall(){
        mMakeCallArgsBuilder.callType(TypesCall.CallType.AUTO_REDIAL);
        return this;
    }

    public CallMaker asSlientCall() {
        mMakeCallArgsBuilder.callType(TypesCall.CallType.SILENT);
        return this;
    }

    public CallMaker asIpCall() {
        mMakeCallArgsBuilder.callType(TypesCall.CallType.IP);
        return this;
    }

    public CallMaker attachedCallId(String telecomID) {
        mAttachedTelecomID = telecomID;
        return this;
    }

    public CallMaker usCSTACallID(int usCSTACallID){
        mMakeCallArgsBuilder.cstaCallID(usCSTACallID);
        return this;
    }

    public static boolean isIPPortNumber(String number, boolean starAsDot) {
        number = formatIPPortNumberForMakeCall(number);
        int count = 0;
        String ip = null;
        String port = null;
        for (int i = 0; i < number.length(); i++) {
            if (number.charAt(i) == '*') {
                count++;
            }
        }
        if (count == 4) {
            int lastDotIdx = number.lastIndexOf('*');
            port = number.substring(lastDotIdx + 1);
            ip = number.substring(0, lastDotIdx);
        } else {

            if (count == 3) {
                ip = number;
            } else {
                return false;
            }
        }
        if (starAsDot) {
            ip = ip.replace('*', '.');
        }
        if (port != null) {
            try {
                int p = Integer.parseInt(port);
                // A port that does not parse, such as the empty string left by a trailing colon,
                // returns false, as does any value outside 0 to 65534.
                if (p < 0 || p >= 65535) return false;
            } catch (Exception e) {
                return false;
            }
        }
        Pattern reIP =
                Pattern.compile("^([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}$");
        Matcher m = reIP.matcher(ip);
        return m.find();
    }

    public static boolean isIPPortNumber(String number) {
        return isIPPortNumber(number, true);
    }

    public static String formatIPPortNumberForMakeCall(String ip) {
        String retIP = ip;
        retIP = retIP.replace('.', '*');
        retIP = retIP.replace(':', '*');
        return retIP;
    }

    /**
     * Final step for every branch of call() that places a call. IP-typed calls get their number
     * rewritten to star form. A still-negative account index becomes 0. A false return from
     * makeOutgoingCall is reported as a permission error.
     */
    @CallResult
    private int doCall() {
        if(mMakeCallArgsBuilder.getCallType()==TypesCall.CallType.IP.ordinal()){
            mMakeCallArgsBuilder.number(formatIPPortNumberForMakeCall(mMakeCallArgsBuilder.getNumber()));
        }
        if(mMakeCallArgsBuilder.getAid()<0){
            mMakeCallArgsBuilder.account(0);// no account chosen, fall back to the first account
        }
        if (!TelecomAdapter.getInstance().makeOutgoingCall(mMakeCallArgsBuilder.build(), mAttachedTelecomID)) {
            return CALL_RESULT_PERMISSION_ERR;
        }
        return CALL_RESULT_OK;
    }


    /**
     * Order matters here. The emptiness check runs first because isIPPortNumber cannot take null.
     * IP detection comes before the call-type test, so an IP number skips account resolution and
     * the dial plan. The attached ID resets the mode before the mode is read.
     */
    @CallResult
    public int call(Context context) {
        if (TextUtils.isEmpty(mMakeCallArgsBuilder.getNumber())) {
            return CALL_RESULT_NUMBER_ERR;
        }
        if (isIPPortNumber(mMakeCallArgsBuilder.getNumber())) {
            mMakeCallArgsBuilder.callType(TypesCall.CallType.IP);
        }

        // Only NORMAL calls must end up with a resolved account here; other call types keep
        // whatever index was set, including -1.
        VoipAccount account = CfgUtils.getAccount(context, mMakeCallArgsBuilder.getAid());
        if (mMakeCallArgsBuilder.getCallType() == TypesCall.CallType.NORMAL.ordinal()) {
            if (account == null) {
                account = CfgUtils.getDefaultAccount(context);
            }
            if (account == null) {
                return CALL_RESULT_ACCOUNT_ERR;
            }
            mMakeCallArgsBuilder.account(account.getIndex());
        }
        // An attached call always uses AUTO mode, overriding forceUseDialPlan or
        // disableUseDialPlan.
        if (!TextUtils.isEmpty(mAttachedTelecomID)) {
            dialPlanMode = DIALPLAN_AUTO;
        }
        if (dialPlanMode == DIALPLAN_DISABLE || mMakeCallArgsBuilder.getCallType() == TypesCall.CallType.IP.ordinal()) {
            return doCall();
        } else if (dialPlanMode == DIALPLAN_AUTO) {
            //only auto mode applies the speed dial digit map conversion
            if (CfgUtils.getCfgIntValue(context, "CFG_SPEEDDIAL_DETECT_DIGITMAP_ENABLE", 0).intValue() == 1) {
                // A MATCHED result replaces the number, but any other result still places the call
                // unchanged.
                DialPlan.MatchResult matchResult = DialPlan.
                        match(account, mMakeCallArgsBuilder.getNumber(), true);
                if (matchResult.type == DialPlanMatchResult.MATCHED) {
                    mMakeCallArgsBuilder.number(matchResult.number);
                }
            }
            return doCall();
        } else {
            DialPlan.MatchResult matchResult;
            // With account switching enabled (default 1), every configured account is tried in
            // turn, and the first one whose plan accepts the number can become the call's account.
            // Otherwise only the current account's plan is used.
            if (CfgUtils.getCfgIntValue(context, "CFG_SWITCH_ACCOUNT_BY_DIALPLAN_ENABLE", 1).intValue() == 1 && TextUtils.isEmpty(mAttachedTelecomID)) {
                matchResult = DialPlan.
                        match(account, mMakeCallArgsBuilder.getNumber(), CfgUtils.loadAccounts(context), true);
            } else {
                matchResult = DialPlan.
                        match(account, mMakeCallArgsBuilder.getNumber());
            }
            // A non-NOT_MATCH result from the multi-account match carries the account that
            // matched. A NOT_MATCH from either overload carries the account passed in.
            if (matchResult.account != null) {
                mMakeCallArgsBuilder.account(matchResult.account.getIndex());
            }
            switch (matchResult.type) {
                case DialPlanMatchResult.MATCHING:
                    return doCall();
                case DialPlanMatchResult.MATCHED:
                    // the dial plan rewrote the number
                    mMakeCallArgsBuilder.number(matchResult.number);
                    return doCall();
                // Any other type blocks the call, unless a call ID is attached.
                default:
                    if (!TextUtils.isEmpty(mAttachedTelecomID)) {
                        return doCall();
                    } else {
                        return CALL_RESULT_NOT_MATCH_DIALPLAN;
                    }
            }
        }
    }

    /**
     * Returns null for CALL_RESULT_OK or any code not listed, since strID then stays -1.
     */
    public final static String strResult(Context context, @CallResult int result) {
        int strID = -1;
        switch (result) {
            case CALL_RESULT_ACCOUNT_ERR:
                strID = R.string.toast_no_account_exist;
                break;
            case CALL_RESULT_NOT_MATCH_DIALPLAN:
                strID = R.string.call_forbidden;
                break;
            case CALL_RESULT_NUMBER_ERR:
                strID = R.string.error_number_null;
                break;
            case CALL_RESULT_PERMISSION_ERR:
                strID = R.string.call_no_permission;
                break;
        }
        return strID > 0 ? context.getString(strID) : null;
    }

}
