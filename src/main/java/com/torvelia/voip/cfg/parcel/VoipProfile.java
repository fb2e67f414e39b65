/*
 * Holds one SIP server profile (index, primary and failover servers, outbound proxy, primary
 * preference, transport, NAT traversal, ring tone and ring timeout) and passes it between
 * processes as a Parcelable. The parcel layout writes the prefer-primary flag before the outbound
 * proxy, unlike the field declaration order, and the Parcel constructor reads it back in that same
 * order. Instances come from the public constructors, CREATOR or the nested Builder. Transport,
 * NAT traversal, ring tone and ring timeout can also be changed later through setters on the
 * profile itself.
 */
package com.torvelia.voip.cfg.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Locale;

public class VoipProfile implements Parcelable {
    private static final String TAG = "VoipProfile";
    private int     mIndex;
    private String  mPrimarySIPServer;
    private String  mFailoverSIPServer;
    private String  mOutboundProxy;
    private boolean mPreferPrimarySIPServer;
    private int     mSIPTransport;
    private int     mNATTraversal;
    private int     mAccountRingTone;
    private int     mRingTimeout;

    /**
     * Field order must stay in step with writeToParcel. The prefer flag is true for any positive
     * int, matching the 1 or 0 that is written.
     */
    protected VoipProfile(Parcel in) {
        mIndex = in.readInt();
        mPrimarySIPServer       = in.readString();
        mFailoverSIPServer      = in.readString();
        mPreferPrimarySIPServer = in.readInt() > 0;
        mOutboundProxy          = in.readString();
        mSIPTransport           = in.readInt();
        mNATTraversal           = in.readInt();
        mAccountRingTone        = in.readInt();
        mRingTimeout            = in.readInt();
        Log.d(TAG, String.format(Locale.getDefault(), "%s [mIndex:%d mPrimarySIPServer:%s mFailoverSIPServer:%s, mPreferPrimarySIPServer:%b mOutboundProxy:%s mSIPTransport:%d mNATTraversal:%d]",
                "ctor", mIndex,  mPrimarySIPServer, mFailoverSIPServer,
                mPreferPrimarySIPServer, mOutboundProxy, mSIPTransport, mNATTraversal));
    }

    /**
     * Delegates to the full constructor with transport, NAT traversal, ring tone and ring timeout
     * all set to 0.
     */
    public VoipProfile(int index, String primarySIPServer, String failoverSIPServer,
                       boolean preferPrimarySIPServer, String outboundProxy){
        this(index,  primarySIPServer, failoverSIPServer,
                preferPrimarySIPServer,outboundProxy,0,0,0,0);
    }

    public VoipProfile(int index, String primarySIPServer, String failoverSIPServer,
            boolean preferPrimarySIPServer, String outboundProxy, int SIPTransport, int NATTraversal,
            int ringToneIndex, int ringTimeout){
        this.mIndex                = index;
        this.mPrimarySIPServer      = primarySIPServer;
        this.mFailoverSIPServer        = failoverSIPServer;
        this.mPreferPrimarySIPServer    = preferPrimarySIPServer;
        this.mOutboundProxy         = outboundProxy;
        this.mSIPTransport          = SIPTransport;
        this.mNATTraversal          = NATTraversal;
        this.mAccountRingTone       = ringToneIndex;
        this.mRingTimeout           = ringTimeout;
    }

