/*
 * Holds negative int constants shared by the call package.
 */
package com.torvelia.voip.call;

public class CallConstant {
    public static final int SCA_LINE_SEIZE_FAILED   = -1;
    public static final int SCA_LINE_SEIZE_NONE   = -2;

    public static final int NONE_UACSTA_CALLID = -1;
}
