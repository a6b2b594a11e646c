/*
 * Decodes the image at the given uri, centre-crops it to a square, scales it down to at most 512
 * pixels and writes it as a JPEG to the cache. It then hands a circular preview and that file to
 * ShowPhotoPreview on the main thread. If the stream can't be opened, the function returns
 * silently. Any exception, including an undecodable image, goes to photoUploadErrorCoroutine on
 * the main thread.
 */
package unnamed

import android.graphics.Bitmap
import kotlinx.coroutines.withContext
import java.io.FileOutputStream
import kotlin.math.min

suspend fun avatarUploadTask(activity: com.fenbenor.app.ui.PhotoUploadActivity, uri: android.net.Uri) {
        try {
            val source = activity.contentResolver.openInputStream(uri)
                ?: return
            val raw = android.graphics.BitmapFactory.decodeStream(source)
            source.close()
            // An undecodable image is reported through the error callback.
            if (raw == null) throw java.io.IOException("Image could not be decoded")

            val minDim = min(raw.width, raw.height)
            // Centres the crop: a 1200x800 image gives minDim 800, cropX 200 and cropY 0.
            val cropX = (raw.width - minDim) / 2
            val cropY = (raw.height - minDim) / 2
            val squareBitmap = android.graphics.Bitmap.createBitmap(raw, cropX, cropY, minDim, minDim)

            // Scale down if larger than 512
            val scaled = if (minDim > 512) {
                // Any square larger than 512, such as 800x800, is resized to exactly 512x512.
                android.graphics.Bitmap.createScaledBitmap(squareBitmap, 512, 512, true)
            } else squareBitmap

            // Preview copy; the square bitmap is kept for upload
            val rounded = com.fenbenor.app.ui.PhotoUploadActivity.cropToCircle(activity, scaled)

            // Save square cropped image to a temp file for upload
            val uploadFile = java.io.File(activity.cacheDir, "avatar_upload.jpg")
            // The file name is fixed, so each call overwrites the previous upload file, using JPEG
            // quality 85.
            FileOutputStream(uploadFile).use { stream ->
                scaled.compress(Bitmap.CompressFormat.JPEG, 85, stream)
            }

            withContext(kotlinx.coroutines.Dispatchers.Main) {
                ShowPhotoPreview(activity, rounded, uploadFile, null).invokeSuspend(Unit)
            }
        } catch (e: Exception) {
            withContext(kotlinx.coroutines.Dispatchers.Main) {
                photoUploadErrorCoroutine(activity)
            }
        }
    }
