/*
 * Keeps the state of one VoIP call (direction, account, call type and state, hold, held and record
 * flags, peer and contact details, ring settings, transfer direction) in mutable fields behind
 * getters and setters, and moves part of it across processes as a Parcel. writeToParcel and the
 * parcel constructor must stay in step: each field is written and read in the same order and with
 * the same type, so any added or moved field needs a change in both. Enum fields travel as the int
 * from their get() and are rebuilt by the matching fromNative factory.
 */
package com.torvelia.voip.call.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.torvelia.voip.call.TypesCall.CallDirection;
import com.torvelia.voip.call.TypesCall.CallState;
import com.torvelia.voip.call.TypesCall.CallType;
import com.torvelia.voip.call.TypesCall.EN_TRANS_DIR;
import com.torvelia.voip.cfg.parcel.VoipAccount;

/**
 * Parcels only part of its state. Display name, sub-display info, multicast paging address, port
 * and label, auto-answer mode and time, ring timeout and auto-redial are not written, so a received
 * copy has null or default values for them.
 */
public final class VoipCallInfo implements Parcelable {
    private CallDirection mDirection;
    private VoipAccount mAccount;
    private CallType mCallType;
    private long mStartTime = 0;
    private CallState mCallState;

    private boolean mHold;
    private boolean mHeld;
    private boolean mRecord;

    private boolean mUrlRecord;

    private String mPeerName;
    private String mPeerNumber;
    private String mDisplayName;
    private String mSubDisplayInfo;
    private String mMPAddr;
    private int mMPPort;
    private String mMPLable;
    private String mContactName;
    private String mPhotoName;
    private int mContactRingType;
    private int mGroupRingType;
    /**
     * Stays -1 only when the multicast paging constructor is used, because the other constructors
     * always set it.
     */
    private int mScaIndex = -1;
    private int mAutoanswerMode;
    private int mAutoanswerTime;
    private int mRingTimeout;
    private boolean mIsPeerReject = false;
    private boolean mIsAutoRedial;
    private int  mRingId = 0;
    private boolean mWithSdp = true;
    private String mOriginalPeerName;
    private String mOriginalPeerNumber;

    /**
     * Starts as EN_TRANSFER_NONE, so a call that never had setTransDir still has a value for
     * writeToParcel to send.
     */
    private EN_TRANS_DIR mTransDir = EN_TRANS_DIR.EN_TRANSFER_NONE;


    /**
     * Same as the five-argument constructor with withSdp set to true.
     */
    public VoipCallInfo(VoipAccount serverAccount, CallDirection direction, CallType type, int scaIndex) {
        this(serverAccount, direction, type, scaIndex, true);
    }

    /**
     * Sets only the fields given; peer, contact and ring details, flags, start time and call state
     * keep their defaults (null, false or 0) until their setters run.
     */
    public VoipCallInfo(VoipAccount serverAccount, CallDirection direction, CallType type, int scaIndex, boolean withSdp) {
        this.mDirection = direction;
        this.mAccount = serverAccount;
        this.mCallType = type;
        this.mScaIndex = scaIndex;
        this.mWithSdp = withSdp;
    }

    /**
     * Sets only direction and the multicast paging address, port and label. Account, call type and
     * call state stay null.
     */
    public VoipCallInfo(CallDirection direction, int port, String addr, String label) {
        this.mMPAddr = addr;
        this.mMPPort = port;
        this.mDirection = direction;
        this.mMPLable = label;
    }

    public boolean getIsAutoRedial() {
        return this.mIsAutoRedial;
    }

    public void setIsAutoRedial(boolean isAutoRedial) {
        this.mIsAutoRedial = isAutoRedial;
    }

    public int getAutoAnswerMode() {
        return this.mAutoanswerMode;
    }

    public void setAutoAnswerMode(int mode) {
        this.mAutoanswerMode = mode;
    }

    public int getAutoanswerTime() {
        return this.mAutoanswerTime;
    }

    public void setAutoanswerTime(int time) {
        this.mAutoanswerTime = time;
    }

    public void setRingTimeout(int RingTimeout) {
        this.mRingTimeout = RingTimeout;
    }

    public int getRingTimeout() {
        return this.mRingTimeout;
    }

    public void setDisplayName(String displayname) {
        this.mDisplayName = displayname;
    }

    public void setSubDisplayInfo(String subdisplayinfo) {
        this.mSubDisplayInfo = subdisplayinfo;
    }

