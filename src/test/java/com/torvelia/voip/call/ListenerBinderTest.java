/*
 * Sends every method of the three listener interfaces through a Proxy and a parceling Binder into
 * a recording Stub, then compares what arrived with what was sent. Both sides become strings of
 * name and arguments, so the lists match only if every method kept all its arguments. It also
 * checks the Proxy's default implementation for codes the far side does not handle. tearDown
 * clears the static heard list and the static default implementation, since a second
 * setDefaultImpl throws.
 */
package com.torvelia.voip.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Binder;
import android.os.IInterface;

import com.torvelia.voip.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each event goes from a Proxy through a Binder to the Stub of the far side. */
@RunWith(RobolectricTestRunner.class)
public class ListenerBinderTest {
    /**
     * Static so the static recorder classes can write to it; tearDown empties it between tests.
     */
    private static final List<String> heard = new ArrayList<>();
    /**
     * One shared instance each, told apart by identity. Their binders are local, so asInterface on
     * the receiving side returns these very objects and == still holds after the trip.
     */
    private static final IVoipCall CALL = new IVoipCall.Stub() {};
    private static final IVoipConference CONF = new IVoipConference.Stub() {};

    /**
     * Records for example hear("onPeerReject", CALL, 7) as "onPeerReject[call, 7]", the same form
     * sendAll builds.
     */
    private static void hear(String name, Object... args) {
        List<String> values = new ArrayList<>();
        for (Object arg : args) {
            values.add(arg == CALL ? "call" : arg == CONF ? "conf" : String.valueOf(arg));
        }
        heard.add(name + values);
    }

    /** Sends every method of the interface through the listener and lists what should be heard. */
    private static List<String> sendAll(Class<? extends IInterface> type, Object listener) throws Exception {
        List<String> sent = new ArrayList<>();
        // getDeclaredMethods gives only the interface's own methods, not IInterface's asBinder,
        // and in no fixed order, hence both lists are sorted.
        for (Method method : type.getDeclaredMethods()) {
            List<Object> args = new ArrayList<>();
            for (Class<?> param : method.getParameterTypes()) {
                // Each parameter gets a value by type, so onPeerRequestResetup(call, sdp, int) is
                // sent as [call, v=0, 7].
                args.add(param == IVoipCall.class ? CALL : param == IVoipConference.class ? CONF
                        : param == String.class ? "v=0" : (Object) 7);
            }
            // Binder.transact runs onTransact on this thread, so heard is filled before invoke
            // returns.
            method.invoke(listener, args.toArray());
            sent.add(method.getName() + Arrays.toString(args.stream()
                    .map(a -> a == CALL ? "call" : a == CONF ? "conf" : String.valueOf(a)).toArray()));
        }
        // heard is sorted in place, so the caller must read heard only after sendAll returns, as
        // the argument order of the asserts ensures.
        heard.sort(null);
        sent.sort(null);
        return sent;
    }

    @After
    public void tearDown() throws ClassNotFoundException {
        heard.clear();
        // sDefaultImpl lives on the nested Proxy class, reached by its binary name; leaving it set
        // would make the next setDefaultImpl throw.
        ReflectionHelpers.setStaticField(Class.forName(IVoipCallListener.class.getName() + "$Stub$Proxy"),
                "sDefaultImpl", null);
    }

    @Test
    public void callListenerCarriesAllEventsAndArguments() throws Exception {
        IVoipCallListener proxy = IVoipCallListener.Stub.asInterface(Host.remote(new CallRecorder()));
        // Pins the interface at 23 methods, the number CallRecorder implements, including the
        // overloads that add an sdp string.
        assertEquals(23, IVoipCallListener.class.getDeclaredMethods().length);
        assertEquals(sendAll(IVoipCallListener.class, proxy), heard);
    }

