/*
 * Carries one programmable key's index, kind, line mode, value, label, aid and extra string, and
 * passes it between processes as a Parcelable. Both constructors turn raw integer codes into
 * TypesCfg enums through fromNativeType, so an unknown code leaves the type or mode null.
 */
package com.torvelia.voip.cfg.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.torvelia.voip.cfg.TypesCfg;

public class VoipDSSKey implements Parcelable {
    private int index;
    private TypesCfg.DSSKeyType mType;
    private TypesCfg.LineMode mMode;
    private String value;
    private String label;
    private int aid;
    private String ext;

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public int getAid() {
        return aid;
    }

    /**
     * aid is the only field that can change after construction.
     */
    public void setAid(int aid){
        this.aid = aid;
    }

    public String getExt() {
        return ext;
    }

    public TypesCfg.DSSKeyType getType() {
        return mType;
    }

    public TypesCfg.LineMode getMode() {
        return mMode;
    }

    /**
     * Reads in the same order writeToParcel writes: index, value, label, aid, ext, then the type
     * and mode codes. A written -1 code becomes null here.
     */
    protected VoipDSSKey(Parcel in) {
        index = in.readInt();
        value = in.readString();
        label = in.readString();
        aid = in.readInt();
        ext = in.readString();
        mType = TypesCfg.DSSKeyType.fromNativeType(in.readInt());
        mMode = TypesCfg.LineMode.fromNativeType(in.readInt());
    }

    /**
     * For example, type 3 with lineMode 1 yields DSS_BLF and LINE_LOCK, while type 27 yields a
     * null type.
     */
    public VoipDSSKey(int index, int type, int lineMode, String value, String label, int aid, String ext) {
        this.index = index;
        this.mType = TypesCfg.DSSKeyType.fromNativeType(type);
        this.mMode = TypesCfg.LineMode.fromNativeType(lineMode);
        this.value = value;
        this.label = label;
        this.aid = aid;
        this.ext = ext;
    }

    public static final Creator<VoipDSSKey> CREATOR = new Creator<VoipDSSKey>() {
        @Override
        public VoipDSSKey createFromParcel(Parcel in) {
            return new VoipDSSKey(in);
        }

        @Override
        public VoipDSSKey[] newArray(int size) {
            return new VoipDSSKey[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null type or mode is written as -1, which matches no constant and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(value);
        dest.writeString(label);
        dest.writeInt(aid);
        dest.writeString(ext);
        dest.writeInt(mType == null ? -1 : mType.getType());
        dest.writeInt(mMode == null ? -1 : mMode.getType());
    }
}
