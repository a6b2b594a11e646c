/*
 * Refreshes a stored liked song with data about the track now playing: it fetches stream info for
 * the video, joins it into a comma-separated manifest, analyses the stream off the main thread for
 * three energy values, then writes a copy of the song carrying these fields through the DAO inside
 * a transaction. The steps run in that order because the write needs both results. A failure while
 * fetching or joining ends the update with nothing written. A failed analysis only zeroes the
 * energies, and a failed write is ignored.
 */
package unnamed

import com.fenbenor.app.data.db.FenbeNorDatabase_Impl
import com.fenbenor.app.data.model.LikedSong
import com.fenbenor.app.data.model.NowPlaying
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LikedSongUpdater(
    private val dataSource: MusicRepository,
    private val playing: NowPlaying,
    private val song: LikedSong,
) {
    suspend fun update() {
        val streamIds = try {
            dataSource.mediaExtractor.fetchStreamInfo(playing.videoId, 5)
        } catch (e: Exception) {
            // Without stream info no manifest can be built, so the stored song is left as it is.
            return
        }

        val manifest = try {
            streamIds.joinToString(",", transform = JoinTransform(10))
        } catch (e: Exception) {
            return
        }

        // Falls back to zero energies when the stream can't be analysed
        val energies = try {
            withContext(Dispatchers.IO) {
                TrackAnalysisTask(playing.streamUrl).run()
            }
        } catch (e: Exception) {
            Triple(0f, 0f, 0f)
        }

        try {
            val dao = dataSource.likedSongDao
            // The Triple maps first, second and third to high, mid and low energy; if the DAO's
            // database is not the generated implementation class, the cast throws and the catch
            // below swallows it.
            DialogHelper.runInTransaction(
                dao.database as FenbeNorDatabase_Impl,
                DbWriteTask(
                    dao,
                    0,
                    song.copy(
                        youtubeManifest = manifest,
                        energyHigh = energies.first,
                        energyMid = energies.second,
                        energyLow = energies.third,
                    ),
                ),
            )
        } catch (e: Exception) {
            // Saving the update is best effort
        }
    }
}
