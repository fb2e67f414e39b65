/*
 * Carries call state changes over Android Binder in the same way as IVoipCallListener but with a
 * single event, onStateChange, which sends the call's binder and an int state code. Senders get a
 * listener from Stub.asInterface, either the local object or a Proxy; the Proxy sends a one-way
 * transaction with code 1, and Stub.onTransact checks the token and reads the binder, then the
 * int. Default does nothing, and Stub holds one process-wide fallback that the Proxy uses when
 * transact returns false.
 */
package com.torvelia.voip.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVoipCallStateListener extends IInterface {
    /**
     * Called when the state of a call changes.
     * @param call an IVoipCall interface to control call
     * @param state the new state code
     */
    void onStateChange(IVoipCall call, int state) throws RemoteException;
    /** Default implementation for IVoipCallStateListener. */
    class Default implements IVoipCallStateListener
    {
        @Override
        public void onStateChange(IVoipCall call, int state) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            // Returns a null binder, so writing this Default into a Parcel sends null.
            return null;
        }
    }

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IVoipCallStateListener{
        /**
         * Token distinct from IVoipCallListener's, so a Parcel meant for one interface fails
         * enforceInterface on the other.
         */
        private static final String DESCRIPTOR = "com.torvelia.voip.call.IVoipCallStateListener";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.torvelia.voip.call.IVoipCallStateListener interface,
         * generating a proxy if needed.
         */
        public static IVoipCallStateListener asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return (null);
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IVoipCallStateListener))) {
                return ((IVoipCallStateListener)iin);
            }
            // A new Proxy on each call for a remote binder; a local Stub is returned as is.
            return (new IVoipCallStateListener.Stub.Proxy(obj));
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return (true);
                }
                // Code 1 (FIRST_CALL_TRANSACTION plus 0); the state int is passed through as sent,
                // with no range check.
                case TRANSACTION_onStateChange:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IVoipCall _arg0;
                    _arg0 = com.torvelia.voip.call.IVoipCall.Stub.asInterface(data.readStrongBinder());
                    int _arg1;
                    // Read after the binder because Proxy.onStateChange writes it after.
                    _arg1 = data.readInt();
                    this.onStateChange(_arg0, _arg1);
                    return true;
                }
            }
            // Codes other than these two go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        static final int TRANSACTION_onStateChange = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements IVoipCallStateListener  {
            private IBinder mRemote;
            Proxy(IBinder remote){
                mRemote = remote;
            }
            @Override public IBinder asBinder(){
                return mRemote;
            }
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            @Override
            public void onStateChange(IVoipCall call , int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((call != null)) ? (call.asBinder()) : (null)));
                    data.writeInt(state);
                    // One-way with a null reply: the caller does not wait for the listener and
                    // gets nothing back.
                    boolean _status = mRemote.transact(TRANSACTION_onStateChange, data, null, FLAG_ONEWAY);
                    // Only a false result with a registered fallback reaches the fallback;
                    // otherwise the event is dropped, and the Parcel is still recycled in finally.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onStateChange(call, state);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Process-wide fallback, separate from IVoipCallListener's, set through
             * Stub.setDefaultImpl.
             */
            public static IVoipCallStateListener sDefaultImpl;
        }
        /**
         * Stores the fallback once; a second call throws whatever its argument, and a null
         * argument returns false without storing.
         */
        public static boolean setDefaultImpl(IVoipCallStateListener impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IVoipCallStateListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
