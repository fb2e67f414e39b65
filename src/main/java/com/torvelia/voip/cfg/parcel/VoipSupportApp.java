/*
 * Parcelable that carries one package name. The Parcel constructor reads exactly the one string
 * that writeToParcel writes, so the two must change together.
 */
package com.torvelia.voip.cfg.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app that the VoIP service supports, named by its package. CfgUtils.loadSupportApps lists
 * them.
 */
public class VoipSupportApp implements Parcelable {
    private String mPackageName;

    public VoipSupportApp(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * A null name written by writeString comes back as null here.
     */
    protected VoipSupportApp(Parcel in) {
        mPackageName = in.readString();
    }

    public static final Creator<VoipSupportApp> CREATOR = new Creator<VoipSupportApp>() {
        @Override
        public VoipSupportApp createFromParcel(Parcel in) {
            return new VoipSupportApp(in);
        }

        @Override
        public VoipSupportApp[] newArray(int size) {
            return new VoipSupportApp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
    }
}
