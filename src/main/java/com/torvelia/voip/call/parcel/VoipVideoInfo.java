/*
 * Carries one call's negotiated video session across a Parcel: local and remote RTP and RTCP
 * ports, local and remote direction modes, remote address, network mode and two ordered lists of
 * video formats. It also answers questions about that session. writeToParcel and the Parcel
 * constructor must keep the same field order, and each format list goes out as a count followed by
 * payload type, codec and fmtp for every entry. The lookup methods scan the arrays in order and
 * return the first match, so earlier entries take priority. The direction checks combine the
 * direction constants with port values and the presence of the videos list to decide whether video
 * can flow each way.
 */
package com.torvelia.voip.call.parcel;

import android.media.MediaFormat;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashMap;

public class VoipVideoInfo implements Parcelable {
    /**
     * One video payload: its RTP payload type, codec name and raw fmtp line, with the fmtp
     * parameters parsed once at construction into a key/value map.
     */
    public static class VideoFormat {
        public int payloadType;
        public final String codec;
        public final String fmtp;

        private HashMap<String,String> arguments;

        /**
         * Two formats are equal when payload type and codec name match, and two null codecs count
         * as a match through TextUtils.equals. The fmtp line and parsed arguments are not
         * compared. Any object that is not a VideoFormat falls back to identity.
         */
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof VideoFormat) {
                VideoFormat other = (VideoFormat) obj;
                return payloadType == other.payloadType && TextUtils.equals(codec, other.codec);

            }
            return super.equals(obj);

        }

        /**
         * Parsing runs against the payloadType passed here, so a later change to the public
         * payloadType field does not re-parse fmtp. Any failure in parsing, such as a null fmtp or
         * a line with no space, is logged and the object is still built, keeping whatever pairs
         * were stored before the failure.
         */
        public VideoFormat(int payloadType, String codec, String fmtp) {
            this.payloadType = payloadType;
            this.codec = codec;
            this.fmtp = fmtp;

            try {
                parseFMTP(fmtp);
            } catch (Exception e) {
                Log.e(TAG, "exception when parse fmtp, just ignore", e);
            }
        }

        /**
         * Expects "<payload type> <name>=<value>;<name>=<value>". For payload type 96 and fmtp "
         * 96 a=1; b=2 " it trims the line, splits at the first space and checks that "96" equals
         * 96. It then stores a→1 and b→2 with keys and values trimmed. A leading number that
         * differs leaves the map empty, and a non-numeric one throws NumberFormatException up to
         * the constructor.
         */
        private void parseFMTP(String fmtp) {
            Log.d(TAG, "fmtp:" + fmtp);

            // Reusing or clearing the map means a second parse never keeps pairs from an earlier
            // line.
            if (arguments == null) {
                arguments = new HashMap<>();
            } else {
                arguments.clear();
            }

            String trimmed = fmtp.trim();
            int index = trimmed.indexOf(' ');
            String payloadTypeStr = trimmed.substring(0, index);
            if (Integer.parseInt(payloadTypeStr) != payloadType) {
                Log.e(TAG, "parse fmtp failed unknown payloadType:" + payloadTypeStr);
                return;
            }

            String argStr = trimmed.substring(index + 1);
            argStr = argStr.trim();
            // String.split drops trailing empty pieces, so a final ';' is harmless. An empty or
            // '='-less piece in the middle makes indexOf return -1 and substring throw, which
            // stops the loop with the earlier pairs already stored.
            String[] pairs = argStr.split(";");
            for (String pair:pairs) {
                int i = pair.indexOf('=');
                arguments.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
            }
        }
        /**
         * Returns the constant 1 whatever the parsed fmtp arguments hold.
         */
        public int getPacketizationMode() {
            return 1;
        }

        @NonNull
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("VideoFormat{");
            sb.append("payloadType=").append(payloadType);
            sb.append(", codec='").append(codec).append('\'');
            sb.append(", fmtp='").append(fmtp).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Direction values for mLocalVideoDirect and mRemoteVideoDirect. The direction checks below
     * treat NORMAL like SEND_RECV, allowing both ways, while INACTIVE allows neither.
     */
    public static final int VIDEO_DIRECT_NORMAL = 0;
    public static final int VIDEO_DIRECT_SEND_ONLY = 1;
    public static final int VIDEO_DIRECT_RECV_ONLY = 2;
    public static final int VIDEO_DIRECT_SEND_RECV = 3;
    public static final int VIDEO_DIRECT_INACTIVE = 4;

    /**
     * Codec names as stored in VideoFormat.codec, matched case-sensitively by getMediaFormatStr
     * and the codec lookups.
     */
    public static final String VIDEO_TYPE_H264 = "H264";
    public static final String VIDEO_TYPE_H263 = "H263";
    public static final String VIDEO_TYPE_H265 = "H265";
    public static final String VIDEO_TYPE_VP9 = "VP9";
    public static final String VIDEO_TYPE_VP8 = "VP8";

    private static final String TAG = "VoipVideoInfo";

    public final int mLocalRTPPort,mLocalRTCPPort;
    public final int mRemoteRTPPort,mRemoteRTCPPort;
    public final int mLocalVideoDirect;
    public final int mRemoteVideoDirect;

    public String mRemoteAddress;
    public final int mNetMode;

    //video codec (priority)
    public final VideoFormat[] videos;

    /**
     * Written as an int 1 or 0. Neither this flag nor localVideos takes part in equals.
     */
    public final boolean isRemoteOffer;
    // final video format used (priority)
    public final VideoFormat[] localVideos;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change to one side must be
     * mirrored on the other, or every later field is read from the wrong offset.
     */
    public VoipVideoInfo(Parcel in) {
        mLocalRTPPort = in.readInt();
        mLocalRTCPPort = in.readInt();
        mRemoteRTPPort = in.readInt();
        mRemoteRTCPPort = in.readInt();

        mLocalVideoDirect = in.readInt();
        mRemoteVideoDirect = in.readInt();


        mRemoteAddress = in.readString();

        mNetMode = in.readInt();
        isRemoteOffer = in.readInt() == 1;

        // A count of zero or less gives a null array, so a list written from an empty array comes
        // back null rather than empty.
        int len = in.readInt();
        if (len > 0) {
            videos = new VideoFormat[len];
            for (int i = 0; i < len; i++) {
                int payloadType = in.readInt();
                String codec = in.readString();
                String fmtp = in.readString();
                videos[i] = new VideoFormat(payloadType, codec, fmtp);
            }
        }else {
            videos = null;
        }
        // With a remote offer, localVideos is rebuilt from the first remote format alone, and the
        // local list written at the end of the parcel is read past. Only one local format survives
        // the round trip in this case.
        if (isRemoteOffer) {
            Log.d(TAG, "isRemoteOffer, use remote codec first");
            // Each skipped entry is still consumed as an int and two strings, so the Parcel
            // position stays in step with what writeToParcel wrote.
            for (len = in.readInt(); len > 0; len--) {
                in.readInt();
                in.readString();
                in.readString();
            }
            if (videos == null) {
                localVideos = null;
            } else {
                // Building a new VideoFormat parses the fmtp again, and the local entry becomes a
                // separate object from videos[0].
                localVideos=new VideoFormat[1];
                localVideos[0]=new VideoFormat(videos[0].payloadType,videos[0].codec,videos[0].fmtp);
            }
        } else {
            len = in.readInt();
            if (len > 0) {
                localVideos = new VideoFormat[len];
                for (int i = 0; i < len; i++) {
                    int payloadType = in.readInt();
                    String codec = in.readString();
                    String fmtp = in.readString();
                    localVideos[i] = new VideoFormat(payloadType, codec, fmtp);
                }
            } else {
                localVideos = null;
            }
        }
    }

    public static final Creator<VoipVideoInfo> CREATOR = new Creator<VoipVideoInfo>() {
        public VoipVideoInfo createFromParcel(Parcel in) {
            return new VoipVideoInfo(in);
        }

        public VoipVideoInfo[] newArray(int size) {
            return new VoipVideoInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used. Each format list is written as a length, zero for null, then
     * payload type, codec and fmtp per entry.
     */
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(mLocalRTPPort);
        dest.writeInt(mLocalRTCPPort);
        dest.writeInt(mRemoteRTPPort);
        dest.writeInt(mRemoteRTCPPort);
        dest.writeInt(mLocalVideoDirect);
        dest.writeInt(mRemoteVideoDirect);
        dest.writeString(mRemoteAddress);
        dest.writeInt(mNetMode);
        dest.writeInt(isRemoteOffer ? 1 : 0);

        dest.writeInt(videos!=null?videos.length:0);
        if (videos != null) {
            for (VideoFormat vf:videos) {
                dest.writeInt(vf.payloadType);
                dest.writeString(vf.codec);
                dest.writeString(vf.fmtp);
            }
        }


        dest.writeInt(localVideos!=null?localVideos.length:0);
        if (localVideos != null) {
            for (VideoFormat vf:localVideos) {
                dest.writeInt(vf.payloadType);
                dest.writeString(vf.codec);
                dest.writeString(vf.fmtp);
            }
        }
    }

    /**
     * Counts only entries with a positive payload type. For payload types {96, 0, 97} it returns
     * 2, and it returns 0 when videos is null.
     */
    public int getVideoFormatCount() {
        if (videos != null) {
            int count = 0;
            for (VideoFormat vf:videos) {
                if (vf.payloadType > 0) {
                    count ++;
                }
            }
            return count;
        }
        return 0;
    }
    /**
     * Linear scan of videos. With duplicate payload types the earliest entry wins, and null means
     * no match or no list.
     */
    public VideoFormat findVideoFormat(int payloadType) {
        if (videos != null) {
            for (VideoFormat vf:videos) {
                if (vf.payloadType == payloadType) {
                    return vf;
                }
            }
        }
        return null;
    }

    /**
     * Same scan over localVideos, which after a remote offer holds at most the single copy of
     * videos[0].
     */
    public VideoFormat findVideoFormatInLocal(int payloadType) {
        if (localVideos != null) {
            for (VideoFormat vf:localVideos) {
                if (vf.payloadType == payloadType) {
                    return vf;
                }
            }
        }
        return null;
    }


    /**
     * Codec matching is exact and case-sensitive, so "h264" will not find "H264". The first match
     * in priority order is returned.
     */
    public VideoFormat getVideoFormatInLocalWithCodec(String codec) {
        if (localVideos != null) {
            for (VideoFormat vf:localVideos) {
                if (TextUtils.equals(codec, vf.codec)) {
                    return vf;
                }
            }
        }
        return null;
    }

    public VideoFormat getFirstVideoFormatInLocal() {
        if (localVideos != null && localVideos.length > 0) {
            return localVideos[0];
        }
        return null;
    }

    public VideoFormat getFirstVideoFormat() {
        if (videos != null && videos.length > 0) {
            return videos[0];
        }
        return null;
    }

    public VideoFormat getVideoFormatWithCodec(String codec) {
        if (videos != null && videos.length > 0) {
            for (VideoFormat vf:videos) {
                if (TextUtils.equals(codec, vf.codec)) {
                    return vf;
                }
            }
        }
        return null;
    }

    /**
     * Maps a codec name to a MediaFormat MIME type, for example "H264" to
     * MediaFormat.MIMETYPE_VIDEO_AVC. Any other name, including lower-case variants, is returned
     * unchanged. A null name throws NullPointerException, because a switch on a String calls
     * hashCode.
     */
    public static String getMediaFormatStr(String mediaType) {
        switch (mediaType) {
        case VIDEO_TYPE_H264:
            return MediaFormat.MIMETYPE_VIDEO_AVC;    // H.264 Advanced Video
        case VIDEO_TYPE_H263:
            return MediaFormat.MIMETYPE_VIDEO_H263;    // H.263 Video
        case VIDEO_TYPE_VP8:
            return MediaFormat.MIMETYPE_VIDEO_VP8;    // VP8 Video
        case VIDEO_TYPE_H265:
            return MediaFormat.MIMETYPE_VIDEO_HEVC;    // H.265/HEVC Video
        case VIDEO_TYPE_VP9:
            return MediaFormat.MIMETYPE_VIDEO_VP9;    // VP9 Video
        default:
            return mediaType;
        }
    }

    /**
     * A direction allows receiving when it is RECV_ONLY, NORMAL or SEND_RECV. SEND_ONLY, INACTIVE
     * and any unknown value do not.
     */
    private static boolean couldReceiveVideo(int videoDirect) {
        return videoDirect == VoipVideoInfo.VIDEO_DIRECT_RECV_ONLY
            || videoDirect == VoipVideoInfo.VIDEO_DIRECT_NORMAL
            || videoDirect == VoipVideoInfo.VIDEO_DIRECT_SEND_RECV;
    }

    private static boolean couldSendVideo(int videoDirect) {

        return videoDirect == VoipVideoInfo.VIDEO_DIRECT_SEND_ONLY
            || videoDirect == VoipVideoInfo.VIDEO_DIRECT_NORMAL
            || videoDirect == VoipVideoInfo.VIDEO_DIRECT_SEND_RECV;
    }
    /**
     * Receiving needs this side to accept, the peer to send, both RTP ports positive and a videos
     * list present.
     */
    private boolean couldReceiveVideo() {
        return couldReceiveVideo(mLocalVideoDirect) && couldSendVideo(mRemoteVideoDirect)
            && mLocalRTPPort > 0 && mRemoteRTPPort > 0 && videos != null;
    }

    /**
     * Unlike receiving, sending does not check the local RTP port.
     */
    private boolean couldSendVideo() {
        return couldSendVideo(mLocalVideoDirect) && couldReceiveVideo(mRemoteVideoDirect)
            && mRemoteRTPPort > 0 && videos != null;
    }

    /**
     * A remote RTP port of 0 is how SDP rejects a media stream. A negative port counts as neither
     * a rejection here nor an acceptance in peerAcceptVideo.
     */
    public boolean peerRejectVideo() {
        return mRemoteRTPPort == 0;
    }

    public boolean peerAcceptVideo() {
        return couldReceiveVideo(mRemoteVideoDirect)
                && mRemoteRTPPort > 0 && videos != null;
    }

    /**
     * Looks only at the local direction and port, mirroring how peerAcceptVideo looks only at the
     * remote ones.
     */
    public boolean selfAcceptVideo() {
        return couldReceiveVideo(mLocalVideoDirect)
                && mLocalRTPPort > 0 && videos != null;
    }

    /**
     * Compares ports, directions, address, net mode and the videos lists regardless of order.
     * Sorted copies by payload type are compared entry by entry with VideoFormat.equals, which
     * leaves the fields' own arrays unsorted. isRemoteOffer and localVideos are ignored, and if
     * either side's videos is null the result falls back to identity.
     */
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof VoipVideoInfo) {
            VoipVideoInfo other = (VoipVideoInfo)obj;
            boolean isVideoFormatSame;
            if (other.videos == null || videos == null) {
                return super.equals(obj);
            }
            VideoFormat[] tmpother = Arrays.copyOf(other.videos, other.videos.length);
            VideoFormat[] tmpvideo = Arrays.copyOf(videos, videos.length);
            Arrays.sort(tmpother, (o1, o2) -> o1.payloadType - o2.payloadType);
            Arrays.sort(tmpvideo, (o1, o2) -> o1.payloadType - o2.payloadType);
            isVideoFormatSame = Arrays.equals(tmpother,tmpvideo);
            if (!isVideoFormatSame)
                Log.e("VOIPAPP","isVideoFormatSame: " + isVideoFormatSame);
            return this.mLocalRTPPort == other.mLocalRTPPort
                && this.mLocalRTCPPort == other.mLocalRTCPPort
                && this.mRemoteRTPPort == other.mRemoteRTPPort
                && this.mRemoteRTCPPort == other.mRemoteRTCPPort
                && this.mLocalVideoDirect == other.mLocalVideoDirect
                && this.mRemoteVideoDirect == other.mRemoteVideoDirect
                && TextUtils.equals(mRemoteAddress, other.mRemoteAddress)
                && this.mNetMode == other.mNetMode
                && isVideoFormatSame;

        }
        return super.equals(obj);
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VoipVideoInfo{");
        sb.append("mLocalRTPPort=").append(mLocalRTPPort);
        sb.append(", mLocalRTCPPort=").append(mLocalRTCPPort);
        sb.append(", mRemoteRTPPort=").append(mRemoteRTPPort);
        sb.append(", mRemoteRTCPPort=").append(mRemoteRTCPPort);
        sb.append(", mLocalVideoDirect=").append(mLocalVideoDirect);
        sb.append(", mRemoteVideoDirect=").append(mRemoteVideoDirect);
        sb.append(", mRemoteAddress=").append(mRemoteAddress);
        sb.append(", mNetMode=").append(mNetMode);
        sb.append(", videos=").append(videos);
        sb.append('}');
        return sb.toString();
    }
}
