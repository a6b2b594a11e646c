package unnamed

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import com.fenbenor.app.ui.PhotoUploadActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives the photo the user picked: it is cropped and saved for upload off the main thread, and
 * the preview is shown (avatarUploadTask). A cancelled pick (null) changes nothing.
 */
class PhotoPickedCallback(private val activity: PhotoUploadActivity) : ActivityResultCallback<Uri?> {
    override fun onActivityResult(result: Uri?) {
        val uri = result ?: return
        activity.lifecycleScope.launch(Dispatchers.IO) { avatarUploadTask(activity, uri) }
    }
}
