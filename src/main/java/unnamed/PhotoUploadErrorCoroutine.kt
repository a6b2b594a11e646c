package unnamed

import com.fenbenor.app.R
import com.fenbenor.app.ui.PhotoUploadActivity

/** A picked photo could not be read or prepared: the screen shows the generic upload error. */
fun photoUploadErrorCoroutine(activity: PhotoUploadActivity) {
    PhotoUploadActivity.showUploadError(activity, activity.getString(R.string.photo_upload_error_generic))
}
