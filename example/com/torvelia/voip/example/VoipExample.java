/*
 * Walks one outgoing call through the library under Robolectric, first arranging what the host
 * service app provides and then doing what a client app does. The host side registers the config
 * content provider and answers the call-manager bind intent with a VoipCallManager. It also
 * registers a self-managed PhoneAccount and grants CALL_PHONE. The app side then runs Base.init,
 * saves an account and makes it the default, and asks CallMaker to call. The host setup comes
 * first so that the bind Base.init starts and the Telecom account are already in place. It prints
 * the result code with its text, then every call the shadow TelecomManager recorded.
 */
package com.torvelia.voip.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.torvelia.voip.call.Base;
import com.torvelia.voip.call.telecom.TelecomAdapter;
import com.torvelia.voip.call.utils.CallMaker;
import com.torvelia.voip.cfg.parcel.VoipAccount;
import com.torvelia.voip.cfg.utils.CfgUtils;
import com.torvelia.voip.service.VoipCallManager;
import com.torvelia.voip.service.VoipCfgProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager.OutgoingCallRecord;

/**
 * Places one call as an app would, with the stand-ins of the VoIP service app as its host. The
 * number comes from the system property "number".
 */
@RunWith(RobolectricTestRunner.class)
public class VoipExample {

    @Test
    public void placeCall() {
        Application app = RuntimeEnvironment.getApplication();

        // The host's part: the VoIP service app's provider, call manager and PhoneAccount.
        Robolectric.setupContentProvider(VoipCfgProvider.class, VoipCfgProvider.AUTHORITY);
        // The shadow answers a bindService only for an intent equal to this one, so the action and
        // package must be the ones the library binds with.
        Intent bind = new Intent("com.torvelia.voip.service.VoipService.call").setPackage("com.torvelia.voip");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.torvelia.voip", "com.torvelia.voip.service.VoipService"),
                new VoipCallManager());
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        // The handle's component comes from TelecomAdapter, so this is the account the library's
        // calls go through; CAPABILITY_SELF_MANAGED marks an app that runs its own call UI.
        telecom.registerPhoneAccount(PhoneAccount.builder(
                new PhoneAccountHandle(TelecomAdapter.getInstance().getComponentName(), "voip"), "VOIP")
                .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED).build());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);

        // The app's part.
        Base.init(app);
        // Runs the posted main-looper work, which delivers the service connection for the bind
        // that Base.init started.
        ShadowLooper.idleMainLooper();
        // Account index 0, active, with user and auth ID both "1000".
        VoipAccount account = new VoipAccount(0, true, 0, "Desk", "1000", "1000", "secret", "Desk",
                null, null);
        CfgUtils.updateAccount(app, account);
        CfgUtils.setDefaultAccount(app, account);

        // With no -Dnumber given the number is empty, and the printed result code shows what
        // CallMaker made of that.
        String number = System.getProperty("number", "");
        int result = new CallMaker().number(number).call(app);
        System.out.println("result: " + result + " " + CallMaker.strResult(app, result));
        // Lists what reached TelecomManager.placeCall; if CallMaker placed nothing, nothing is
        // printed.
        for (OutgoingCallRecord call : shadowOf(telecom).getAllOutgoingCalls()) {
            System.out.println("placed: " + call.address + " extras: " + call.extras);
        }
    }
}
