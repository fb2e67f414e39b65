/*
 * Telecom in-call service that keeps only calls whose phone account belongs to one fixed package
 * and relays their events to the VoipInCallPresenter singleton. It attaches itself to the
 * presenter when the first such call is added. It detaches on unbind once none remain, and
 * mIsPresenterSetup ensures each attach and detach is reported once. A broadcast receiver,
 * registered in onCreate and removed in onDestroy, turns two custom actions into presenter calls.
 * Audio-state, foreground, ringer and can-add-call events pass on without the call filter.
 */
package com.torvelia.voip.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Trace;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.GuardedBy;

public class VoipInCallService extends InCallService {
    private static final String TAG = "VoipInCallService";

    public static final String   ACTION_SHOW_INCALLUI  = "com.ipphone.voip.show_incallui";
    public static final String   ACTION_FORWARD_IN_CALL = "com.ipphone.voip.forward_in_call";
    /**
     * Registered only for the two actions below; any other action falls through the switch with no
     * effect, and a null intent or empty action is dropped.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "intent:"+intent);
            if(intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            switch (intent.getAction()) {
                case ACTION_FORWARD_IN_CALL:
                    VoipInCallPresenter.getInstance().onForwardInCall();
                    break;

                case ACTION_SHOW_INCALLUI:
                    // Always passes false, so this broadcast brings the UI forward without the
                    // dialpad.
                    VoipInCallPresenter.getInstance().onBringToForeground(false);
                    break;
            }
        }
    };
    /**
     * True while this service is attached to the presenter; the call paths read and write it under
     * the service's own monitor.
     */
    private       boolean        mIsPresenterSetup;

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FORWARD_IN_CALL);
        intentFilter.addAction(ACTION_SHOW_INCALLUI);
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // Matches the registration in onCreate; unregistering a receiver that was never registered
        // would throw IllegalArgumentException.
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState audioState) {
        Log.i(TAG, "onCallAudioStateChanged audioState:" + audioState);
        VoipInCallPresenter.getInstance().onCallAudioStateChanged(audioState);
    }

    @Override
    public void onBringToForeground(boolean showDialpad) {
        Log.i(TAG, "onBringToForeground");
        Trace.beginSection("VoipInCallService.onBringToForeground");
        VoipInCallPresenter.getInstance().onBringToForeground(showDialpad);
        Trace.endSection();
    }

    /**
     * A call counts as ours when its phone account belongs to the com.torvelia.voip package. A call
     * with no account handle yet is not ours.
     */
    private boolean isOurCall(Call call) {
        PhoneAccountHandle handle =  call.getDetails().getAccountHandle();
        return handle != null && "com.torvelia.voip".equals(handle.getComponentName().getPackageName());
    }

    private boolean hasOurCall() {
        // One matching call among all those Telecom reports is enough to return true.
        for (Call call : getCalls()) {
            if (isOurCall(call)) {
                return true;
            }
        }
        return false;
    }

    @GuardedBy("VoipInCallService.this")
    private void setupPresenterIf() {
        // Attaching happens once per setup cycle, so a second matching call added while attached
        // does not rebind the presenter.
        if(!mIsPresenterSetup && hasOurCall()) {
            VoipInCallPresenter.getInstance().onServiceBind(this);
            mIsPresenterSetup = true;
        }
    }

    @GuardedBy("VoipInCallService.this")
    private void tearDownPresenterIf() {
        if(mIsPresenterSetup) {
            // Another matching call still exists, so the presenter stays attached.
            if (hasOurCall()) {
                return;
            }

            VoipInCallPresenter.getInstance().onServiceUnbind();
            mIsPresenterSetup = false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        // When Telecom unbinds and no matching call remains, the presenter is told and drops its
        // reference to this service.
        tearDownPresenterIf();
        return super.onUnbind(intent);
    }

    @Override
    public void onCallAdded(Call call) {
        Log.i(TAG, "onCallAdded hlvoip");
        if(!isOurCall(call)) {
            Log.i(TAG, "not our call, just return");
            return;
        }
        Trace.beginSection("VoipInCallService.onCallAdded");
        // The lock keeps attach-then-forward in order, so the presenter already holds the service
        // when it hears of the call.
        synchronized (this) {
            setupPresenterIf();
            VoipInCallPresenter.getInstance().onCallAdded(call);
        }
        Trace.endSection();
    }

    @Override
    public void onCallRemoved(Call call) {
        Log.i(TAG, "onCallRemoved");
        if(!isOurCall(call)) {
            Log.i(TAG, "not our call, just return");
            return;
        }
        Trace.beginSection("VoipInCallService.onCallRemoved");
        synchronized (this) {
            VoipInCallPresenter.getInstance().onCallRemoved(call);
        }
        Trace.endSection();
    }

    @Override
    public void onSilenceRinger() {
        Log.i(TAG, "onSilenceRinger");
        Trace.beginSection("VoipInCallService.onSilenceRinger");
        VoipInCallPresenter.getInstance().onSilenceRinger();
        Trace.endSection();
    }

    @Override
    public void onConnectionEvent(Call call, String event, Bundle extras) {
        Log.i(TAG, "onConnectionEvent");
        if(!isOurCall(call)) {
            Log.i(TAG, "not our call, just return");
            return;
        }

        VoipInCallPresenter.getInstance().onConnectionEvent(call, event, extras);
    }

    @Override
    public void onCanAddCallChanged(boolean canAddCall) {
        // Forwarded no matter whose calls are present, since no call is passed to filter on.
        VoipInCallPresenter.getInstance().onCanAddCallChanged(canAddCall);
    }
}
