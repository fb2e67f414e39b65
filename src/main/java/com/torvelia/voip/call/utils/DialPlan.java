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

/**
 * Synchronized static wrappers around the call manager's dial plan matching. Every method returns
 * a non-null result.
 */
public class DialPlan {

    private static final String TAG = DialPlan.class.getSimpleName();

    // Result types: 0 = matched as is, 1 = number replaced, 5 = no match or error
    public static class MatchResult {
        public final VoipAccount account;
        public final String number;
        public final int type;
        public MatchResult(VoipAccount account, String number, int type) {
            this.account = account;
            this.number = number;
            this.type = type;
        }
    }

    @NonNull
    public synchronized static MatchResult match(VoipAccount account, String number, List<VoipAccount> accounts) {
        return match(account, number, accounts, false);
    }

    @NonNull
    public synchronized static MatchResult match(VoipAccount account, String number, List<VoipAccount> accounts, boolean match) {
        if (accounts == null) {
            Log.i(TAG, "accounts null while match number: " + number);
            return new MatchResult(account, "", 5);
        }
        accounts = accounts.stream().filter(a -> !TextUtils.isEmpty(a.getSipUserID())).collect(Collectors.toList());
        for (VoipAccount a : accounts) {
            MatchResult result = match(a, number, match);
            if (result.type == 5) continue;
            return result;
        }
        return new MatchResult(account, "", 5);
    }

    @NonNull
    public synchronized static MatchResult match(VoipAccount account, String number) {
        return match(account, number, false);
    }

    @NonNull
    public synchronized static MatchResult match(VoipAccount account, String number, boolean match) {

        // Empty numbers and numbers with any character besides digits, '*' and '#' skip the
        // service and count as matched as is.
        if (number.isEmpty())
            return new MatchResult(account, number, 0);

        for (int index = 0; index < number.length(); index++) {
            if (!Character.isDigit(number.charAt(index))
                    && number.charAt(index) != '*'
                    && number.charAt(index) != '#') {
                return new MatchResult(account, number, 0);
            }
        }

        IVoipCallManager mManager = VoipInCallPresenter.getInstance().getVoipCallManager();
        if (mManager == null) {
            Log.e(TAG, "VoipCallManager null while match number:" + number);
            return new MatchResult(account, "", 5);
        }

        DialPlanMatchResult result = null;
        // The account must be non-null here.
        int accountIndex = account.getIndex();

        try {
            // With the match flag set, "T" is appended to the number sent to the service. The
            // number returned is unchanged.
            result = mManager.matchDialPlan(accountIndex, match ? number + "T" : number,
                    TypesCall.DIALPLAN_MATCH_TYPE.MATCH_ALL.ordinal());
        } catch (RemoteException ex) {
            Log.e(TAG, "VoipCallManager error while match number:" + number);
            return new MatchResult(account, "", 5);
        }

        int ret = result.getRet();
        // Service codes 0, 3 and 4 all count as matched as is.
        switch (ret) {
            case 0:
            case 3:
            case 4:
                return new MatchResult(account, number, 0);
            case 1:
                return new MatchResult(account, result.getResultNum(), 1);
            default:
                return new MatchResult(account, "", 5);
        }
    }
}
