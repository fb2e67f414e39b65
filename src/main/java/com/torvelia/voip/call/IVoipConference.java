/*
 * Binder interface for a conference handle, declaring no methods, so only its binder identity
 * matters. The service side holds the Stub. asInterface gives back that same Stub when the binder
 * is local, and otherwise a Proxy whose only job is to return the wrapped binder.
 */
package com.torvelia.voip.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * One conference held by the VoIP service. Conference listeners receive it as a binder.
 */
public interface IVoipConference extends IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IVoipConference {
        private static final String DESCRIPTOR = "com.torvelia.voip.call.IVoipConference";

        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.torvelia.voip.call.IVoipConference interface,
         * generating a proxy if needed.
         */
        public static IVoipConference asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return (null);
            }
            // Only a binder created in this process has this interface attached, so local
            // receivers get the original object.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IVoipConference))) {
                return ((IVoipConference)iin);
            }
            // A remote binder gets a Proxy, which compares by the binder it holds.
            return (new IVoipConference.Stub.Proxy(obj));
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IVoipConference {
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
