/*
 * Bridges the VoIP call layer to Android's TelecomManager through one self-managed PhoneAccount
 * registered for a fixed connection-service component. init stores a Context. Each public call
 * entry point then runs initInternal, which fetches TelecomManager and looks up the account handle
 * until one is found, and returns quietly or with false while there is no Context, handle or
 * needed permission. Incoming events become addNewIncomingCall and outgoing requests become
 * placeCall on a sip: Uri. In both cases the inner extras carry a call_type value from the
 * TELECOM_CALL_TYPE constants that tells normal, multi-party, transfer-failed and other calls
 * apart, plus keys such as the line number or call arguments.
 */
package com.torvelia.voip.call.telecom;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.core.app.ActivityCompat;

import com.torvelia.voip.call.IVoipCallManager;
import com.torvelia.voip.call.TypesCall;
import com.torvelia.voip.call.VoipInCallPresenter;
import com.torvelia.voip.call.parcel.MakeCallArgs;
import com.torvelia.voip.call.parcel.VoipCallHandle;
import com.torvelia.voip.cfg.parcel.VoipAccount;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Used as a singleton through getInstance; init must be called with a Context before any call
 * method does work.
 */
public class TelecomAdapter {
    public static final String SCA_NUMBER_NORMAL = "sca_normal";
    public static final String SCA_NUMBER_SLICENT = "sca_slicent";
    private static final String TAG = "TelecomAdapter";
    private static final String PHONE_ACCOUNT_LABEL = "VOIP";
    private static final TelecomAdapter instance=new TelecomAdapter();

    public static final int TELECOM_CALL_TYPE_UNKNOWN =-1;
    public static final int TELECOM_CALL_TYPE_NORMAL =0;
    public static final int TELECOM_CALL_TYPE_MPCALL =1;
    public static final int TELECOM_CALL_TYPE_CONFERENCE =2;
    public static final int TELECOM_CALL_TYPE_BARGE_IN_NORMAL =3;
    public static final int TELECOM_CALL_TYPE_BARGE_IN_SILENT =4;
    public static final int TELECOM_CALL_TYPE_TRANSFER_FAILED =5;
    public static final int TELECOM_CALL_TYPE_VISUAL_ALERT =6;

    /**
     * Values written under TELECOM_EXTRA_KEY_CALL_TYPE. The annotation exists only in source and
     * adds no runtime check.
     */
    @IntDef(flag = true, value = {
            TELECOM_CALL_TYPE_UNKNOWN,
            TELECOM_CALL_TYPE_NORMAL,
            TELECOM_CALL_TYPE_MPCALL,
            TELECOM_CALL_TYPE_CONFERENCE,
            TELECOM_CALL_TYPE_BARGE_IN_NORMAL,
            TELECOM_CALL_TYPE_BARGE_IN_SILENT,
            TELECOM_CALL_TYPE_TRANSFER_FAILED,
            TELECOM_CALL_TYPE_VISUAL_ALERT
    })
    @Retention(RetentionPolicy.SOURCE)
    @SuppressWarnings("WeakerAccess")
    public @interface CallType {
    }

    /**
     * Keys of the inner extras Bundle; whatever reads those extras back must use the same strings.
     */
    public static final String TELECOM_EXTRA_KEY_CALL_TYPE="call_type";
    public static final String TELECOM_EXTRA_KEY_HANDLE="handle";
    public static final String TELECOM_EXTRA_VIDEO_SDP = "video_sdp";
    public static final String TELECOM_EXTRA_KEY_MPTYPE="mp_type";
    public static final String TELECOM_EXTRA_KEY_ACCOUNT="account";
    public static final String TELECOM_EXTRA_KEY_TYPE="type";
    public static final String TELECOM_EXTRA_KEY_REPLACE="replace";
    public static final String TELECOM_EXTRA_KEY_SCA="scaIndex";
    public static final String TELECOM_EXTRA_KEY_UACSTAID="usCSTACallID";
    public static final String TELECOM_EXTRA_ATTACHED_CALL_ID="attachedCallID";
    public static final String TELECOM_EXTRA_LINE_ID="line";
    public static final String TELECOM_EXTRA_MAKE_CALL_ARGS = "makeCallArgs";
    private TelecomManager mTelecomManager;

    private Context mContext;
    private PhoneAccountHandle mPhoneAccountHandle;

