/*
 * Test fixture that builds what the library finds around it: the application, the config provider,
 * the TelecomManager and a VoipCallManager reachable only through a binder that parcels every
 * call. The constructor clears the library's singletons and registers the bind answer.
 * phoneAccount, grant and start return the Host so they can be chained. Tests call the setup steps
 * before start, which runs Base.init and delivers the connection.
 */
package com.torvelia.voip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.torvelia.voip.call.Base;
import com.torvelia.voip.call.VoipInCallPresenter;
import com.torvelia.voip.call.telecom.TelecomAdapter;
import com.torvelia.voip.cfg.parcel.VoipAccount;
import com.torvelia.voip.cfg.utils.CfgUtils;
import com.torvelia.voip.service.VoipCallManager;
import com.torvelia.voip.service.VoipCfgProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the VoIP service app and Android hand the library in a test: the stand-ins, the bound call
 * manager and Telecom. The library's singletons outlive a test, so they start empty here.
 */
public final class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Registered under CfgUtils.AUTHORITY, so CfgUtils writes made in tests, such as account(),
     * land in this provider.
     */
    public final VoipCfgProvider provider = Robolectric.setupContentProvider(VoipCfgProvider.class, CfgUtils.AUTHORITY);
    /**
     * Kept as a field so tests can read what the service received, such as audioStream.
     */
    public final VoipCallManager callManager = new VoipCallManager();
    public final TelecomManager telecom = app.getSystemService(TelecomManager.class);

    public Host() {
        // BaseTest relies on the next getInstance then having no manager bound.
        ReflectionHelpers.setStaticField(VoipInCallPresenter.class, "mInstance", null);
        // The TelecomAdapter instance is kept and only these three fields are cleared; BaseTest
        // then sees isInCall false until start.
        for (String field : new String[] {"mContext", "mTelecomManager", "mPhoneAccountHandle"}) {
            ReflectionHelpers.setField(TelecomAdapter.getInstance(), field, null);
        }
        Intent bind = new Intent("com.torvelia.voip.service.VoipService.call").setPackage("com.torvelia.voip");
        // The bind gets remote(callManager), not the manager itself, so the library reaches it
        // through a Proxy and Parcels.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.torvelia.voip", "com.torvelia.voip.service.VoipService"), remote(callManager));
    }

    /** A binder of another process for the stub: asInterface gives a Proxy that parcels each call. */
    public static IBinder remote(Binder stub) {
        // This anonymous Binder has no attached interface, so queryLocalInterface gives null and
        // asInterface builds a Proxy. Each transaction is then replayed on the stub, which
        // unparcels it in its own onTransact.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
    }

    /** What a parcelable becomes on the far side of a Binder. */
    public static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // Rewinds so the creator reads from the first byte written.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** The self-managed PhoneAccount that the VoIP service registers. */
    public Host phoneAccount() {
        telecom.registerPhoneAccount(PhoneAccount.builder(
                new PhoneAccountHandle(TelecomAdapter.getInstance().getComponentName(), "voip"), "VOIP")
                .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED).build());
        return this;
    }

    public Host grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
        return this;
    }

    /** Base.init as the app calls it, with the service connection delivered. */
    public Host start() {
        Base.init(app);
        ShadowLooper.idleMainLooper();
        return this;
    }

    /** Saves an account with a SIP user and auth ID, active. */
    public VoipAccount account(int index, String sipUser) {
        // User and auth ID are both sipUser and the password is fixed, so only index and user
        // differ between accounts.
        VoipAccount account = new VoipAccount(index, true, 0, null, sipUser, sipUser, "pw", null, null, null);
        CfgUtils.updateAccount(app, account);
        return account;
    }

    public ShadowTelecomManager telecom() {
        return shadowOf(telecom);
    }
}
