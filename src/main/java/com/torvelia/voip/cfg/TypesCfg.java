/*
 * Maps the integer codes used for programmable keys and their line modes to enum constants. For
 * keys, each constant also carries a display string resource and five flags saying which fields
 * apply to that kind of key. Each enum resolves a raw code with a linear fromNativeType scan that
 * returns null when nothing matches, so callers such as the parcel classes get null rather than an
 * exception for an unknown code.
 */
package com.torvelia.voip.cfg;

public class TypesCfg {
    /**
     * Constants are not declared in code order: DSS_VideoMonitor, code 60, sits before DSS_URL,
     * code 35. Some codes are skipped, such as 27 and 31. Every listed code is distinct, so a
     * lookup has at most one match.
     */
    public enum DSSKeyType {

        /**
         * After the code and string resource, the constructor arguments are, in order, the value,
         * label, aid, PBK and pickup flags. For example, DSS_BLF has every flag set except PBK.
         */
        DSS_NA(0, R.string.dsskey_na,false,false,false, false,false),
        DSS_Line(1,R.string.dsskey_line,false,false,true, false,false),
        DSS_SpeedDial(2,R.string.dsskey_speeddial,true,true,true,false,false),
        DSS_BLF(3,R.string.dsskey_blf,true,true,true, false,true),
        DSS_BLFList(4,R.string.dsskey_blflist,false,false,true, false,false),
        DSS_VoiceMail(5,R.string.dsskey_voicemail,true,true,true, false,false),
        DSS_PickUp(6,R.string.dsskey_pickup,true,true,true, false,false),

        DSS_GroupPickup(7,R.string.dsskey_grouppickup,true,true,true, false,false),

        DSS_CallPark(8,R.string.dsskey_callpark,true,true,true, false,false),
        DSS_Intercom(9,R.string.dsskey_intercom,true,true,true, false,false),
        DSS_DTMF(10,R.string.dsskey_dtmf,true,true,false, false,false),
        DSS_Prefix(11,R.string.dsskey_prefix,true,true,false, false,false),
        DSS_LocalGroup(12,R.string.dsskey_localgroup,false,true,false, false,false),
        DSS_XMLGroup(13,R.string.dsskey_xmlgroup,false,true,false, true,false),
        DSS_XMLBrowser(14,R.string.dsskey_xmlbrowser,true,true,false, false,false),

        DSS_LDAP(15,R.string.dsskey_ldap,false,true,false, false,false),
        DSS_BroadsoftGroup(16,R.string.dsskey_networkdirectories,false,true,true, false,false),
        DSS_Conference(17,R.string.dsskey_conference,false,true,false, false,false),
        DSS_Forward(18,R.string.dsskey_forward,true,true,false, false,false),
        DSS_Transfer(19,R.string.dsskey_transfer,true,true,false, false,false),

        DSS_Hold(20,R.string.dsskey_hold,false,true,false, false,false),
        DSS_DND(21,R.string.dsskey_dnd,false,true,false, false,false),
        DSS_Redial(22,R.string.dsskey_redial,false,true,false, false,false),
        DSS_CallReturn(23,R.string.dsskey_callreturn,false,true,false, false,false),
        DSS_SMS(24,R.string.dsskey_sms,false,true,false, false,false),

        DSS_Record(25,R.string.dsskey_record,false,true,false, false,false),
        DSS_URLRecord(26,R.string.dsskey_urlrecord,true,true,false, false,false),
        DSS_GroupListening(28,R.string.dsskey_grouplistening,false,true,false, false,false),

        DSS_PublicHold(29,R.string.dsskey_publichold,false,true,false, false,false),
        DSS_PrivateHold(30,R.string.dsskey_privatehold,false,true,false, false,false),

        DSS_HotDesking(32,R.string.dsskey_hot_desking,false,true,false, false,false),

        DSS_ACD(33,R.string.dsskey_acd,false,true,false, false,false),

        DSS_ZeroTouch(34,R.string.dsskey_zerotouch,false,true,false, false,false),
        DSS_VideoMonitor(60,R.string.dsskey_videomonitor,true,true,true, false,false),

        DSS_URL(35,R.string.dsskey_url,false,true,false, false,false),

        DSS_BroadSoftPhoneBook(44,R.string.dsskey_networkgroup,false,true,true, false,false),

        DSS_MulticastPaging(47,R.string.dsskey_multicastpaging,true,true,false, false,false),

        DSS_GroupCallPark(51,R.string.dsskey_groupcallpark,true,true,true, false,false),

        DSS_CallParkRetrive(52,R.string.dsskey_callparkretrive,true,true,true, false,false),
        DSS_XML_BLF(56,R.string.dsskey_xmlblf,true,true,true, false,true),
        DSS_SilentCall(57,R.string.dsskey_silentcall,true,true,true, false,false),
        DSS_SmartBlf(58,R.string.dsskey_smartblf,true,true,true, false,true),

        /**
         * DSS_MAX reuses DSS_NA's string resource and has every flag false, so it displays like an
         * unassigned key.
         */
        DSS_MAX(61,R.string.dsskey_na,false,false,false, false,false);

        private final int nativeType;
        private final int stringID;
        private final boolean isShowValue;
        private final boolean isShowLable;
        private final boolean isShowAid;
        private final boolean isShowPBK;
        private final boolean isShowPickUp;

        DSSKeyType(int nativeType, int stringID, boolean isShowValue, boolean isShowLable, boolean isShowAid, boolean isShowPBK, boolean isShowPickUp) {
            this.nativeType = nativeType;
            this.stringID = stringID;
            this.isShowValue=isShowValue;
            this.isShowLable=isShowLable;
            this.isShowAid=isShowAid;
            this.isShowPBK=isShowPBK;
            this.isShowPickUp=isShowPickUp;
        }

        public int getType(){
            return nativeType;
        }

        public int getStringID(){
            return stringID;
        }
        public boolean getIsShowValue(){
            return isShowValue;
        }
        public boolean getIsShowLable(){
            return isShowLable;
        }
        public boolean getIsShowAid(){
            return isShowAid;
        }
        /**
         * Only DSS_XMLGroup sets this flag.
         */
        public boolean getIsShowPBK(){
            return isShowPBK;
        }
        /**
         * Only the three BLF kinds set this flag: DSS_BLF, DSS_XML_BLF and DSS_SmartBlf.
         */
        public boolean getIsShowPickUp() {
            return isShowPickUp;
        }

        /**
         * Walks values() in declaration order and returns the constant whose code equals the
         * argument. For 27 or -1 no constant matches and null is returned, so callers must handle
         * null.
         */
        public static DSSKeyType fromNativeType(int nativeType) {
            for (DSSKeyType type : DSSKeyType.values()) {
                if(type.nativeType == nativeType) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Line mode codes run 0 to 3 in declaration order, so code 2 resolves to LINE_FLOAT.
     */
    public enum LineMode {
        LINE_DEFAULT(0),
        LINE_LOCK(1),
        LINE_FLOAT(2),
        LINE_PASSIVE_LOCK(3);

        private int nativeType;
        LineMode(int nativeType) {
            this.nativeType = nativeType;
        }

        public int getType(){
            return nativeType;
        }

        /**
         * Uses the same lookup rule as DSSKeyType, so any code outside 0 to 3 yields null.
         */
        public static LineMode fromNativeType(int nativeType) {
            for (LineMode type : LineMode.values()) {
                if(type.nativeType == nativeType) {
                    return type;
                }
            }
            return null;
        }
    }
}
