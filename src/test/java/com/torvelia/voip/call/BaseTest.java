/*
 * Checks that Base.init binds the service call manager into VoipInCallPresenter and readies
 * TelecomAdapter. The bind is proven by an audio stream reaching host.callManager through the
 * Proxy, and the readiness by isInCall following Telecom's flag. The asserts before start show
 * that neither happens earlier.
 */
package com.torvelia.voip.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.torvelia.voip.Host;
import com.torvelia.voip.call.telecom.TelecomAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseTest {

    @Test
    public void initBindsTheCallManagerAndReadiesTelecom() {
        Host host = new Host().phoneAccount().grant(Manifest.permission.READ_PHONE_STATE);
        host.telecom().setIsInCall(true);
        assertNull(VoipInCallPresenter.getInstance().getVoipCallManager());
        assertFalse(TelecomAdapter.getInstance().isInCall());

        host.start();

        VoipInCallPresenter.getInstance().updateVoipAudioStream(3);
        assertEquals(3, host.callManager.audioStream);
        assertTrue(TelecomAdapter.getInstance().isInCall());
    }
}
