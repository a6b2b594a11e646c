/*
 * Media3 DataSource that fetches media with OkHttp. open sends one request for the DataSpec and
 * keeps the Response and its body stream, read pulls bytes from that stream, and close releases
 * both. For URLs containing /videoplayback, the byte range and a per-instance request counter are
 * rewritten as query parameters. Any other URL gets a Range header, but only when a range is
 * requested. A failed status becomes InvalidResponseCodeException and an I/O failure becomes
 * HttpDataSourceException. Calls must follow open, read, close order on one instance.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.TransferListener;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DataSource;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class StreamDataSource implements DataSource {
    public final OkHttpClient client;
    /**
     * Starts at -1; open sets it from the body's content length. read never changes it.
     */
    public long bytesRemaining;
    public DataSpec dataSpec;
    public InputStream inputStream;
    /**
     * Incremented on every CDN open and sent as rn, so successive requests from this instance
     * carry 0, 1, 2 and so on.
     */
    public int requestCount;
    /**
     * Starts empty and is replaced only by a successful open; close does not reset it.
     */
    public Map responseHeaders;
    public Response response;

    public StreamDataSource(OkHttpClient okHttpClient) {
        Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
        this.client = okHttpClient;
        this.bytesRemaining = -1L;
        this.responseHeaders = MapsKt.emptyMap();
    }

    @Override
    public final void addTransferListener(TransferListener transferListener) {
        // The listener is not stored, so no transfer events are reported.
        Intrinsics.checkNotNullParameter(transferListener, "transferListener");
    }

    @Override
    public final void close() {
        // An IOException from closing the stream is ignored, so the Response is still closed and
        // both fields cleared.
        try {
            InputStream inputStream = this.inputStream;
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException ignored) {
        }
        Response response = this.response;
        if (response != null) {
            response.close();
        }
        this.inputStream = null;
        this.response = null;
    }

    @Override
    public final Map getResponseHeaders() {
        return this.responseHeaders;
    }

    @Override
    public final Uri getUri() {
        DataSpec spec = this.dataSpec;
        if (spec != null) {
            return spec.uri;
        }
        return null;
    }

    @Override
    public final long open(DataSpec dataSpec) throws IOException {
        String lastByte;
        Intrinsics.checkNotNullParameter(dataSpec, "dataSpec");
        this.dataSpec = dataSpec;
        String uri = dataSpec.uri.toString();
        Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
        // ignoreCase is false, so the match is case-sensitive.
        boolean isCdn = kotlin.text.StringsKt.contains(uri, "/videoplayback", false);
        long length = dataSpec.length;
        long position = dataSpec.position;
        if (isCdn) {
            // CDN URLs carry the byte range and a request counter as query parameters.
            StringBuilder builder = new StringBuilder(uri);
            // An existing range parameter is cut up to the next & or to the end of the URL. For
            // example, ...&range=0-99&x=1 keeps &x=1.
            int rangeIndex = builder.indexOf("&range=");
            if (rangeIndex != -1) {
                int rangeNext = builder.indexOf("&", rangeIndex + 1);
                if (rangeNext != -1) {
                    builder.delete(rangeIndex, rangeNext);
                } else {
                    builder.delete(rangeIndex, builder.length());
                }
            }
            int counterIndex = builder.indexOf("&rn=");
            if (counterIndex != -1) {
                int counterNext = builder.indexOf("&", counterIndex + 1);
                if (counterNext != -1) {
                    builder.delete(counterIndex, counterNext);
                } else {
                    builder.delete(counterIndex, builder.length());
                }
            }
            // Position 1000 with length 500 appends &range=1000-1499. With length -1 the end is
            // left open, as &range=1000-.
            builder.append("&range=");
            builder.append(position);
            builder.append("-");
            if (length != -1) {
                builder.append((position + length) - 1);
            }
            builder.append("&rn=");
            builder.append(this.requestCount);
            this.requestCount++;
            uri = builder.toString();
            Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
        }
        Log.d("StreamDataSource", "Opening: isCdn=" + isCdn + " pos=" + position + " len=" + length);
        // The same User-Agent header is sent on every request, CDN or not.
        Request.Builder requestBuilder = new Request.Builder().url(uri).addHeader("User-Agent", "com.google.android.youtube/21.03.36 (Linux; U; Android 15; US) gzip");
        if (isCdn) {
            requestBuilder.addHeader("Accept-Encoding", "gzip");
            requestBuilder.addHeader("TE", "trailers");
        } else {
            // A whole-file read (position 0, length -1) sends no Range header. Position 200 with
            // length -1 sends bytes=200-.
            if (position != 0 || length != -1) {
                StringBuilder rangeHeader = new StringBuilder("bytes=");
                rangeHeader.append(position);
                rangeHeader.append("-");
                if (length != -1) {
                    lastByte = String.valueOf((position + length) - 1);
                } else {
                    lastByte = "";
                }
                rangeHeader.append(lastByte);
                requestBuilder.addHeader("Range", rangeHeader.toString());
            }
        }
        try {
            // The Response is stored before its status is checked, so close can release it even
            // when open throws.
            Response httpResponse = this.client.newCall(requestBuilder.build()).execute();
            this.response = httpResponse;
            Intrinsics.checkNotNull(httpResponse);
            int code = httpResponse.code();
            boolean isSuccessful = httpResponse.isSuccessful();
            // On failure the body is logged in truncated form and an InvalidResponseCodeException is
            // thrown with the status and headers. Its catch comes first so it passes through
            // unchanged instead of being wrapped in an HttpDataSourceException.
            if (!isSuccessful) {
                Log.e("StreamDataSource", "HTTP " + code + " for " + kotlin.text.StringsKt.take(uri, 120));
                ResponseBody body = httpResponse.body();
                // Reading the body for the log consumes it; the thrown exception carries an empty
                // byte array as its body.
                String bodyText = body != null ? body.string() : null;
                String bodyPreview;
                if (bodyText != null) {
                    bodyPreview = kotlin.text.StringsKt.take(bodyText, 500);
                } else {
                    bodyPreview = null;
                }
                Log.e("StreamDataSource", "Response body: " + bodyPreview);
                throw new HttpDataSource.InvalidResponseCodeException(code, null, new IOException("HTTP " + code), httpResponse.headers().toMultimap(), dataSpec, Util.EMPTY_BYTE_ARRAY);
            }
            this.responseHeaders = httpResponse.headers().toMultimap();
            ResponseBody streamBody = httpResponse.body();
            this.inputStream = streamBody != null ? streamBody.byteStream() : null;
            ResponseBody lengthBody = httpResponse.body();
            long contentLength = lengthBody != null ? lengthBody.contentLength() : -1L;
            // The returned length comes from the response body, not from dataSpec.length. It is -1
            // when the body is missing or reports no length.
            this.bytesRemaining = contentLength != -1 ? contentLength : -1L;
            Log.d("StreamDataSource", "Opened OK: HTTP " + code + ", contentLength=" + contentLength);
            return this.bytesRemaining;
        } catch (HttpDataSource.InvalidResponseCodeException e) {
            throw e;
        } catch (IOException e) {
            Log.e("StreamDataSource", "IO error opening: " + e.getMessage());
            // Type 1 marks the failure as happening during open; read uses 2 for failures while
            // reading.
            throw HttpDataSource.HttpDataSourceException.createForIOException(e, dataSpec, 1);
        }
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws HttpDataSource.HttpDataSourceException {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        // A zero-length request returns 0 without touching the stream. Without a stream, because
        // open has not run or close has, read reports end of input with -1.
        if (length == 0) {
            return 0;
        }
        InputStream inputStream = this.inputStream;
        if (inputStream == null) {
            return -1;
        }
        try {
            int read = inputStream.read(buffer, offset, length);
            if (read == -1) {
                return -1;
            }
            return read;
        } catch (IOException e) {
            Intrinsics.checkNotNull(this.dataSpec);
            throw HttpDataSource.HttpDataSourceException.createForIOException(e, this.dataSpec, 2);
        }
    }
}
