/*
 * Static helpers that call setters and constructors on Android media metrics builders.
 * TrackChangeEvent.Builder takes per-track fields such as width, height, bitrate, codec name and
 * channel count. PlaybackMetrics.Builder takes playback totals, network transfer figures, stream
 * source, DRM type and player identity. A factory creates new NetworkEvent builders. Void helpers
 * drop the builder the platform setter returns, while setPlayerName and setPlayerVersion return it
 * so callers can chain.
 */
package unnamed;

import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.TrackChangeEvent;

public abstract class MetricsBuilders {
   public static void setTrackHeight(TrackChangeEvent.Builder builder, int value) {
      builder.setHeight(value);
   }

   public static void setVideoFramesPlayed(PlaybackMetrics.Builder builder, int value) {
      builder.setVideoFramesPlayed(value);
   }

   public static void setChannelCount(TrackChangeEvent.Builder builder, int value) {
      builder.setChannelCount(value);
   }

   public static void setStreamSource(PlaybackMetrics.Builder builder, int value) {
      builder.setStreamSource(value);
   }

   public static NetworkEvent.Builder newNetworkEventBuilder() {
      return new NetworkEvent.Builder();
   }

   public static PlaybackMetrics.Builder setPlayerName(PlaybackMetrics.Builder builder) {
      // The player name is a fixed constant rather than a parameter.
      return builder.setPlayerName("AndroidXMedia3");
   }

   public static TrackChangeEvent.Builder newTrackChangeEventBuilder(int type) {
      // type is passed straight to the platform constructor as the track type.
      return new TrackChangeEvent.Builder(type);
   }

   public static void setDrmType(PlaybackMetrics.Builder builder, int value) {
      builder.setDrmType(value);
   }

   /**
    * Takes a long, so transfer durations beyond int range still fit.
    */
   public static void setNetworkTransferDurationMillis(PlaybackMetrics.Builder builder, long value) {
      builder.setNetworkTransferDurationMillis(value);
   }

   public static void setBitrate(TrackChangeEvent.Builder builder, int value) {
      builder.setBitrate(value);
   }

   public static void setCodecName(TrackChangeEvent.Builder builder, String value) {
      builder.setCodecName(value);
   }

   public static PlaybackMetrics.Builder setPlayerVersion(PlaybackMetrics.Builder builder) {
      // The version string is hardcoded here, so it has to be edited by hand whenever it should
      // change.
      return builder.setPlayerVersion("1.2.1");
   }

   public static void setAudioUnderrunCount(PlaybackMetrics.Builder builder, int value) {
      builder.setAudioUnderrunCount(value);
   }

   /**
    * Byte counts are longs as well, so totals over about 2 GB are kept.
    */
   public static void setNetworkBytesRead(PlaybackMetrics.Builder builder, long value) {
      builder.setNetworkBytesRead(value);
   }

   public static void setWidth(TrackChangeEvent.Builder builder, int value) {
      builder.setWidth(value);
   }

   public static void setVideoFramesDropped(PlaybackMetrics.Builder builder, int value) {
      builder.setVideoFramesDropped(value);
   }
}
