package com.torvelia.voip.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback contract for call state changes, delivered across processes through Binder. Every
 * method is sent one-way, so the caller never waits for the listener and gets no result or
 * exception back from it.
 */
public interface IVoipCallListener extends IInterface
{
    void onRingBack(IVoipCall call) throws RemoteException;
    /**
     * videoSDP travels as a plain Parcel string, so it may arrive as null if the sender passed
     * null.
     */
    void onPeerAnswered(IVoipCall call, String videoSDP) throws RemoteException;
    /**
     * releaseCode is passed through unchanged as a 32-bit int. This interface gives it no meaning
     * or range.
     */
    void onPeerReject(IVoipCall call, int releaseCode) throws RemoteException;
    void onTimeout(IVoipCall call) throws RemoteException;
    void onRinging(IVoipCall call) throws RemoteException;
    void onAnswered(IVoipCall call) throws RemoteException;
    void onReject(IVoipCall call) throws RemoteException;
    void onHangup(IVoipCall call) throws RemoteException;
    void onPeerHangup(IVoipCall call) throws RemoteException;
    void onHold(IVoipCall call, String videoSDP) throws RemoteException;
    void onPeerHold(IVoipCall call, String videoSDP) throws RemoteException;
    void onResume(IVoipCall call, String videoSDP) throws RemoteException;
    void onPeerResume(IVoipCall call, String videoSDP) throws RemoteException;
    void onCallUpdate(IVoipCall call) throws RemoteException;
    /**
     * The int data travels after the string. Both sides must keep the order binder, string, int or
     * the values are misread.
     */
    void onPeerRequestResetup(IVoipCall call, String videoSDP, int data) throws RemoteException;
    void onPeerAnsweredResetup(IVoipCall call, String videoSDP) throws RemoteException;

    /**
     * Receiving side. Implement this in the listener's process and hand its binder to the sender,
     * which wraps it with asInterface.
     */
    public static abstract class Stub extends Binder implements IVoipCallListener
    {
        /**
         * Sent as the interface token with every call and checked on receipt. Both processes must
         * use the same string or every transaction is rejected.
         */
        private static final String DESCRIPTOR = "com.torvelia.voip.call.IVoipCallListener";
        /**
         * Codes are positional offsets from FIRST_CALL_TRANSACTION. Sender and receiver must agree
         * on every number. Inserting or reordering a method shifts all later codes, and calls then
         * land on the wrong handler.
         */
        static final int TRANSACTION_onRingBack = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onPeerAnswered = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onPeerReject = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onTimeout = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onRinging = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onAnswered = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onReject = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onHangup = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onPeerHangup = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onHold = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onPeerHold = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onResume = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onPeerResume = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onCallUpdate = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_onPeerRequestResetup = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_onPeerAnsweredResetup = IBinder.FIRST_CALL_TRANSACTION + 15;