    /**
     * Only a null display name triggers the fallback; an empty one set through setDisplayName is
     * returned as is. Otherwise the peer name wins when non-empty, then the peer number, else
     * null. Example: display name null, peer name "", peer number "1001" gives "1001". Since the
     * display name is not parcelled, a received copy always takes this fallback path.
     */
    public String getDisplayName() {
        if (this.mDisplayName == null) {
            if (!TextUtils.isEmpty(this.mPeerName)) {
                return this.mPeerName;
            }
            if (!TextUtils.isEmpty(this.mPeerNumber)) {
                return this.mPeerNumber;
            }
            return null;
        }
        return this.mDisplayName;
    }

    /**
     * Pairs with getDisplayName: when both peer name and number are non-empty, the name shows as
     * display name and the number here; with only a number, getDisplayName already shows it, so
     * this returns null. Example: "Alice" and "1001" give "1001"; "" and "1001" give null. An
     * explicitly set value, even empty, is returned unchanged.
     */
    public String getSubDisplayInfo() {
        if (this.mSubDisplayInfo == null) {
            if (!TextUtils.isEmpty(this.mPeerName) && !TextUtils.isEmpty(this.mPeerNumber)) {
                return this.mPeerNumber;
            }
            return null;
        }
        return this.mSubDisplayInfo;
    }

    public CallType getCallType() {
        return this.mCallType;
    }

    public void setDirection(CallDirection direction) {
        this.mDirection = direction;
    }

    public CallDirection getDirection() {
        return this.mDirection;
    }