    @Test
    public void stateAndConferenceListenersCarryTheirEvents() throws Exception {
        // The state listener has a single method, so an anonymous Stub suffices.
        IVoipCallStateListener state = IVoipCallStateListener.Stub.asInterface(Host.remote(new IVoipCallStateListener.Stub() {
            public void onStateChange(IVoipCall call, int s) { hear("onStateChange", call, s); }
        }));
        List<String> sent = sendAll(IVoipCallStateListener.class, state);
        assertEquals(sent, heard);
        heard.clear();

        IVoipConferenceListener conference = IVoipConferenceListener.Stub.asInterface(Host.remote(new ConferenceRecorder()));
        assertEquals(sendAll(IVoipConferenceListener.class, conference), heard);
    }

    @Test
    public void defaultImplementationTakesWhatTheFarSideDoesNotHandle() throws Exception {
        // A plain Binder handles no listener code, so with no default set the event is simply
        // lost.
        IVoipCallListener proxy = IVoipCallListener.Stub.asInterface(new Binder());
        proxy.onRinging(CALL);
        assertEquals(List.of(), heard);

        // Once set, the default receives events the far side left unhandled, with the arguments as
        // passed.
        IVoipCallListener.Stub.setDefaultImpl(new CallRecorder());
        proxy.onPeerRequestResetup(CALL, "v=0", 2);
        assertEquals(List.of("onPeerRequestResetup[call, v=0, 2]"), heard);
        assertThrows(IllegalStateException.class, () -> IVoipCallListener.Stub.setDefaultImpl(new CallRecorder()));
    }

    /**
     * Overloads record under the same name, told apart by the extra sdp string.
     */
    private static class CallRecorder extends IVoipCallListener.Stub {
        public void onRingBack(IVoipCall c) { hear("onRingBack", c); }
        public void onPeerAnswered(IVoipCall c) { hear("onPeerAnswered", c); }
        public void onPeerReject(IVoipCall c, int reason) { hear("onPeerReject", c, reason); }
        public void onTimeout(IVoipCall c) { hear("onTimeout", c); }
        public void onRinging(IVoipCall c) { hear("onRinging", c); }
        public void onAnswered(IVoipCall c) { hear("onAnswered", c); }
        public void onReject(IVoipCall c) { hear("onReject", c); }
        public void onHangup(IVoipCall c) { hear("onHangup", c); }
        public void onPeerHangup(IVoipCall c) { hear("onPeerHangup", c); }
        public void onHold(IVoipCall c) { hear("onHold", c); }
        public void onPeerHold(IVoipCall c) { hear("onPeerHold", c); }
        public void onResume(IVoipCall c) { hear("onResume", c); }
        public void onPeerResume(IVoipCall c) { hear("onPeerResume", c); }
        public void onCallUpdate(IVoipCall c) { hear("onCallUpdate", c); }
        public void onPeerAddVideo(IVoipCall c) { hear("onPeerAddVideo", c); }
        public void onPeerAnsweredResetup(IVoipCall c) { hear("onPeerAnsweredResetup", c); }
        public void onPeerAnswered(IVoipCall c, String sdp) { hear("onPeerAnswered", c, sdp); }
        public void onHold(IVoipCall c, String sdp) { hear("onHold", c, sdp); }
        public void onPeerHold(IVoipCall c, String sdp) { hear("onPeerHold", c, sdp); }
        public void onResume(IVoipCall c, String sdp) { hear("onResume", c, sdp); }
        public void onPeerResume(IVoipCall c, String sdp) { hear("onPeerResume", c, sdp); }
        public void onPeerRequestResetup(IVoipCall c, String sdp, int data) { hear("onPeerRequestResetup", c, sdp, data); }
        public void onPeerAnsweredResetup(IVoipCall c, String sdp) { hear("onPeerAnsweredResetup", c, sdp); }
    }

    private static class ConferenceRecorder extends IVoipConferenceListener.Stub {
        public void onHangup(IVoipConference conf) { hear("onHangup", conf); }
        public void onPeerHangup(IVoipConference conf, IVoipCall peer) { hear("onPeerHangup", conf, peer); }
        public void onHold(IVoipConference conf) { hear("onHold", conf); }
        public void onPeerHold(IVoipConference conf, IVoipCall peer) { hear("onPeerHold", conf, peer); }
        public void onResume(IVoipConference conf) { hear("onResume", conf); }
        public void onPeerResume(IVoipConference conf, IVoipCall peer) { hear("onPeerResume", conf, peer); }
    }
}
