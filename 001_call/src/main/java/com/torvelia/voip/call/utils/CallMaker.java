package com.torvelia.voip.call.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torvelia.voip.call.R;
import com.torvelia.voip.call.TypesCall.CallType;
import com.torvelia.voip.call.telecom.TelecomAdapter;
import com.torvelia.voip.cfg.parcel.VoipAccount;
import com.torvelia.voip.cfg.utils.CfgUtils;

import java.util.regex.Pattern;

/**
 * Fluent builder for one outgoing call. Setters only store values; call() checks them, may change
 * the type, account and number, then hands everything to TelecomAdapter.
 */
public class CallMaker {

    public @interface CallResult {}
    private @interface DialPlanMode {}

    private static final int DIALPLAN_AUTO = 0;
    private static final int DIALPLAN_FORCE_USE = DIALPLAN_AUTO + 1;
    private static final int DIALPLAN_DISABLE = DIALPLAN_AUTO + 2;
    public static final int CALL_RESULT_OK = 0;
    public static final int CALL_RESULT_NOT_MATCH_DIALPLAN = -1;
    public static final int CALL_RESULT_ACCOUNT_ERR = -2;
    public static final int CALL_RESULT_NUMBER_ERR = -3;
    public static final int CALL_RESULT_PERMISSION_ERR = -4;

    private CallType callType = CallType.NORMAL;
    private VoipAccount account;
    private String number = "";
    private @DialPlanMode int dialPlanMode = DIALPLAN_AUTO;
    private boolean enableVideo;
    private int scaIndex = -2;
    private String replace = "";
    private int route = -1;
    private int usCSTACallID = -1;
    private String mAttachedTelecomID;

    public CallMaker account(VoipAccount account) {
        this.account = account;
        return this;
    }

    public CallMaker number(String number) {
        this.number = number;
        return this;
    }

    public CallMaker enableVideo() {
        this.enableVideo = true;
        return this;
    }

    public CallMaker video(boolean enable) {
        this.enableVideo = enable;
        return this;
    }

    public CallMaker disableVideo() {
        this.enableVideo = false;
        return this;
    }

    public CallMaker scaNormal() {
        this.number = "sca_normal";
        return this;
    }

    public CallMaker scaSilent() {
        this.number = "sca_slicent";
        return this;
    }

    public CallMaker scaIndex(int scaIndex) {
        this.scaIndex = scaIndex;
        return this;
    }

    public CallMaker replace(String replace) {
        this.replace = replace;
        return this;
    }

    public CallMaker autoUseDialPlan() {
        this.dialPlanMode = DIALPLAN_AUTO;
        return this;
    }

    public CallMaker route(int route) {
        this.route = route;
        return this;
    }

    public CallMaker forceUseDialPlan() {
        this.dialPlanMode = DIALPLAN_FORCE_USE;
        return this;
    }

    public CallMaker disableUseDialPlan() {
        this.dialPlanMode = DIALPLAN_DISABLE;
        return this;
    }

    public CallMaker asNormalCall() {
        this.callType = CallType.NORMAL;
        return this;
    }

    public CallMaker asAutoRedialCall() {
        this.callType = CallType.AUTO_REDIAL;
        return this;
    }

    public CallMaker asSlientCall() {
        this.callType = CallType.SILENT;
        return this;
    }

    public CallMaker asIpCall() {
        this.callType = CallType.IP;
        return this;
    }

    public CallMaker attachedCallId(String callId) {
        this.mAttachedTelecomID = callId;
        return this;
    }

    public CallMaker usCSTACallID(int callId) {
        this.usCSTACallID = callId;
        return this;
    }

    public static boolean isIPPortNumber(String number, boolean replaceDot) {
        number = formatIPPortNumberForMakeCall(number);

        int started = 0;
        for (int i = 0; i < number.length(); i++) {
            if (number.charAt(i) == '*') {
                started++;
            }
        }

        String ip = number;
        String port = null;

        // A trailing star leaves an empty port, which fails parseInt and so returns false.
        if (started == 4) {
            int lastStarTwoIndex = number.lastIndexOf('*');
            port = number.substring(lastStarTwoIndex + 1);
            ip = number.substring(0, lastStarTwoIndex);
        } else if (started != 3) {
            return false;
        }

        // With replaceDot false the stars stay, so the dotted pattern below cannot match.
        if (replaceDot) {
            ip = ip.replace('*', '.');
        }

        if (port != null) {
            try {
                int portNumber = Integer.parseInt(port);
                // Accepted ports are 0 to 65534.
                if (portNumber < 0 || portNumber >= 65535) {
                    return false;
                }
            } catch (Exception error) {
                return false;
            }
        }

        // The first octet must be 1-255 and the others 0-255, with no leading zeros.
        String regex = "^([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}$";
        Pattern reIP = Pattern.compile(regex);

        return reIP.matcher(ip).find();
    }

