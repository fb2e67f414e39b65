package com.torvelia.voip.call.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallMakerTest {

    @Test
    public void strResultGivesEachFailureTextAndNullForOk() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Call forbidden by the dial plan",
                CallMaker.strResult(context, CallMaker.CALL_RESULT_NOT_MATCH_DIALPLAN));
        assertEquals("No account exists", CallMaker.strResult(context, CallMaker.CALL_RESULT_ACCOUNT_ERR));
        assertEquals("The number is empty", CallMaker.strResult(context, CallMaker.CALL_RESULT_NUMBER_ERR));
        assertEquals("No permission to make calls",
                CallMaker.strResult(context, CallMaker.CALL_RESULT_PERMISSION_ERR));
        assertNull(CallMaker.strResult(context, CallMaker.CALL_RESULT_OK));
    }
}
