/*
 * Checks a dialed number against the dial plan held by the VoIP call manager service. It reduces
 * the service's answer to three outcomes: accept as is (MATCHING), accept a rewritten number
 * (MATCHED), or reject (NOT_MATCH). The multi-account overloads run each account that has a SIP
 * user ID, in list order, through the single-account path and return the first result that is not
 * a rejection. Every overload is static synchronized, so matches run one at a time.
 */
package com.torvelia.voip.call.utils;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.torvelia.voip.call.IVoipCallManager;
import com.torvelia.voip.call.TypesCall;
import com.torvelia.voip.call.VoipInCallPresenter;
import com.torvelia.voip.call.parcel.DialPlanMatchResult;
import com.torvelia.voip.cfg.parcel.VoipAccount;

import java.util.List;
import java.util.stream.Collectors;

public class DialPlan {

    private static final String TAG = DialPlan.class.getSimpleName();

    // Result types: MATCHING = matched as is, MATCHED = number replaced, NOT_MATCH = no match or
    // error, as DialPlanMatchResult codes
    public static class MatchResult {
        /**
         * number is the input for MATCHING, the service's rewritten number for MATCHED and empty
         * for NOT_MATCH; account is the one the result applies to.
         */
        public final VoipAccount account;
        public final String number;
        public final int type;
        public MatchResult(VoipAccount account, String number, int type) {
            this.account = account;
            this.number = number;
            this.type = type;
        }
    }

    /**
     * Passes match as false, so the number is sent to the service without "T" appended.
     */
    @NonNull
    public synchronized static MatchResult match(VoipAccount account, String number, List<VoipAccount> accounts) {
        return match(account, number, accounts, false);
    }

    @NonNull
    public synchronized static MatchResult match(VoipAccount account, String number, List<VoipAccount> accounts, boolean match) {
        // A null list rejects at once. An empty list, or one where no account has a SIP user ID,
        // reaches the same rejection after the loop, carrying the caller's account.
        if (accounts == null) {
            Log.i(TAG, "accounts null while match number: " + number);
            return new MatchResult(account, "", DialPlanMatchResult.NOT_MATCH);
        }
        // Drops accounts whose SIP user ID is null or empty; the filtered result is a new list, so
        // the caller's list keeps all its entries.
        accounts = accounts.stream().filter(a -> !TextUtils.isEmpty(a.getSipUserID())).collect(Collectors.toList());
        for (VoipAccount a : accounts) {
            MatchResult result = match(a, number, match);
            if (result.type == DialPlanMatchResult.NOT_MATCH) continue;
            return result;
        }
        return new MatchResult(account, "", DialPlanMatchResult.NOT_MATCH);
    }

    @NonNull
    public synchronized static MatchResult match(VoipAccount account, String number) {
        return match(account, number, false);
    }

    @NonNull
    public synchronized static MatchResult match(VoipAccount account, String number, boolean match) {

        // An empty number is accepted as is without asking the service; the number must be
        // non-null.
        if (number.isEmpty())
            return new MatchResult(account, number, DialPlanMatchResult.MATCHING);

        // Any character other than a digit, '*' or '#', as in "abc@host", accepts the number
        // unchanged without consulting the dial plan.
        for (int index = 0; index < number.length(); index++) {
            if (!Character.isDigit(number.charAt(index))
                    && number.charAt(index) != '*'
                    && number.charAt(index) != '#') {
                return new MatchResult(account, number, DialPlanMatchResult.MATCHING);
            }
        }

        // A missing service, like a RemoteException below, is treated as a rejection with an empty
        // number.
        IVoipCallManager callManager = VoipInCallPresenter.getInstance().getVoipCallManager();
        if (callManager == null) {
            Log.e(TAG, "VoipCallManager null while match number:" + number);
            return new MatchResult(account, "", DialPlanMatchResult.NOT_MATCH);
        }

        DialPlanMatchResult result = null;
        // From here on account must be non-null, since its index selects the plan to match
        // against.
        int accountIndex = account.getIndex();

        try {
            // When match is true, "T" is appended to the number sent to the service, while a
            // MATCHING result still returns the number without it.
            result = callManager.matchDialPlan(accountIndex, match ? number + "T" : number,
                    TypesCall.DIALPLAN_MATCH_TYPE.MATCH_ALL.ordinal());
        } catch (RemoteException ex) {
            Log.e(TAG, "VoipCallManager error while match number:" + number);
            return new MatchResult(account, "", DialPlanMatchResult.NOT_MATCH);
        }

        int ret = result.getRet();
        // MATCHING, DIAL_TONE and FIRST_POUND all count as matched as is.
        switch (ret) {
            case DialPlanMatchResult.MATCHING:
            case DialPlanMatchResult.DIAL_TONE:
            case DialPlanMatchResult.FIRST_POUND:
                return new MatchResult(account, number, DialPlanMatchResult.MATCHING);
            case DialPlanMatchResult.MATCHED:
                return new MatchResult(account, result.getResultNum(), DialPlanMatchResult.MATCHED);
            // Every other return code becomes NOT_MATCH with an empty number.
            default:
                return new MatchResult(account, "", DialPlanMatchResult.NOT_MATCH);
        }
    }
}
