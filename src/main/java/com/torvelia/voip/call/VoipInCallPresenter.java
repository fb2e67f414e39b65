/*
 * Single shared object that links the in-call service to the UI and to a remote call manager.
 * VoipInCallService reports binding and call events here. The presenter keeps the service for
 * audio-route changes and forwards each event to the one registered PresenterListener, dropping
 * the event when none is registered. init binds to a call service by action and package and stores
 * its interface once connected, so getVoipCallManager and updateVoipAudioStream give nothing until
 * that connection exists.
 */
package com.torvelia.voip.call;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.telecom.Call;
import android.telecom.CallAudioState;

import java.util.List;

public class VoipInCallPresenter {

    private static final String ACTION_BIND_CALL_SERVICE     = "com.torvelia.voip.service.VoipService.call";
    private static final String VOIP_PACKAGE                 = "com.torvelia.voip";

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * object.
     */
    private static volatile VoipInCallPresenter mInstance;

    /**
     * Only one listener is held, and registering replaces the previous one. volatile lets a
     * listener set on one thread be seen by event callbacks on another.
     */
    private volatile PresenterListener mPresenterListener;
    /**
     * Set by onServiceBind and cleared by onServiceUnbind; the audio-route methods do nothing
     * while it is null.
     */
    private VoipInCallService          mInCallService;
    /**
     * Null until the bind started by init connects, and null again after a disconnect.
     */
    private IVoipCallManager           mCallManager;
    private List<BluetoothDevice>      mBluetoothDevices;

    private VoipInCallPresenter() {
    }

    public static VoipInCallPresenter getInstance() {
        // The first check skips locking once the instance exists; the second, under the class
        // lock, stops two threads that both saw null from creating two objects.
        if(mInstance == null) {
            synchronized (VoipInCallPresenter.class) {
                if(mInstance == null) {
                    mInstance = new VoipInCallPresenter();
                }
            }
        }

        return mInstance;
    }

    /**
     * Every method has an empty default, so a listener overrides only the events it needs.
     */
    public interface PresenterListener {
        default void onServiceBind(VoipInCallService inCallService) {

        }

        default void onServiceUnbind() {

        }

        default void onCallAdded(Call call) {

        }

        default void onCallRemoved(Call call) {

        }

        default void onCanAddCallChanged(boolean canAddCall) {

        }

        default void onForwardInCall() {

        }

        default void onBringToForeground(boolean showDialpad) {

        }

        default void onCallAudioStateChanged(CallAudioState audioState) {

        }

        default void onSilenceRinger() {

        }

        default void onConnectionEvent(Call call, String event, Bundle extras) {

        }
    }

    public void init(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_BIND_CALL_SERVICE);
        // Action plus package make the bind request explicit; BIND_AUTO_CREATE starts the target
        // service if it is not running.
        intent.setPackage(VOIP_PACKAGE);

        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Kept for updateVoipAudioStream and handed out by getVoipCallManager.
                mCallManager = IVoipCallManager.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mCallManager = null;
            }
        };

        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public IVoipCallManager getVoipCallManager() {
        return mCallManager;
    }

    /**
     * Called by VoipInCallService. The service is stored even when no listener is registered, so
     * audio routing works before a UI registers.
     */
    void onServiceBind(VoipInCallService inCallService) {
        this.mInCallService = inCallService;

        if(mPresenterListener == null) {
            return;
        }

        mPresenterListener.onServiceBind(inCallService);
    }

    void onServiceUnbind() {
        this.mInCallService = null;

        if(mPresenterListener == null) {
            return;
        }

        mPresenterListener.onServiceUnbind();
    }

    public void useHandfree() {
        if (mInCallService == null)
            return;
        // Asks Telecom to route call audio to the speaker; ignored while no service is attached.
        mInCallService.setAudioRoute(CallAudioState.ROUTE_SPEAKER);
    }

    public void useHandset() {
        if (mInCallService == null)
            return;
        mInCallService.setAudioRoute(CallAudioState.ROUTE_EARPIECE);
    }

    public void useHeadset() {
        if (mInCallService == null)
            return;
        mInCallService.setAudioRoute(CallAudioState.ROUTE_WIRED_HEADSET);
    }

    public void onForwardInCall() {
        if(mPresenterListener == null) {
            return;
        }

        mPresenterListener.onForwardInCall();
    }

    public void onBringToForeground(boolean showDialpad) {
        if(mPresenterListener == null) {
            return;
        }

        mPresenterListener.onBringToForeground(showDialpad);
    }

    public void onCallAudioStateChanged(CallAudioState audioState) {
        if(mPresenterListener == null) {
            return;
        }

        mPresenterListener.onCallAudioStateChanged(audioState);
    }

    public void onCallAdded(Call call) {
        if(mPresenterListener == null) {
            return;
        }

        mPresenterListener.onCallAdded(call);
    }

    public void onCallRemoved(Call call) {
        if(mPresenterListener == null) {
            return;
        }

        mPresenterListener.onCallRemoved(call);
    }

    public void onCanAddCallChanged(boolean canAddCall) {
        if(mPresenterListener == null) {
            return;
        }

        mPresenterListener.onCanAddCallChanged(canAddCall);
    }

    public void onSilenceRinger() {
        if(mPresenterListener == null) {
            return;
        }

        mPresenterListener.onSilenceRinger();
    }

    public void onConnectionEvent(Call call, String event, Bundle extras) {
        if(mPresenterListener == null) {
            return;
        }

        mPresenterListener.onConnectionEvent(call, event, extras);
    }

    /**
     * Does nothing until the call manager has connected; a RemoteException from the remote side is
     * caught and ignored.
     */
    public void updateVoipAudioStream(int stream) {
        if(mCallManager == null) {
            return;
        }

        try {
            mCallManager.updateVoipAudioStream(stream);
        } catch (RemoteException e) {
        }
    }

    public void registerPresenterListener(PresenterListener l) {
        this.mPresenterListener = l;
    }

    public void unregisterPresenterListener() {
        // Clears whatever listener is held, not a particular one.
        this.mPresenterListener = null;
    }
}
