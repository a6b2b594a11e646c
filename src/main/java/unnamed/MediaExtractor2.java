/*
 * Picks stream URLs out of the "streamingData" object of a player-style JSON response, and builds
 * and posts the request that returns such a response. buildAndroidBody and buildIosBody produce
 * the JSON text that postPlayerRequest sends, and they differ only in the client block.
 * postPlayerRequest returns the parsed JsonObject that parseMp4Formats, getVideoUrl and
 * getAudioUrl read. extractVideoId turns a link or a bare id into the 11-character id those bodies
 * carry. Each instance holds one OkHttpClient, one Gson and one JSON media type, which the request
 * methods share; the other static methods hand off to separate search and fetch helpers.
 */
package unnamed;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.Pair;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Static helpers read only the "streamingData" object of a player response and return null or CollectionsKt.emptyList()
 * when it or the needed array is absent, so callers get an empty result instead of an exception.
 * getAsString and getAsInt can still throw on a JSON null or a non-primitive value.
 */
public final class MediaExtractor2 {

    public static final int defaultIndex = 0;

    static {
        // Piped API instances; the resulting list is not kept.
        ArraysKt.asList(new String[]{"https://pipedapi.kavin.rocks", "https://watchapi.whatever.social", "https://api.piped.yt"});
    }

    /**
     * Every postPlayerRequest call reuses this client, which the constructor sets up with
     * 15-second connect, read and write timeouts and with redirects followed.
     */
    public final OkHttpClient httpClient;
    /**
     * Serializes the request maps and parses the response text back into a JsonObject.
     */
    public final com.google.gson.Gson gson;
    public final MediaType jsonMediaType;

    /**
     * Yields one VideoQuality per entry in "formats" that has a url, a mimeType passing kotlin.text.StringsKt.startsWith
     * against "video/mp4", and a height. An entry missing any of these is skipped rather than
     * failing the list. The label is the height plus "p", so height 720 gives "720p".
     */
    public static List<VideoQuality> parseMp4Formats(JsonObject root) {
        // getAsJsonObject casts the member, so a "streamingData" value that exists but is not an
        // object throws rather than giving the empty list.
        JsonObject sd = root.getAsJsonObject("streamingData");
        if (sd == null) return CollectionsKt.emptyList();
        JsonArray muxedFormats = sd.getAsJsonArray("formats");
        if (muxedFormats == null) return CollectionsKt.emptyList();

        ArrayList result = new ArrayList();
        Iterator iterator = muxedFormats.iterator();
        Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
        while (iterator.hasNext()) {
            // Every array element must be a JSON object, because getAsJsonObject throws on any
            // other kind of element.
            JsonObject format = ((JsonElement) iterator.next()).getAsJsonObject();
            JsonElement urlEl = format.get("url");
            if (urlEl == null) continue;
            String url = urlEl.getAsString();
            if (url == null) continue;

            JsonElement mimeEl = format.get("mimeType");
            if (mimeEl == null) continue;
            String mime = mimeEl.getAsString();
            // The prefix test is case-sensitive (ignoreCase is false). "video/mp4; codecs=..."
            // passes, but "VIDEO/MP4" is skipped.
            if (mime == null || !kotlin.text.StringsKt.startsWith(mime, "video/mp4", false)) continue;

            JsonElement heightEl = format.get("height");
            if (heightEl == null) continue;
            int height = heightEl.getAsInt();
            result.add(new VideoQuality(height, url, height + "p"));
        }

        // Zero or one entries are returned unsorted; otherwise they are ordered by height, lowest first.
        if (result.size() > 1) {
            // Collections.sort is stable, so formats of equal height keep their array order.
            // Heights 1080, 360, 720 come out as 360p, 720p, 1080p.
            java.util.Collections.sort(result, (a, b) -> Integer.compare(((VideoQuality) a).height, ((VideoQuality) b).height));
        }

        return result;
    }

