/*
 * Carries the arguments for placing a call as an immutable value that can cross process boundaries
 * either as a Parcel or as a Bundle. The Builder collects fields with defaults and build() copies
 * them into the final fields. writeToParcel and the Parcel constructor must use the same field
 * order, and toBundle pairs with the Bundle constructor and Builder.fromBundle through the shared
 * key constants.
 */
package com.torvelia.voip.call.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.torvelia.voip.call.CallConstant;
import com.torvelia.voip.call.TypesCall;

public class MakeCallArgs implements Parcelable {

    public final int aid;
    /**
     * Holds the ordinal of a TypesCall.CallType rather than the enum itself, so the enum's
     * constant order must stay fixed for values already sent to keep their meaning.
     */
    public final int callType;
    public final String number;
    public final String replace;
    public final boolean isVideoCall;
    public final String cameraID;
    public final int scaIndex;
    public final int cstaCallID;

    /**
     * cameraID comes from the Builder's cameraId, which has no default and stays null unless
     * cameraId() or fromBundle sets it.
     */
    private MakeCallArgs(Builder builder) {
        aid = builder.aid;
        callType = builder.callType;
        number = builder.number;
        replace = builder.replace;
        isVideoCall = builder.isVideoCall;
        scaIndex = builder.scaIndex;
        cstaCallID = builder.cstaCallID;
        cameraID = builder.cameraId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * place without the other shifts every later value.
     */
    protected MakeCallArgs(Parcel in) {
        aid = in.readInt();
        callType = in.readInt();
        number = in.readString();
        replace = in.readString();
        // The flag travels as a single byte, 1 for true and 0 for false, as written by
        // writeToParcel.
        isVideoCall = in.readByte() != 0;
        cameraID = in.readString();
        scaIndex = in.readInt();
        cstaCallID = in.readInt();
    }

    /**
     * Absent keys fall back to the Bundle defaults of 0, null or false, not to the Builder
     * defaults, so a missing SCA_INDEX gives 0 rather than -1.
     */
    protected MakeCallArgs(Bundle bundle) {
        aid = bundle.getInt(AID);
        callType = bundle.getInt(CALL_TYPE);
        number = bundle.getString(NUMBER);
        replace = bundle.getString(REPLACE);
        isVideoCall = bundle.getBoolean(IS_VIDEO_CALL);
        cameraID = bundle.getString(CAMERA_ID);
        scaIndex = bundle.getInt(SCA_INDEX);
        cstaCallID = bundle.getInt(CSTA_CALL_ID);
    }

    @NonNull
    @Override
    public String toString() {
        return "MakeCallArgs{" +
                "aid=" + aid +
                ", callType=" + callType +
                ", number='" + number + '\'' +
                ", replace='" + replace + '\'' +
                ", isVideoCall=" + isVideoCall +
                ", cameraID='" + cameraID + '\'' +
                ", scaIndex=" + scaIndex +
                ", cstaCallID=" + cstaCallID +
                '}';
    }

    public static class Builder {
        private int aid;
        /**
         * Defaults apply only when the matching setter or fromBundle is not called: a normal call,
         * empty replace, scaIndex -1 and no CSTA call id. aid stays 0 and number stays null.
         */
        private int callType = TypesCall.CallType.NORMAL.ordinal();
        private String number;
        private String replace = "";
        private boolean isVideoCall = false;
        private int scaIndex = -1;
        private int cstaCallID = CallConstant.NONE_UACSTA_CALLID;

        private String cameraId;

        public Builder cameraId(String cameraId) {
            this.cameraId = cameraId;
            return this;
        }

        public Builder account(int aid) {
            this.aid = aid;
            return this;

        }

        public Builder callType(TypesCall.CallType callType) {
            // Stores the ordinal, so passing null throws NullPointerException here.
            this.callType = callType.ordinal();
            return this;
        }

        public Builder number(String number) {
            this.number = number;
            return this;

        }

        public Builder replace(String replace) {
            this.replace = replace;
            return this;

        }

        public Builder isVideoCall(boolean isVideoCall) {
            this.isVideoCall = isVideoCall;
            return this;

        }

        public Builder scaIndex(int scaIndex) {
            this.scaIndex = scaIndex;
            return this;

        }

        public Builder cstaCallID(int cstaCallID) {
            this.cstaCallID = cstaCallID;
            return this;

        }

        /**
         * Overwrites every field, including the defaults, with Bundle lookups. For a bundle
         * without CSTA_CALL_ID, cstaCallID becomes 0 instead of NONE_UACSTA_CALLID.
         */
        public Builder fromBundle(Bundle bundle) {
            this.aid = bundle.getInt(AID);
            this.callType = bundle.getInt(CALL_TYPE);
            this.number = bundle.getString(NUMBER);
            this.replace = bundle.getString(REPLACE);
            this.isVideoCall = bundle.getBoolean(IS_VIDEO_CALL);
            this.cameraId = bundle.getString(CAMERA_ID);
            this.scaIndex = bundle.getInt(SCA_INDEX);
            this.cstaCallID = bundle.getInt(CSTA_CALL_ID);
            return this;
        }

        public String getNumber() {
            return number;
        }
        public int getAid(){
            return aid;
        }

        public int getCallType(){
            return callType;
        }
        public MakeCallArgs build() {
            return new MakeCallArgs(this);
        }
    }

    public static final Parcelable.Creator<MakeCallArgs> CREATOR = new Parcelable.Creator<MakeCallArgs>() {
        @Override
        public MakeCallArgs createFromParcel(Parcel in) {
            return new MakeCallArgs(in);
        }

        @Override
        public MakeCallArgs[] newArray(int size) {
            return new MakeCallArgs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here fixes the wire layout that the Parcel constructor reads back.
        dest.writeInt(aid);
        dest.writeInt(callType);
        dest.writeString(number);
        dest.writeString(replace);
        dest.writeByte((byte) (isVideoCall ? 1 : 0));
        dest.writeString(cameraID);
        dest.writeInt(scaIndex);
        dest.writeInt(cstaCallID);
    }

    /**
     * These keys are shared by toBundle, the Bundle constructor and Builder.fromBundle, so
     * renaming one breaks round trips with bundles built before the change.
     */
    final private static String AID = "account";
    final private static String CALL_TYPE = "callType";
    final private static String NUMBER = "number";
    final private static String REPLACE = "replace";
    final private static String IS_VIDEO_CALL = "isVideoCall";
    final private static String CAMERA_ID = "cameraID";
    final private static String SCA_INDEX = "scaIndex";
    final private static String CSTA_CALL_ID = "cstaCallID";

    /**
     * Each call builds a new Bundle holding all eight fields. Passing it to Builder.fromBundle and
     * then build() reproduces equal field values.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(AID, aid);
        bundle.putInt(CALL_TYPE, callType);
        bundle.putString(NUMBER, number);
        bundle.putString(REPLACE, replace);
        bundle.putBoolean(IS_VIDEO_CALL, isVideoCall);
        bundle.putString(CAMERA_ID, cameraID);
        bundle.putInt(SCA_INDEX, scaIndex);
        bundle.putInt(CSTA_CALL_ID, cstaCallID);
        return bundle;
    }
}