    public static final Creator<VoipProfile> CREATOR = new Creator<VoipProfile>() {
        @Override
        public VoipProfile createFromParcel(Parcel in) {
            return new VoipProfile(in);
        }

        @Override
        public VoipProfile[] newArray(int size) {
            return new VoipProfile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Log.d(TAG, String.format(Locale.getDefault(),
            "%s [mIndex%d mPrimarySIPServer:%s mFailoverSIPServer:%s, mPreferPrimarySIPServer:%b mOutboundProxy:%smSIPTransport %d mNATTraversal %d]",
            "writeToParcel", mIndex, mPrimarySIPServer, mFailoverSIPServer,
            mPreferPrimarySIPServer, mOutboundProxy, mSIPTransport, mNATTraversal));
        parcel.writeInt(mIndex);
        parcel.writeString(mPrimarySIPServer);
        parcel.writeString(mFailoverSIPServer);
        // The boolean travels as 1 or 0 because the Parcel constructor reads this slot with
        // readInt.
        parcel.writeInt(mPreferPrimarySIPServer ? 1 : 0);
        parcel.writeString(mOutboundProxy);
        parcel.writeInt(mSIPTransport);
        parcel.writeInt(mNATTraversal);
        parcel.writeInt(mAccountRingTone);
        parcel.writeInt(mRingTimeout);
    }

    public int getIndex() {
        return mIndex;
    }

    public String getPrimarySIPServer() {
        return mPrimarySIPServer;
    }

    public String getFailoverSIPServer() {
        return mFailoverSIPServer;
    }

    public boolean isPreferPrimarySIPServer() {
        return mPreferPrimarySIPServer;
    }

    public String getOutboundProxy() {
        return mOutboundProxy;
    }

    public int getSIPTransport(){
        return mSIPTransport;
    }
    public void setSIPTransport(int SIPTransport){
        this.mSIPTransport = SIPTransport;
    }
    public void setNATTraversal(int NATTraversal){
        this.mNATTraversal = NATTraversal;
    }
    public int getNATTraversal(){
        return mNATTraversal;
    }

    public int getAccountRingTone(){return mAccountRingTone;}
    public void setAccountRingTone(int ringToneIndex){this.mAccountRingTone = ringToneIndex;}

    public int getRingTimeout(){return mRingTimeout;}
    public void setRingTimeout(int ringTimeout){this.mRingTimeout = ringTimeout;}

    /**
     * Package-private, so only this package, including Builder, can call it. The three server
     * strings start as empty strings rather than null, numeric settings start at 0, and the prefer
     * flag starts false.
     */
    VoipProfile() {
        mFailoverSIPServer = "";
        mOutboundProxy     = "";
        mPrimarySIPServer  = "";
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "Profile %d:[Primary Server:%s Failover Server:%s Outbound Proxy:%s ]",
                getIndex(), getPrimarySIPServer(), getFailoverSIPServer(), getOutboundProxy());
    }

    /**
     * As with VoipAccount.Builder, build returns the Builder's own instance, so setter calls after
     * build change the returned profile. Ring tone and ring timeout have no Builder setter; they
     * keep their starting values unless they are set on the built profile.
     */
    public static class Builder {
        private VoipProfile mProfile = new VoipProfile();

        public Builder() {
        }

        /**
         * Copies all nine fields from the given profile into the Builder's own instance, so later
         * setters leave the source untouched.
         */
        public Builder(VoipProfile profile) {
            this.mProfile.mIndex                = profile.mIndex;
            this.mProfile.mPrimarySIPServer     = profile.mPrimarySIPServer;
            this.mProfile.mFailoverSIPServer    = profile.mFailoverSIPServer;
            this.mProfile.mSIPTransport         = profile.mSIPTransport;
            this.mProfile.mOutboundProxy        = profile.mOutboundProxy;
            this.mProfile.mNATTraversal         = profile.mNATTraversal;
            this.mProfile.mPreferPrimarySIPServer   =profile.mPreferPrimarySIPServer;
            this.mProfile.mAccountRingTone      = profile.mAccountRingTone;
            this.mProfile.mRingTimeout          = profile.mRingTimeout;
        }

        public Builder setIndex(int index) {
            mProfile.mIndex = index;
            return this;
        }

        public Builder setPrimarySIPServer(String primarySIPServer){
            mProfile.mPrimarySIPServer = primarySIPServer;
            return this;
        }

        public Builder setFailoverSIPServer(String FailoverSIPServer){
            mProfile.mFailoverSIPServer = FailoverSIPServer;
            return this;
        }

        public Builder setSIPTransport(int SIPTransport){
            mProfile.mSIPTransport = SIPTransport;
            return this;
        }

        public Builder setOutboundProxy(String OutboundProxy){
            mProfile.mOutboundProxy = OutboundProxy;
            return this;
        }

        public Builder setNATTraversal(int NATTraversal){
            mProfile.mNATTraversal = NATTraversal; return this;
        }

        public Builder setPreferPrimarySIPServer(boolean PreferPrimarySIPServer){
            mProfile.mPreferPrimarySIPServer = PreferPrimarySIPServer; return this;
        }

        /**
         * Returns the Builder's instance, not a copy.
         */
        public VoipProfile build() { return mProfile; }
    }
}
