package com.torvelia.voip.call.telecom;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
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

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Process-wide singleton that routes calls through a self-managed Telecom PhoneAccount. Every
 * entry point except silenceRinger does nothing, or returns false, until init has stored a
 * Context.
 */
public class TelecomAdapter {

    private static final String TAG = "TelecomAdapter";


    private static final TelecomAdapter instance = new TelecomAdapter();

    public static TelecomAdapter getInstance() {
        return instance;
    }

    private Context mContext;
    private TelecomManager mTelecomManager;
    private PhoneAccountHandle mPhoneAccountHandle;
    public static final String SCA_NUMBER_NORMAL = "sca_normal";
    public static final String SCA_NUMBER_SLICENT = "sca_slicent";

    /**
     * Only stores the context; TelecomManager and the account lookup wait for the first call that
     * needs them.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * The lookup runs once: after mTelecomManager is set, later calls skip it. If no account
     * matched then, mPhoneAccountHandle stays null and every call path returns early.
     */
    private void initInternal() {
        if (mTelecomManager == null && mContext != null) {
            mTelecomManager = (TelecomManager) mContext.getSystemService(TelecomManager.class);
            initAccount(mContext);
        }
    }

    private void initAccount(Context context) {
        PhoneAccountHandle handle = findExistPhoneAccount();
        if (handle != null) {
            mPhoneAccountHandle = handle;
        } else {
            Log.e(TAG, "no available PhoneAccount for call");
        }
    }

    public PhoneAccountHandle getAccountHandle() {
        return mPhoneAccountHandle;
    }

    /**
     * Matches on the component of this app's ConnectionService, first match wins, and returns null
     * when no such account is registered.
     */
    private PhoneAccountHandle findExistPhoneAccount() {
        List<PhoneAccountHandle> accountHandles = mTelecomManager.getSelfManagedPhoneAccounts();
        for (PhoneAccountHandle handle : accountHandles) {
            ComponentName cn = getComponentName();
            if (handle.getComponentName().equals(cn)) {
                return handle;
            }
        }
        return null;
    }

    public ComponentName getComponentName() {
        return new ComponentName("com.torvelia.voip", "com.torvelia.voip.service.VoipConnectionService");
    }

    /**
     * Normal incoming calls, transfer failures and MP events all arrive here. Only
     * TELECOM_EXTRA_KEY_CALL_TYPE inside extra tells them apart.
     */
    private void onIncomingCall(Bundle extra) {
        Log.i(TAG, "onIncomingCall extra:" + extra);
        if (mContext == null) {
            Log.e(TAG, "may not init");
            return;
        }

        initInternal();
        if (mPhoneAccountHandle == null) {
            return;
        }

        // Extras nested under EXTRA_INCOMING_CALL_EXTRAS are what the ConnectionService receives
        // for the new connection.
        Bundle bundle = new Bundle();
        bundle.putBundle(TelecomManager.EXTRA_INCOMING_CALL_EXTRAS, extra);
        bundle.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, mPhoneAccountHandle);

