/*
 * TypesCall groups the enums that turn integer codes into Java constants and back. The coded enums
 * keep their code in a field that get() returns. Their static lookups handle unknown codes in
 * different ways: CallDirection and CallType throw, CallState logs the code and returns UNKNOWN,
 * and EN_TRANS_DIR falls back to EN_TRANSFER_NONE. AccountState has no lookup, and HookState,
 * DIALPLAN_MATCH_TYPE, MP_INCOMING_TYPE and AudioDevice carry no code at all.
 */
package com.torvelia.voip.call;

import android.util.Log;

import java.util.Locale;

public class TypesCall {
    public enum HookState {
        OnHook, OffHook;
    }

    public enum DIALPLAN_MATCH_TYPE {
        MATCH_ALL, MATCH_LAST, MATCH_WAIT;
    }

    public enum MP_INCOMING_TYPE {
        NORMAL, NORMALCALL_BARGE, PAGING_BARGE;
    }

    public enum CallDirection {
        OUTGOING(0),
        INCOMING(1);

        /**
         * Set once by the constructor and returned unchanged by get(), so
         * fromNativeDirection(INCOMING.get()) gives 1 and then INCOMING again.
         */
        int nativeDirection;
        CallDirection(int direction) {
            nativeDirection = direction;
        }

        public int get() {
            return nativeDirection;
        }

        /**
         * Only 0 and 1 are valid. Any other code throws instead of being mapped.
         */
        public static CallDirection fromNativeDirection(int nativeDirection) {
            switch (nativeDirection) {
                case 0:
                    return OUTGOING;
                case 1:
                    return INCOMING;
                default:
                    // The message includes the bad code, so an input of 2 throws "Unknown
                    // direction:2".
                    throw new RuntimeException("Unknown direction:" + nativeDirection);
            }
        }
    }

    public enum CallState {
        /**
         * fromNativeState has no case for UNKNOWN's -1. It reaches UNKNOWN only through the
         * default branch, so UNKNOWN.get() gives -1, and passing -1 back in logs an error before
         * returning UNKNOWN.
         */
        UNKNOWN(-1),
        INVITE(0),
        TRYING(1),
        RINGING(2),
        TALKING(3),
        DISCONNECTION(6);

        int nativeState;
        CallState(int state) {
            nativeState = state;
        }

        /**
         * Unrecognised codes, including 4 and 5, which have no constant, are logged and mapped to
         * UNKNOWN rather than throwing.
         */
        public static CallState fromNativeState(int nativeState) {
            switch (nativeState) {
                case 0:
                    return INVITE;
                case 1:
                    return TRYING;
                case 2:
                    return RINGING;
                case 3:
                    return TALKING;
                case 6:
                    return DISCONNECTION;
                default:
                    Log.e("CallState", String.format(Locale.getDefault(),"unknown native state:%d", nativeState));
                    return UNKNOWN;
            }
        }

        public int get() {
            return nativeState;
        }
    }

    public enum CallType {
        NORMAL(0),
        INTERCOM(1),
        IP(2),
        URI(3),
        SILENT(4),
        AUTO_REDIAL(5),
        TRANFER_FAILED(6),
        BUTT(7);

        int nativeType;
        CallType(int type) {
            nativeType = type;
        }

        public int get() {
            return nativeType;
        }

        /**
         * Maps codes 0 to 6. Any other code, BUTT's included, throws RuntimeException.
         */
        public static CallType fromNativeType(int nativeType) {
            // There is no default branch: any code without a case leaves the switch and reaches
            // the throw below.
            switch (nativeType) {
                case 0:
                    return NORMAL;
                case 1:
                    return INTERCOM;
                case 2:
                    return IP;
                case 3:
                    return URI;
                case 4:
                    return SILENT;
                case 5:
                    return AUTO_REDIAL;
                case 6:
                    return TRANFER_FAILED;
            }
            throw new RuntimeException("Unknown type:" + nativeType);
        }
    }

    public enum AccountState {
        UNKNOWN(-1),
        REGISTER_SUCCESS(1),
        REGISTERING(2),
        /**
         * Codes do not follow declaration order here. UNREGISTER has code 0 but ordinal 3, so
         * ordinal() and get() disagree for every constant except REGISTERING, where both are 2.
         */
        UNREGISTER(0),
        REGISTER_FAILED(3),
        DISABLE(4);

        int nativeState;
        AccountState(int state) {
            nativeState = state;
        }

        public int get() {
            return nativeState;
        }
    }

    public enum EN_TRANS_DIR {
        EN_TRANSFER_NONE(0),
        EN_TRANSFER_FROM(1),
        EN_TRANSFER_TO(2);

        int nativeType;
        EN_TRANS_DIR(int type) {
            nativeType = type;
        }

        public int get() {
            return nativeType;
        }

        /**
         * Every code other than 1 or 2, including negatives, maps to EN_TRANSFER_NONE.
         */
        public static EN_TRANS_DIR fromNativeType(int nativeType) {
            // A switch picks its case by value, so listing 2 before 1 makes no difference to the
            // result.
            switch (nativeType) {
                case 2:
                    return EN_TRANSFER_TO;
                case 1:
                    return EN_TRANSFER_FROM;
            }
            return EN_TRANSFER_NONE;
        }
    }

    /**
     * These constants carry no integer code, so only the constant itself tells them apart.
     */
    public enum AudioDevice {
        None,
        Default,
        Speaker,
        Handset,
        Headset,
        BTHeadset
    }
}
