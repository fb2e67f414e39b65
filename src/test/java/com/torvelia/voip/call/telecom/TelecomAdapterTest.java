/*
 * Drives the shared TelecomAdapter under Robolectric through a Host helper, then reads back what
 * reached the shadowed TelecomManager. Incoming events are checked through the recorded incoming
 * calls and their nested extras. Outgoing calls are checked through their sip address and extras.
 * The guards are checked by records staying empty while the setup is incomplete. The adapter
 * follows whichever Host was set up last, so the order of grant, phoneAccount and start in each
 * test decides what the adapter may do.
 */
package com.torvelia.voip.call.telecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;

import com.torvelia.voip.Host;
import com.torvelia.voip.call.TypesCall;
import com.torvelia.voip.call.parcel.MakeCallArgs;
import com.torvelia.voip.call.parcel.VoipCallHandle;
import com.torvelia.voip.cfg.parcel.VoipAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelecomManager.IncomingCallRecord;
import org.robolectric.shadows.ShadowTelecomManager.OutgoingCallRecord;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TelecomAdapterTest {
    private final TelecomAdapter adapter = TelecomAdapter.getInstance();

    /**
     * The adapter's own keys sit in a bundle nested under the Telecom extras key, not in the
     * record's top-level extras. Both helpers therefore unwrap one level, and they return null
     * when that nested bundle is absent.
     */
    private static Bundle incomingExtras(IncomingCallRecord call) {
        return call.extras.getBundle(TelecomManager.EXTRA_INCOMING_CALL_EXTRAS);
    }

    private static Bundle outgoingExtras(OutgoingCallRecord call) {
        return call.extras.getBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS);
    }

    @Test
    public void incomingEventsReachTelecomOnTheServicesAccount() {
        Host host = new Host().start();
        adapter.onIncomingCall(new VoipCallHandle(2)); // before the service registers its account: dropped
        host.phoneAccount();

        // The handle-2 event was dropped, so the four records start at handle 3 and record i
        // matches row i of the expected table.
        adapter.onIncomingCall(new VoipCallHandle(3));
        adapter.onIncomingCall(new VoipCallHandle(4), "v=0");
        adapter.onTransferFailed(new VoipCallHandle(5));
        adapter.onIncomingMPCall(new VoipCallHandle(6), TypesCall.MP_INCOMING_TYPE.PAGING_BARGE);

        List<IncomingCallRecord> calls = host.telecom().getAllIncomingCalls();
        assertEquals(4, calls.size());
        assertEquals(adapter.getAccountHandle(), calls.get(0).phoneAccount);
        // Ties the handle the calls are placed on back to the adapter's own component.
        assertEquals(adapter.getComponentName(), adapter.getAccountHandle().getComponentName());
        // Each row pairs a handle with the call type the adapter stamps. The plain event and the
        // SDP-carrying event share the normal type, while the transfer failure and the MP event
        // each get their own type.
        int[][] expected = {{3, TelecomAdapter.TELECOM_CALL_TYPE_NORMAL}, {4, TelecomAdapter.TELECOM_CALL_TYPE_NORMAL},
                {5, TelecomAdapter.TELECOM_CALL_TYPE_TRANSFER_FAILED}, {6, TelecomAdapter.TELECOM_CALL_TYPE_MPCALL}};
        for (int i = 0; i < expected.length; i++) {
            Bundle extras = incomingExtras(calls.get(i));
            assertEquals(expected[i][0], extras.getInt(TelecomAdapter.TELECOM_EXTRA_KEY_HANDLE));
            assertEquals(expected[i][1], extras.getInt(TelecomAdapter.TELECOM_EXTRA_KEY_CALL_TYPE));
        }
        // The SDP key is written only by the two-argument onIncomingCall, so the one-argument
        // event leaves it absent and getString returns null.
        assertNull(incomingExtras(calls.get(0)).getString(TelecomAdapter.TELECOM_EXTRA_VIDEO_SDP));
        assertEquals("v=0", incomingExtras(calls.get(1)).getString(TelecomAdapter.TELECOM_EXTRA_VIDEO_SDP));
        // The MP subtype travels as the enum ordinal, so reordering MP_INCOMING_TYPE constants
        // changes the value carried in the extras.
        assertEquals(TypesCall.MP_INCOMING_TYPE.PAGING_BARGE.ordinal(),
                incomingExtras(calls.get(3)).getInt(TelecomAdapter.TELECOM_EXTRA_KEY_MPTYPE));
    }

    @Test
    public void outgoingCallsCarryTheirExtras() {
        // Here the account is registered and CALL_PHONE granted before start, which is the full
        // setup the outgoing paths need.
        Host host = new Host().phoneAccount().grant(Manifest.permission.CALL_PHONE).start();
        VoipAccount account = new VoipAccount(2, true, 0, null, "u", "u", null, null, null, null);

        // The positional arguments reappear below: "r" under the replace key, true as a
        // bidirectional video state, 1 under the SCA key, 7 under the UACSTAID key and "tc" as the
        // attached call id. The account extra and the line id both read back as 2.
        assertTrue(adapter.makeOutgoingCall(account, TypesCall.CallType.INTERCOM, "200", "r", true, 1, 7, 2, "tc"));
        // The MP call takes only an address and goes out with the MP call type and an audio-only
        // video state.
        adapter.makeMPOutgoingCall("224.0.0.1");
        // With a MakeCallArgs and a null second argument, the args ride along as a nested bundle
        // and no attached-call-id key is written at all.
        assertTrue(adapter.makeOutgoingCall(new MakeCallArgs.Builder().number("300").build(), null));

        // Records keep placement order, so indexes 0, 1 and 2 match the three calls above.
        List<OutgoingCallRecord> calls = host.telecom().getAllOutgoingCalls();
        assertEquals("sip://200", calls.get(0).address.toString());
        Bundle extras = outgoingExtras(calls.get(0));
        assertEquals(2, extras.getInt(TelecomAdapter.TELECOM_EXTRA_KEY_ACCOUNT));
        assertEquals(TypesCall.CallType.INTERCOM.get(), extras.getInt(TelecomAdapter.TELECOM_EXTRA_KEY_TYPE));
        assertEquals("r", extras.getString(TelecomAdapter.TELECOM_EXTRA_KEY_REPLACE));
        assertEquals(1, extras.getInt(TelecomAdapter.TELECOM_EXTRA_KEY_SCA));
        assertEquals(7, extras.getInt(TelecomAdapter.TELECOM_EXTRA_KEY_UACSTAID));
        assertEquals("tc", extras.getString(TelecomAdapter.TELECOM_EXTRA_ATTACHED_CALL_ID));
        assertEquals(2, extras.getInt(TelecomAdapter.TELECOM_EXTRA_LINE_ID));
        // The video state uses a TelecomManager key, so it sits in the record's top-level extras,
        // not in the nested bundle.
        assertEquals(VideoProfile.STATE_BIDIRECTIONAL,
                calls.get(0).extras.getInt(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE));

        assertEquals("sip://224.0.0.1", calls.get(1).address.toString());
        assertEquals(TelecomAdapter.TELECOM_CALL_TYPE_MPCALL,
                outgoingExtras(calls.get(1)).getInt(TelecomAdapter.TELECOM_EXTRA_KEY_CALL_TYPE));
        assertEquals(VideoProfile.STATE_AUDIO_ONLY,
                calls.get(1).extras.getInt(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE));

        assertEquals("sip://300", calls.get(2).address.toString());
        assertFalse(outgoingExtras(calls.get(2)).containsKey(TelecomAdapter.TELECOM_EXTRA_ATTACHED_CALL_ID));
        assertEquals("300", outgoingExtras(calls.get(2)).getBundle(TelecomAdapter.TELECOM_EXTRA_MAKE_CALL_ARGS).getString("number"));
    }

    @Test
    public void nothingReachesTelecomWithoutInitAccountOrPermission() {
        // Permission is granted, but start and phoneAccount have not run, so the first pair of
        // calls meets an adapter that is not yet bound.
        Host host = new Host().grant(Manifest.permission.CALL_PHONE);
        MakeCallArgs args = new MakeCallArgs.Builder().number("300").build();
        adapter.onIncomingCall(new VoipCallHandle(1));
        assertFalse(adapter.makeOutgoingCall(args, null));

        // After start the adapter is bound but still has no registered account, so the same calls
        // still produce nothing.
        host.start();
        adapter.onIncomingCall(new VoipCallHandle(1));
        assertFalse(adapter.makeOutgoingCall(args, null));

        // A fresh Host with an account but CALL_PHONE denied blocks both outgoing paths. It also
        // makes isInCall report false even though the shadow says a call is active.
        host = new Host().phoneAccount().start();
        shadowOf(host.app).denyPermissions(Manifest.permission.CALL_PHONE);
        assertFalse(adapter.makeOutgoingCall(args, null));
        adapter.makeMPOutgoingCall("224.0.0.1");
        host.telecom().setIsInCall(true);
        assertFalse(adapter.isInCall());

        assertTrue(host.telecom().getAllOutgoingCalls().isEmpty());
        assertTrue(host.telecom().getAllIncomingCalls().isEmpty());
    }

    @Test
    public void silenceRingerReachesTheCallManager() {
        Host host = new Host();
        adapter.silenceRinger(); // before the call manager is bound: nothing
        host.start();
        adapter.silenceRinger();
        // The count is exactly one, so the earlier silenceRinger was discarded rather than held
        // until binding.
        assertEquals(1, host.callManager.silenceRingerCount);
    }

    @Test
    public void sipUriCarriesTheNumberAsHost() {
        assertEquals("1001", TelecomAdapter.getNumber(TelecomAdapter.buildSipUri("1001")));
        assertEquals("sip", TelecomAdapter.buildSipUri("1001").getScheme());
        // The loop checks that '*', '#', '@', '/', '?' and the starred IP form all come back
        // unchanged through buildSipUri and getNumber.
        for (String number : new String[] {"*72#", "1001@10.0.0.1", "12/34?5", "192*168*1*10*5060"}) {
            assertEquals(number, TelecomAdapter.getNumber(TelecomAdapter.buildSipUri(number)));
        }
    }
}