    /**
     * Only adaptive formats passing kotlin.text.StringsKt.startsWith with "audio/" and kotlin.text.StringsKt.contains with "mp4a" compete, and the
     * highest bitrate wins. Ties keep the earlier entry. If none qualify, the first entry in
     * "formats" with a url is returned, else null.
     */
    public static String getAudioUrl(JsonObject root) {
        JsonObject sd = root.getAsJsonObject("streamingData");
        if (sd == null) return null;

        JsonArray adaptiveFormats = sd.getAsJsonArray("adaptiveFormats");
        if (adaptiveFormats != null) {
            // Because the best score starts at 0 and the test is strictly greater-than, an entry
            // with no bitrate (read as 0) or a bitrate of 0 can never be chosen.
            int bestScore = 0;
            String bestUrl = null;

            Iterator iterator = adaptiveFormats.iterator();
            Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
            while (iterator.hasNext()) {
                JsonObject format = ((JsonElement) iterator.next()).getAsJsonObject();
                JsonElement mimeEl = format.get("mimeType");
                if (mimeEl == null) continue;
                String mime = mimeEl.getAsString();
                if (mime == null || !kotlin.text.StringsKt.startsWith(mime, "audio/", false)) continue;

                JsonElement urlEl = format.get("url");
                if (urlEl == null) continue;
                String url = urlEl.getAsString();
                if (url == null) continue;

                JsonElement bitrateEl = format.get("bitrate");
                int bitrate = bitrateEl != null ? bitrateEl.getAsInt() : 0;
                // An "audio/webm" entry passes the earlier prefix check but has no "mp4a", so it
                // never becomes the best URL.
                if (kotlin.text.StringsKt.contains(mime, "mp4a", false) && bitrate > bestScore) {
                    bestScore = bitrate;
                    bestUrl = url;
                }
            }
            if (bestUrl != null) return bestUrl;
        }

        // This point is reached when there is no "adaptiveFormats" array or when no entry in it
        // qualified.
        JsonArray muxedFormats = sd.getAsJsonArray("formats");
        if (muxedFormats != null) {
            Iterator iterator = muxedFormats.iterator();
            Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
            while (iterator.hasNext()) {
                JsonElement urlEl = ((JsonElement) iterator.next()).getAsJsonObject().get("url");
                if (urlEl != null) {
                    String url = urlEl.getAsString();
                    if (url != null) return url;
                }
            }
        }

        return null;
    }

    /**
     * Preference is fixed: itag 22, then itag 18, then the first format whose mimeType passes
     * kotlin.text.StringsKt.startsWith with "video/mp4". Each pass rescans the whole array, so a matching itag anywhere beats
     * an earlier mp4 entry. "adaptiveFormats" is never consulted here.
     */
    public static String getVideoUrl(JsonObject root) {
        JsonObject sd = root.getAsJsonObject("streamingData");
        if (sd == null) return null;

        JsonArray muxedFormats = sd.getAsJsonArray("formats");
        if (muxedFormats != null) {
            Iterator iterator = muxedFormats.iterator();
            Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
            while (iterator.hasNext()) {
                JsonObject format = ((JsonElement) iterator.next()).getAsJsonObject();
                JsonElement itagEl = format.get("itag");
                // getAsInt throws if "itag" is not numeric. An itag 22 entry with no url is passed
                // over, so a later itag 22 entry can still match.
                if (itagEl == null || itagEl.getAsInt() != 22) continue;

                JsonElement urlEl = format.get("url");
                if ((urlEl != null ? urlEl.getAsString() : null) != null) {
                    return format.get("url").getAsString();
                }
            }

            // This pass runs only when no itag 22 entry had a url. For example, formats [itag 18,
            // itag 22] return the itag 22 url from the first pass.
            Iterator iterator1 = muxedFormats.iterator();
            Intrinsics.checkNotNullExpressionValue(iterator1, "iterator(...)");
            while (iterator1.hasNext()) {
                JsonObject format = ((JsonElement) iterator1.next()).getAsJsonObject();
                JsonElement itagEl = format.get("itag");
                if (itagEl == null || itagEl.getAsInt() != 18) continue;

                JsonElement urlEl = format.get("url");
                if ((urlEl != null ? urlEl.getAsString() : null) != null) {
                    return format.get("url").getAsString();
                }
            }

            Iterator iterator2 = muxedFormats.iterator();
            Intrinsics.checkNotNullExpressionValue(iterator2, "iterator(...)");
            while (iterator2.hasNext()) {
                JsonObject format = ((JsonElement) iterator2.next()).getAsJsonObject();
                JsonElement urlEl = format.get("url");
                if (urlEl == null) continue;
                String url = urlEl.getAsString();
                if (url == null) continue;

                JsonElement mimeEl = format.get("mimeType");
                String mime = mimeEl != null ? mimeEl.getAsString() : null;
                // A missing mimeType becomes the empty string, which fails the prefix test, so the
                // entry is skipped even when it has a url.
                if (mime == null) mime = "";

                if (kotlin.text.StringsKt.startsWith(mime, "video/mp4", false)) {
                    return url;
                }
            }
        }

        return null;
    }

