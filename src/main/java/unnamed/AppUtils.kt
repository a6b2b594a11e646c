/*
 * Collects app-wide helpers in one class. The companion object finds the local music and metadata
 * folders, resolves media files to URIs, loads and counts downloaded tracks, turns titles into
 * file names and keeps a one-day list of broken songs in shared preferences. It also builds the
 * profile bottom-sheet views. Local track data always starts from JSON metadata files: those in
 * the metadata folder, plus any JSON left in the media folder under a name not already seen. Each
 * file is then checked against findMediaUri or an id-based file probe before it is counted or
 * loaded. Each instance carries a variant that picks the branch taken by the variant-switched
 * methods, and the import API calls go through ApiClient with lenient JSON readers.
 */
package unnamed
import com.google.android.material.bottomsheet.BottomSheetDialog

import android.content.ContentUris
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.net.Uri
import android.os.Bundle
import androidx.media3.common.Format
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.metadata.MetadataDecoder
import androidx.media3.extractor.metadata.dvbsi.AppInfoTableDecoder
import androidx.media3.extractor.metadata.emsg.EventMessageDecoder
import androidx.media3.extractor.metadata.icy.IcyDecoder
import androidx.media3.extractor.metadata.id3.Id3Decoder
import androidx.media3.extractor.metadata.scte35.SpliceInfoDecoder
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import coil.Coil
import coil.request.ImageRequest
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.avatar.AvatarView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * Only reset and onRelease read variant. They act only for 17, and every other value throws
 * UnsupportedOperationException. All other members and the import methods behave the same on
 * every instance, so the presets below differ only in those switched methods.
 */
class AppUtils(val variant: Int) {

    companion object {
        var cachedInstance: AppUtils? = null

        val VARIANT_1 = AppUtils(1)
        val VARIANT_2 = AppUtils(2)
        val VARIANT_4 = AppUtils(4)
        val VARIANT_5 = AppUtils(5)
        val VARIANT_6 = AppUtils(6)
        val VARIANT_7 = AppUtils(7)
        /**
         * fetchPlaylistPages delegates to this instance. Variant 9 has no effect on the import
         * calls, because none of them read variant.
         */
        val youtubeImportApi = AppUtils(9)
        val VARIANT_10 = AppUtils(10)

        /**
         * This is the whitelist for addValidCode. Only membership matters, because indexOf is used
         * just to test presence, so the order of the entries has no effect.
         */
        val allowedCodes = intArrayOf(8, 13, 11, 2, 0, 1, 7)

        /**
         * mkdirs returns false both when the folder already exists and when creation fails, so its
         * result is ignored. Callers always get the path back and must check for themselves
         * whether files exist inside it.
         */
        fun getAppMusicDir(): File {
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "FenbeNor")
            dir.mkdirs()
            return dir
        }

