/*
 * Reacts to Wi-Fi Direct connection info for ShareActivity once the group has formed. In send mode
 * it packs the file's metadata and extension into JSON, shows the sending status and starts
 * P2pShareService with the SEND action, file path and metadata. Otherwise it takes the group
 * owner's host address, shows the receiving status and starts the service with RECEIVE and that
 * address. Both branches then store the activity's shareManager in P2pShareService.screen.
 * Exceptions from the body, checked or not, are rethrown unchanged.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenbenor.app.R;
import com.fenbenor.app.p2p.P2pShareService;
import com.fenbenor.app.ui.ShareActivity;

import java.io.File;
import java.net.InetAddress;

import org.json.JSONObject;

// Starts sending or receiving a file once the Wi-Fi Direct group has formed.
public final class ConnectionInfoHandler implements WifiP2pManager.ConnectionInfoListener {
    public final ShareActivity activity;

    public ConnectionInfoHandler(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {
        try {
            int defaultFlags = ShareActivity.DEFAULT_FLAGS;
            // Null info or a group that has not formed returns with nothing started and the status
            // text untouched.
            if (wifiP2pInfo == null) {
                return;
            }
            if (!wifiP2pInfo.groupFormed) {
                return;
            }
            // Any mode other than the exact string send, null included, takes the receive branch,
            // since areEqual accepts null on either side.
            if (Intrinsics.areEqual(activity.mode, "send")) {
                // The extension comes from a case-sensitive suffix test: song.mp3 gives mp3,
                // song.m4a gives m4a, and anything else, even song.MP3 or song.webm, is labelled
                // mp4.
                String ext = kotlin.text.StringsKt.endsWith(activity.filePath, ".mp3", false) ? "mp3" : kotlin.text.StringsKt.endsWith(activity.filePath, ".m4a", false) ? "m4a" : "mp4";
                JSONObject meta = new JSONObject();
                meta.put("videoId", activity.videoId);
                meta.put("title", activity.title);
                meta.put("artist", activity.artist);
                meta.put("thumbnailUrl", activity.thumbnailUrl);
                meta.put("duration", activity.duration);
                meta.put("extension", ext);
                String msg = meta.toString();
                Intrinsics.checkNotNullExpressionValue(msg, "toString(...)");
                TextView textView = activity.statusText;
                // Kotlin lateinit pattern: reading statusText before the activity sets it throws
                // UninitializedPropertyAccessException, and the throw null after it is never
                // reached.
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("statusText");
                    throw null;
                }
                textView.setText(activity.getString(R.string.share_sending));
                // The service runs the one transfer, with its progress and result notifications,
                // and hands its progress and states on to this screen's manager.
                Intent svcIntent = new Intent(activity, P2pShareService.class);
                svcIntent.setAction("com.fenbenor.app.p2p.SEND");
                svcIntent.putExtra("file_path", activity.filePath);
                svcIntent.putExtra("metadata_json", msg);
                // ContextCompat chooses between startForegroundService and startService by
                // platform level; a foreground start obliges the service to call startForeground
                // soon after it begins.
                ContextCompat.startForegroundService(activity, svcIntent);
                P2pShareManager shareManager = activity.shareManager;
                if (shareManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("shareManager");
                    throw null;
                }
                // screen is a static field on the service, so each call replaces the manager
                // stored by the previous one.
                P2pShareService.screen = shareManager;
            } else {
                // The receiver needs the group owner's address, so without an address or its text
                // form nothing is started and the status stays as it was.
                InetAddress groupOwnerAddress = wifiP2pInfo.groupOwnerAddress;
                if (groupOwnerAddress == null) {
                    return;
                }
                String host = groupOwnerAddress.getHostAddress();
                if (host == null) {
                    return;
                }
                TextView textView2 = activity.statusText;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("statusText");
                    throw null;
                }
                textView2.setText(activity.getString(R.string.share_status_receiving));
                AppUtils.Companion appUtils = MusicPlayerController.MediaFiles;
                Context applicationContext = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                File outputDir = AppUtils.getMediaStorageDir(applicationContext);
                Intent svcIntent2 = new Intent(activity, P2pShareService.class);
                svcIntent2.setAction("com.fenbenor.app.p2p.RECEIVE");
                svcIntent2.putExtra("group_owner_address", host);
                ContextCompat.startForegroundService(activity, svcIntent2);
                P2pShareManager shareManager2 = activity.shareManager;
                if (shareManager2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("shareManager");
                    throw null;
                }
                P2pShareService.screen = shareManager2;
            }
        } catch (Throwable thrown) {
            // Any Throwable, a JSONException from put included, leaves unwrapped; sneakyThrow's
            // return type only gives the compiler a throw statement to accept.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception object is thrown as it is
        // and no value is ever returned.
        throw (T) thrown;
    }
}
