/*
 * Runs VoipInCallService under Robolectric and checks which Telecom callbacks reach the listener
 * registered on VoipInCallPresenter. Only calls whose PhoneAccount belongs to the VoIP service
 * package get through. Broadcasts and unbinding are passed on, and audio routes set through the
 * presenter land on the service. setUp starts the Host, registers a listener that records each
 * callback as a string, then creates and binds the service. onServiceBind is heard only when a
 * call of the service's package arrives, just before its onCallAdded, and not at bind time.
 */
package com.torvelia.voip.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.ParcelableCall;
import android.telecom.Phone;
import android.telecom.PhoneAccountHandle;

import com.torvelia.voip.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoipInCallServiceTest {
    /**
     * One string per callback, compared whole against the expected order.
     */
    private final List<String> heard = new ArrayList<>();
    private Host host;
    private ServiceController<VoipInCallService> controller;
    private VoipInCallService service;

    @Before
    public void setUp() {
        host = new Host().start();
        VoipInCallPresenter.getInstance().registerPresenterListener(new VoipInCallPresenter.PresenterListener() {
            // s == service checks that the presenter hands over the bound instance itself; service
            // is assigned after registration, which works because this fires only once a call is
            // added.
            public void onServiceBind(VoipInCallService s) { heard.add("bind " + (s == service)); }
            public void onServiceUnbind() { heard.add("unbind"); }
            public void onCallAdded(Call call) { heard.add("added " + call.getDetails().getTelecomCallId()); }
            public void onCallRemoved(Call call) { heard.add("removed " + call.getDetails().getTelecomCallId()); }
            public void onCanAddCallChanged(boolean canAddCall) { heard.add("canAdd " + canAddCall); }
            public void onForwardInCall() { heard.add("forward"); }
            public void onBringToForeground(boolean showDialpad) { heard.add("foreground " + showDialpad); }
            public void onCallAudioStateChanged(CallAudioState state) { heard.add("audio " + state.getRoute()); }
            public void onSilenceRinger() { heard.add("silence"); }
            public void onConnectionEvent(Call call, String event, Bundle extras) { heard.add("event " + event); }
        });
        // create() and bind() run onCreate and onBind as the system would.
        controller = Robolectric.buildService(VoipInCallService.class).create().bind();
        service = controller.get();
    }

    /** A call as Telecom hands it to the service: listed by getCalls, then onCallAdded. A null package: no account yet. */
    private Call addCall(String id, String accountPackage) {
        // The account handle's package is what decides whether the service treats the call as its
        // own; a null package gives a call with no handle.
        ParcelableCall parcelable = new ParcelableCall.ParcelableCallBuilder().setId(id)
                .setChildCallIds(List.of()).setConferenceableCallIds(List.of())
                .setAccountHandle(accountPackage == null ? null
                        : new PhoneAccountHandle(new ComponentName(accountPackage, "Service"), id)).createParcelableCall();
        // Built reflectively with no Phone or InCallAdapter.
        Call call = ReflectionHelpers.callConstructor(Call.class,
                ClassParameter.from(Phone.class, null), ClassParameter.from(String.class, id),
                ClassParameter.from(android.telecom.InCallAdapter.class, null),
                ClassParameter.from(String.class, "com.torvelia.voip.call"), ClassParameter.from(int.class, 33));
        // Details are taken from the parcelable, so getTelecomCallId returns id for the listener
        // to record.
        ReflectionHelpers.setField(call, "mDetails", Call.Details.createFromParcelableCall(parcelable));
        // The shadow lists the call in getCalls before onCallAdded runs, as Telecom does.
        shadowOf(service).addCall(call);
        ReflectionHelpers.setField(call, "mPhone", ReflectionHelpers.getField(service, "mPhone"));
        service.onCallAdded(call);
        return call;
    }

    @Test
    public void callsOfTheVoipServiceReachThePresenterListener() {
        Call call = addCall("c1", "com.torvelia.voip");
        service.onCallAudioStateChanged(new CallAudioState(false, CallAudioState.ROUTE_SPEAKER, CallAudioState.ROUTE_ALL));
        service.onBringToForeground(true);
        service.onSilenceRinger();
        service.onConnectionEvent(call, "held", new Bundle());
        service.onCanAddCallChanged(true);
        service.onCallRemoved(call);

        // The route is recorded as its int, so the expected string is built from ROUTE_SPEAKER.
        assertEquals(List.of("bind true", "added c1", "audio " + CallAudioState.ROUTE_SPEAKER, "foreground true",
                "silence", "event held", "canAdd true", "removed c1"), heard);
    }

    @Test
    public void otherCallsAreIgnored() {
        // A call on another package's account and a call with no account both produce nothing, not
        // even a bind.
        Call call = addCall("c2", "com.android.phone");
        service.onConnectionEvent(call, "held", new Bundle());
        service.onCallRemoved(call);
        service.onCallRemoved(addCall("c5", null));
        assertTrue(heard.isEmpty());
    }

    @Test
    public void broadcastsReachTheListener() {
        // Broadcasts are delivered on the main looper, so nothing is heard until idleMainLooper;
        // SHOW_INCALLUI arrives as onBringToForeground(false).
        host.app.sendBroadcast(new Intent(VoipInCallService.ACTION_FORWARD_IN_CALL));
        host.app.sendBroadcast(new Intent(VoipInCallService.ACTION_SHOW_INCALLUI));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("forward", "foreground false"), heard);
    }

    @Test
    public void unbindReleasesThePresenterOnlyWhenNoCallOfOursIsLeft() {
        Call call = addCall("c3", "com.torvelia.voip");
        // c3 is still listed by getCalls, so this unbind is not passed on; once the shadow removes
        // it, the second unbind is.
        service.onUnbind(new Intent());
        assertEquals(List.of("bind true", "added c3"), heard);
        shadowOf(service).removeCall(call);
        service.onUnbind(new Intent());
        assertEquals(List.of("bind true", "added c3", "unbind"), heard);
    }

    @Test
    public void audioRouteIsSetOnTheBoundService() {
        VoipInCallPresenter presenter = VoipInCallPresenter.getInstance();
        // Allows every route so each one set can be observed.
        shadowOf(service).setSupportedRouteMask(CallAudioState.ROUTE_ALL);
        // No call of ours has arrived, so the presenter has no service yet and the route stays at
        // earpiece.
        presenter.useHandfree();
        assertEquals(CallAudioState.ROUTE_EARPIECE, service.getCallAudioState().getRoute());

        addCall("c4", "com.torvelia.voip");
        presenter.useHandfree();
        assertEquals(CallAudioState.ROUTE_SPEAKER, service.getCallAudioState().getRoute());
        presenter.useHeadset();
        assertEquals(CallAudioState.ROUTE_WIRED_HEADSET, service.getCallAudioState().getRoute());
        presenter.useHandset();
        assertEquals(CallAudioState.ROUTE_EARPIECE, service.getCallAudioState().getRoute());

        // Stream 0 reaches the bound manager too, so a zero value is passed on rather than
        // skipped.
        presenter.updateVoipAudioStream(0);
        assertEquals(0, host.callManager.audioStream);
    }
}
