/*
 * Checks the parcelable call data types and the TypesCall enums. It covers what each type keeps
 * and drops across a Parcel round trip through Host.roundTrip, and how VoipVideoInfo reads a
 * hand-written parcel. It checks how VoipVideoInfo selects, compares and names its video formats.
 * It also covers how MakeCallArgs and VoipMakeCallParams convert and which defaults they take, and
 * how native integer codes map onto the enums. The video helper's write order is the layout
 * VoipVideoInfo's CREATOR expects, so the two must change together.
 */
package com.torvelia.voip.call.parcel;

import static org.junit.Assert.assertArrayEquals;
import static com.torvelia.voip.Host.roundTrip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.torvelia.voip.call.TypesCall.CallDirection;
import com.torvelia.voip.call.TypesCall.CallState;
import com.torvelia.voip.call.TypesCall.CallType;
import com.torvelia.voip.call.TypesCall.EN_TRANS_DIR;
import com.torvelia.voip.cfg.parcel.VoipAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallDataTest {

    /** A video description as the VoIP service parcels it: formats are {payload type, codec, fmtp}. */
    private static VoipVideoInfo video(int localDirect, int remoteDirect, int localPort, int remotePort,
                                       boolean remoteOffer, String[][] formats, String[][] localFormats) {
        Parcel parcel = Parcel.obtain();
        // Each port is followed by port + 1, so 5000 writes 5000 then 5001; the two directions
        // come after the four ports.
        for (int value : new int[] {localPort, localPort + 1, remotePort, remotePort + 1, localDirect, remoteDirect}) {
            parcel.writeInt(value);
        }
        parcel.writeString("10.0.0.2");
        parcel.writeInt(0);
        parcel.writeInt(remoteOffer ? 1 : 0);
        // The remote list comes first, then the local one, each as a count followed by three
        // values per entry.
        for (String[][] list : new String[][][] {formats, localFormats}) {
            parcel.writeInt(list.length);
            for (String[] format : list) {
                // The payload type is parsed from its string, so "96" becomes 96 and NONE gives 0.
                parcel.writeInt(Integer.parseInt(format[0]));
                parcel.writeString(format[1]);
                parcel.writeString(format[2]);
            }
        }
        parcel.setDataPosition(0);
        VoipVideoInfo info = VoipVideoInfo.CREATOR.createFromParcel(parcel);
        // Proves the CREATOR consumed every value written, so a change in layout on either side
        // fails here.
        assertEquals("what follows in the parcel is left unread", 0, parcel.dataAvail());
        parcel.recycle();
        return info;
    }

    private static final String[] H264 = {"96", "H264", "96 profile-level-id=42e01f; packetization-mode=1"};
    private static final String[] VP8 = {"97", "VP8", "97 max-fr=30"};
    /**
     * videoInfoParcelsAndFindsItsFormats shows that an entry like this is dropped, leaving 2 of 3
     * remote formats.
     */
    private static final String[] NONE = {"0", "H263", "bad"};

    @Test
    public void callInfoDisplaysNameThenNumber() {
        // With no account passed, getAccount still returns one with index 0; the display name
        // falls back to the peer number, and is null while neither name nor number is set.
        VoipCallInfo info = new VoipCallInfo(null, CallDirection.INCOMING, CallType.NORMAL, 0);
        assertNull(info.getDisplayName());
        info.setPeerNumber("100");
        assertEquals("100", info.getDisplayName());
        assertNull(info.getSubDisplayInfo());
        // Once a name is set it is shown, and the number moves to the sub display.
        info.setPeerName("Bob");
        assertEquals("Bob", info.getDisplayName());
        assertEquals("100", info.getSubDisplayInfo());
        // An explicitly set empty display name is kept rather than falling back.
        info.setDisplayName("");
        info.setSubDisplayInfo("desk");
        assertEquals("", info.getDisplayName());
        assertEquals("desk", info.getSubDisplayInfo());
        assertEquals(0, info.getAccount().getIndex());
    }

    @Test
    public void callInfoParcelsItsCallStateButNotItsDisplay() {
        VoipAccount account = new VoipAccount(3, true, 1, "L", "u", "a", "p", "S", "d", "g", 1);
        // State, held flag, start time, peer number and transfer direction are set so the round
        // trip shows which survive.
        VoipCallInfo info = new VoipCallInfo(account, CallDirection.INCOMING, CallType.URI, 2, false);
        info.setCallState(CallState.TALKING);
        info.setHeld(true);
        info.setPeerNumber("100");
        info.setDisplayName("Shown");
        info.setStartTime(42L);
        info.setTransDir(EN_TRANS_DIR.EN_TRANSFER_TO);
        info.setOriginalPeerNumber("200");

        // Direction, account index, type, state, start time, held flag, SCA index, sdp flag,
        // transfer direction and original number survive the trip. Peer names come back as empty
        // strings. The "Shown" display name is lost, so the copy falls back to the peer number
        // "100".
        VoipCallInfo copy = roundTrip(info, VoipCallInfo.CREATOR);
        assertEquals(CallDirection.INCOMING, copy.getDirection());
        assertEquals(3, copy.getAccount().getIndex());
        assertEquals(CallType.URI, copy.getCallType());
        assertEquals(CallState.TALKING, copy.getCallState());
        assertEquals(42L, copy.getStartTime());
        assertTrue(copy.isHeld());
        // isHold and isHeld are separate flags; setting held leaves hold false.
        assertFalse(copy.isHold());
        assertEquals(2, copy.getScaIndex());
        assertFalse(copy.isWithSdp());
        assertEquals(EN_TRANS_DIR.EN_TRANSFER_TO, copy.getTransDir());
        assertEquals("", copy.getPeerName());
        assertEquals("", copy.getOriginalPeerName());
        assertEquals("200", copy.getOriginalPeerNumber());
        assertEquals("100", copy.getDisplayName());
    }

    @Test
    public void videoInfoParcelsAndFindsItsFormats() {
        // Remote formats are H264, NONE and VP8, and the local one is VP8; the count of 2 shows
        // NONE was left out.
        VoipVideoInfo info = video(0, 0, 5000, 6000, false, new String[][] {H264, NONE, VP8}, new String[][] {VP8});
        VoipVideoInfo copy = roundTrip(info, VoipVideoInfo.CREATOR);

        assertEquals(info, copy);
        assertEquals(2, copy.getVideoFormatCount());
        assertEquals(H264[2], copy.findVideoFormat(96).fmtp);
        // The mode is read from the fmtp text, where packetization-mode=1 gives 1.
        assertEquals(1, copy.findVideoFormat(96).getPacketizationMode());
        assertNull(copy.findVideoFormat(98));
        assertEquals(97, copy.getVideoFormatWithCodec("VP8").payloadType);
        assertEquals("H264", copy.getFirstVideoFormat().codec);
        assertEquals("VP8", copy.getFirstVideoFormatInLocal().codec);
        assertEquals(97, copy.findVideoFormatInLocal(97).payloadType);
        // Local lookups search only the local list, which has no H264 here.
        assertNull(copy.getVideoFormatInLocalWithCodec("H264"));
    }

    @Test
    public void remoteOfferKeepsOnlyTheFirstRemoteFormatAsLocal() {
        // With the remote-offer flag set, the written local H264 is replaced by the first remote
        // format, VP8, leaving one entry.
        VoipVideoInfo info = video(0, 0, 5000, 6000, true, new String[][] {VP8, H264}, new String[][] {H264});
        assertEquals(1, info.localVideos.length);
        assertEquals("VP8", info.getFirstVideoFormatInLocal().codec);

        // Empty lists give null arrays, and getVideoFormatCount returns 0 for them rather than
        // failing.
        VoipVideoInfo none = video(0, 0, 5000, 6000, false, new String[0][], new String[0][]);
        assertNull(none.videos);
        assertNull(none.localVideos);
        assertEquals(0, none.getVideoFormatCount());
    }

    @Test
    public void videoAcceptAndRejectFollowDirectionsAndPorts() {
        String[][] formats = {H264};
        // Local SEND_RECV with remote RECV_ONLY makes both sides accept video.
        VoipVideoInfo both = video(VoipVideoInfo.VIDEO_DIRECT_SEND_RECV, VoipVideoInfo.VIDEO_DIRECT_RECV_ONLY,
                5000, 6000, false, formats, formats);
        assertTrue(both.peerAcceptVideo());
        assertTrue(both.selfAcceptVideo());
        assertFalse(both.peerRejectVideo());

        // Both SEND_ONLY: neither side counts as accepting.
        VoipVideoInfo sendOnly = video(VoipVideoInfo.VIDEO_DIRECT_SEND_ONLY, VoipVideoInfo.VIDEO_DIRECT_SEND_ONLY,
                5000, 6000, false, formats, formats);
        assertFalse(sendOnly.peerAcceptVideo());
        assertFalse(sendOnly.selfAcceptVideo());

        // A remote port of 0 with NORMAL directions counts as the peer rejecting video; local
        // INACTIVE means self does not accept.
        VoipVideoInfo rejected = video(VoipVideoInfo.VIDEO_DIRECT_NORMAL, VoipVideoInfo.VIDEO_DIRECT_NORMAL,
                5000, 0, false, formats, formats);
        assertTrue(rejected.peerRejectVideo());
        assertFalse(rejected.peerAcceptVideo());
        assertFalse(video(VoipVideoInfo.VIDEO_DIRECT_INACTIVE, 0, 5000, 6000, false, formats, formats).selfAcceptVideo());
    }

    @Test
    public void videoEqualityIgnoresFormatOrderAndFmtp() {
        // Same payload and codec but a different fmtp, used to show that fmtp is ignored.
        String[] otherFmtp = {"96", "H264", "96 packetization-mode=0"};
        VoipVideoInfo a = video(0, 0, 5000, 6000, false, new String[][] {H264, VP8}, new String[][] {H264});
        // Equal despite the reversed order, the other fmtp, the remote-offer flag and a local list
        // that becomes VP8 instead of H264.
        assertEquals(a, video(0, 0, 5000, 6000, true, new String[][] {VP8, otherFmtp}, new String[0][]));
        // A different local port (5002) or a missing remote format breaks equality.
        assertNotEquals(a, video(0, 0, 5002, 6000, false, new String[][] {H264, VP8}, new String[][] {H264}));
        assertNotEquals(a, video(0, 0, 5000, 6000, false, new String[][] {H264}, new String[][] {H264}));
        assertNotEquals(new VoipVideoInfo.VideoFormat(96, "H264", null), new VoipVideoInfo.VideoFormat(96, "VP8", "x"));
    }

    @Test
    public void codecNamesMapToMimeTypes() {
        // Known codec constants map to MediaFormat MIME strings; an unknown name is returned
        // unchanged, as "h264" shows.
        assertEquals("video/avc", VoipVideoInfo.getMediaFormatStr(VoipVideoInfo.VIDEO_TYPE_H264));
        assertEquals("video/hevc", VoipVideoInfo.getMediaFormatStr(VoipVideoInfo.VIDEO_TYPE_H265));
        assertEquals("video/3gpp", VoipVideoInfo.getMediaFormatStr(VoipVideoInfo.VIDEO_TYPE_H263));
        assertEquals("video/x-vnd.on2.vp8", VoipVideoInfo.getMediaFormatStr(VoipVideoInfo.VIDEO_TYPE_VP8));
        assertEquals("video/x-vnd.on2.vp9", VoipVideoInfo.getMediaFormatStr(VoipVideoInfo.VIDEO_TYPE_VP9));
        assertEquals("h264", VoipVideoInfo.getMediaFormatStr("h264"));
    }

    @Test
    public void smallParcelsRoundTrip() {
        // DialPlanMatchResult keeps its code and number; VoipCallHandle compares and hashes by its
        // int; MakeConferenceParam keeps its lines in order.
        DialPlanMatchResult result = roundTrip(new DialPlanMatchResult(DialPlanMatchResult.MATCHED, "9200"),
                DialPlanMatchResult.CREATOR);
        assertEquals(DialPlanMatchResult.MATCHED, result.getRet());
        assertEquals("9200", result.getResultNum());

        VoipCallHandle handle = roundTrip(new VoipCallHandle(4), VoipCallHandle.CREATOR);
        assertEquals(new VoipCallHandle(4), handle);
        assertEquals(new VoipCallHandle(4).hashCode(), handle.hashCode());
        assertNotEquals(new VoipCallHandle(5), handle);

        MakeConferenceParam conference = new MakeConferenceParam();
        conference.addLine("m=video 5000");
        conference.addLine("a=sendrecv");
        assertArrayEquals(new String[] {"m=video 5000", "a=sendrecv"},
                roundTrip(conference, MakeConferenceParam.CREATOR).getLines());
    }

    @Test
    public void makeCallArgsTravelAsParcelAndBundle() {
        MakeCallArgs args = new MakeCallArgs.Builder().account(2).callType(CallType.INTERCOM).number("200")
                .replace("r").isVideoCall(true).cameraId("cam").scaIndex(1).cstaCallID(9).build();

        // Both the Parcel and the Bundle form must rebuild args with a matching toString, so
        // toString serves as a field-by-field comparison.
        for (MakeCallArgs copy : new MakeCallArgs[] {roundTrip(args, MakeCallArgs.CREATOR),
                new MakeCallArgs.Builder().fromBundle(args.toBundle()).build()}) {
            assertEquals(args.toString(), copy.toString());
        }
        // fromBundle overwrites earlier builder values: an empty Bundle resets scaIndex from 5 to
        // 0 and leaves replace null, while a bare builder has cstaCallID -1.
        MakeCallArgs empty = new MakeCallArgs.Builder().scaIndex(5).fromBundle(new Bundle()).build();
        assertEquals(0, empty.scaIndex);
        assertNull(empty.replace);
        assertEquals(-1, new MakeCallArgs.Builder().build().cstaCallID);
    }

    @Test
    public void voipMakeCallParamsTakeArgsWithoutVideoAndParcel() {
        MakeCallArgs args = new MakeCallArgs.Builder().account(2).callType(CallType.IP).number("200")
                .isVideoCall(true).cameraId("cam").scaIndex(1).cstaCallID(9).build();
        // setMakeCallArgs clears the video SDP set before it to "", so setVideoSDP must come after
        // setMakeCallArgs.
        VoipMakeCallParams params = new VoipMakeCallParams.Builder().setVideoSDP("old").setMakeCallArgs(args).build();
        assertEquals("", params.videoSDP);

        params = roundTrip(new VoipMakeCallParams.Builder().setMakeCallArgs(args).setVideoSDP("v=0").build(),
                VoipMakeCallParams.CREATOR);
        // The account becomes aid and CallType is stored as its ordinal; the unset replace arrives
        // as "".
        assertEquals(2, params.aid);
        assertEquals(CallType.IP.ordinal(), params.callType);
        assertEquals("200", params.number);
        assertEquals("", params.replace);
        assertEquals("v=0", params.videoSDP);
        assertEquals(1, params.scaIndex);
        assertEquals(9, params.cstaCallID);
        // A bare VoipMakeCallParams builder has scaIndex -1, unlike the 0 that MakeCallArgs takes
        // from an empty Bundle.
        assertEquals(-1, new VoipMakeCallParams.Builder().build().scaIndex);
    }

    @Test
    public void nativeCodesMapToTypes() {
        // Direction 1 is INCOMING and 2 throws.
        assertEquals(CallDirection.INCOMING, CallDirection.fromNativeDirection(1));
        assertThrows(RuntimeException.class, () -> CallDirection.fromNativeDirection(2));
        // State 6 is DISCONNECTION, while 4 falls to UNKNOWN rather than throwing.
        assertEquals(CallState.DISCONNECTION, CallState.fromNativeState(6));
        assertEquals(CallState.UNKNOWN, CallState.fromNativeState(4));
        // Type 4 is SILENT and each type maps back from its own get() value, except BUTT, which
        // throws; transfer direction -1 gives EN_TRANSFER_NONE.
        assertEquals(CallType.SILENT, CallType.fromNativeType(4));
        assertEquals(CallType.AUTO_REDIAL, CallType.fromNativeType(CallType.AUTO_REDIAL.get()));
        assertEquals(CallType.TRANFER_FAILED, CallType.fromNativeType(CallType.TRANFER_FAILED.get()));
        assertThrows(RuntimeException.class, () -> CallType.fromNativeType(CallType.BUTT.get()));
        assertEquals(EN_TRANS_DIR.EN_TRANSFER_FROM, EN_TRANS_DIR.fromNativeType(1));
        assertEquals(EN_TRANS_DIR.EN_TRANSFER_NONE, EN_TRANS_DIR.fromNativeType(-1));
    }
}
