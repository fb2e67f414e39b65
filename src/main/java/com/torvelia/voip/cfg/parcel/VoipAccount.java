/*
 * Holds one SIP account's settings (slot index, active flag, linked profile index, identity
 * strings, pickup codes and registration status) and moves them across process boundaries as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order, which puts
 * the register status last although it is declared second. Instances come from the public
 * constructors, the parcel CREATOR, or the nested Builder, which fills a fresh instance field by
 * field. validForRegister, isAvailable and getDisplayName derive a status or display string from
 * the stored fields without changing them.
 */
package com.torvelia.voip.cfg.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class VoipAccount implements Parcelable {
    private static final String TAG = "VoipAccount";
    /**
     * validForRegister treats a negative index as not registrable.
     */
    private int     mIndex;
    private int     mRegisterStatus;
    private int     mProfileID;

    private boolean mActive;

    private String  mLabel;
    private String  mSipUserID;
    private String  mAuthID;
    private String  mAuthPassword;
    private String  mShowName;

    private String mDPickUpCode;
    private String mGPickUpCode;

    /**
     * Reads fields in exactly the order writeToParcel writes them. The active flag comes back true
     * for any positive int, which matches the 1 or 0 that is written.
     */
    protected VoipAccount(Parcel in) {
        mIndex      = in.readInt();
        mActive     = in.readInt() > 0;
        mProfileID = in.readInt();
        mLabel      = in.readString();
        mSipUserID  = in.readString();
        mAuthID     = in.readString();
        mAuthPassword   = in.readString();
        mShowName   = in.readString();
        mDPickUpCode=in.readString();
        mGPickUpCode=in.readString();
        mRegisterStatus = in.readInt();
        Log.d(TAG, String.format(Locale.getDefault(), "%s [Index:%d Active:%B Register:%d ProfileID:%d, Label:%s SipUserID:%s AuthID:%s ShowName:%s]",
                "ctor", mIndex, mActive,mRegisterStatus, mProfileID, mLabel, mSipUserID, mAuthID, mShowName));
    }

    /**
     * Behaves like the eleven-argument constructor with the register status fixed at 0.
     */
    public VoipAccount(int index, boolean active, int associateProfileIndex, String label, String sipUserID,String authID, String authPassword, String showName, String dpickupcode,String gpickupcode) {
        this.mIndex     = index;
        this.mActive    = active;
        this.mProfileID = associateProfileIndex;

        this.mLabel         = label;
        this.mSipUserID     = sipUserID;
        this.mAuthID        = authID;
        this.mAuthPassword  = authPassword;
        this.mShowName      = showName;

        this.mDPickUpCode=dpickupcode;
        this.mGPickUpCode=gpickupcode;
        mRegisterStatus = 0;
    }

    public VoipAccount(int index, boolean active, int associateProfileIndex, String label, String sipUserID,String authID, String authPassword, String showName, String dpickupcode,String gpickupcode, int registerStatus){
        this.mIndex     = index;
        this.mActive    = active;
        this.mProfileID = associateProfileIndex;

        this.mLabel         = label;
        this.mSipUserID     = sipUserID;
        this.mAuthID        = authID;
        this.mAuthPassword  = authPassword;
        this.mShowName      = showName;

        this.mDPickUpCode   = dpickupcode;
        this.mGPickUpCode   = gpickupcode;

        this.mRegisterStatus = registerStatus;
    }

    /**
     * Rebuilds accounts through the Parcel constructor, so parcelled data round-trips only while
     * both sides keep the same field order.
     */
    public static final Creator<VoipAccount> CREATOR = new Creator<VoipAccount>() {
        @Override
        public VoipAccount createFromParcel(Parcel in) {
            return new VoipAccount(in);
        }

        @Override
        public VoipAccount[] newArray(int size) {
            return new VoipAccount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Log.d(TAG, String.format(Locale.getDefault(), "%s [Index:%d Active:%B ProfileID:%d, Label:%s SipUserID:%s AuthID:%s ShowName:%s]",
                "writeToParcel", mIndex, mActive, mProfileID, mLabel, mSipUserID, mAuthID, mShowName));
        parcel.writeInt(mIndex);
        // The boolean travels as 1 or 0 because the reading side uses readInt for this slot.
        parcel.writeInt(mActive ? 1 : 0);
        parcel.writeInt(mProfileID);
        parcel.writeString(mLabel);
        parcel.writeString(mSipUserID);
        parcel.writeString(mAuthID);
        parcel.writeString(mAuthPassword);
        parcel.writeString(mShowName);
        parcel.writeString(mDPickUpCode);
        parcel.writeString(mGPickUpCode);
        parcel.writeInt(mRegisterStatus);
    }

    /**
     * Returns true only when the index is non-negative, the account is active, and both the SIP
     * user ID and the authentication ID are non-empty. TextUtils.isEmpty treats null as empty, so
     * a null ID yields false rather than an exception.
     */
    public boolean validForRegister() {
        return getIndex() >= 0 && isActive() && !TextUtils.isEmpty(mSipUserID) && !TextUtils.isEmpty(mAuthID);
    }

    public int getIndex() {
        return mIndex;
    }

    public boolean isActive() {
        return mActive;
    }

    public int getAssociateProfileIndex() {
        return mProfileID;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getSipUserID() {
        return mSipUserID;
    }

    public String getAuthID() {
        return mAuthID;
    }

    public String getAuthPassword() {
        return mAuthPassword;
    }

    public String getShowName() {
        return mShowName;
    }

    public String getDPickUpCode() {
        return mDPickUpCode;
    }

    public String getGPickUpCode() {
        return mGPickUpCode;
    }

    /**
     * Falls back through label, show name and SIP user ID, returning the first one that is
     * non-null and non-empty. For example, a blank label with show name "Desk" returns "Desk". If
     * all three are empty, the auth ID is returned as is, and it may itself be null or empty.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(getLabel())) {
            return getLabel();
        }
        if (!TextUtils.isEmpty(getShowName())) {
            return getShowName();
        }
        if (!TextUtils.isEmpty(getSipUserID())) {
            return getSipUserID();
        }
        return getAuthID();
    }

    /**
     * Unlike validForRegister, this skips the index check and calls isEmpty directly, so the SIP
     * user ID and auth ID must be non-null before it is called. Both IDs are tested before the
     * active flag.
     */
    public boolean isAvailable() {
        return !mSipUserID.isEmpty() && !mAuthID.isEmpty() && mActive;
    }

    public int getRegisterStatus() {
        return mRegisterStatus;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "Account %d:[SipUserID:%s Profile:%d AuthID:%s ShowName:%s]",
                getIndex(), getSipUserID(), getAssociateProfileIndex(), getAuthID(), getShowName());
    }

    /**
     * Leaves all strings null and all numbers and flags at zero or false; the Builder starts from
     * this state.
     */
    public VoipAccount() {
    }

    /**
     * Collects fields on a single VoipAccount that build hands back directly. Setter calls made on
     * the same Builder after build therefore change the account already returned.
     */
    public static class Builder {
        private VoipAccount mAccount = new VoipAccount();

        public Builder(){

        }

        /**
         * Copies every field of the given account into the Builder's own instance, so later
         * setters change the copy and not the source. String references are shared, which has no
         * effect on the source because strings are immutable.
         */
        public Builder(VoipAccount account) {
            this.mAccount.mIndex        = account.mIndex;
            this.mAccount.mActive       = account.mActive;
            this.mAccount.mProfileID    = account.mProfileID;

            this.mAccount.mLabel        = account.mLabel;
            this.mAccount.mSipUserID    = account.mSipUserID;
            this.mAccount.mAuthID       = account.mAuthID;
            this.mAccount.mAuthPassword = account.mAuthPassword;
            this.mAccount.mShowName     = account.mShowName;

            this.mAccount.mDPickUpCode  = account.mDPickUpCode;
            this.mAccount.mGPickUpCode  = account.mGPickUpCode;
            this.mAccount.mRegisterStatus = account.mRegisterStatus;
        }

        public Builder setIndex(int index) {
            mAccount.mIndex = index;
            return this;
        }

        public Builder setActive(boolean active) {
            mAccount.mActive = active;
            return this;
        }

        public Builder setProfileIndex(int profileIndex) {
            mAccount.mProfileID = profileIndex;
            return this;
        }

        public Builder setLabel(String label) {
            mAccount.mLabel = label;
            return this;
        }

        public Builder setSipUserID(String sipUserID) {
            mAccount.mSipUserID = sipUserID;
            return this;
        }

        public Builder setAuthenticateID(String authID) {
            mAccount.mAuthID = authID;
            return this;
        }

        public Builder setAuthenticatePassword(String password) {
            mAccount.mAuthPassword = password;
            return this;
        }

        public Builder setShowName(String showName) {
            mAccount.mShowName = showName;
            return this;
        }

        public Builder setDPickUpCode(String dPickUpCode) {
            mAccount.mDPickUpCode = dPickUpCode;
            return this;
        }

        public Builder setGPickUpCode(String gPickUpCode) {
            mAccount.mGPickUpCode = gPickUpCode;
            return this;
        }

        public Builder setRegisterStatus(int status) {
            mAccount.mRegisterStatus = status;
            return this;
        }

        /**
         * Returns the Builder's instance itself, not a copy.
         */
        public VoipAccount build() {
            return mAccount;
        }
    }
}
