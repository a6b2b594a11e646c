package unnamed

import android.content.Context
import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteSongTask(activity: MainActivity, trackItem: TrackItem) {
    withContext(Dispatchers.IO) {
        deleteTrackItem(activity, trackItem)
    }
    // Toast and session restart run only after the deletion on IO completes.
    Toast.makeText(activity, activity.getString(R.string.delete_song_done, trackItem.title), Toast.LENGTH_SHORT).show()
    activity.startArenaSession()
}

/** Removes the downloaded media and metadata files of the track, whichever formats were saved. */
private fun deleteTrackItem(activity: MainActivity, trackItem: TrackItem) {
    val dir = AppUtils.getMediaStorageDir(activity)
    for (ext in listOf(".mp4", ".mp3", ".m4a", ".json")) {
        java.io.File(dir, trackItem.videoId + ext).delete()
    }
    deleteNamedDownload(activity, trackItem.videoId)
}

/** The media file a download's metadata names (downloads are saved under artist and title), or null. */
fun namedDownload(context: Context, videoId: String): java.io.File? {
    val meta = java.io.File(AppUtils.getMetadataDir(context), "$videoId.json")
    val named = runCatching { com.google.gson.JsonParser.parseString(meta.readText()).asJsonObject.get("mediaFile")?.asString }.getOrNull()
    return named?.let { AppUtils.findMediaUri(context, it) }?.path?.let { java.io.File(it) }
}

/** Deletes that named media file and the download's metadata. */
fun deleteNamedDownload(context: Context, videoId: String) {
    namedDownload(context, videoId)?.delete()
    java.io.File(AppUtils.getMetadataDir(context), "$videoId.json").delete()
}
