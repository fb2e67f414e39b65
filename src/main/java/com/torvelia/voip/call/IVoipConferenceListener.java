/*
 * Defines the binder contract that tells a listener about conference events: hangup, hold and
 * resume for the whole conference, and the same three for one peer call in it. A holder of an
 * IBinder goes through Stub.asInterface. That returns the local object when the binder lives in
 * this process, and wraps the binder in Proxy otherwise. Each Proxy method writes the interface
 * token and the conference (and peer) binders into a Parcel, sends it under a fixed transaction
 * code, and reads back any exception. On the receiving side, Stub.onTransact checks the token,
 * turns the binders back into interfaces and calls the matching abstract method, so both sides
 * must agree on codes and argument order.
 */
package com.torvelia.voip.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVoipConferenceListener extends IInterface
{
    /** Default implementation for IVoipConferenceListener. */
    public static class Default implements IVoipConferenceListener
    {
        /**
         * Every callback here does nothing and asBinder returns null, so an instance can serve as
         * the fallback passed to Stub.setDefaultImpl with no binder behind it.
         */
        @Override public void onHangup(IVoipConference conf) throws RemoteException
        {
        }
        @Override public void onPeerHangup(IVoipConference conf, IVoipCall call) throws RemoteException
        {
        }
        @Override public void onHold(IVoipConference conf) throws RemoteException
        {
        }
        @Override public void onPeerHold(IVoipConference conf, IVoipCall call) throws RemoteException
        {
        }
        @Override public void onResume(IVoipConference conf) throws RemoteException
        {
        }
        @Override public void onPeerResume(IVoipConference conf, IVoipCall call) throws RemoteException
        {
        }
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IVoipConferenceListener
    {
        /**
         * Every Proxy call writes this as the interface token, and enforceInterface in onTransact
         * checks it, so a parcel meant for another interface is rejected. It is also the key
         * queryLocalInterface uses to find a same-process object.
         */
        private static final String DESCRIPTOR = "com.torvelia.voip.call.IVoipConferenceListener";
        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            // Registering this object under DESCRIPTOR is what lets asInterface hand back this
            // very instance, not a Proxy, when the binder is local.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.torvelia.voip.call.IVoipConferenceListener interface,
         * generating a proxy if needed.
         */
        public static IVoipConferenceListener asInterface(IBinder obj)
        {
            // A null binder gives a null listener rather than a Proxy around nothing.
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface finds an object only when the binder belongs to this process;
            // calls then go straight to it with no parceling.
            if (((iin!=null)&&(iin instanceof IVoipConferenceListener))) {
                return ((IVoipConferenceListener)iin);
            }
            // The binder is remote, so every call on the result is marshalled through Proxy and
            // mRemote.transact.
            return new Stub.Proxy(obj);
        }
        @Override public IBinder asBinder()
        {
            return this;
        }
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String descriptor = DESCRIPTOR;
            // Dispatch on the code written by the matching Proxy method; each branch reads
            // arguments in the order that method wrote them, conference first and then peer call.
            switch (code)
            {
                // A query for the interface is answered with the descriptor, so a client can learn
                // which interface the binder implements.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onHangup:
                {
                    // enforceInterface throws SecurityException when the token at the head of the
                    // parcel is not DESCRIPTOR, so the callback is never reached for a mismatched
                    // caller.
                    data.enforceInterface(descriptor);
                    IVoipConference _arg0;
                    // The raw binder is turned back into a conference interface, either the local
                    // object or a proxy around it.
                    _arg0 = IVoipConference.Stub.asInterface(data.readStrongBinder());
                    this.onHangup(_arg0);
                    // An empty reply with no exception is what lets the caller's readException
                    // return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPeerHangup:
                {
                    data.enforceInterface(descriptor);
                    IVoipConference _arg0;
                    _arg0 = IVoipConference.Stub.asInterface(data.readStrongBinder());
                    IVoipCall _arg1;
                    // The second strong binder is the peer call, matching the order in which
                    // Proxy.onPeerHangup writes them.
                    _arg1 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                    this.onPeerHangup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onHold:
                {
                    data.enforceInterface(descriptor);
                    IVoipConference _arg0;
                    _arg0 = IVoipConference.Stub.asInterface(data.readStrongBinder());
                    this.onHold(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPeerHold:
                {
                    data.enforceInterface(descriptor);
                    IVoipConference _arg0;
                    _arg0 = IVoipConference.Stub.asInterface(data.readStrongBinder());
                    IVoipCall _arg1;
                    _arg1 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                    this.onPeerHold(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onResume:
                {
                    data.enforceInterface(descriptor);
                    IVoipConference _arg0;
                    _arg0 = IVoipConference.Stub.asInterface(data.readStrongBinder());
                    this.onResume(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPeerResume:
                {
                    data.enforceInterface(descriptor);
                    IVoipConference _arg0;
                    _arg0 = IVoipConference.Stub.asInterface(data.readStrongBinder());
                    IVoipCall _arg1;
                    _arg1 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                    this.onPeerResume(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                {
                    // Codes this interface does not define go to Binder.onTransact, which covers
                    // the system codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        /**
         * Client-side implementation that holds the remote binder and turns each method call into
         * one blocking transaction.
         */
        private static class Proxy implements IVoipConferenceListener
        {
            private IBinder mRemote;
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }
            @Override public IBinder asBinder()
            {
                return mRemote;
            }
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override public void onHangup(IVoipConference conf) throws RemoteException
            {
                // Both parcels come from the shared pool and go back in the finally block whether
                // transact returns or throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null conference is sent as a null binder rather than rejected.
                    _data.writeStrongBinder((((conf!=null))?(conf.asBinder()):(null)));
                    // Flags 0 make this a two-way call: the thread waits until the receiver's
                    // onTransact has finished and filled the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onHangup, _data, _reply, 0);
                    // transact returns false when the receiver did not handle the code. If a
                    // fallback was stored through setDefaultImpl, it is then called locally with
                    // the same arguments and the reply is not read.
                    if ((!_status && getDefaultImpl()!=null)) {
                        getDefaultImpl().onHangup(conf);
                        return;
                    }
                    // Rethrows on this side any exception the receiver wrote into the reply.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void onPeerHangup(IVoipConference conf, IVoipCall call) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((conf!=null))?(conf.asBinder()):(null)));
                    // The peer goes second, after the conference, the order onTransact reads them
                    // in.
                    _data.writeStrongBinder((((call!=null))?(call.asBinder()):(null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPeerHangup, _data, _reply, 0);
                    if ((!_status && getDefaultImpl()!=null)) {
                        getDefaultImpl().onPeerHangup(conf, call);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void onHold(IVoipConference conf) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((conf!=null))?(conf.asBinder()):(null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onHold, _data, _reply, 0);
                    if ((!_status && getDefaultImpl()!=null)) {
                        getDefaultImpl().onHold(conf);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void onPeerHold(IVoipConference conf, IVoipCall call) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((conf!=null))?(conf.asBinder()):(null)));
                    _data.writeStrongBinder((((call!=null))?(call.asBinder()):(null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPeerHold, _data, _reply, 0);
                    if ((!_status && getDefaultImpl()!=null)) {
                        getDefaultImpl().onPeerHold(conf, call);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void onResume(IVoipConference conf) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((conf!=null))?(conf.asBinder()):(null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onResume, _data, _reply, 0);
                    if ((!_status && getDefaultImpl()!=null)) {
                        getDefaultImpl().onResume(conf);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void onPeerResume(IVoipConference conf, IVoipCall call) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((conf!=null))?(conf.asBinder()):(null)));
                    _data.writeStrongBinder((((call!=null))?(call.asBinder()):(null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPeerResume, _data, _reply, 0);
                    if ((!_status && getDefaultImpl()!=null)) {
                        getDefaultImpl().onPeerResume(conf, call);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * One slot shared by all proxies of this interface, filled at most once through
             * Stub.setDefaultImpl.
             */
            public static IVoipConferenceListener sDefaultImpl;
        }
        /**
         * Proxy sends these constants and onTransact switches on them, so both ends must use the
         * same numbering; for example, onPeerHold is always FIRST_CALL_TRANSACTION + 3.
         */
        static final int TRANSACTION_onHangup = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onPeerHangup = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onHold = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onPeerHold = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onResume = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onPeerResume = (IBinder.FIRST_CALL_TRANSACTION + 5);
        /**
         * Only the first non-null impl is stored. A null argument returns false and changes
         * nothing. Any call made after a fallback is stored throws IllegalStateException, even one
         * passing null.
         */
        public static boolean setDefaultImpl(IVoipConferenceListener impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        /**
         * Returns null until setDefaultImpl has stored a fallback.
         */
        public static IVoipConferenceListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
    /**
     * Declared in the same order as the transaction codes, from onHangup at offset 0 to
     * onPeerResume at offset 5.
     */
    public void onHangup(IVoipConference conf) throws RemoteException;
    public void onPeerHangup(IVoipConference conf, IVoipCall peer) throws RemoteException;
    public void onHold(IVoipConference conf) throws RemoteException;
    public void onPeerHold(IVoipConference conf, IVoipCall peer) throws RemoteException;
    public void onResume(IVoipConference conf) throws RemoteException;
    public void onPeerResume(IVoipConference conf, IVoipCall peer) throws RemoteException;
}
