/*
 * Binder interface for a call handle with no methods of its own. The service side holds a Stub,
 * and asInterface turns a received IBinder back into an IVoipCall. That is the Stub itself when
 * the binder lives in this process, otherwise a Proxy that only wraps the binder, so a call is
 * identified by its binder.
 */
package com.torvelia.voip.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * One call held by the VoIP service. Listeners receive it as a binder and pass it back to act on
 * that call.
 */
public interface IVoipCall extends IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IVoipCall {
        private static final String DESCRIPTOR = "com.torvelia.voip.call.IVoipCall";

        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.torvelia.voip.call.IVoipCall interface,
         * generating a proxy if needed.
         */
        public static IVoipCall asInterface(IBinder obj)
        {
            // A null binder gives a null call rather than a Proxy around nothing.
            if ((obj==null)) {
                return (null);
            }
            // Finds the object attached in the constructor only within the same process.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IVoipCall))) {
                return ((IVoipCall)iin);
            }
            return (new IVoipCall.Stub.Proxy(obj));
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IVoipCall {
            private IBinder mRemote;
            Proxy(IBinder remote){
                mRemote = remote;
            }
            @Override public IBinder asBinder(){
                return mRemote;
            }
        }
    }
}
