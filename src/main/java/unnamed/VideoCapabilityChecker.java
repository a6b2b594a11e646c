/*
 * Rates whether a codec can handle a requested video size and frame rate, based on the performance
 * points the codec advertises.
 */
package unnamed;

import android.media.MediaCodecInfo;

import java.util.List;

public abstract class VideoCapabilityChecker {
    // Returns 0 when no performance points are known, 2 when one covers the request, else 1.
    public static int evaluatePerformancePoints(MediaCodecInfo.VideoCapabilities capabilities, String mimeType, int width, int height, double frameRate) {
        List<MediaCodecInfo.VideoCapabilities.PerformancePoint> supportedPerformancePoints = capabilities.getSupportedPerformancePoints();
        if (supportedPerformancePoints == null || supportedPerformancePoints.isEmpty()) {
            return 0;
        }
        ApiHelper.noop();
        // The frame rate is truncated to an int, so 29.97 becomes 29.
        MediaCodecInfo.VideoCapabilities.PerformancePoint requestedPoint = PerformancePointBuilder.create(width, height, (int) frameRate);
        int result = 1;
        for (int i = 0; i < supportedPerformancePoints.size(); i++) {
            if (supportedPerformancePoints.get(i).covers(requestedPoint)) {
                result = 2;
                break;
            }
        }
        // Only an H.264 request that no point covers goes on to the reference check.
        if (result != 1 || !mimeType.equals("video/avc")) {
            return result;
        }
        // If no advertised point covers the reference point either, 0 is returned instead of 1.
        MediaCodecInfo.VideoCapabilities.PerformancePoint referencePoint = ApiHelper.createPerformancePoint();
        for (int i = 0; i < supportedPerformancePoints.size(); i++) {
            if (supportedPerformancePoints.get(i).covers(referencePoint)) {
                return result;
            }
        }
        return 0;
    }
}
