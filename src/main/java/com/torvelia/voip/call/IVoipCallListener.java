/*
 * Carries call events from the code that tracks a call to a listener that may live in another
 * process, using Android Binder. A sender gets a listener through Stub.asInterface, which returns
 * the object itself when it is local and a Proxy otherwise. Each Proxy method writes the interface
 * token and its arguments into a Parcel and sends a one-way transaction under its own code.
 * Stub.onTransact on the receiving side checks the token, reads the arguments back in the same
 * order and calls the matching abstract method. Default does nothing, and Stub keeps one
 * process-wide fallback listener for Proxy.
 */
package com.torvelia.voip.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method returns void and Proxy sends each one one-way, so a sender learns nothing about
 * what the listener did. To receive events across processes an implementation must extend Stub,
 * since Stub.onTransact is what turns incoming transactions into these calls.
 */
public interface IVoipCallListener extends IInterface {
    /**
     * A caller make a call, waiting the other to answer it
     */
    public void onRingBack(com.torvelia.voip.call.IVoipCall call) throws RemoteException;

    /**
     * Other party accept the call
     * @param call an IVoipCall interface to control call
     */
    public void onPeerAnswered(com.torvelia.voip.call.IVoipCall call) throws RemoteException;


    /**
     * Other party reject the call when caller dail it
     * @param call an IVoipCall interface to control call
     */
    public void onPeerReject(com.torvelia.voip.call.IVoipCall call, int reason) throws RemoteException;

    /**
     * Caller is hearing about voip call timeout
     */
    public void onTimeout(com.torvelia.voip.call.IVoipCall call) throws RemoteException;

    /**
     * There is a incoming call
     * @param call an IVoipCall interface to control call
     */
    public void onRinging(com.torvelia.voip.call.IVoipCall call) throws RemoteException;

    /**
     * Answer current call successfully
     * @param call an IVoipCall interface to control call
     */
    public void onAnswered(com.torvelia.voip.call.IVoipCall call) throws RemoteException;

    /**
     * Reject current call when hear about a incoming call
     * @param call an IVoipCall interface to control call
     */
    public void onReject(com.torvelia.voip.call.IVoipCall call) throws RemoteException;

    /**
     * Hangup current call while talking
     * @param call an IVoipCall interface to control call
     */
    public void onHangup(com.torvelia.voip.call.IVoipCall call) throws RemoteException;


    /**
     * Peer party hangup the call
     * @param call an IVoipCall interface to control call
     */
    public void onPeerHangup(com.torvelia.voip.call.IVoipCall call) throws RemoteException;


    /**
     * Hold current call while talking
     * @param call an IVoipCall interface to control call
     */
    public void onHold(com.torvelia.voip.call.IVoipCall call) throws RemoteException;


    /**
     * Peer party hold the call
     * @param call an IVoipCall interface to control call
     */
    public void onPeerHold(com.torvelia.voip.call.IVoipCall call) throws RemoteException;


    /**
     * Resume current call which is hold
     * @param call an IVoipCall interface to control call
     */
    public void onResume(com.torvelia.voip.call.IVoipCall call) throws RemoteException;


    /**
     * Peer party resume the call
     * @param call an IVoipCall interface to control call
     */
    public void onPeerResume(com.torvelia.voip.call.IVoipCall call) throws RemoteException;

    /**
     * Current call status updated
     * @param call an IVoipCall interface to control call
     */
    public void onCallUpdate(com.torvelia.voip.call.IVoipCall call) throws RemoteException;

    /**
     * If peer party do an add video, you will hear about onPeerAddVideo
     * Otherwise, missed this callback
     *@param call an IVoipCall interface to control call
     */
    public void onPeerAddVideo(com.torvelia.voip.call.IVoipCall call) throws RemoteException;

    /**
     * Split onPeerAnswered to  two callbacks
     * 1. onPeerAnsweredResetup is applying for resetup RTP
     * 2. onPeerAnswered is applying for informing GUI part
     */
    public void onPeerAnsweredResetup(IVoipCall call) throws RemoteException;