    public static TelecomAdapter getInstance(){
        return instance;
    }

    /**
     * Only stores the Context. TelecomManager and the account handle are fetched lazily on first
     * use.
     */
    public void init(Context context) {
        this.mContext = context;
    }

    private void initInternal() {
        // Once the handle is found, the lookup is not repeated. A handle not found yet is looked
        // up again on the next call, so an account registered later is still found.
        if (mPhoneAccountHandle != null || mContext == null) { //done
            return;
        }
        // call service
        mTelecomManager = mContext.getSystemService(TelecomManager.class);
        // Must run after mTelecomManager is assigned, since the lookup calls it. While no handle
        // has been found, TelecomManager is fetched again on every attempt.
        initAccount(mContext);
    }

    /**
     * The Context argument is not used. When nothing matches, the handle stays null and every
     * caller that needs it returns early.
     */
    private void initAccount(Context context) {
        PhoneAccountHandle handle=findExistPhoneAccount();
        if (handle != null) {
            mPhoneAccountHandle = handle;
        } else {
            Log.e(TAG,"no available PhoneAccount for call");
        }
    }

    public PhoneAccountHandle getAccountHandle() {
        return mPhoneAccountHandle;
    }

    /**
     * Scans only self-managed accounts and returns the first whose component equals
     * getComponentName, so an account registered under another component is never picked up.
     */
    private  PhoneAccountHandle findExistPhoneAccount() {
        List<PhoneAccountHandle> accountHandles = mTelecomManager.getSelfManagedPhoneAccounts();
        for (PhoneAccountHandle handle :accountHandles) {
            ComponentName cn = getComponentName();
            if(handle.getComponentName().equals(cn)){
                return handle;
            }
        }
        return null;
    }

    /**
     * Fixed package and service class names. A new ComponentName is built per call and compared
     * with equals, so object identity does not matter.
     */
    public ComponentName getComponentName() {
        return new ComponentName("com.torvelia.voip", "com.torvelia.voip.service.VoipConnectionService");
    }


    /**
     * Silently drops the event when no account handle exists. The caller's extras are nested under
     * EXTRA_INCOMING_CALL_EXTRAS, and the handle is also put in the outer Bundle.
     */
    private void onIncomingCall(Bundle extra) {
        Log.i(TAG,"onIncomingCall extra:" + extra);
        if (mContext == null) {
            Log.e(TAG, "may not init");
            return;
        }
        initInternal();
        if (mPhoneAccountHandle == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBundle(TelecomManager.EXTRA_INCOMING_CALL_EXTRAS, extra);
        bundle.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, mPhoneAccountHandle);
        mTelecomManager.addNewIncomingCall(mPhoneAccountHandle, bundle);
    }

    /**
     * The line number is stored under the key "handle", not the VoipCallHandle object itself.
     */
    private Bundle buildIncomingCallExtras(VoipCallHandle handle) {
        Bundle extras = new Bundle();
        extras.putInt(TELECOM_EXTRA_KEY_HANDLE, handle.getLine());
        extras.putInt(TELECOM_EXTRA_KEY_CALL_TYPE, TELECOM_CALL_TYPE_NORMAL);
        return extras;
    }

    public void onIncomingCall(VoipCallHandle handle) {
        onIncomingCall(buildIncomingCallExtras(handle));
    }

    /**
     * Same as the plain incoming extras plus the video SDP string. A null videoSDP is still stored
     * under its key.
     */
    private Bundle buildIncomingCallExtras(VoipCallHandle handle, String videoSDP) {
        Bundle extras = new Bundle();
        extras.putString(TELECOM_EXTRA_VIDEO_SDP, videoSDP);
        extras.putInt(TELECOM_EXTRA_KEY_HANDLE, handle.getLine());
        extras.putInt(TELECOM_EXTRA_KEY_CALL_TYPE, TELECOM_CALL_TYPE_NORMAL);
        return extras;
    }

    public void onIncomingCall(VoipCallHandle handle, String videoSDP) {
        onIncomingCall(buildIncomingCallExtras(handle, videoSDP));
    }

