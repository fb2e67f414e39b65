/*
 * Holds the parameters handed to the call layer when dialing, as an immutable Parcelable built
 * through its Builder. The Builder can be seeded from a MakeCallArgs and then adjusted, for
 * example to add a video SDP, before build() copies its fields. Parcel reads and writes share one
 * fixed field order.
 */
package com.torvelia.voip.call.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.torvelia.voip.call.CallConstant;
import com.torvelia.voip.call.TypesCall;

public class VoipMakeCallParams implements Parcelable {

    public final int aid;
    public final int callType;
    public final String number;
    public final String replace;
    public final String videoSDP;
    public final int scaIndex;
    public final int cstaCallID;

    private VoipMakeCallParams(Builder builder) {
        aid = builder.aid;
        callType = builder.callType;
        number = builder.number;
        replace = builder.replace;
        videoSDP = builder.videoSDP;
        scaIndex = builder.scaIndex;
        cstaCallID = builder.cstaCallID;
    }

    /**
     * The fields must be read in the same order writeToParcel writes them, or every later value is
     * misread.
     */
    protected VoipMakeCallParams(Parcel in) {
        aid = in.readInt();
        callType = in.readInt();
        number = in.readString();
        replace = in.readString();
        videoSDP = in.readString();
        scaIndex = in.readInt();
        cstaCallID = in.readInt();
    }

    public static final Creator<VoipMakeCallParams> CREATOR = new Creator<VoipMakeCallParams>() {
        @Override
        public VoipMakeCallParams createFromParcel(Parcel in) {
            return new VoipMakeCallParams(in);
        }

        @Override
        public VoipMakeCallParams[] newArray(int size) {
            return new VoipMakeCallParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aid);
        dest.writeInt(callType);
        dest.writeString(number);
        dest.writeString(replace);
        dest.writeString(videoSDP);
        dest.writeInt(scaIndex);
        dest.writeInt(cstaCallID);
    }

    public static class Builder {
        private int aid;
        private int callType = TypesCall.CallType.NORMAL.ordinal();
        /**
         * Unlike MakeCallArgs.Builder, number starts as an empty string rather than null. videoSDP
         * is also empty until setVideoSDP supplies one.
         */
        private String number = "";
        private String replace = "";
        private String videoSDP = "";
        private int scaIndex = -1;
        private int cstaCallID = CallConstant.NONE_UACSTA_CALLID;

        public Builder() {
        }

        /**
         * Copies every shared field from args but resets videoSDP to empty and has no place for
         * isVideoCall or cameraID, which are dropped. Since it overwrites all fields, any setter
         * called before it is lost, so call it first and set videoSDP afterwards.
         */
        public Builder setMakeCallArgs(MakeCallArgs args) {
            aid = args.aid;
            callType = args.callType;
            number = args.number;
            replace = args.replace;
            videoSDP = "";
            scaIndex = args.scaIndex;
            cstaCallID = args.cstaCallID;
            return this;

        }

        public Builder setAid(int aid) {
            this.aid = aid;
            return this;
        }

        /**
         * Takes a raw int, expected to be a TypesCall.CallType ordinal like the default, with no
         * range check.
         */
        public Builder setCallType(int callType) {
            this.callType = callType;
            return this;
        }

        public Builder setNumber(String number) {
            this.number = number;
            return this;
        }

        public Builder setReplace(String replace) {
            this.replace = replace;
            return this;
        }

        public Builder setVideoSDP(String videoSDP) {
            this.videoSDP = videoSDP;
            return this;
        }

        public Builder setScaIndex(int scaIndex) {
            this.scaIndex = scaIndex;
            return this;
        }

        public Builder setCstaCallID(int cstaCallID) {
            this.cstaCallID = cstaCallID;
            return this;
        }

        public VoipMakeCallParams build(){
            return new VoipMakeCallParams(this);
        }
    }


}