    /**
     * Same event as the one-argument onPeerAnswered but with a videoSDP string; it travels under
     * its own code, 17 (FIRST_CALL_TRANSACTION plus 16), and Stub never routes it to the
     * one-argument form, so an implementation must handle both overloads.
     */
    void onPeerAnswered(IVoipCall call, String videoSDP) throws RemoteException;
    /**
     * onHold plus a videoSDP string, sent as code 18 instead of code 10; the string may be null,
     * since Parcel writes a null string and reads it back as null.
     */
    void onHold(IVoipCall call, String videoSDP) throws RemoteException;
    /**
     * onPeerHold with a videoSDP string, code 19; its Stub case reads the binder first and the
     * string second, matching the order the Proxy writes them.
     */
    void onPeerHold(IVoipCall call, String videoSDP) throws RemoteException;
    /**
     * onResume with a videoSDP string, code 20, dispatched separately from the code-12
     * one-argument onResume.
     */
    void onResume(IVoipCall call, String videoSDP) throws RemoteException;
    /**
     * onPeerResume with a videoSDP string, code 21, separate from the code-13 form.
     */
    void onPeerResume(IVoipCall call, String videoSDP) throws RemoteException;
    /**
     * Has no one-argument form; carries a videoSDP string and then an int under code 22, and both
     * ends must keep the order binder, string, int or the int would be read from the wrong
     * position.
     */
    void onPeerRequestResetup(IVoipCall call, String videoSDP, int data) throws RemoteException;
    /**
     * Sent as code 23, the highest in use, apart from the code-16 one-argument
     * onPeerAnsweredResetup.
     */
    void onPeerAnsweredResetup(IVoipCall call, String videoSDP) throws RemoteException;

