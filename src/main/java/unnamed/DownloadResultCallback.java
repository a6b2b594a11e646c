package unnamed;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Outcome of a download the assistant started (download_current): the tool has already answered
 * that the download began, so the result is only logged.
 */
public final class DownloadResultCallback implements Function2<Boolean, String, Object> {
    @Override
    public Object invoke(Boolean success, String message) {
        if (success) {
            Log.d("SIGIS_TOOL", "downloadCurrent DONE " + message);
        } else {
            Log.w("SIGIS_TOOL", "downloadCurrent FAILED " + message);
        }
        return Unit.INSTANCE;
    }
}