        /**
         * Registering the descriptor here is what lets queryLocalInterface on this binder return
         * the object itself to callers in the same process.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. In the same process it returns the original object, so
         * calls are direct Java calls with no marshalling and no one-way behaviour. Otherwise it
         * wraps the binder in a Proxy.
         */
        public static IVoipCallListener asInterface(IBinder obj)
        {
            if (obj == null)
            {
                return null;
            }
            // The instanceof check guards against a local interface registered under this
            // descriptor that is not actually a listener. Such an object falls through to a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IVoipCallListener)
            {
                return (IVoipCallListener) iin;
            }
            return new IVoipCallListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Runs on a Binder thread of the receiving process, not the main thread, so listener
         * methods must tolerate being called from there. Each case must read arguments in exactly
         * the order the Proxy wrote them.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String descriptor = DESCRIPTOR;
            switch (code)
            {
            // Lets a peer ask which interface this binder implements. It answers with the
            // descriptor.
            case INTERFACE_TRANSACTION:
                reply.writeString(descriptor);
                return true;
            case TRANSACTION_onRingBack:
            {
                // Throws if the token written by the sender does not match DESCRIPTOR, so a parcel
                // built for another interface never reaches a listener method.
                data.enforceInterface(descriptor);
                // A null binder from the sender becomes a null call here, so implementations must
                // accept a null call.
                IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                this.onRingBack(_arg0);
                return true;
            }
            case TRANSACTION_onPeerAnswered:
            {
                data.enforceInterface(descriptor);
                IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                // readString returns null when the sender wrote null.
                String _arg1 = data.readString();
                this.onPeerAnswered(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_onPeerReject:
            {
                data.enforceInterface(descriptor);
                IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                int _arg1 = data.readInt();
                this.onPeerReject(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_onTimeout:
            {
                data.enforceInterface(descriptor);
                IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                this.onTimeout(_arg0);
                return true;
            }
            case TRANSACTION_onRinging:
            {
                data.enforceInterface(descriptor);
                IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                this.onRinging(_arg0);
                return true;
            }
            case TRANSACTION_onAnswered:
            {
                data.enforceInterface(descriptor);
                IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                this.onAnswered(_arg0);
                return true;
            }
            case TRANSACTION_onReject:
            {
                data.enforceInterface(descriptor);
                IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                this.onReject(_arg0);
                return true;
            }
            case TRANSACTION_onHangup:
            {
                data.enforceInterface(descriptor);
                IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                this.onHangup(_arg0);
                return true;
            }
            case TRANSACTION_onPeerHangup:
            {
                data.enforceInterface(descriptor);
                IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                this.onPeerHangup(_arg0);
                return true;
            }
            case TRANSACTION_onHold:
            {
                data.enforceInterface(descriptor);
                IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                String _arg1 = data.readString();
                this.onHold(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_onPeerHold:
            {
                data.enforceInterface(descriptor);
                IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                String _arg1 = data.readString();
                this.onPeerHold(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_onResume:
            {
                data.enforceInterface(descriptor);
                IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                String _arg1 = data.readString();
                this.onResume(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_onPeerResume:
            {
                data.enforceInterface(descriptor);
                IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                String _arg1 = data.readString();
                this.onPeerResume(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_onCallUpdate:
            {
                data.enforceInterface(descriptor);
                IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                this.onCallUpdate(_arg0);
                return true;
            }
            case TRANSACTION_onPeerRequestResetup:
            {
                data.enforceInterface(descriptor);
                IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                String _arg1 = data.readString();
                // Must stay after the string read to match the write order in the Proxy.
                int _arg2 = data.readInt();
                this.onPeerRequestResetup(_arg0, _arg1, _arg2);
                return true;
            }
            case TRANSACTION_onPeerAnsweredResetup:
            {
                data.enforceInterface(descriptor);
                IVoipCall _arg0 = IVoipCall.Stub.asInterface(data.readStrongBinder());
                String _arg1 = data.readString();
                this.onPeerAnsweredResetup(_arg0, _arg1);
                return true;
            }
            }
            // Unknown codes go to Binder's default handling, which returns false for codes it does
            // not know. The sending Proxy sees that false as an unhandled call.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side. Turns each listener method into a one-way transaction on the remote
         * binder.
         */
        private static class Proxy implements IVoipCallListener
        {
            private IBinder mRemote;

            /**
             * The binder is used as given and never checked for null. asInterface only builds a
             * Proxy for a non-null binder.
             */
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void onRingBack(IVoipCall call) throws RemoteException
            {
                // The parcel comes from Parcel's pool and is returned in the finally block. It
                // must not be kept or used after the method returns.
                Parcel _data = Parcel.obtain();
                try
                {
                    // The token must come first, because the receiver's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null call is sent as a null binder rather than failing, and it reaches the
                    // listener as null.
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    // With FLAG_ONEWAY the reply parcel is null and transact returns once the call
                    // is queued. It does not wait for the listener to run, and the listener's
                    // exceptions never reach this caller.
                    boolean _status = mRemote.transact(TRANSACTION_onRingBack, _data, null, FLAG_ONEWAY);
                    // A false status means the remote did not handle this code. Only then, and
                    // only if a default was registered, is the call routed to that local object
                    // instead. When no default is set, the unhandled call is dropped silently.
                    if (!_status && IVoipCallListener.Stub.getDefaultImpl() != null)
                    {
                        IVoipCallListener.Stub.getDefaultImpl().onRingBack(call);
                        // The finally block still runs on this early return, so the parcel is
                        // recycled on every path.
                        return;
                    }
                }
                finally
                {
                    // Runs even when transact throws, so a failed call never leaks a pooled
                    // parcel.
                    _data.recycle();
                }
            }

            @Override
            public void onPeerAnswered(IVoipCall call, String videoSDP) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    _data.writeString(videoSDP);
                    boolean _status = mRemote.transact(TRANSACTION_onPeerAnswered, _data, null, FLAG_ONEWAY);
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

            @Override
            public void onPeerReject(IVoipCall call, int releaseCode) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    _data.writeInt(releaseCode);
                    boolean _status = mRemote.transact(TRANSACTION_onPeerReject, _data, null, FLAG_ONEWAY);
                    if (!_status && IVoipCallListener.Stub.getDefaultImpl() != null)
                    {
                        IVoipCallListener.Stub.getDefaultImpl().onPeerReject(call, releaseCode);
                        return;
                    }
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void onTimeout(IVoipCall call) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    boolean _status = mRemote.transact(TRANSACTION_onTimeout, _data, null, FLAG_ONEWAY);
                    if (!_status && IVoipCallListener.Stub.getDefaultImpl() != null)
                    {
                        IVoipCallListener.Stub.getDefaultImpl().onTimeout(call);
                        return;
                    }
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void onRinging(IVoipCall call) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    boolean _status = mRemote.transact(TRANSACTION_onRinging, _data, null, FLAG_ONEWAY);
                    if (!_status && IVoipCallListener.Stub.getDefaultImpl() != null)
                    {
                        IVoipCallListener.Stub.getDefaultImpl().onRinging(call);
                        return;
                    }
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void onAnswered(IVoipCall call) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    boolean _status = mRemote.transact(TRANSACTION_onAnswered, _data, null, FLAG_ONEWAY);
                    if (!_status && IVoipCallListener.Stub.getDefaultImpl() != null)
                    {
                        IVoipCallListener.Stub.getDefaultImpl().onAnswered(call);
                        return;
                    }
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void onReject(IVoipCall call) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    boolean _status = mRemote.transact(TRANSACTION_onReject, _data, null, FLAG_ONEWAY);
                    if (!_status && IVoipCallListener.Stub.getDefaultImpl() != null)
                    {
                        IVoipCallListener.Stub.getDefaultImpl().onReject(call);
                        return;
                    }
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void onHangup(IVoipCall call) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    boolean _status = mRemote.transact(TRANSACTION_onHangup, _data, null, FLAG_ONEWAY);
                    if (!_status && IVoipCallListener.Stub.getDefaultImpl() != null)
                    {
                        IVoipCallListener.Stub.getDefaultImpl().onHangup(call);
                        return;
                    }
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void onPeerHangup(IVoipCall call) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    boolean _status = mRemote.transact(TRANSACTION_onPeerHangup, _data, null, FLAG_ONEWAY);
                    if (!_status && IVoipCallListener.Stub.getDefaultImpl() != null)
                    {
                        IVoipCallListener.Stub.getDefaultImpl().onPeerHangup(call);
                        return;
                    }
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void onHold(IVoipCall call, String videoSDP) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    _data.writeString(videoSDP);
                    boolean _status = mRemote.transact(TRANSACTION_onHold, _data, null, FLAG_ONEWAY);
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

            @Override
            public void onPeerHold(IVoipCall call, String videoSDP) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    _data.writeString(videoSDP);
                    boolean _status = mRemote.transact(TRANSACTION_onPeerHold, _data, null, FLAG_ONEWAY);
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

            @Override
            public void onResume(IVoipCall call, String videoSDP) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    _data.writeString(videoSDP);
                    boolean _status = mRemote.transact(TRANSACTION_onResume, _data, null, FLAG_ONEWAY);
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

            @Override
            public void onPeerResume(IVoipCall call, String videoSDP) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    _data.writeString(videoSDP);
                    boolean _status = mRemote.transact(TRANSACTION_onPeerResume, _data, null, FLAG_ONEWAY);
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

            @Override
            public void onCallUpdate(IVoipCall call) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    boolean _status = mRemote.transact(TRANSACTION_onCallUpdate, _data, null, FLAG_ONEWAY);
                    if (!_status && IVoipCallListener.Stub.getDefaultImpl() != null)
                    {
                        IVoipCallListener.Stub.getDefaultImpl().onCallUpdate(call);
                        return;
                    }
                }
                finally
                {
                    _data.recycle();
                }
            }

            /**
             * The parameter named data is the int payload. The outgoing parcel is _data, so the
             * two names must not be swapped when editing.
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

            @Override
            public void onPeerAnsweredResetup(IVoipCall call, String videoSDP) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((call != null ? call.asBinder() : null));
                    _data.writeString(videoSDP);
                    boolean _status = mRemote.transact(TRANSACTION_onPeerAnsweredResetup, _data, null, FLAG_ONEWAY);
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
             * Fallback target for calls the remote side does not handle. It is shared by every
             * Proxy of this interface in the process.
             */
            public static IVoipCallListener sDefaultImpl;
        }

        /**
         * Can be set at most once. It returns true when impl was stored. It returns false and
         * stores nothing when impl is null and none is set yet.
         */
        public static boolean setDefaultImpl(IVoipCallListener impl)
        {
            if (IVoipCallListener.Stub.Proxy.sDefaultImpl == null)
            {
                if (impl != null)
                {
                    IVoipCallListener.Stub.Proxy.sDefaultImpl = impl;
                    return true;
                }
            }
            else
            {
                // Any call after a default is set throws, including a call with null. The default
                // therefore cannot be replaced or cleared through this method.
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has stored a non-null listener.
         */
        public static IVoipCallListener getDefaultImpl()
        {
            return IVoipCallListener.Stub.Proxy.sDefaultImpl;
        }

    }

	/**
	 * Listener whose callbacks all do nothing. It can be extended to override only the events of
	 * interest, or registered as the fallback in setDefaultImpl.
	 */
	public static class Default implements IVoipCallListener {

		@Override
		public void onRingBack(IVoipCall call) throws RemoteException {
		}

		@Override
		public void onPeerAnswered(IVoipCall call, String videoSDP) throws RemoteException {
		}

		@Override
		public void onPeerReject(IVoipCall call, int releaseCode) throws RemoteException {
		}

		@Override
		public void onTimeout(IVoipCall call) throws RemoteException {
		}

		@Override
		public void onRinging(IVoipCall call) throws RemoteException {
		}

		@Override
		public void onAnswered(IVoipCall call) throws RemoteException {
		}

		@Override
		public void onReject(IVoipCall call) throws RemoteException {
		}

		@Override
		public void onHangup(IVoipCall call) throws RemoteException {
		}

		@Override
		public void onPeerHangup(IVoipCall call) throws RemoteException {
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

		@Override
		public void onCallUpdate(IVoipCall call) throws RemoteException {
		}

		@Override
		public void onPeerRequestResetup(IVoipCall call, String videoSDP, int data) throws RemoteException {
		}

		@Override
		public void onPeerAnsweredResetup(IVoipCall call, String videoSDP) throws RemoteException {
		}

		/**
		 * This object has no binder, so passing it to a Proxy method as a call-free listener is
		 * not possible. It works only as a local object, such as the fallback in setDefaultImpl.
		 */
		@Override
		public IBinder asBinder() {
			return null;
		}
		
	}

}
