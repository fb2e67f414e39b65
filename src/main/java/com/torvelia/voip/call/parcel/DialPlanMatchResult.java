/*
 * Carries the outcome of a dial-plan match across processes as a Parcel: an integer status code
 * and a result number string. The class names six codes for the status, but neither the
 * constructor nor the parcel path checks against them, so any int passes through unchanged. The
 * parcel constructor reads the int, then the string, in the same order writeToParcel writes them,
 * and CREATOR sends incoming parcels to that constructor.
 */
package com.torvelia.voip.call.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class DialPlanMatchResult implements Parcelable {
    public static final int MATCHING = 0;
    public static final int MATCHED = 1;
    public static final int LIFE_OUT = 2;
    public static final int DIAL_TONE = 3;
    public static final int FIRST_POUND = 4;
    public static final int NOT_MATCH = 5;

    private int mRet;
    private String mResultNumber;

    public int getRet(){
        return this.mRet;
    }

    public String getResultNum(){
        return this.mResultNumber;
    }

    public DialPlanMatchResult(int ret, String resultNum) {
        this.mRet = ret;
        this.mResultNumber = resultNum;
    }

    protected DialPlanMatchResult(Parcel in) {
        mRet = in.readInt();
        mResultNumber = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mRet);
        parcel.writeString(mResultNumber);
    }


    public static final Creator<DialPlanMatchResult> CREATOR = new Creator<DialPlanMatchResult>() {
        @Override
        public DialPlanMatchResult createFromParcel(Parcel in) {
            return new DialPlanMatchResult(in);
        }

        @Override
        public DialPlanMatchResult[] newArray(int size) {
            return new DialPlanMatchResult[size];
        }
    };
}
