/*
 * Gathers an ordered list of video SDP strings for a conference and sends them through a Parcel as
 * a string list. addLine appends entries in call order, and getLines hands them back as an array
 * in the same order.
 */
package com.torvelia.voip.call.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MakeConferenceParam implements Parcelable {


    private List<String> mVideoSDPs;

    public MakeConferenceParam() {
        mVideoSDPs = new ArrayList<>();
    }

    protected MakeConferenceParam(Parcel in) {
        mVideoSDPs = new ArrayList<>();
        // Reads into a fresh list so entries come back in the order writeToParcel wrote them.
        in.readStringList(mVideoSDPs);
    }

    public static final Creator<MakeConferenceParam> CREATOR = new Creator<MakeConferenceParam>() {
        @Override
        public MakeConferenceParam createFromParcel(Parcel in) {
            return new MakeConferenceParam(in);
        }

        @Override
        public MakeConferenceParam[] newArray(int size) {
            return new MakeConferenceParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(mVideoSDPs);
    }

    public void addLine(String sdp) {
        mVideoSDPs.add(sdp);
    }

    public String[] getLines() {
        // Returns a new array, so changing it leaves the stored list untouched.
        return mVideoSDPs.toArray(new String[0]);
    }

}
