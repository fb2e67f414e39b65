/*
 * Initializes the objects returned by VoipInCallPresenter.getInstance and
 * TelecomAdapter.getInstance, in that order, with one shared Context.
 */
package com.torvelia.voip.call;

import android.content.Context;

import com.torvelia.voip.call.telecom.TelecomAdapter;

public class Base {
    public static void init(Context context) {
        VoipInCallPresenter.getInstance().init(context);
        TelecomAdapter.getInstance().init(context);
    }
}