        /**
         * The extension is upper-cased to name the subfolder, so "mp3" and "MP3" both map to the
         * same MP3 folder under getAppMusicDir. findMediaUri probes this folder first.
         */
        fun getExtensionDir(extension: String): File {
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "FenbeNor/${extension.uppercase()}")
            dir.mkdirs()
            return dir
        }

        /**
         * Returns Pair(total bytes, file count) over every metadata file that has a videoId and
         * resolvable media. Named media goes through findMediaUri and getUriSize. Media without a
         * name is found by probing videoId.ext in the media folder. Any exception while reading
         * one file drops only that file. For example, if one file resolves to 4,000,000 bytes and
         * another's media is gone, the result is (4000000, 1).
         */
        @JvmStatic
        fun getStorageUsage(context: Context): Pair<Long, Int> {
            val metaDir = getMetadataDir(context)
            val mediaDir = getMediaStorageDir(context)
            // listFiles yields null when the folder can't be listed, which becomes an empty list.
            // The list is mutable because leftover JSON from the media folder is appended to it
            // below.
            val metaFiles = metaDir.listFiles { _, n -> n.endsWith(".json") }?.toList()?.toMutableList() ?: mutableListOf()
            val mediaFiles = mediaDir.listFiles { _, n -> n.endsWith(".json") } ?: emptyArray()
            // Legacy metadata in the media dir only counts when the metadata dir has no file of that name
            val metaNames = metaFiles.map { it.nameWithoutExtension }.toSet()
            for (mediaFile in mediaFiles) {
                if (mediaFile.nameWithoutExtension !in metaNames) {
                    metaFiles.add(mediaFile)
                }
            }
            val gson = Gson()
            var totalBytes = 0L
            var count = 0
            for (metaFile in metaFiles) {
                try {
                    val json = gson.fromJson(metaFile.readText(), JsonObject::class.java)
                    // A file without videoId adds nothing to either total. Because continue sits
                    // inside the try, it still moves on to the next file and is not treated as an
                    // error.
                    val videoId = json.get("videoId")?.asString ?: continue
                    val mediaFile = json.get("mediaFile")?.asString
                    val fileBytes: Long
                    if (mediaFile != null) {
                        val uri = findMediaUri(context, mediaFile) ?: continue
                        fileBytes = getUriSize(context, uri)
                        // A size of 0 comes back from getUriSize for missing files, null
                        // descriptors and failures, and statSize can report -1 when the size is
                        // unknown. The <= 0 check skips all of these.
                        if (fileBytes <= 0L) continue
                    } else {
                        // Extensions are tried in supportedExtensions order, and the first file
                        // over 10000 bytes wins. If both videoId.mp3 at 500 bytes and videoId.m4a
                        // at 3 MB are present, the stub is passed over and the m4a is counted.
                        val found = MusicPlayerController.supportedExtensions.asSequence()
                            .map { ext -> File(mediaDir, "$videoId.$ext") }
                            .firstOrNull { it.exists() && it.length() > 10000 } ?: continue
                        fileBytes = found.length()
                    }
                    totalBytes += fileBytes
                    count++
                } catch (_: Exception) {
                }
            }
            return Pair(totalBytes, count)
        }

        /**
         * A file URI is sized straight from disk. Any other scheme is sized by opening a read-only
         * descriptor through the content resolver and reading statSize, and use closes the
         * descriptor afterwards. A missing file, a null descriptor or any exception gives 0.
         */
        fun getUriSize(context: Context, uri: Uri): Long {
            if (uri.scheme == "file") {
                // findMediaUri builds its file URIs with Uri.fromFile, which always carries a
                // path, so the !! holds for those URIs.
                val f = File(uri.path!!)
                return if (f.exists()) f.length() else 0L
            }
            return try {
                context.contentResolver.openFileDescriptor(uri, "r")?.use { it.statSize } ?: 0L
            } catch (_: Exception) {
                0L
            }
        }

        /**
         * Runs the whole getStorageUsage scan, including file reads and MediaStore queries, and
         * keeps only the byte total.
         */
        @JvmStatic
        fun getStorageBytes(context: Context): Long = getStorageUsage(context).first

        /**
         * All sizes are dp values multiplied by density and truncated to whole pixels. At density
         * 2.75, the 20dp side padding becomes 55 px and the 24dp emoji column becomes 66 px. The
         * fixed emoji column makes the text of stacked rows line up.
         */
        fun buildInfoRow(activity: MainActivity, density: Float, emoji: String, text: String): LinearLayout {
            val row = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding((20 * density).toInt(), (4 * density).toInt(), (20 * density).toInt(), (4 * density).toInt())
            }
            row.addView(TextView(activity).apply {
                this.text = emoji
                textSize = 14f
                layoutParams = LinearLayout.LayoutParams((24 * density).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
            })
            row.addView(TextView(activity).apply {
                this.text = text
                setTextColor(0xFFB3B3B3.toInt())
                textSize = 13f
            })
            return row
        }

        /**
         * Returns 0 when the key is absent, JSON null, an array or object, or a primitive that
         * asInt can't convert. Gson parses numeric strings, so {"videoCount":"12"} gives 12, while
         * {"videoCount":"many"} throws inside the try and gives 0.
         */
        private fun getIntField(json: JsonObject, key: String): Int {
            return if (json.has(key) && !json.get(key).isJsonNull && json.get(key).isJsonPrimitive) {
                try {
                    json.get(key).asInt
                } catch (_: Exception) {
                    0
                }
            } else {
                0
            }
        }

        /**
         * Returns "" for an absent, null or non-primitive value. Numbers and booleans come back as
         * text, so 42 becomes "42". Callers treat "" as "missing" through isNotEmpty and ifEmpty
         * checks.
         */
        private fun getStringField(json: JsonObject, key: String): String {
            return if (json.has(key) && !json.get(key).isJsonNull && json.get(key).isJsonPrimitive) {
                try {
                    json.get(key).asString
                } catch (_: Exception) {
                    ""
                }
            } else {
                ""
            }
        }

        /**
         * Compares the whole MIME string exactly and case-sensitively, so a value with parameters
         * appended, such as "text/vtt; charset=utf-8", returns false.
         */
        fun isSubtitleMime(dp: Format): Boolean {
            val m = dp.sampleMimeType
            return m == "text/x-ssa" || m == "text/vtt" || m == "application/x-mp4-vtt" ||
                m == "application/x-subrip" || m == "application/x-quicktime-tx3g" ||
                m == "application/pgs" || m == "application/dvbsubs" || m == "application/ttml+xml"
        }

        /**
         * Broken entries are stored as "videoId:timestamp", and this drops every entry for one id,
         * whatever its timestamp. Including the colon in the prefix keeps id "abc" from also
         * removing "abcd:…". The set is rewritten only when something was removed, which avoids a
         * needless preferences write.
         */
        fun removeBrokenEntries(context: Context, videoId: String) {
            val prefs = context.getSharedPreferences("fenbenor_broken_songs", Context.MODE_PRIVATE)
            // The default is emptySet, so the elvis return is reached only if getStringSet itself
            // yields null.
            val raw = prefs.getStringSet("broken_ids", emptySet()) ?: return
            val filtered = raw.filter { !it.startsWith("$videoId:") }.toSet()
            if (filtered.size != raw.size) {
                prefs.edit().putStringSet("broken_ids", filtered).apply()
            }
        }

        /**
         * Fetches one page per call. To walk a playlist, the caller passes the returned
         * nextContinuation back in until it is null. Each page gets up to 4 attempts with backoff.
         */
        suspend fun fetchPlaylistPages(playlistId: String, continuation: String?): PlaylistPage? {
            return youtubeImportApi.fetchPlaylistPage(playlistId, continuation, maxAttempts = 4)
        }

        /**
         * getExternalFilesDir returns null when shared storage is unavailable, and the code then
         * falls back to the app's internal files folder. Metadata therefore always has a folder,
         * but it can move between the two places.
         */
        fun getMetadataDir(context: Context): File {
            val dir = context.getExternalFilesDir("FenbeNorMeta")
                ?: File(context.filesDir, "FenbeNorMeta")
            dir.mkdirs()
            return dir
        }

        /**
         * A saved storage_path wins if it exists or can be created. A null or empty preference, or
         * a folder that can't be created, falls back to the app-specific external "Music" folder,
         * or to the internal one when external storage is unavailable.
         */
        @JvmStatic
        fun getMediaStorageDir(context: Context): File {
            val prefs = context.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
            val saved = prefs.getString("storage_path", null)
            if (!saved.isNullOrEmpty()) {
                val savedDir = File(saved)
                if (savedDir.exists() || savedDir.mkdirs()) return savedDir
            }
            val dir = context.getExternalFilesDir("Music")
                ?: File(context.filesDir, "Music")
            dir.mkdirs()
            return dir
        }

        /**
         * Appends a whole profile to content from server JSON, in a fixed order. First comes the
         * header with avatar, nickname and online or last-seen line, then the relation or "you"
         * row, a now-playing card, and for other users a suggest section. A separator follows,
         * then a remove-friend or invite action. For your own profile, now-playing comes from the
         * local player rather than the JSON. Every tap handler receives sheet and viewModel, so
         * the listeners can act on the open sheet.
         */
        fun buildProfileCard(
            activity: MainActivity,
            density: Float,
            content: LinearLayout,
            visitAvatar: AvatarView,
            sheet: BottomSheetDialog,
            json: JsonObject,
            user: CoroutineScope,
            viewModel: ActivityHolder
        ) {
            val nickname = json.get("nickname")?.asString ?: "?"
            // takeIf drops JSON null before asString, because asString on JsonNull throws. A null
            // avatar_type later selects applyRegisteredAvatar for the header.
            val avatarType = json.get("avatar_type")?.takeIf { !it.isJsonNull }?.asString
            val avatarData = json.get("avatar_data")?.takeIf { !it.isJsonNull }?.asString
            val isOnline = json.get("is_online")?.asBoolean ?: false
            val lastSeen = json.get("last_seen")?.takeIf { !it.isJsonNull }?.asString
            val isSelf = json.get("is_self")?.asBoolean ?: false
            // getAsJsonArray gives null when the key is absent. The online branch treats null the
            // same as an empty array and shows one default device icon.
            val onlineDevices = json.getAsJsonArray("online_devices")
            val friendship = if (json.has("friendship") && !json.get("friendship").isJsonNull)
                json.getAsJsonObject("friendship") else null

            // On your own profile, the card appears only while the local player both has a track
            // and is playing, so a paused track shows no card. The server's now_playing is read
            // only for other users.
            val nowPlaying = if (isSelf) {
                val service = FenbeNorService.instance
                val music = service?.musicPlayer
                val track = music?.nowPlaying?.value
                val active = music?.player?.isPlaying == true
                if (track != null && active) {
                    JsonObject().apply {
                        addProperty("title", track.title)
                        addProperty("artist", track.artist)
                        addProperty("thumbnail", track.thumbnailUrl)
                        addProperty("video_id", track.videoId)
                    }
                } else null
            } else if (json.has("now_playing") && !json.get("now_playing").isJsonNull) {
                json.getAsJsonObject("now_playing")
            } else null

            // The caller's visitAvatar is updated only when an avatar type is present. The header
            // avatar built below falls back to applyRegisteredAvatar instead.
            if (avatarType != null) AvatarRenderer.applyAvatar(visitAvatar, nickname, avatarType, avatarData)

            content.addView(LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding((20 * density).toInt(), (8 * density).toInt(), (20 * density).toInt(), (12 * density).toInt())
                addView(AvatarView(activity, null).apply {
                    layoutParams = LinearLayout.LayoutParams((56 * density).toInt(), (56 * density).toInt()).apply {
                        marginEnd = (14 * density).toInt()
                    }
                    if (avatarType != null) AvatarRenderer.applyAvatar(this, nickname, avatarType, avatarData)
                    else AvatarRenderer.applyRegisteredAvatar(this, nickname)
                })
                addView(LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    addView(TextView(activity).apply {
                        text = nickname
                        setTextColor(0xFFFFFFFF.toInt())
                        textSize = 18f
                        setTypeface(typeface, Typeface.BOLD)
                    })
                    val onlineText: String
                    if (isOnline) {
                        // Each device entry becomes one icon: "tv" and "auto" get their own icons,
                        // and any other value gets the default. The icons are joined with spaces,
                        // so ["tv","phone"] yields two icons after the Online label.
                        val devIcons = if (onlineDevices != null && onlineDevices.size() > 0) {
                            onlineDevices.map { el ->
                                when (el.asString) { "tv" -> "\ud83d\udcfa"; "auto" -> "\ud83d\ude97"; else -> "\ud83d\udcf1" }
                            }.joinToString(" ")
                        } else "\ud83d\udcf1"
                        onlineText = "\ud83d\udfe2 Online $devIcons"
                    } else {
                        // last_seen is parsed as UTC "yyyy-MM-dd HH:mm:ss". Integer division
                        // floors each step: a gap of 5,400,000 ms is 90 minutes, so hours is 1 and
                        // the hours string shows 1. A gap of 45 days falls through to formatDate.
                        // A future timestamp gives a negative gap and shows as just now. If
                        // parsing throws, the raw last_seen text is shown unchanged.
                        var timeStr = lastSeen
                        if (timeStr != null) {
                            try {
                                val parser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                                parser.timeZone = TimeZone.getTimeZone("UTC")
                                val date = parser.parse(timeStr)
                                if (date != null) {
                                    val deltaMs = System.currentTimeMillis() - date.time
                                    val minutes = deltaMs / 60000
                                    val hours = minutes / 60
                                    val days = hours / 24
                                    timeStr = when {
                                        minutes < 1 -> activity.getString(R.string.profile_time_just_now)
                                        minutes < 60 -> activity.getString(R.string.profile_time_minutes, minutes.toInt())
                                        hours < 24 -> activity.getString(R.string.profile_time_hours, hours.toInt())
                                        days < 30 -> activity.getString(R.string.profile_time_days, days.toInt())
                                        else -> formatDate(timeStr)
                                    }
                                }
                            } catch (_: Exception) { }
                        } else {
                            // Shown only when last_seen is missing or JSON null. An unparseable
                            // value keeps its raw text instead.
                            timeStr = activity.getString(R.string.profile_not_seen)
                        }
                        onlineText = "\u26ab $timeStr"
                    }
                    addView(TextView(activity).apply {
                        text = onlineText
                        // Green for online and grey for offline, matching the onlineText chosen
                        // above.
                        setTextColor(if (isOnline) 0xFF1DB954.toInt() else 0xFF808080.toInt())
                        textSize = 12f
                        setPadding(0, (2 * density).toInt(), 0, 0)
                    })
                })
            })

            // Friendship status
            if (friendship != null) {
                // An accepted friendship with accepted_at shows one dated relation row, and type
                // "invite_tree" picks a different string and icon. An accepted friendship without
                // accepted_at shows nothing, and so does any status other than "accepted" or
                // "pending".
                val status = friendship.get("status")?.asString
                val type = friendship.get("type")?.takeIf { !it.isJsonNull }?.asString
                val since = friendship.get("accepted_at")?.takeIf { !it.isJsonNull }?.asString
                if (status == "accepted" && since != null) {
                    val label = activity.getString(
                        if (type == "invite_tree") R.string.profile_relation_invite_tree else R.string.profile_relation_friends,
                        formatDate(since)
                    )
                    content.addView(buildInfoRow(activity, density, if (type == "invite_tree") "\ud83d\udd17" else "\ud83e\udd1d", label))
                } else if (status == "pending") {
                    // removePrefix takes a leading copy of the row icon plus a space off the
                    // resource string, if the string has one, so the icon buildInfoRow adds is not
                    // shown twice.
                    content.addView(buildInfoRow(activity, density, "\u23f3", activity.getString(R.string.profile_pending_invite).removePrefix("\u23f3 ")))
                }
            } else if (!isSelf) {
                // Shown to other users only when the JSON carries no friendship object at all.
                content.addView(buildInfoRow(activity, density, "\ud83d\udc4b", "Dar ne draugai"))
            }

            if (isSelf) {
                // The same prefix stripping is applied as for the pending row, so the star is
                // shown once, in the icon column.
                content.addView(buildInfoRow(activity, density, "\u2b50", activity.getString(R.string.profile_you).removePrefix("\u2b50 ")))
            }

            // Now Playing
            if (nowPlaying != null) {
                // Missing fields become "". An empty thumbnail skips the image frame, but an empty
                // video id is still handed to the click listener.
                val npTitle = nowPlaying.get("title")?.asString ?: ""
                val npArtist = nowPlaying.get("artist")?.asString ?: ""
                val npThumbnail = nowPlaying.get("thumbnail")?.asString ?: ""
                val npVideoId = nowPlaying.get("video_id")?.asString ?: ""

                // This 1dp divider, truncated to whole pixels, separates the header rows from the
                // now-listening section.
                content.addView(View(activity).apply {
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (1 * density).toInt()).apply {
                        setMargins((20 * density).toInt(), (8 * density).toInt(), (20 * density).toInt(), (8 * density).toInt())
                    }
                    setBackgroundColor(0xFF333333.toInt())
                })
                content.addView(TextView(activity).apply {
                    text = activity.getString(R.string.profile_now_listening)
                    setTextColor(0xFF1DB954.toInt())
                    textSize = 12f
                    setTypeface(typeface, Typeface.BOLD)
                    setPadding((20 * density).toInt(), (4 * density).toInt(), (20 * density).toInt(), (4 * density).toInt())
                })

                content.addView(LinearLayout(activity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding((16 * density).toInt(), (8 * density).toInt(), (16 * density).toInt(), (8 * density).toInt())
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                        setMargins((16 * density).toInt(), (4 * density).toInt(), (16 * density).toInt(), (4 * density).toInt())
                    }
                    background = GradientDrawable().apply {
                        cornerRadius = 10f * density
                        // The color is ARGB with alpha 0x20, which is 32 of 255, so the card shows
                        // as a faint green tint over the sheet background.
                        setColor(0x201DB954)
                    }
                    isClickable = true
                    isFocusable = true
                    // The whole card is the click target. MultiActionClickListener gets the track
                    // fields, the sheet and viewModel, and the play glyph at the end is only
                    // decoration.
                    setOnClickListener(MultiActionClickListener(npVideoId, activity, npTitle, npArtist, sheet, viewModel))
                    // Thumbnail
                    if (npThumbnail.isNotEmpty()) {
                        addView(FrameLayout(activity).apply {
                            layoutParams = LinearLayout.LayoutParams((50 * density).toInt(), (50 * density).toInt()).apply {
                                marginEnd = (12 * density).toInt()
                            }
                            addView(ImageView(activity).apply {
                                layoutParams = FrameLayout.LayoutParams((50 * density).toInt(), (50 * density).toInt())
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                setBackgroundColor(0xFF333333.toInt())
                                // Coil queues the load asynchronously into this ImageView, and the
                                // grey background shows until the image arrives or if loading
                                // fails.
                                Coil.imageLoader(context).enqueue(ImageRequest.Builder(context).data(npThumbnail).target(this).build())
                            })
                            // FrameLayout draws later children on top, so this empty View lays a
                            // 2dp green rounded border over the thumbnail.
                            addView(View(activity).apply {
                                layoutParams = FrameLayout.LayoutParams((50 * density).toInt(), (50 * density).toInt())
                                background = GradientDrawable().apply { shape = GradientDrawable.RECTANGLE; cornerRadius = 4 * density; setStroke((2 * density).toInt(), 0xFF1DB954.toInt()) }
                            })
                        })
                    }
                    // Track info
                    addView(LinearLayout(activity).apply {
                        orientation = LinearLayout.VERTICAL
                        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                        addView(TextView(activity).apply {
                            text = npTitle
                            setTextColor(0xFF1DB954.toInt())
                            textSize = 14f
                            maxLines = 1
                            ellipsize = TextUtils.TruncateAt.END
                            setTypeface(typeface, Typeface.BOLD)
                        })
                        addView(TextView(activity).apply {
                            text = npArtist
                            setTextColor(0xFFB3B3B3.toInt())
                            textSize = 12f
                            maxLines = 1
                        })
                    })
                    addView(TextView(activity).apply {
                        text = "\u25b6"
                        setTextColor(0xFF1DB954.toInt())
                        textSize = 22f
                        setPadding((8 * density).toInt(), 0, 0, 0)
                    })
                })
            }
            // Compatible flag + Suggest as primary action
            val compatible = json.get("compatible")?.asBoolean ?: false
            if (!isSelf) {
                val service = FenbeNorService.instance
                val music = service?.musicPlayer
                val currentTrack2 = music?.nowPlaying?.value
                // The suggestion offered to this user is the viewer's own current track, read from
                // the local service. targetUserId falls back to 0 when the profile has no id.
                val isPlaying = FenbeNorService.instance?.musicPlayer?.player?.isPlaying == true
                val targetUserId = json.get("id")?.asInt ?: 0
                content.addView(View(activity).apply {
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (1 * density).toInt()).apply {
                        setMargins((20 * density).toInt(), (8 * density).toInt(), (20 * density).toInt(), (4 * density).toInt())
                    }
                    setBackgroundColor(0xFF333333.toInt())
                })
                // There are three cases. An incompatible profile gets a greyed label and a version
                // note. A compatible profile while the viewer is playing gets a tappable suggest
                // card. Otherwise a greyed label and a play-first hint are shown.
                if (!compatible) {
                    // Outdated app version
                    content.addView(TextView(activity).apply {
                        text = activity.getString(R.string.profile_suggest_button)
                        setTextColor(0xFF555555.toInt())
                        textSize = 12f
                        setTypeface(typeface, Typeface.BOLD)
                        setPadding((20 * density).toInt(), (8 * density).toInt(), (20 * density).toInt(), (2 * density).toInt())
                    })
                    content.addView(TextView(activity).apply {
                        text = activity.getString(R.string.profile_incompatible_version)
                        setTextColor(0xFF555555.toInt())
                        textSize = 12f
                        setPadding((20 * density).toInt(), 0, (20 * density).toInt(), (8 * density).toInt())
                    })
                } else if (currentTrack2 != null && isPlaying) {
                    // Playing track — Suggest label + card
                    content.addView(TextView(activity).apply {
                        text = activity.getString(R.string.profile_suggest_button)
                        setTextColor(0xFF1DB954.toInt())
                        textSize = 12f
                        setTypeface(typeface, Typeface.BOLD)
                        setPadding((20 * density).toInt(), (8 * density).toInt(), (20 * density).toInt(), (4 * density).toInt())
                    })
                    content.addView(LinearLayout(activity).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                            setMargins((16 * density).toInt(), (4 * density).toInt(), (16 * density).toInt(), (4 * density).toInt())
                        }
                        setPadding((12 * density).toInt(), (8 * density).toInt(), (12 * density).toInt(), (8 * density).toInt())
                        background = GradientDrawable().apply {
                            cornerRadius = 10f * density
                            setColor(0x201DB954)
                        }
                        isClickable = true
                        isFocusable = true
                        // The listener keeps the track object read while the sheet was built, so
                        // if playback changes while the sheet stays open, a tap still suggests the
                        // earlier track.
                        setOnClickListener(ProfileSuggestClickListener(activity, currentTrack2, nickname, sheet, viewModel, targetUserId))
                        // Thumbnail with green border
                        if (currentTrack2.thumbnailUrl.isNotEmpty()) {
                            addView(FrameLayout(activity).apply {
                                layoutParams = LinearLayout.LayoutParams((44 * density).toInt(), (44 * density).toInt()).apply {
                                    marginEnd = (10 * density).toInt()
                                }
                                addView(ImageView(activity).apply {
                                    layoutParams = FrameLayout.LayoutParams((44 * density).toInt(), (44 * density).toInt())
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                    Coil.imageLoader(context).enqueue(ImageRequest.Builder(context).data(currentTrack2.thumbnailUrl).target(this).build())
                                })
                                addView(View(activity).apply {
                                    layoutParams = FrameLayout.LayoutParams((44 * density).toInt(), (44 * density).toInt())
                                    background = GradientDrawable().apply {
                                        cornerRadius = 4 * density
                                        setStroke((2 * density).toInt(), 0xFF1DB954.toInt())
                                    }
                                })
                            })
                        }
                        // Track info
                        addView(LinearLayout(activity).apply {
                            orientation = LinearLayout.VERTICAL
                            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                            addView(TextView(activity).apply {
                                text = currentTrack2.title
                                setTextColor(0xFF1DB954.toInt())
                                textSize = 13f
                                maxLines = 1
                                ellipsize = TextUtils.TruncateAt.END
                                setTypeface(typeface, Typeface.BOLD)
                            })
                            addView(TextView(activity).apply {
                                text = currentTrack2.artist
                                setTextColor(0xFFB3B3B3.toInt())
                                textSize = 11f
                                maxLines = 1
                            })
                        })
                        // Post icon
                        addView(TextView(activity).apply {
                            text = "\ud83d\udce4"
                            textSize = 18f
                            setPadding((8 * density).toInt(), 0, 0, 0)
                        })
                    })
                    // Or in the group chat: the sheet closes and the chat opens with the track, as a reply to them.
                    addActionRow(activity, density, content, "\ud83d\udcac", activity.getString(R.string.profile_share_in_chat), 0xFF1DB954.toInt()) {
                        sheet.dismiss()
                        UiActionCallback(activity, FriendInfo(targetUserId, nickname, compatible, avatarType, avatarData), currentTrack2, 2).invoke()
                    }
                } else {
                    // No track playing — show hint
                    content.addView(TextView(activity).apply {
                        text = activity.getString(R.string.profile_suggest_button)
                        setTextColor(0xFF555555.toInt())
                        textSize = 12f
                        setTypeface(typeface, Typeface.BOLD)
                        setPadding((20 * density).toInt(), (8 * density).toInt(), (20 * density).toInt(), (2 * density).toInt())
                    })
                    content.addView(TextView(activity).apply {
                        text = activity.getString(R.string.profile_play_first_hint)
                        setTextColor(0xFF555555.toInt())
                        textSize = 12f
                        setPadding((20 * density).toInt(), 0, (20 * density).toInt(), (8 * density).toInt())
                    })
                }
            }

            // Separator
            content.addView(View(activity).apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (1 * density).toInt()).apply {
                    setMargins((20 * density).toInt(), (8 * density).toInt(), (20 * density).toInt(), (4 * density).toInt())
                }
                setBackgroundColor(0xFF333333.toInt())
            })

            // Friendship id
            val userId = friendship?.get("id")?.asInt ?: 0

            // Remove Friend
            if (!isSelf && friendship != null && friendship.get("status")?.asString == "accepted" && userId > 0) {
                addActionRow(activity, density, content, "\u2715", activity.getString(R.string.profile_remove_friend), 0xFFFF5252.toInt(),
                    ProfileRemoveClickListener(activity, nickname, user, sheet, viewModel, userId))
            }

            // Invite friend (no friendship yet)
            if (!isSelf && friendship == null) {
                // Offered only when there is no friendship object. The numeric argument is passed
                // through to DispatchAction unchanged.
                addActionRow(activity, density, content, "\uff0b", activity.getString(R.string.profile_invite_friend_action), 0xFF1DB954.toInt(),
                    DispatchAction(activity, nickname, user, json, 5))
            }
        }

        /**
         * Red, centered text with 20dp padding on every side, returned for the caller to add.
         */
        fun buildEmptyMessage(activity: MainActivity, density: Float, text: String): TextView {
            return TextView(activity).apply {
                this.text = text
                setTextColor(0xFFFF5252.toInt())
                textSize = 14f
                gravity = Gravity.CENTER
                setPadding((20 * density).toInt(), (20 * density).toInt(), (20 * density).toInt(), (20 * density).toInt())
            }
        }

        /**
         * Each row has a fixed height of 48dp scaled by density, and both the icon and the label
         * take the given color. onClick is wrapped in ActionClickListener rather than set
         * directly, so the tap goes through that wrapper.
         */
        fun addActionRow(
            activity: MainActivity,
            density: Float,
            content: LinearLayout,
            icon: String,
            label: String,
            color: Int,
            onClick: Function0<*>
        ) {
            content.addView(LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (48 * density).toInt())
                setPadding((20 * density).toInt(), 0, (20 * density).toInt(), 0)
                isClickable = true
                isFocusable = true
                setOnClickListener(ActionClickListener(onClick, 6))
                addView(TextView(activity).apply {
                    text = icon
                    setTextColor(color)
                    textSize = 18f
                    layoutParams = LinearLayout.LayoutParams((28 * density).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                })
                addView(TextView(activity).apply {
                    text = label
                    setTextColor(color)
                    textSize = 15f
                })
            })
        }

        /**
         * The code is appended only if it is in allowedCodes and not already in the list, so
         * insertion order is kept. With list [8], adding 8 or 3 changes nothing, and adding 13
         * gives [8, 13].
         */
        fun addValidCode(i: Int, list: ArrayList<Int>) {
            if (allowedCodes.indexOf(i) != -1 && !list.contains(i)) {
                list.add(i)
            }
        }

        // ── Name cleaning ──────────────────────────────

        fun cleanTrackName(artist: String, title: String, extension: String): String {
            // Only title feeds the name. The patterns strip common suffixes, bad file-name
            // characters become underscores, runs of underscores collapse and all underscores turn
            // into spaces. For example, "My Song (Official Video) #hit" with "mp3" gives "My
            // Song.mp3", and "AC/DC: Live" becomes "AC_DC_ Live" and then "AC DC  Live.mp3".
            var name = title
            // The patterns run in list order and ignore case. The pipe pattern removes everything
            // from "| Official Video" to the end, while the "#" pattern removes every hashtag word
            // anywhere in the title.
            val youtubePatterns = listOf(
                "\\s*\\(\\s*Official\\s+(Music\\s+)?Video\\s*\\)",
                "\\s*\\[\\s*Official\\s+(Music\\s+)?Video\\s*\\]",
                "\\s*\\(\\s*Official\\s+Audio\\s*\\)",
                "\\s*\\[\\s*Official\\s+Audio\\s*\\]",
                "\\s*\\(\\s*Lyrics?\\s*(Video)?\\s*\\)",
                "\\s*\\[\\s*Lyrics?\\s*(Video)?\\s*\\]",
                "\\s*\\(\\s*Music\\s+Video\\s*\\)",
                "\\s*\\[\\s*Music\\s+Video\\s*\\]",
                "\\s*\\(\\s*Vaizdo\\s+klipas\\s*\\)",
                "\\s*\\[\\s*Vaizdo\\s+klipas\\s*\\]",
                "\\s*\\|\\s*Official\\s+(Music\\s+)?Video.*$",
                "\\s*#\\w+",
                "\\s*\\(\\s*HD\\s*\\)",
                "\\s*\\(\\s*4K\\s*\\)",
                "\\s*\\(\\s*HQ\\s*\\)"
            )
            for (pattern in youtubePatterns) {
                // Each pattern is compiled again on every call, so the cost grows with the number
                // of titles processed.
                val regex = Regex(pattern, RegexOption.IGNORE_CASE)
                name = regex.replace(name, "")
            }
            // Trimming happens before the character replacement, so spaces that come from
            // converted underscores at either end are kept.
            name = name.trim()
            val invalidChars = Pattern.compile("[/\\\\:*?\"<>|]")
            name = invalidChars.matcher(name).replaceAll("_")
            val multiUnderscore = Pattern.compile("_{2,}")
            name = multiUnderscore.matcher(name).replaceAll("_")
            // Underscores that were already in the title also become spaces, because this runs
            // after the collapse step: "a__b" becomes "a_b", then "a b".
            name = name.replace('_', ' ')
            // The 200-character cap applies to the name before the extension, so the full result
            // is at most 201 plus the extension's length.
            name = name.take(200)
            return "$name.$extension"
        }

        // ── Broken song filter ─────────────────────────

        fun <T> filterBrokenItems(context: Context, items: List<T>, keyOf: (T) -> String): List<T> {
            // Entries are "videoId:timestamp". Ids whose entry is under one day old are hidden
            // from items, while expired or malformed entries are dropped from preferences. With
            // now = 1,000,000,000, "abc:950,000,000" is 50,000,000 ms old, under 86,400,000, so
            // items keyed "abc" are hidden.
            val prefs = context.getSharedPreferences("fenbenor_broken_songs", Context.MODE_PRIVATE)
            val rawBroken = prefs.getStringSet("broken_ids", emptySet()) ?: return items
            if (rawBroken.isEmpty()) return items
            val now = System.currentTimeMillis()
            // One day is 86,400,000 ms.
            val oneDayMs = 24 * 60 * 60 * 1000L
            val validIds = mutableSetOf<String>()
            val cleanSet = mutableSetOf<String>()
            for (entry in rawBroken) {
                val parts = entry.split(":")
                // An entry must split into exactly two parts, so an id that contains a colon never
                // survives and is pruned on the next call.
                if (parts.size == 2) {
                    val ts = parts[1].toLongOrNull() ?: continue
                    // A timestamp in the future gives a negative age, and the entry stays valid
                    // until a day after it.
                    if (now - ts < oneDayMs) {
                        validIds.add(parts[0])
                        cleanSet.add(entry)
                    }
                }
            }
            // cleanSet is always a subset of rawBroken, so a size difference means something was
            // pruned. Only then is the set written back.
            if (cleanSet.size != rawBroken.size) {
                prefs.edit().putStringSet("broken_ids", cleanSet).apply()
            }
            // Keeps the order of the input items and calls keyOf once per item.
            return items.filter { keyOf(it) !in validIds }
        }

        // ── URI resolution (supports subfolders) ──────

        fun findMediaUri(context: Context, mediaFile: String): Uri? {
            // The extension is the text after the last dot, or "" if there is no dot. Lookup order
            // is the extension subfolder, then the root music folder, then MediaStore by display
            // name. Files of 10000 bytes or less count as absent on disk. For "song.mp3", the MP3
            // subfolder is checked first.
            val extension = mediaFile.substringAfterLast('.', "")
            // Fast path: check extension subfolder directly
            if (extension.isNotEmpty()) {
                val subfolderDir = getExtensionDir(extension)
                val subfolderFile = File(subfolderDir, mediaFile)
                if (subfolderFile.exists() && subfolderFile.length() > 10000) {
                    return Uri.fromFile(subfolderFile)
                }
            }
            // Check root dir
            val dir = getAppMusicDir()
            val file = File(dir, mediaFile)
            if (file.exists() && file.length() > 10000) {
                return Uri.fromFile(file)
            }
            // MediaStore query for content:// URI
            return try {
                // Only the exact lower-case "mp4" queries the video collection, so "MP4" and every
                // other extension search the audio collection.
                val collection = if (extension == "mp4") {
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else {
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                // The display name is bound through the ? placeholder rather than joined into the
                // selection text. If several rows share the name, only the first one the cursor
                // returns is used.
                val cursor = context.contentResolver.query(
                    collection,
                    arrayOf(MediaStore.MediaColumns._ID),
                    "${MediaStore.MediaColumns.DISPLAY_NAME} = ?",
                    arrayOf(mediaFile),
                    null
                ) ?: return null
                cursor.use {
                    // A return from inside use still closes the cursor before findMediaUri returns
                    // null.
                    if (!it.moveToFirst()) return null
                    val id = it.getLong(0)
                    ContentUris.withAppendedId(collection, id)
                }
            } catch (_: Exception) {
                null
            }
        }

        /**
         * The input is parsed as UTC, but the output formatter uses the device's default time
         * zone. A late-evening UTC time can therefore print as the next day on devices east of
         * UTC. Input that can't be parsed comes back unchanged.
         */
        fun formatDate(date: String): String {
            return try {
                val parser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                parser.timeZone = TimeZone.getTimeZone("UTC")
                val parsed = parser.parse(date) ?: return date
                SimpleDateFormat("yyyy-MM-dd", Locale.US).format(parsed)
            } catch (_: Exception) {
                date
            }
        }

        // ── Local track loading ────────────────────────

        fun loadLocalTracks(context: Context): ArrayList<TrackItem> {
            // Gathers metadata files the same way getStorageUsage does, then loads tracks newest
            // first. Metadata that has neither title nor artist is deleted rather than skipped, and
            // metadata whose media can't be found is skipped but kept. Any other exception skips
            // that file silently.
            val metaDir = getMetadataDir(context)
            val mediaDir = getMediaStorageDir(context)
            val gson = Gson()
            val metaFiles = metaDir.listFiles { _, n -> n.endsWith(".json") }?.toList()?.toMutableList() ?: mutableListOf()
            val mediaFiles = mediaDir.listFiles { _, n -> n.endsWith(".json") } ?: emptyArray()
            val metaNames = metaFiles.map { it.nameWithoutExtension }.toSet()
            for (mediaFile in mediaFiles) {
                if (mediaFile.nameWithoutExtension !in metaNames) {
                    metaFiles.add(mediaFile)
                }
            }

            val result = ArrayList<TrackItem>()
            // Sorts in descending lastModified order, so a file modified at time 300 comes before
            // one modified at time 100.
            for (metaFile in metaFiles.sortedWith(kotlin.Comparator { a, b -> b.lastModified().compareTo(a.lastModified()) })) {
                try {
                    val json = gson.fromJson(metaFile.readText(), JsonObject::class.java)
                    val videoId = json.get("videoId")?.asString ?: continue
                    // Check mediaFile
                    val mediaFile = json.get("mediaFile")?.asString
                    // The fallback checks only mp4, mp3 and m4a and has no size threshold, unlike
                    // getStorageUsage, so the two can disagree about the same file.
                    val mediaExists = if (mediaFile != null) {
                        findMediaUri(context, mediaFile) != null
                    } else {
                        File(mediaDir, "$videoId.mp4").exists() ||
                        File(mediaDir, "$videoId.mp3").exists() ||
                        File(mediaDir, "$videoId.m4a").exists()
                    }
                    if (!mediaExists) {
                        // The metadata is kept, so the track reappears once its media is reachable
                        // again.
                        Log.d("MusicPlayer", "Skipped metadata without reachable media: ${metaFile.name}")
                        continue
                    }
                    val title = json.get("title")?.asString
                    val artist = json.get("artist")?.asString
                    // A file is kept if either field is present. The missing one becomes "Unknown"
                    // below.
                    if (title.isNullOrEmpty() && artist.isNullOrEmpty()) {
                        metaFile.delete()
                        Log.d("MusicPlayer", "Cleaned broken metadata: ${metaFile.name}")
                        continue
                    }
                    // When thumbnailUrl is absent, a default thumbnail address is built from
                    // videoId. A missing duration becomes 0.
                    result.add(TrackItem(
                        videoId = videoId,
                        title = title ?: "Unknown",
                        channelName = artist ?: "Unknown",
                        thumbnailUrl = json.get("thumbnailUrl")?.asString
                            ?: "https://i.ytimg.com/vi/$videoId/hqdefault.jpg",
                        duration = json.get("duration")?.asLong ?: 0
                    ))
                } catch (_: Exception) { }
            }
            return result
        }
    }

    /**
     * Variant 17 returns without doing anything, and every other variant throws.
     */
    fun reset() {
        when (variant) {
            17 -> return
            else -> throw UnsupportedOperationException()
        }
    }

    fun isSecurePlaybackSupported(p0: String, p1: String, p2: MediaCodecInfo.CodecCapabilities): Boolean {
        // True only when p0 is exactly "secure-playback" and p1 is exactly "video/avc". Any other
        // pair gives false.
        return "secure-playback" == p0 && "video/avc" == p1
    }

    /**
     * Variant 17 ignores the SeekMap. Any other variant throws.
     */
    fun onRelease(p0: SeekMap) {
        when (variant) {
            17 -> { }
            else -> throw UnsupportedOperationException()
        }
    }

    fun convert(p0: Any?): Task<Bundle?> {
        // A non-Bundle argument throws ClassCastException at this cast. A bundle with the
        // "google.messenger" key is replaced by null before Tasks.forResult is called, and all other
        // bundles, including null, are passed through unchanged.
        val bundle = p0 as Bundle?
        if (bundle != null && bundle.containsKey("google.messenger")) {
            return Tasks.forResult(null)
        } else {
            return Tasks.forResult(bundle)
        }
    }

    fun isEnabled(): Boolean {
        return false
    }

    fun getCodecCount(): Int {
        // MediaCodecList counts codecs for the whole device. Valid indices for getCodecInfoAt run
        // from 0 to this count minus one.
        return MediaCodecList.getCodecCount()
    }

    fun createDecoder(dp: Format): MetadataDecoder {
        // Covers exactly the five MIME types of isMetadataMime, so callers should check that
        // first. Any other type throws IllegalArgumentException; emsg and ait map to
        // EventMessageDecoder and AppInfoTableDecoder.
        val mimeType = dp.sampleMimeType
        return when (mimeType) {
            "application/id3" -> Id3Decoder(null)
            "application/x-emsg" -> EventMessageDecoder()
            "application/x-scte35" -> SpliceInfoDecoder()
            "application/x-icy" -> IcyDecoder()
            "application/vnd.dvb.ait" -> AppInfoTableDecoder()
            else -> throw IllegalArgumentException("Attempted to create decoder for unsupported MIME type: $mimeType")
        }
    }

    fun isMetadataMime(dp: Format): Boolean {
        // Keep this list and createDecoder's cases identical, or a type that passes here will
        // throw there.
        return "application/id3" == dp.sampleMimeType || "application/x-emsg" == dp.sampleMimeType || "application/x-scte35" == dp.sampleMimeType || "application/x-icy" == dp.sampleMimeType || "application/vnd.dvb.ait" == dp.sampleMimeType
    }

    fun getCodecInfoAt(p0: Int): MediaCodecInfo {
        // Reads from the same device-wide codec list as getCodecCount. An index outside that range
        // is passed straight to MediaCodecList.
        return MediaCodecList.getCodecInfoAt(p0)
    }

    fun isSecureDecoder(p0: String, p1: MediaCodecInfo.CodecCapabilities): Boolean {
        // Always false, whatever codec name or capabilities are passed in.
        return false
    }

    fun passThrough(value: Long): Long {
        // Returns its argument unchanged.
        return value
    }

    private fun noop(seekMap: SeekMap) {
    }

    private fun clearState() {
    }

    // ── YouTube Import API ────────────────────────────────────────

    suspend fun resolveYoutubeImport(query: String): ResolveResult2 {
        // Callers check for a Channel, Playlist or ResolveError. A null response becomes a
        // ResolveError carrying ApiClient.lastHttpCode. An unknown type or any exception becomes a
        // ResolveError with code 0.
        return try {
            // URLEncoder uses form encoding, so "lofi beats" becomes "lofi+beats".
            val encoded = URLEncoder.encode(query, "UTF-8")
            val response = ApiClient.get("/api/yt-import/resolve?q=$encoded")
            if (response == null) {
                val code = ApiClient.lastHttpCode
                return ResolveResult2.ResolveError(code, "HTTP $code")
            }
            val type = getStringField(response, "type")
            when (type) {
                "channel" -> ResolveResult2.Channel(
                    channelId = getStringField(response, "channelId"),
                    title = getStringField(response, "title"),
                    avatarUrl = getStringField(response, "thumbnailUrl"),
                    subscriberText = getStringField(response, "subscriberCount")
                )
                "playlist" -> ResolveResult2.Playlist(
                    playlistId = getStringField(response, "playlistId"),
                    title = getStringField(response, "title"),
                    thumbnailUrl = getStringField(response, "thumbnailUrl"),
                    videoCount = getIntField(response, "videoCount")
                )
                else -> ResolveResult2.ResolveError(0, "Unknown response type")
            }
        } catch (e: Exception) {
            Log.e("YoutubeImportApi", "resolve($query) failed: ${e.message}", e)
            ResolveResult2.ResolveError(0, e.message ?: "Unknown error")
        }
    }

    suspend fun getChannelPlaylists2(channelId: String): List<PlaylistSummary>? {
        // Returns null when the request yields null or throws, and an empty list when the response
        // has no playlists array. Callers can tell "failed" from "no playlists" this way.
        // Non-object entries and entries without playlistId are skipped.
        return try {
            val response = ApiClient.get("/api/yt-import/channel/$channelId/playlists") ?: return null
            val playlists = if (response.has("playlists") && response.get("playlists").isJsonArray)
                response.getAsJsonArray("playlists") else null ?: return emptyList()
            val result = mutableListOf<PlaylistSummary>()
            // Entries are read in server order, so the result keeps that order minus the skipped
            // entries.
            for (i in 0 until playlists.size()) {
                val item = playlists.get(i)
                if (item.isJsonObject) {
                    val obj = item.asJsonObject
                    val pid = getStringField(obj, "playlistId")
                    if (pid.isNotEmpty()) {
                        result.add(PlaylistSummary(
                            playlistId = pid,
                            title = getStringField(obj, "title"),
                            thumbnailUrl = getStringField(obj, "thumbnailUrl"),
                            videoCount = getIntField(obj, "videoCount")
                        ))
                    }
                }
            }
            result
        } catch (e: Exception) {
            Log.e("YoutubeImportApi", "getChannelPlaylists($channelId) failed: ${e.message}", e)
            null
        }
    }

    // ── Internal parsing ──────────────────────────────────────────

    fun parsePlaylistPage(json: JsonObject): PlaylistPage {
        // A song needs both a non-empty videoId and a title, so {"videoId":"a","title":""} is
        // dropped. Duration is read like getIntField but as a Long, so "215" gives 215 and "3:35"
        // gives 0.
        val songs = mutableListOf<PlaylistSong2>()
        if (json.has("songs") && json.get("songs").isJsonArray) {
            val arr = json.getAsJsonArray("songs")
            for (i in 0 until arr.size()) {
                val el = arr.get(i)
                if (el.isJsonObject) {
                    val obj = el.asJsonObject
                    val vid = getStringField(obj, "videoId")
                    val title = getStringField(obj, "title")
                    if (vid.isNotEmpty() && title.isNotEmpty()) {
                        // The server gives the duration in seconds; PlaylistSong2 keeps milliseconds.
                        val durationSec = if (obj.has("duration") && !obj.get("duration").isJsonNull && obj.get("duration").isJsonPrimitive)
                                try { obj.get("duration").asLong } catch (_: Exception) { 0 } else 0
                        songs.add(PlaylistSong2(
                            vid,
                            title,
                            getStringField(obj, "artist"),
                            getStringField(obj, "thumbnailUrl"),
                            durationSec * 1000
                        ))
                    }
                }
            }
        }
        return PlaylistPage(
            playlistId = getStringField(json, "playlistId"),
            title = getStringField(json, "title"),
            thumbnailUrl = getStringField(json, "thumbnailUrl"),
            totalCount = getIntField(json, "totalCount"),
            songs = songs,
            nextContinuation = getStringField(json, "nextContinuation").ifEmpty { null }
        )
    }

    // ── Retry-with-backoff version for playlist fetcher ────────

    suspend fun fetchPlaylistPage(playlistId: String, continuation: String?, maxAttempts: Int): PlaylistPage? {
        // Builds the request path, adding the continuation token form-encoded as a query
        // parameter. Requests then run with doubling backoff, and any result other than a parsed
        // page ends as null.
        var path = "/api/yt-import/playlist/$playlistId/page"
        if (!continuation.isNullOrEmpty()) {
            path += "?continuation=" + URLEncoder.encode(continuation, "UTF-8")
        }
        var backoffMs = 2000L
        var attempt = 0
        // With maxAttempts 4 and every attempt failing, the waits are 2000, 4000, 8000 and 16000
        // ms. The last wait comes after the fourth attempt, just before null is returned. A
        // maxAttempts of 0 or less returns null without sending any request.
        while (attempt < maxAttempts) {
            attempt++
            try {
                val response = ApiClient.get(path)
                if (response != null) {
                    return parsePlaylistPage(response)
                }
                val code = ApiClient.lastHttpCode
                // Client errors other than 429 are final and stop retrying at once. A 429, server
                // errors and any other code get another attempt after the backoff.
                if (code in 400..499 && code != 429) {
                    Log.w("YoutubeImportApi", "playlist page $playlistId failed (HTTP $code)")
                    return null
                }
                Log.w("YoutubeImportApi", "playlist page $playlistId attempt $attempt failed (HTTP $code), backoff ${backoffMs}ms")
            } catch (e: Exception) {
                Log.e("YoutubeImportApi", "playlist page $playlistId attempt $attempt threw: ${e.message}", e)
            }
            // delay sits outside the try, so cancelling the coroutine during a wait ends the loop
            // with CancellationException rather than counting as a failed attempt.
            delay(backoffMs)
            // The doubling is capped at 16000 ms, so longer retry runs keep waiting 16 seconds
            // between attempts.
            backoffMs = (backoffMs * 2).coerceAtMost(16000L)
        }
        return null
    }

    // ── Playlist WS Sync Event Handler ────────────────────────────

    suspend fun handlePlaylistEvent(context: Context, type: String, payload: JsonObject?) {
        // A null payload is ignored. Otherwise PlaylistEventSync applies the event on the IO
        // dispatcher. Failures are logged and not rethrown.
        if (payload == null) return
        try {
            withContext(Dispatchers.IO) {
                PlaylistEventSync(context, type, payload).run()
            }
        } catch (e: Exception) {
            Log.w("PlaylistSync", "handleWsEvent failed type=$type: ${e.message}")
        }
    }

    // ── Storage Info ───────────────────────────────────────────

    suspend fun reportStorageUsage(context: Context, deviceType: String) {
        try {
            // getStorageBytes and getStorageUsage each run the full scan, so the metadata is read
            // twice. Files can change between the two passes, making bytes and count come from
            // different snapshots.
            val bytesUsed = getStorageBytes(context)
            val fileCount = getStorageUsage(context).second
            val body = JsonObject().apply {
                addProperty("used_bytes", bytesUsed)
                addProperty("file_count", fileCount)
                addProperty("device_type", deviceType)
            }
            // The response from ApiClient.post is not checked, so the success log below is written
            // whenever the call returns without throwing.
            ApiClient.post("/api/user/storage", body)
            // Integer division floors to whole megabytes, so 5,500,000 bytes logs as 5MB.
            Log.d("StorageReporter", "Reported: ${bytesUsed / 1024 / 1024}MB, $fileCount files")
        } catch (e: Exception) {
            // Any exception from the scan or the post is only logged, so callers never see a
            // failed report.
            Log.w("StorageReporter", "Report failed: ${e.message}")
        }
    }

}