    /**
     * Receiving half of the interface: a subclass supplies the event methods, and the Binder
     * framework calls onTransact on it for each incoming transaction. It also hosts asInterface,
     * the transaction codes and the fallback-listener slot that Proxy reads.
     */
    public static abstract class Stub extends Binder implements IVoipCallListener {
        /**
         * Interface token; the Proxy writes it first in every Parcel and onTransact checks it, so
         * both processes must use the identical string.
         */
        private static final String DESCRIPTOR = "com.torvelia.voip.call.IVoipCallListener";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it and skip the Proxy when sender and listener share a process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.torvelia.voip.call.IVoipCallListener interface,
         * generating a proxy if needed.
         */
        public static IVoipCallListener asInterface(android.os.IBinder obj)
        {
            // A null binder gives a null listener rather than a Proxy around null.
            if ((obj==null)) {
                return (null);
            }
            // Yields the Stub itself only when the binder belongs to a local object registered
            // under this same DESCRIPTOR.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IVoipCallListener))) {
                // Local case: calls go straight to the listener on the caller's thread, with no
                // Parcel and no one-way queuing.
                return ((IVoipCallListener)iin);
            }
            // Remote case: a new Proxy is made on each call, so two calls with the same binder
            // give two Proxy objects that both forward to it.
            return (new IVoipCallListener.Stub.Proxy(obj));
        }
        /**
         * The Stub is its own binder, whereas a Proxy's asBinder returns the remote binder it
         * wraps.
         */
        @Override public android.os.IBinder asBinder()
        {
            return (this);
        }
        /**
         * Decodes one incoming transaction: the code picks the method, and the arguments are read
         * in the order the matching Proxy method wrote them. Each event case returns true without
         * touching reply, since the Proxy sends one-way with a null reply Parcel.
         */
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                // Framework query for the interface name; the only case that writes to reply.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return (true);
                }
                // Code 1, since FIRST_CALL_TRANSACTION is 1 and onRingBack has offset 0. Each
                // event case has the same shape: check the token, rebuild the call from its
                // binder, invoke the method.
                case TRANSACTION_onRingBack:
                {
                    // Throws if the token at the start of the Parcel is not DESCRIPTOR, so a
                    // Parcel meant for another interface is not read as a call event.
                    data.enforceInterface(DESCRIPTOR);
                    com.torvelia.voip.call.IVoipCall _arg0;
                    // The sender wrote the call as a binder; it is turned back into an IVoipCall
                    // here so the listener receives an IVoipCall handle rather than a raw binder.
                    _arg0 = com.torvelia.voip.call.IVoipCall.Stub.asInterface(data.readStrongBinder());
                    this.onRingBack(_arg0);
                    return true;
                }
                // Code 2, the one-argument onPeerAnswered; the videoSDP form arrives as code 17 in
                // its own case.
                case TRANSACTION_onPeerAnswered:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.torvelia.voip.call.IVoipCall _arg0;
                    _arg0 = com.torvelia.voip.call.IVoipCall.Stub.asInterface(data.readStrongBinder());
                    this.onPeerAnswered(_arg0);
                    return true;
                }
                // Code 3, the one case among codes 1 to 16 that reads more than the call: an int
                // reason follows the binder.
                case TRANSACTION_onPeerReject:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.torvelia.voip.call.IVoipCall _arg0;
                    _arg0 = com.torvelia.voip.call.IVoipCall.Stub.asInterface(data.readStrongBinder());
                    int _arg1;
                    // The reason is read after the binder because Proxy.onPeerReject writes it
                    // after; the value is passed through without any range check.
                    _arg1 = data.readInt();
                    this.onPeerReject(_arg0, _arg1);
                    return true;
                }
                // Code 4, call binder only.
                case TRANSACTION_onTimeout:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.torvelia.voip.call.IVoipCall _arg0;
                    _arg0 = com.torvelia.voip.call.IVoipCall.Stub.asInterface(data.readStrongBinder());
                    this.onTimeout(_arg0);
                    return true;
                }
                // Code 5 (offset 4), same shape as the cases above.
                case TRANSACTION_onRinging:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.torvelia.voip.call.IVoipCall _arg0;
                    _arg0 = com.torvelia.voip.call.IVoipCall.Stub.asInterface(data.readStrongBinder());
                    this.onRinging(_arg0);
                    return true;
                }
                case TRANSACTION_onAnswered:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.torvelia.voip.call.IVoipCall _arg0;
                    _arg0 = com.torvelia.voip.call.IVoipCall.Stub.asInterface(data.readStrongBinder());
                    this.onAnswered(_arg0);
                    return true;
                }
                case TRANSACTION_onReject:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.torvelia.voip.call.IVoipCall _arg0;
                    _arg0 = com.torvelia.voip.call.IVoipCall.Stub.asInterface(data.readStrongBinder());
                    this.onReject(_arg0);
                    return true;
                }
                case TRANSACTION_onHangup:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.torvelia.voip.call.IVoipCall _arg0;
                    _arg0 = com.torvelia.voip.call.IVoipCall.Stub.asInterface(data.readStrongBinder());
                    this.onHangup(_arg0);
                    return true;
                }
                // Code 9, call binder only; any code not listed in this switch falls through to
                // the super call at the end.
                case TRANSACTION_onPeerHangup:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.torvelia.voip.call.IVoipCall _arg0;
                    _arg0 = com.torvelia.voip.call.IVoipCall.Stub.asInterface(data.readStrongBinder());
                    this.onPeerHangup(_arg0);
                    return true;
                }
                // Code 10 is the one-argument onHold only; the videoSDP onHold arrives as code 18
                // in its own case below.
                case TRANSACTION_onHold:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.torvelia.voip.call.IVoipCall _arg0;
                    _arg0 = com.torvelia.voip.call.IVoipCall.Stub.asInterface(data.readStrongBinder());
                    this.onHold(_arg0);
                    return true;
                }
                case TRANSACTION_onPeerHold:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.torvelia.voip.call.IVoipCall _arg0;
                    _arg0 = com.torvelia.voip.call.IVoipCall.Stub.asInterface(data.readStrongBinder());
                    this.onPeerHold(_arg0);
                    return true;
                }
                case TRANSACTION_onResume:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.torvelia.voip.call.IVoipCall _arg0;
                    _arg0 = com.torvelia.voip.call.IVoipCall.Stub.asInterface(data.readStrongBinder());
                    this.onResume(_arg0);
                    return true;
                }
                case TRANSACTION_onPeerResume:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.torvelia.voip.call.IVoipCall _arg0;
                    _arg0 = com.torvelia.voip.call.IVoipCall.Stub.asInterface(data.readStrongBinder());
                    this.onPeerResume(_arg0);
                    return true;
                }
                // Code 14, call binder only.
                case TRANSACTION_onCallUpdate:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.torvelia.voip.call.IVoipCall _arg0;
                    _arg0 = com.torvelia.voip.call.IVoipCall.Stub.asInterface(data.readStrongBinder());
                    this.onCallUpdate(_arg0);
                    return true;
                }
                // Code 15, call binder only.
                case TRANSACTION_onPeerAddVideo:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.torvelia.voip.call.IVoipCall _arg0;
                    _arg0 = com.torvelia.voip.call.IVoipCall.Stub.asInterface(data.readStrongBinder());
                    this.onPeerAddVideo(_arg0);
                    return true;
                }
                // Code 16; the videoSDP form of onPeerAnsweredResetup is a different code, 23.
                case TRANSACTION_onPeerAnsweredResetup:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.torvelia.voip.call.IVoipCall _arg0;
                    _arg0 = com.torvelia.voip.call.IVoipCall.Stub.asInterface(data.readStrongBinder());
                    this.onPeerAnsweredResetup(_arg0);
                    return true;
                }
                // From here on the cases belong to the videoSDP methods, which read a string after
                // the binder; which Java overload runs is chosen by the code, not by argument
                // types.
                case TRANSACTION_onPeerAnswered_videoSDP:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                    // A null videoSDP sent by the Proxy comes back as null, so implementations see
                    // the same nullness the sender passed.
                    String _arg1 = data.readString();
                    this.onPeerAnswered(_arg0, _arg1);
                    return true;
                }
                // Code 18: binder then videoSDP string, dispatched to the two-argument onHold.
                case TRANSACTION_onHold_videoSDP:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                    String _arg1 = data.readString();
                    this.onHold(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onPeerHold_videoSDP:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                    String _arg1 = data.readString();
                    this.onPeerHold(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onResume_videoSDP:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                    String _arg1 = data.readString();
                    this.onResume(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onPeerResume_videoSDP:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                    String _arg1 = data.readString();
                    this.onPeerResume(_arg0, _arg1);
                    return true;
                }
                // Code 22, the only case that reads three values.
                case TRANSACTION_onPeerRequestResetup:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                    String _arg1 = data.readString();
                    // The int follows the string on the wire; swapping these two reads would
                    // misread the Parcel, since Parcel values carry no field names.
                    int _arg2 = data.readInt();
                    this.onPeerRequestResetup(_arg0, _arg1, _arg2);
                    return true;
                }
                // Code 23: binder then string, dispatched to the two-argument
                // onPeerAnsweredResetup.
                case TRANSACTION_onPeerAnsweredResetup_videoSDP:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                    String _arg1 = data.readString();
                    this.onPeerAnsweredResetup(_arg0, _arg1);
                    return true;
                }
            }
            // Unknown codes go to Binder's own handling, which returns false for codes it does not
            // recognise, for example one added on the sending side only.
            return super.onTransact(code, data, reply, flags);
        }
        /**
         * Sending half, used when the listener lives in another process: each method packs its
         * arguments and fires a one-way transaction at mRemote, and it never reads a reply.
         */
        private static class Proxy implements IVoipCallListener {
            /**
             * Binder of the remote listener, set once by the constructor and never changed.
             */
            private IBinder mRemote;
            Proxy(IBinder remote){
                mRemote = remote;
            }
            @Override public IBinder asBinder(){
                return mRemote;
            }
            /**
             * Returns the token that every Parcel from this proxy begins with.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Sends code 1 with only the call binder; every one-argument method below repeats this
             * pattern with its own code.
             */
            @Override
            public void onRingBack(IVoipCall call) throws RemoteException {
                // Takes a Parcel from the framework pool; the finally block must return it even
                // when transact throws.
                Parcel data = Parcel.obtain();
                try {
                    // Must come first, since the receiving case starts with enforceInterface.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null call is written as a null binder instead of failing here; the
                    // receiving side then rebuilds the call from that null binder.
                    data.writeStrongBinder((((call != null)) ? (call.asBinder()) : (null)));
                    // FLAG_ONEWAY makes transact return without waiting for the listener, and with
                    // no reply Parcel nothing comes back; exceptions thrown inside the listener do
                    // not reach this caller.
                    boolean _status = mRemote.transact(TRANSACTION_onRingBack, data, null, FLAG_ONEWAY);
                    // Only when transact reports false and a fallback is registered is the event
                    // handed to that local fallback instead; a false result with no fallback is
                    // dropped silently.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onRingBack(call);
                        // The early return still runs the finally block, so the Parcel is recycled
                        // on this path too.
                        return;
                    }
                } finally {
                    // After recycling, the Parcel must not be touched again; each call obtains a
                    // fresh one.
                    data.recycle();
                }
            }

            /**
             * Code 2 for the one-argument onPeerAnswered; the videoSDP overload below sends code
             * 17.
             */
            @Override
            public void onPeerAnswered(IVoipCall call) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((call != null)) ? (call.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_onPeerAnswered, data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPeerAnswered(call);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 3: writes the call binder and then the reason, the order the Stub's
             * onPeerReject case reads them.
             */
            @Override
            public void onPeerReject(IVoipCall call, int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((call != null)) ? (call.asBinder()) : (null)));
                    // Written after the binder; moving this write would make the receiver read the
                    // reason from the binder's slot.
                    data.writeInt(reason);
                    boolean _status = mRemote.transact(TRANSACTION_onPeerReject, data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPeerReject(call, reason);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 4, call binder only; the fallback, if used, gets the same call object the
             * caller passed.
             */
            @Override
            public void onTimeout(IVoipCall call) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((call != null)) ? (call.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_onTimeout, data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onTimeout(call);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Sends code 5 with only the call binder.
             */
            @Override
            public void onRinging(IVoipCall call) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((call != null)) ? (call.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_onRinging, data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onRinging(call);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 6, call binder only.
             */
            @Override
            public void onAnswered(IVoipCall call) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((call != null)) ? (call.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_onAnswered, data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onAnswered(call);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 7, call binder only.
             */
            @Override
            public void onReject(IVoipCall call) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((call != null)) ? (call.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_onReject, data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onReject(call);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 8; like every method here it may also reach the registered fallback when
             * transact returns false.
             */
            @Override
            public void onHangup(IVoipCall call) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((call != null)) ? (call.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_onHangup, data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onHangup(call);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 9, call binder only.
             */
            @Override
            public void onPeerHangup(IVoipCall call) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((call != null)) ? (call.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_onPeerHangup, data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPeerHangup(call);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 10 for the one-argument onHold; the videoSDP overload sends code 18 instead.
             */
            @Override
            public void onHold(IVoipCall call) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((call != null)) ? (call.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_onHold, data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onHold(call);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Code 11 for onPeerHold without SDP; code 19 is its videoSDP form.
             */
            @Override
            public void onPeerHold(IVoipCall call) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((call != null)) ? (call.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_onPeerHold, data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPeerHold(call);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Code 12 for onResume without SDP; the SDP form uses code 20.
             */
            @Override
            public void onResume(IVoipCall call) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((call != null)) ? (call.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_onResume, data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onResume(call);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 13; code 21 is its videoSDP form.
             */
            @Override
            public void onPeerResume(IVoipCall call) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((call != null)) ? (call.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_onPeerResume, data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPeerResume(call);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 14, call binder only.
             */
            @Override
            public void onCallUpdate(IVoipCall call) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((call != null)) ? (call.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_onCallUpdate, data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onCallUpdate(call);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Code 15, call binder only.
             */
            @Override
            public void onPeerAddVideo(IVoipCall call) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((call != null)) ? (call.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_onPeerAddVideo, data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPeerAddVideo(call);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Code 16 is the one-argument onPeerAnsweredResetup; the videoSDP variant sends code
             * 23.
             */
            @Override
            public void onPeerAnsweredResetup(IVoipCall call) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((call != null)) ? (call.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_onPeerAnsweredResetup, data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPeerAnsweredResetup(call);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Code 17: the call binder followed by the videoSDP string, which the Stub reads back
             * in that order.
             */
            @Override
            public void onPeerAnswered(IVoipCall call, String videoSDP) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    // A null videoSDP is written as a null string and read back as null.
                    _data.writeString(videoSDP);
                    // Uses the videoSDP code, so the receiver dispatches to the two-argument
                    // onPeerAnswered and not the one-argument form.
                    boolean _status = mRemote.transact(TRANSACTION_onPeerAnswered_videoSDP, _data, null, FLAG_ONEWAY);
                    // Same fallback rule as above, written with the qualified Stub.getDefaultImpl;
                    // the fallback receives both arguments unchanged.
                    if (!_status && IVoipCallListener.Stub.getDefaultImpl() != null)
                    {
                        IVoipCallListener.Stub.getDefaultImpl().onPeerAnswered(call, videoSDP);
                        return;
                    }
                }
                finally
                {
                    _data.recycle();
                }
            }
            /**
             * Code 18: binder then string.
             */
            @Override
            public void onHold(IVoipCall call, String videoSDP) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    _data.writeString(videoSDP);
                    boolean _status = mRemote.transact(TRANSACTION_onHold_videoSDP, _data, null, FLAG_ONEWAY);
                    if (!_status && IVoipCallListener.Stub.getDefaultImpl() != null)
                    {
                        IVoipCallListener.Stub.getDefaultImpl().onHold(call, videoSDP);
                        return;
                    }
                }
                finally
                {
                    _data.recycle();
                }
            }
            /**
             * Code 19: binder then string.
             */
            @Override
            public void onPeerHold(IVoipCall call, String videoSDP) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    _data.writeString(videoSDP);
                    boolean _status = mRemote.transact(TRANSACTION_onPeerHold_videoSDP, _data, null, FLAG_ONEWAY);
                    if (!_status && IVoipCallListener.Stub.getDefaultImpl() != null)
                    {
                        IVoipCallListener.Stub.getDefaultImpl().onPeerHold(call, videoSDP);
                        return;
                    }
                }
                finally
                {
                    _data.recycle();
                }
            }
            /**
             * Code 20: binder then string.
             */
            @Override
            public void onResume(IVoipCall call, String videoSDP) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    _data.writeString(videoSDP);
                    boolean _status = mRemote.transact(TRANSACTION_onResume_videoSDP, _data, null, FLAG_ONEWAY);
                    if (!_status && IVoipCallListener.Stub.getDefaultImpl() != null)
                    {
                        IVoipCallListener.Stub.getDefaultImpl().onResume(call, videoSDP);
                        return;
                    }
                }
                finally
                {
                    _data.recycle();
                }
            }
            /**
             * Code 21: binder then string.
             */
            @Override
            public void onPeerResume(IVoipCall call, String videoSDP) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    _data.writeString(videoSDP);
                    boolean _status = mRemote.transact(TRANSACTION_onPeerResume_videoSDP, _data, null, FLAG_ONEWAY);
                    if (!_status && IVoipCallListener.Stub.getDefaultImpl() != null)
                    {
                        IVoipCallListener.Stub.getDefaultImpl().onPeerResume(call, videoSDP);
                        return;
                    }
                }
                finally
                {
                    _data.recycle();
                }
            }
            /**
             * Code 22: call binder, videoSDP string, then the int; the only method that sends
             * three values.
             */
            @Override
            public void onPeerRequestResetup(IVoipCall call, String videoSDP, int data) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    _data.writeString(videoSDP);
                    // Must follow writeString; the Stub's case reads the string before the int.
                    _data.writeInt(data);
                    boolean _status = mRemote.transact(TRANSACTION_onPeerRequestResetup, _data, null, FLAG_ONEWAY);
                    if (!_status && IVoipCallListener.Stub.getDefaultImpl() != null)
                    {
                        IVoipCallListener.Stub.getDefaultImpl().onPeerRequestResetup(call, videoSDP, data);
                        return;
                    }
                }
                finally
                {
                    _data.recycle();
                }
            }
            /**
             * Code 23 carries binder then string, like the other videoSDP methods.
             */
            @Override
            public void onPeerAnsweredResetup(IVoipCall call, String videoSDP) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    _data.writeString(videoSDP);
                    boolean _status = mRemote.transact(TRANSACTION_onPeerAnsweredResetup_videoSDP, _data, null, FLAG_ONEWAY);
                    if (!_status && IVoipCallListener.Stub.getDefaultImpl() != null)
                    {
                        IVoipCallListener.Stub.getDefaultImpl().onPeerAnsweredResetup(call, videoSDP);
                        return;
                    }
                }
                finally
                {
                    _data.recycle();
                }
            }

            /**
             * Fallback shared by every Proxy in the process, read through Stub.getDefaultImpl and
             * written by Stub.setDefaultImpl; it stays null until set.
             */
            public static IVoipCallListener sDefaultImpl;
        }
        /**
         * These codes are the wire protocol, and both processes must agree on them. Reorder
         * nothing, and give any new method the next offset after 22.
         */
        static final int TRANSACTION_onRingBack = (FIRST_CALL_TRANSACTION + 0);
        /**
         * With FIRST_CALL_TRANSACTION equal to 1, this is code 2 and each code is its offset plus
         * one; codes 1 to 16 send only the call binder, except code 3, which adds the reason.
         */
        static final int TRANSACTION_onPeerAnswered = (FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onPeerReject = (FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onTimeout = (FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onRinging = (FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onAnswered = (FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onReject = (FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onHangup = (FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onPeerHangup = (FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onHold = (FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_onPeerHold = (FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_onResume = (FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_onPeerResume = (FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_onCallUpdate = (FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_onPeerAddVideo = (FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_onPeerAnsweredResetup = (FIRST_CALL_TRANSACTION + 15);
        /**
         * Codes 17 to 23 belong to methods that also send a videoSDP string; all but code 22 reuse
         * a method name from codes 1 to 16.
         */
        static final int TRANSACTION_onPeerAnswered_videoSDP = (FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_onHold_videoSDP = (FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_onPeerHold_videoSDP = (FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_onResume_videoSDP = (FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_onPeerResume_videoSDP = (FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_onPeerRequestResetup = (FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_onPeerAnsweredResetup_videoSDP = (FIRST_CALL_TRANSACTION + 22);

        /**
         * Registers the one fallback that every Proxy in this process uses when transact returns
         * false; returns true when a listener was stored.
         */
        public static boolean setDefaultImpl(IVoipCallListener impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Proxy.sDefaultImpl != null) {
                // Once a fallback is stored, this method cannot replace or clear it; a second call
                // throws whether its argument is null or not.
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            // A null argument leaves the slot empty and returns false, so a later non-null call
            // can still register.
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        /**
         * Returns null while no fallback is registered, which makes every Proxy skip the fallback
         * branch.
         */
        public static IVoipCallListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op listener: every event method does nothing and asBinder returns null, so writing it
     * into a Parcel sends a null binder; it suits local use such as a fallback for setDefaultImpl.
     */
    class Default implements IVoipCallListener {
        /**
         * A caller make a call, waiting the other to answer it
         */
        @Override
        public void onRingBack(IVoipCall call) throws RemoteException {}

        /**
         * Other party accept the call
         * @param call an IVoipCall interface to control call
         */
        @Override
        public void onPeerAnswered(IVoipCall call) throws RemoteException {}


        /**
         * Other party reject the call when caller dail it
         * @param call an IVoipCall interface to control call
         */
        @Override
        public void onPeerReject(IVoipCall call, int reason) throws RemoteException {}

        /**
         * Caller is hearing about voip call timeout
         */
        @Override
        public void onTimeout(IVoipCall call) throws RemoteException {}

        /**
         * There is a incoming call
         * @param call an IVoipCall interface to control call
         */
        @Override
        public void onRinging(IVoipCall call) throws RemoteException {}

        /**
         * Answer current call successfully
         * @param call an IVoipCall interface to control call
         */
        @Override
        public void onAnswered(IVoipCall call) throws RemoteException {}

        /**
         * Reject current call when hear about a incoming call
         * @param call an IVoipCall interface to control call
         */
        @Override
        public void onReject(IVoipCall call) throws RemoteException {}

        /**
         * Hangup current call while talking
         * @param call an IVoipCall interface to control call
         */
        @Override
        public void onHangup(IVoipCall call) throws RemoteException {}


        /**
         * Peer party hangup the call
         * @param call an IVoipCall interface to control call
         */
        @Override
        public void onPeerHangup(IVoipCall call) throws RemoteException {}


        /**
         * Hold current call while talking
         * @param call an IVoipCall interface to control call
         */
        @Override
        public void onHold(IVoipCall call) throws RemoteException {}


        /**
         * Peer party hold the call
         * @param call an IVoipCall interface to control call
         */
        @Override
        public void onPeerHold(IVoipCall call) throws RemoteException {}


        /**
         * Resume current call which is hold
         * @param call an IVoipCall interface to control call
         */
        @Override
        public void onResume(IVoipCall call) throws RemoteException {}


        /**
         * Peer party resume the call
         * @param call an IVoipCall interface to control call
         */
        @Override
        public void onPeerResume(IVoipCall call) throws RemoteException {}

        /**
         * Current call status updated
         * @param call an IVoipCall interface to control call
         */
        @Override
        public void onCallUpdate(IVoipCall call) throws RemoteException {}

        /**
         * If peer party do an add video, you will hear about onPeerAddVideo
         * Otherwise, missed this callback
         *@param call an IVoipCall interface to control call
         */
        @Override
        public void onPeerAddVideo(IVoipCall call) throws RemoteException {}

        /**
         * Split onPeerAnswered to  two callbacks
         * 1. onPeerAnsweredResetup is applying for resetup RTP
         * 2. onPeerAnswered is applying for informing GUI part
         */
        @Override
        public void onPeerAnsweredResetup(IVoipCall call) throws RemoteException {}

        /**
         * The videoSDP overloads are empty too, so a subclass of Default that overrides only the
         * one-argument form ignores the videoSDP event.
         */
        @Override
        public void onPeerAnswered(IVoipCall call, String videoSDP) throws RemoteException {
        }

        @Override
        public void onHold(IVoipCall call, String videoSDP) throws RemoteException {
        }

        @Override
        public void onPeerHold(IVoipCall call, String videoSDP) throws RemoteException {
        }

        @Override
        public void onResume(IVoipCall call, String videoSDP) throws RemoteException {
        }

        @Override
        public void onPeerResume(IVoipCall call, String videoSDP) throws RemoteException {
        }

        /**
         * Ignores both the videoSDP string and the int.
         */
        @Override
        public void onPeerRequestResetup(IVoipCall call, String videoSDP, int data) throws RemoteException {
        }

        @Override
        public void onPeerAnsweredResetup(IVoipCall call, String videoSDP) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // A null binder: nothing remote stands behind this object.
            return null;
        }
    }
}