    /**
     * Transfer failures reuse the incoming-call path and are told apart only by the
     * TRANSFER_FAILED call type.
     */
    private Bundle buildTransferFailedExtras(VoipCallHandle handle) {
        Bundle extras = new Bundle();
        extras.putInt(TELECOM_EXTRA_KEY_HANDLE, handle.getLine());
        extras.putInt(TELECOM_EXTRA_KEY_CALL_TYPE, TELECOM_CALL_TYPE_TRANSFER_FAILED);
        return extras;
    }

    public void onTransferFailed(VoipCallHandle handle) {
        onIncomingCall(buildTransferFailedExtras(handle));
    }

    /**
     * A null account is stored as index -1. The attached call ID is added only when non-empty, so
     * a reader sees the key missing rather than an empty string.
     */
    private Bundle buildOutgoingCallExtras(
            VoipAccount account,
            TypesCall.CallType callType,
            String replace,
            int scaIndex,
            int uaCSTACallID,
            int callRoute,
            String attachedTelecomID) {
        Bundle extras = new Bundle();
        extras.putInt(TELECOM_EXTRA_KEY_ACCOUNT, account==null?-1:account.getIndex());
        extras.putInt(TELECOM_EXTRA_KEY_TYPE, callType.get());
        extras.putString(TELECOM_EXTRA_KEY_REPLACE, replace);
        extras.putInt(TELECOM_EXTRA_KEY_SCA, scaIndex);
        extras.putInt(TELECOM_EXTRA_KEY_UACSTAID, uaCSTACallID);
        extras.putInt(TELECOM_EXTRA_LINE_ID, callRoute);
        extras.putInt(TELECOM_EXTRA_KEY_CALL_TYPE, TELECOM_CALL_TYPE_NORMAL);
        if (!TextUtils.isEmpty(attachedTelecomID)) {
            extras.putString(TELECOM_EXTRA_ATTACHED_CALL_ID, attachedTelecomID);
        }
        return extras;
    }