    public static boolean isIPPortNumber(String number) {
        return isIPPortNumber(number, true);
    }

    public static String formatIPPortNumberForMakeCall(String number) {
        number = number.replace('.', '*');
        number = number.replace(':', '*');
        return number;
    }

    /**
     * IP calls are dialled in the star form. Any false from the adapter is reported as a
     * permission error.
     */
    private @CallResult int doCall() {
        if (callType == CallType.IP)
            number = formatIPPortNumberForMakeCall(number);
        boolean ret = TelecomAdapter.getInstance().makeOutgoingCall(account, callType, number, replace, enableVideo, scaIndex, usCSTACallID, route, mAttachedTelecomID);

        return ret ? CALL_RESULT_OK : CALL_RESULT_PERMISSION_ERR;
    }

    /**
     * The order matters. An empty number fails first. An IP-looking number then forces the IP
     * type, whatever type was set. Only NORMAL calls need an account, taking the default when none
     * was given.
     */
    public @CallResult int call(Context context) {
        if (TextUtils.isEmpty(number)) {
            return CALL_RESULT_NUMBER_ERR;
        }

        if (isIPPortNumber(number)) {
            callType = CallType.IP;
        }

        if (callType == CallType.NORMAL) {
            if (account == null) {
                account = CfgUtils.getDefaultAccount(context);
            }

            if (account == null) {
                return CALL_RESULT_ACCOUNT_ERR;
            }
        }

        // An attached call always takes the auto path, so forced or disabled dial plan settings
        // have no effect on it.
        if (!TextUtils.isEmpty(mAttachedTelecomID)) dialPlanMode = DIALPLAN_AUTO;

        if (dialPlanMode != DIALPLAN_DISABLE && callType != CallType.IP) {
            if (dialPlanMode == DIALPLAN_AUTO) {
                // In auto mode the dial plan runs only when this setting is on (default off). A
                // non-match still dials the original number.
                if (CfgUtils.getCfgIntValue(context, "CFG_SPEEDDIAL_DETECT_DIGITMAP_ENABLE", 0) == 1) {
                    DialPlan.MatchResult result = DialPlan.match(account, number, true);
                    // 1: the dial plan replaced the number
                    if (result.type == 1) {
                        number = result.number;
                    }
                }
                return doCall();
            }

            //dialPlanMode == DIALPLAN_FORCE_USE
            DialPlan.MatchResult result;
            // Switching accounts by dial plan is on by default. When it is off, only the given
            // account is tried.
            if ((CfgUtils.getCfgIntValue(context, "CFG_SWITCH_ACCOUNT_BY_DIALPLAN_ENABLE", 1) != 1) || !TextUtils.isEmpty(mAttachedTelecomID))
                result = DialPlan.match(account, number, true);
            else result = DialPlan.match(account, number, CfgUtils.loadAccounts(context), true);
            // The account is replaced even when nothing matched. With a list, it is the first
            // account whose plan matched.
            account = result.account;
            // 0: matched as is, 1: number replaced, otherwise no match
            switch (result.type) {
                case 0:
                    break;
                case 1:
                    number = result.number;
                    break;
                default:
                    if (!TextUtils.isEmpty(mAttachedTelecomID)) return doCall();
                    return CALL_RESULT_NOT_MATCH_DIALPLAN;
            }

            return doCall();
        }
        return doCall();
    }

    public static final String strResult(Context context, @CallResult int code) {
        int strRes = -1;
        switch (code) {
            case CALL_RESULT_NOT_MATCH_DIALPLAN:
                strRes = R.string.call_forbidden;
                break;
            case CALL_RESULT_ACCOUNT_ERR:
                strRes = R.string.toast_no_account_exist;
                break;
            case CALL_RESULT_NUMBER_ERR:
                strRes = R.string.error_number_null;
                break;
            case CALL_RESULT_PERMISSION_ERR:
                strRes = R.string.call_no_permission;
                break;
            default:
                break;
        }
        // Success and unknown codes give null, since no string resource is chosen.
        return strRes > 0 ? context.getString(strRes) : null;
    }
}
