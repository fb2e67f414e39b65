/*
 * Binder contract between the library and the service's call manager, with three transactions. On
 * the caller side a Proxy writes the interface token and arguments into a Parcel, transacts with
 * flags 0, then reads back the exception header and any result. On the service side the Stub's
 * onTransact reads the same values in the same order and calls the implementation. Nothing but
 * position tells the values apart. The argument order and the transaction codes at the foot of
 * Stub must therefore match on both sides.
 */
package com.torvelia.voip.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.torvelia.voip.call.parcel.DialPlanMatchResult;

/**
 * Call manager of the VoIP service, bound by VoipInCallPresenter.init. Every call is two-way: the
 * caller waits for the service, and an exception thrown there comes back to it.
 */
public interface IVoipCallManager extends IInterface {
    /**
     * Tells the service which audio stream the call audio is played on.
     */
    public void updateVoipAudioStream(int stream) throws RemoteException;

    /**
     * Stops the ringing of an incoming call.
     */
    public void silenceRinger() throws RemoteException;

    /**
     * Matches a number against the dial plan of an account.
     * @param matchType a TypesCall.DIALPLAN_MATCH_TYPE ordinal
     * @return one of the DialPlanMatchResult codes with the number it produced
     */
    public DialPlanMatchResult matchDialPlan(int accountIndex, String number, int matchType) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IVoipCallManager
    {
        /**
         * Token written first by every Proxy call; enforceInterface in onTransact rejects a parcel
         * that starts with another.
         */
        private static final String DESCRIPTOR = "com.torvelia.voip.call.IVoipCallManager";

        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.torvelia.voip.call.IVoipCallManager interface,
         * generating a proxy if needed.
         */
        public static IVoipCallManager asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // Returns the local object when the manager lives in this process, so in-process calls
            // skip parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IVoipCallManager))) {
                return ((IVoipCallManager)iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Answers a descriptor query without reading any data.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_updateVoipAudioStream:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.updateVoipAudioStream(_arg0);
                    // Reached only when the implementation returned normally; the Proxy reads this
                    // header before any result.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_silenceRinger:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.silenceRinger();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_matchDialPlan:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    int _arg2;
                    _arg2 = data.readInt();
                    DialPlanMatchResult _result = this.matchDialPlan(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // A leading 1 or 0 tells the proxy whether a result follows.
                    if ((_result!=null)) {
                        reply.writeInt(1);
                        // The object follows the 1 directly, which is where the Proxy's CREATOR
                        // starts reading.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default:
                {
                    // Codes not listed here go to Binder, which handles the system codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IVoipCallManager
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
            @Override public void updateVoipAudioStream(int stream) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // The finally block recycles both parcels even when transact or readException
                // throws.
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(stream);
                    mRemote.transact(Stub.TRANSACTION_updateVoipAudioStream, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply, so a failure there
                    // surfaces to this caller.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void silenceRinger() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_silenceRinger, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public DialPlanMatchResult matchDialPlan(int accountIndex, String number, int matchType) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(accountIndex);
                    _data.writeString(number);
                    _data.writeInt(matchType);
                    mRemote.transact(Stub.TRANSACTION_matchDialPlan, _data, _reply, 0);
                    _reply.readException();
                    // Mirrors the Stub's 1/0 flag: 0 means the service returned null, and nothing
                    // more is read.
                    if ((0!=_reply.readInt())) {
                        return DialPlanMatchResult.CREATOR.createFromParcel(_reply);
                    }
                    return null;
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * Numbered from FIRST_CALL_TRANSACTION in declaration order; both sides must use the same
         * codes, or a call reaches the wrong method.
         */
        static final int TRANSACTION_updateVoipAudioStream = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_silenceRinger = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_matchDialPlan = (IBinder.FIRST_CALL_TRANSACTION + 2);
    }
}