    public void setStartTime(long starttime) {
        mStartTime = starttime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Never returns null: with no account set it builds a new placeholder VoipAccount from zero,
     * false and null arguments on every call without storing it, so changes made to that
     * placeholder are lost and two calls return different objects.
     */
    public VoipAccount getAccount() {
        return mAccount != null ? mAccount : new VoipAccount(0, false,0,
                null, null, null, null, null, null, null);
    }

    public CallState getCallState() {
        return this.mCallState;
    }

    public boolean isHold() {
        return this.mHold;
    }

    public boolean isHeld() {
        return this.mHeld;
    }

    public boolean isRecord() {
        return this.mRecord;
    }

    public boolean isUrlRecord() {
        return this.mUrlRecord;
    }

    public String getPeerName() {
        return this.mPeerName;
    }

    public String getPeerNumber() {
        return this.mPeerNumber;
    }

    public String getOriginalPeerName() {
        return mOriginalPeerName;
    }

    public void setOriginalPeerName(String mOriginalPeerName) {
        this.mOriginalPeerName = mOriginalPeerName;
    }

    public String getOriginalPeerNumber() {
        return mOriginalPeerNumber;
    }

    public void setOriginalPeerNumber(String mOriginalPeerNumber) {
        this.mOriginalPeerNumber = mOriginalPeerNumber;
    }

    public void setCallState(CallState callState) {
        this.mCallState = callState;
    }

    public void setHold(boolean hold) {
        this.mHold = hold;
    }

    public void setHeld(boolean held) {
        this.mHeld = held;
    }

    public void setRecord(boolean record) {
        this.mRecord = record;
    }

    public void setUrlRecord(boolean urlrecord) {
        this.mUrlRecord = urlrecord;
    }

    public void setPeerName(String peername) {
        this.mPeerName = peername;
    }

    public void setPeerNumber(String peernumber) {
        this.mPeerNumber = peernumber;
    }

    public void setMPPort(int mpport) {
        this.mMPPort = mpport;
    }

    public void setMPAddr(String mpaddr) {
        this.mMPAddr = mpaddr;
    }

    public int getMPPort() {
        return this.mMPPort;
    }

    public String getMPAddr() {
        return this.mMPAddr;
    }

    public String getMPLable() {
        return this.mMPLable;
    }

    public String getContactName() {
        return this.mContactName;
    }

    public void setContactName(String ContactName) {
        this.mContactName = ContactName;
    }

    public String getPhotoName() {
        return this.mPhotoName;
    }

    public void setPhotoName(String PhotoName) {
        this.mPhotoName = PhotoName;
    }

    public int getContactRingType() {
        return this.mContactRingType;
    }

    public void setContactRingType(int ContactRingType) {
        this.mContactRingType = ContactRingType;
    }

    public int getGroupRingType() {
        return this.mGroupRingType;
    }

    public void setGroupRingType(int GroupRingType) {
        this.mGroupRingType = GroupRingType;
    }

    public int getScaIndex() {
        return this.mScaIndex;
    }

    public void setScaIndex(int scaIndex) {
        this.mScaIndex = scaIndex;
    }

    public boolean getIsPeerReject() {
        return this.mIsPeerReject;
    }

    public void setIsPeerReject(boolean isPeerReject) {
        this.mIsPeerReject = isPeerReject;
    }

    public int getRingId() {
        return this.mRingId;
    }

    public void setRingId(int ringId) {
        this.mRingId = ringId;
    }

    public boolean isWithSdp() {
        return this.mWithSdp;
    }

    public void setWithSdp(boolean withSdp) {
        this.mWithSdp = withSdp;
    }

    public void setTransDir(EN_TRANS_DIR en_trans_dir) {
        this.mTransDir = en_trans_dir;
    }

    public EN_TRANS_DIR getTransDir() {
        return this.mTransDir;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Calls get() on direction, call type, call state and, further down, transfer direction,
        // so those four must be non-null when an instance is written.
        parcel.writeInt(mDirection.get());
        // A null account is written as a null Parcelable and read back as null, which getAccount
        // then replaces with its placeholder.
        parcel.writeParcelable(mAccount, i);
        parcel.writeInt(mCallType.get());
        parcel.writeLong(mStartTime);
        parcel.writeInt(mCallState.get());

        parcel.writeBoolean(mHold);
        parcel.writeBoolean(mHeld);
        parcel.writeBoolean(mRecord);
        parcel.writeBoolean(mUrlRecord);

        // Null strings are sent as "", so the receiver sees empty strings rather than null;
        // getDisplayName and getSubDisplayInfo treat both alike through TextUtils.isEmpty, but
        // code testing for null will not.
        parcel.writeString(mPeerName == null ? "" : mPeerName);
        parcel.writeString(mPeerNumber == null ? "" : mPeerNumber);
        parcel.writeString(mContactName == null ? "" : mContactName);
        parcel.writeString(mPhotoName == null ? "" : mPhotoName);

        parcel.writeInt(mContactRingType);
        parcel.writeInt(mGroupRingType);
        parcel.writeInt(mScaIndex);

        parcel.writeBoolean(mIsPeerReject);
        parcel.writeInt(mRingId);
        parcel.writeBoolean(mWithSdp);

        parcel.writeInt(mTransDir.get());

        // Same null-to-empty rule as the peer and contact strings; these two come last, after the
        // transfer direction.
        parcel.writeString(mOriginalPeerName == null ? "" : mOriginalPeerName);
        parcel.writeString(mOriginalPeerNumber == null ? "" : mOriginalPeerNumber);
    }

    /**
     * Field initializers run before this body, but each initialized field that is parcelled (start
     * time, SCA index, withSdp, transfer direction) is overwritten by the read value; fields not
     * in the parcel keep their Java defaults.
     */
    protected VoipCallInfo(android.os.Parcel in) {
        mDirection = CallDirection.fromNativeDirection(in.readInt());
        // VoipAccount's own class loader is passed so readParcelable can find its CREATOR; this
        // read must stay between direction and call type to match the write order.
        mAccount = in.readParcelable(VoipAccount.class.getClassLoader());
        mCallType = CallType.fromNativeType(in.readInt());
        mStartTime = in.readLong();
        mCallState = CallState.fromNativeState(in.readInt());

        mHold = in.readBoolean();
        mHeld = in.readBoolean();
        mRecord = in.readBoolean();
        mUrlRecord = in.readBoolean();

        mPeerName = in.readString();
        mPeerNumber = in.readString();
        mContactName = in.readString();
        mPhotoName = in.readString();

        mContactRingType = in.readInt();
        mGroupRingType = in.readInt();
        mScaIndex = in.readInt();

        mIsPeerReject = in.readBoolean();
        mRingId = in.readInt();
        mWithSdp = in.readBoolean();

        mTransDir = EN_TRANS_DIR.fromNativeType(in.readInt());

        mOriginalPeerName = in.readString();
        mOriginalPeerNumber = in.readString();
    }

    /**
     * Routes each incoming parcel to the protected constructor above; newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Creator<VoipCallInfo> CREATOR = new Creator<VoipCallInfo>() {
        @Override
        public VoipCallInfo createFromParcel(android.os.Parcel in) {
            return new VoipCallInfo(in);
        }

        @Override
        public VoipCallInfo[] newArray(int size) {
            return new VoipCallInfo[size];
        }
    };
}