    public MediaExtractor2() {
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .followRedirects(true)
                .build();
        this.gson = new com.google.gson.Gson();
        this.jsonMediaType = MediaType.Companion.get("application/json");
    }

    public static String extractVideoId(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        Iterable<RegexPattern> iterable = ArraysKt.asList(new RegexPattern[]{
                new RegexPattern("v=([a-zA-Z0-9_-]{11})"),
                new RegexPattern("youtu\\.be/([a-zA-Z0-9_-]{11})"),
                new RegexPattern("embed/([a-zA-Z0-9_-]{11})"),
                new RegexPattern("shorts/([a-zA-Z0-9_-]{11})")
        });

        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            RegexPattern regex = (RegexPattern) it.next();
            regex.getClass();
            Matcher matcher = regex.pattern.matcher(url);
            Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");

            kotlin.text.MatchResult holder = null;
            // matcher.find only decides whether to go on. The captured group is read from a fresh
            // kotlin Regex search of the same pattern from position 0, which finds the same first
            // match.
            if (matcher.find(0)) {
                holder = new kotlin.text.Regex(regex.pattern).find(url, 0);
            }
            if (holder != null) {
                List groups = holder.getGroupValues();
                return (String) groups.get(1);
            }
        }

        // This handles input that is already a bare id: the whole string must be exactly 11
        // allowed characters. "abcdefghijk" is returned as it is, and "abc" gives null.
        Pattern compiled = Pattern.compile("^[a-zA-Z0-9_-]{11}$");
        Intrinsics.checkNotNullExpressionValue(compiled, "compile(...)");

        Matcher matcher = compiled.matcher(url);

