/*
 * Identifies a call by one int line number and moves it across processes as a Parcel holding only
 * that int. Equality and hash code depend on the line alone, so two handles built for the same
 * line compare equal and hash alike, whether built directly or read back from a parcel.
 */
package com.torvelia.voip.call.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class VoipCallHandle implements Parcelable {
    private int mLine;

    public VoipCallHandle(int line) {
        mLine = line;
    }

    public int getLine() {
        return mLine;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLine);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain VoipCallHandle, even with the same line.
        if (o == null || getClass() != o.getClass()) return false;
        VoipCallHandle that = (VoipCallHandle) o;
        return mLine == that.mLine;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mLine);
    }

    protected VoipCallHandle(Parcel in) {
        mLine = in.readInt();
    }

    public static final Creator<VoipCallHandle> CREATOR = new Creator<VoipCallHandle>() {
        @Override
        public VoipCallHandle createFromParcel(Parcel in) {
            return new VoipCallHandle(in);
        }

        @Override
        public VoipCallHandle[] newArray(int size) {
            return new VoipCallHandle[size];
        }
    };
}