    /**
     * Returns true once placeCall has been issued, which does not mean the call was set up. It
     * returns false when there is no Context, no account or no CALL_PHONE permission. isVideoCall
     * picks the start video state, STATE_BIDIRECTIONAL or STATE_AUDIO_ONLY.
     */
    public boolean makeOutgoingCall(
            VoipAccount account,
            TypesCall.CallType callType,
            String number,
            String replace,
            boolean isVideoCall,
            int scaIndex,
            int uaCSTACallID,
            int route,
            String attachedTelecomID) {
        Log.i(TAG,"makeOutgoingCall account:" + account + " number:" + number);
        if (mContext == null) {
            Log.e(TAG, "may not init");
            return false;
        }
        initInternal();
        if (mPhoneAccountHandle == null) {
            return false;
        }

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG,"we do not have android.permission.CALL_PHONE permission");
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putBundle(
                TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS,
                buildOutgoingCallExtras(account, callType, replace, scaIndex, uaCSTACallID,
                    route, attachedTelecomID));
        bundle.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, mPhoneAccountHandle);
        bundle.putInt(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, isVideoCall ? VideoProfile.STATE_BIDIRECTIONAL : VideoProfile.STATE_AUDIO_ONLY);
        mTelecomManager.placeCall(buildSipUri(number), bundle);
        return true;
    }

    //normal call
    private Bundle buildOutgoingCallExtras(MakeCallArgs args, String attachedTelecomID) {
        // All call arguments travel as one nested Bundle from MakeCallArgs.toBundle under
        // makeCallArgs, instead of the separate keys used by the other overload.
        Bundle extras = new Bundle();
        extras.putInt(TELECOM_EXTRA_KEY_CALL_TYPE, TELECOM_CALL_TYPE_NORMAL);
        extras.putBundle(TELECOM_EXTRA_MAKE_CALL_ARGS, args.toBundle());
        if (!TextUtils.isEmpty(attachedTelecomID)) {
            extras.putString(TELECOM_EXTRA_ATTACHED_CALL_ID, attachedTelecomID);
        }
        return extras;
    }

    /**
     * Same checks and return values as the other overload. No EXTRA_START_CALL_WITH_VIDEO_STATE is
     * set here, so the start video state is left to TelecomManager's default.
     */
    public boolean makeOutgoingCall(MakeCallArgs args, String attachedTelecomID) {
        Log.i(TAG, "makeOutgoingCall:" + args);
        if (mContext == null) {
            Log.e(TAG, "may not init");
            return false;
        }

        initInternal();
        if (mPhoneAccountHandle == null) {
            return false;
        }

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "we do not have android.permission.CALL_PHONE permission");
            return false;
        }

        Bundle bundle = new Bundle();

        // Gives the outer Bundle the class loader that loaded MakeCallArgs, for unparcelling app
        // classes it may contain.
        bundle.setClassLoader(MakeCallArgs.class.getClassLoader());
        bundle.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, buildOutgoingCallExtras(args, attachedTelecomID));

        bundle.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, mPhoneAccountHandle);

        mTelecomManager.placeCall(buildSipUri(args.number), bundle);
        return true;
    }

    /**
     * The number is encoded, so a '#', '/', '?' or '@' in it stays part of the host.
     */
    public static Uri buildSipUri(String number) {
        return Uri.parse(PhoneAccount.SCHEME_SIP + "://" + Uri.encode(number));
    }

    /**
     * Reads back the host of a Uri built by buildSipUri; every other part of the Uri is ignored.
     */
    public static String getNumber(Uri uri) {
        return uri.getHost();
    }

    /**
     * The multi-party type is stored as its enum ordinal, so reordering TypesCall.MP_INCOMING_TYPE
     * changes what a stored value means.
     */
    private Bundle buildIncomingMPCallExtras(VoipCallHandle handle, TypesCall.MP_INCOMING_TYPE type) {
        Bundle extras = new Bundle();
        extras.putInt(TELECOM_EXTRA_KEY_HANDLE, handle.getLine());
        extras.putInt(TELECOM_EXTRA_KEY_MPTYPE, type.ordinal());
        extras.putInt(TELECOM_EXTRA_KEY_CALL_TYPE, TELECOM_CALL_TYPE_MPCALL);
        return extras;
    }
    public void onIncomingMPCall(VoipCallHandle handle, TypesCall.MP_INCOMING_TYPE type) {
        onIncomingCall(buildIncomingMPCallExtras(handle, type));
    }

    private Bundle buildMPOutgoingCallExtras() {
        Bundle extras = new Bundle();
        extras.putInt(TELECOM_EXTRA_KEY_CALL_TYPE, TELECOM_CALL_TYPE_MPCALL);
        return extras;
    }

    /**
     * Places an audio-only multi-party call with keyValue as the SIP host. Because there is no
     * result, a missing Context, account or permission only logs and returns.
     */
    public void makeMPOutgoingCall(String keyValue) {
        if (mContext == null) {
            Log.e(TAG, "may not init");
            return;
        }
        initInternal();
        if (mPhoneAccountHandle == null) {
            return;
        }

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG,"we do not have android.permission.CALL_PHONE permission");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBundle(
                TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS,
                buildMPOutgoingCallExtras());
        bundle.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, mPhoneAccountHandle);
        bundle.putInt(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, VideoProfile.STATE_AUDIO_ONLY);
        mTelecomManager.placeCall(buildSipUri(keyValue), bundle);
    }


    /**
     * Extras holding only the VISUAL_ALERT call type, with no line number or other key.
     */
    private Bundle buildBLFRingExtras() {
        Bundle extras = new Bundle();
        extras.putInt(TELECOM_EXTRA_KEY_CALL_TYPE, TELECOM_CALL_TYPE_VISUAL_ALERT);
        return extras;
    }



    /**
     * Does nothing before the call manager is bound. A RemoteException is swallowed, so the caller
     * cannot tell whether the ringer stopped.
     */
    public void silenceRinger () {
        // The call manager is taken from VoipInCallPresenter on every call rather than kept in
        // this class.
        IVoipCallManager callMan = VoipInCallPresenter.getInstance().getVoipCallManager();
        if (callMan == null) {
            return;
        }
        try {
            callMan.silenceRinger();
        } catch (RemoteException e) {

        }
    }

    /**
     * Returns false both when there is no call and when READ_PHONE_STATE is missing, so a false
     * cannot tell the two apart. Unlike the call methods it does not need the account handle;
     * initInternal is called here only so that mTelecomManager is set.
     */
    public boolean isInCall(){
        if (mContext == null) {
            Log.e(TAG, "may not init");
            return false;
        }
        initInternal();
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            //we dont have phone_state permission
            return false;
        }
        return mTelecomManager.isInCall();
    }
}