        mTelecomManager.addNewIncomingCall(mPhoneAccountHandle, bundle);
    }

    public static final String TELECOM_EXTRA_KEY_CALL_TYPE = "call_type";
    public static final String TELECOM_EXTRA_KEY_HANDLE = "handle";
    public static final String TELECOM_EXTRA_VIDEO_SDP = "video_sdp";
    public static final String TELECOM_EXTRA_KEY_MPTYPE = "mp_type";
    public static final String TELECOM_EXTRA_ATTACHED_CALL_ID = "attachedCallID";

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

    private Bundle buildTransferFailedExtras(VoipCallHandle handle) {
        Bundle extras = new Bundle();
        extras.putInt(TELECOM_EXTRA_KEY_HANDLE, handle.getLine());
        extras.putInt(TELECOM_EXTRA_KEY_CALL_TYPE, TELECOM_CALL_TYPE_TRANSFER_FAILED);
        return extras;
    }

    public void onTransferFailed(VoipCallHandle handle) {
        onIncomingCall(buildTransferFailedExtras(handle));
    }

    public static final String TELECOM_EXTRA_MAKE_CALL_ARGS = "makeCallArgs";

    //normal call
    private Bundle buildOutgoingCallExtras(MakeCallArgs args, String attachedTelecomID) {
        Bundle extras = new Bundle();
        extras.putInt(TELECOM_EXTRA_KEY_CALL_TYPE, TELECOM_CALL_TYPE_NORMAL);
        // Sent as a nested Bundle rather than a Parcelable, so the receiver rebuilds it with
        // fromBundle or the Bundle constructor.
        extras.putBundle(TELECOM_EXTRA_MAKE_CALL_ARGS, args.toBundle());
        // For null or "" the key is left out entirely instead of being put as empty.
        if (!TextUtils.isEmpty(attachedTelecomID)) {
            extras.putString(TELECOM_EXTRA_ATTACHED_CALL_ID, attachedTelecomID);
        }
        return extras;
    }

    /**
     * Returns true once placeCall is issued. Returns false when init was not called, no account
     * matched, or CALL_PHONE is not granted.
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

        bundle.setClassLoader(MakeCallArgs.class.getClassLoader());
        bundle.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, buildOutgoingCallExtras(args, attachedTelecomID));

        bundle.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, mPhoneAccountHandle);

        mTelecomManager.placeCall(buildSipUri(args.number), bundle);
        return true;
    }

    public static Uri buildSipUri(String number) {
        return Uri.parse("sip://" + number);
    }

    /**
     * getHost returns null for a URI without an authority part.
     */
    public static String getNumber(Uri uri) {
        return uri.getHost();
    }

    //mp event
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

    //mp outgoing call
    private Bundle buildMPOutgoingCallExtras() {
        Bundle extras = new Bundle();
        extras.putInt(TELECOM_EXTRA_KEY_CALL_TYPE, TELECOM_CALL_TYPE_MPCALL);
        return extras;
    }

    /**
     * Returns nothing; failures are only logged, and a missing account returns silently. keyValue
     * becomes the URI host, as a number does.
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

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "we do not have android.permission.CALL_PHONE permission");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, buildMPOutgoingCallExtras());

        bundle.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, mPhoneAccountHandle);

        // MP calls always start audio-only.
        bundle.putInt(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, VideoProfile.STATE_AUDIO_ONLY);
        mTelecomManager.placeCall(buildSipUri(keyValue), bundle);
    }

    public static final String TELECOM_EXTRA_LINE_ID = "line";

    private Bundle buildBLFRingExtras() {
        Bundle extras = new Bundle();
        extras.putInt(TELECOM_EXTRA_KEY_CALL_TYPE, TELECOM_CALL_TYPE_VISUAL_ALERT);
        return extras;
    }

    /**
     * These values are sent under TELECOM_EXTRA_KEY_CALL_TYPE and compared as plain ints by
     * whoever reads the extras, so existing numbers must not change.
     */
    public static final int TELECOM_CALL_TYPE_UNKNOWN = -1;
    public static final int TELECOM_CALL_TYPE_NORMAL = 0;
    public static final int TELECOM_CALL_TYPE_MPCALL = 1;
    public static final int TELECOM_CALL_TYPE_CONFERENCE = 2;

    public static final int TELECOM_CALL_TYPE_BARGE_IN_NORMAL = 3;
    public static final int TELECOM_CALL_TYPE_BARGE_IN_SILENT = 4;

    public static final int TELECOM_CALL_TYPE_TRANSFER_FAILED = 5;
    public static final int TELECOM_CALL_TYPE_VISUAL_ALERT = 6;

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
    public @interface CallType {
    }

    /**
     * A RemoteException is swallowed and the ringer is left as it was.
     */
    public void silenceRinger() {
        IVoipCallManager voipCallManager = VoipInCallPresenter.getInstance().getVoipCallManager();
        try {
            voipCallManager.silenceRinger();
        } catch (RemoteException e) {
            return;
        }
    }

    /**
     * Also returns false when not initialised or when READ_PHONE_STATE is missing, so false does
     * not prove there is no call.
     */
    public boolean isInCall() {
        if (mContext == null) {
            Log.e(TAG, "may not init");
            return false;
        }

        initInternal();

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return mTelecomManager.isInCall();
    }
}