        return matcher.matches() ? url : null;
    }

    /**
     * A new VideoSearcher is built on each call, and its search result is returned unchanged.
     */
    public static Object fetchDetails(String videoId, int videoIndex, SuspendLambda continuation) {
        return new VideoSearcher(videoId, videoIndex).search(continuation);
    }

    public static Object fetchStreamInfo(String query, int maxResults, SuspendLambda continuation) {
        return NextTracksFetcherKt.nextTracksFetcher(query, maxResults, continuation);
    }

    // Options whose bit is set in defaultsMask fall back to their defaults.
    public static Object fetchWithOptions$default(
            MediaExtractor2 extractor, String query, int count, long rangeStart, long rangeEnd, String sortQuery,
            ContinuationImpl continuation, int defaultsMask
    ) {
        // For example, mask 24 (8 | 16) resets rangeEnd to 0 and sortQuery to null but keeps the
        // caller's rangeStart. Bits 1 and 2 are not checked, so query and count pass through as
        // given.
        if ((defaultsMask & 4) != 0) rangeStart = 0;
        if ((defaultsMask & 8) != 0) rangeEnd = 0;
        if ((defaultsMask & 16) != 0) sortQuery = null;
        // getClass only forces a null check on extractor; nothing else about the extractor is
        // used.
        extractor.getClass();
        // searchTracks takes sortQuery before count, which is a different order from this method's
        // parameters.
        return SearchTracksKt.searchTracks(query, sortQuery, count, rangeStart, rangeEnd, continuation);
    }

    public final String buildAndroidBody(String videoId) {
        // Slots 3 and 4 are filled only after their nested maps are built, so all five slots are
        // set before MapUtils.mapOf runs. Gson renders videoId, the two check flags,
        // context.client and playbackContext.contentPlaybackContext.html5Preference as nested JSON
        // objects.
        Pair[] rootPairs = new Pair[5];
        rootPairs[0] = new Pair("videoId", videoId);
        Boolean trueValue = Boolean.TRUE;
        rootPairs[1] = new Pair("contentCheckOk", trueValue);
        rootPairs[2] = new Pair("racyCheckOk", trueValue);

        Pair[] clientPairs = new Pair[8];
        clientPairs[0] = new Pair("clientName", "ANDROID");
        clientPairs[1] = new Pair("clientVersion", "21.03.36");
        clientPairs[2] = new Pair("platform", "MOBILE");
        clientPairs[3] = new Pair("osName", "Android");
        clientPairs[4] = new Pair("osVersion", "16");
        // androidSdkVersion is an Integer, so it serializes as a JSON number, while the other
        // client values serialize as strings.
        clientPairs[5] = new Pair("androidSdkVersion", 36);
        clientPairs[6] = new Pair("hl", "en");
        clientPairs[7] = new Pair("gl", "US");

        Map clientMap = MapUtils.mapOf(clientPairs);
        Map contextMap = MapUtils.singletonMapOf(new Pair("client", clientMap));
        rootPairs[3] = new Pair("context", contextMap);

        Map playbackContext = MapUtils.singletonMapOf(new Pair("html5Preference", "HTML5_PREF_WANTS"));
        Map contentPlaybackContext = MapUtils.singletonMapOf(new Pair("contentPlaybackContext", playbackContext));
        rootPairs[4] = new Pair("playbackContext", contentPlaybackContext);

        Map root = MapUtils.mapOf(rootPairs);
        String json = this.gson.toJson(root);
        Intrinsics.checkNotNullExpressionValue(json, "toJson(...)");
        return json;
    }

    public final JsonObject postPlayerRequest(String requestBody, String userAgent) {
        // The request is built outside the try block. If Request.Builder rejects a header value,
        // the exception reaches the caller instead of becoming a null result.
        Request request = new Request.Builder()
                .url("https://youtubei.googleapis.com/youtubei/v1/player?prettyPrint=false")
                .addHeader("Content-Type", "application/json")
                .addHeader("User-Agent", userAgent)
                .post(RequestBody.Companion.create(requestBody, this.jsonMediaType))
                .build();

        try {
            Response response = this.httpClient.newCall(request).execute();
            JsonObject obj = null;
            try {
                // A non-2xx status or a missing body leaves obj null, and that null is what the
                // caller receives.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // body.string() reads the whole response into memory. A malformed document
                        // makes fromJson throw, which goes through the rethrow below and ends in
                        // the outer catch.
                        String responseText = body.string();
                        if (responseText != null) {
                            obj = this.gson.fromJson(responseText, JsonObject.class);
                        }
                    }
                }
            } catch (Throwable failure) {
                // Rethrowing inside try/finally hands the failure to CloseableKt.closeFinally along with the response
                // before the outer catch logs it.
                try {
                    throw failure;
                } finally {
                    CloseableKt.closeFinally(response, failure);
                }
            }
            // The success path also passes the response to CloseableKt.closeFinally, with a null failure.
            CloseableKt.closeFinally(response, null);
            return obj;
        } catch (Exception e) {
            // Only Exception subclasses are logged and turned into null; an Error thrown while
            // calling or parsing still propagates.
            LogUtil.logWithPrefix("Direct POST failed: ", e.getMessage(), "MediaExtractor");
            return null;
        }
    }

    /**
     * Uses the same root and playbackContext layout as buildAndroidBody. Only the client map
     * differs: it has nine entries, including deviceMake and deviceModel, and no
     * androidSdkVersion.
     */
    public final String buildIosBody(String videoId) {
        Pair[] rootPairs = new Pair[5];
        rootPairs[0] = new Pair("videoId", videoId);
        Boolean trueValue = Boolean.TRUE;
        rootPairs[1] = new Pair("contentCheckOk", trueValue);
        rootPairs[2] = new Pair("racyCheckOk", trueValue);

        Pair[] clientPairs = new Pair[9];
        clientPairs[0] = new Pair("clientName", "IOS");
        clientPairs[1] = new Pair("clientVersion", "21.03.2");
        clientPairs[2] = new Pair("deviceMake", "Apple");
        clientPairs[3] = new Pair("deviceModel", "iPhone16,2");
        clientPairs[4] = new Pair("platform", "MOBILE");
        clientPairs[5] = new Pair("osName", "iOS");
        clientPairs[6] = new Pair("osVersion", "18.7.2.22H124");
        clientPairs[7] = new Pair("hl", "en");
        clientPairs[8] = new Pair("gl", "US");

        Map clientMap = MapUtils.mapOf(clientPairs);
        Map contextMap = MapUtils.singletonMapOf(new Pair("client", clientMap));
        rootPairs[3] = new Pair("context", contextMap);

        Map playbackContext = MapUtils.singletonMapOf(new Pair("html5Preference", "HTML5_PREF_WANTS"));
        Map contentPlaybackContext = MapUtils.singletonMapOf(new Pair("contentPlaybackContext", playbackContext));
        rootPairs[4] = new Pair("playbackContext", contentPlaybackContext);

        Map root = MapUtils.mapOf(rootPairs);
        String json = this.gson.toJson(root);
        Intrinsics.checkNotNullExpressionValue(json, "toJson(...)");
        return json;
    }
}
