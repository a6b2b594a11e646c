/*
 * Handles clicks for many screens in one listener: kind picks the branch, and owner, extra and
 * data are cast to whatever that branch needs, so a wrong type surfaces as a ClassCastException
 * only on click. Branches edit MainActivity state and preferences, start playback, ask for a
 * settings confirmation, remove splash overlays and copy a recovery phrase. The secondary
 * constructor takes data before extra and swaps them into the primary order.
 */
package unnamed
import com.google.android.material.bottomsheet.BottomSheetDialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.fenbenor.app.R
import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.data.model.PodcastEpisode
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.PodcastChannelActivity
import com.fenbenor.app.ui.SettingsActivity
import com.fenbenor.app.ui.WelcomeActivity
import com.fenbenor.app.ui.tv.TvSplashActivity
import kotlinx.coroutines.launch
import org.json.JSONArray

class ClickActionListener(
    val owner: Any?,
    val extra: Any?,
    val data: Any?,
    val kind: Int
) : View.OnClickListener {

    constructor(owner: ScreenAwakeActivity, data: Any?, extra: Any?, kind: Int) :
            this(owner as Any, extra, data, kind)

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The flag lives in a shared BooleanRef, so each click sees the flip made by the
                // previous one.
                val state = owner as kotlin.jvm.internal.Ref.BooleanRef
                val wasExpanded = state.element
                state.element = !wasExpanded
                val fullText = data as String
                // The flag is flipped before maxLines is read. A collapse shows fullText.take(50)
                // plus "..." in 2 lines; an expand shows the full text in 10 lines.
                val displayText = if (wasExpanded) fullText.take(50) + "..." else fullText
                val textView = extra as TextView
                textView.text = displayText
                textView.maxLines = if (!state.element) 2 else 10
            }
            1 -> {
                val service = FenbeNorService.instance
                val nowPlaying = service?.musicPlayer?.nowPlaying?.value
                val main = owner as MainActivity
                if (nowPlaying != null) {
                    val label = "🎵 " + nowPlaying.title + " — " + nowPlaying.artist
                    // For title "Song" and artist "Band" the label is "🎵 Song — Band" and the key
                    // is "Song — Band", so the three maps are keyed by the box text without the
                    // emoji.
                    val key = label.removePrefix("🎵").trim().toString()
                    // Empty thumbnails and non-positive durations are not stored; the video id is
                    // stored on every click that finds a track.
                    if (nowPlaying.thumbnailUrl.isNotEmpty()) {
                        main.channelByTitle[key] = nowPlaying.thumbnailUrl
                    }
                    main.avatarByTitle[key] = nowPlaying.videoId
                    if (nowPlaying.duration > 0) {
                        main.durationByKey[key] = nowPlaying.duration
                    }
                    val searchInput = data as EditText
                    searchInput.setText(label)
                    searchInput.setSelection(searchInput.text.length)
                    (extra as TextView).alpha = 1.0f
                } else {
                    // Also shown when FenbeNorService has no instance, since the safe-call chain
                    // then yields null.
                    Toast.makeText(main, R.string.toast_nothing_playing, Toast.LENGTH_SHORT).show()
                }
            }
            2 -> {
                val main = owner as MainActivity
                if (main.replies.isNotEmpty()) {
                    // replies is consumed from the front, oldest first; the badge is refreshed
                    // even when no child sits at that index.
                    val replyIndex = (main.replies.removeAt(0) as Number).toInt()
                    main.updateChatReplyBadge()
                    val parent = extra as LinearLayout
                    val child = parent.getChildAt(replyIndex)
                    if (child != null) {
                        val tagMessageId = child.tag
                        // A missing or non-Long tag counts as 0, which skips saving.
                        val messageId = (if (tagMessageId is Long) tagMessageId else null) ?: 0L
                        if (messageId > 0) {
                            val seenIds = main.seenReplyIds
                            seenIds.add(messageId)
                            // Saved under "seen_reply_ids" in "chat_prefs", a different file from
                            // the "fenbenor_prefs" used by kind 4.
                            val prefs = main.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE)
                            // The whole seen set is rewritten as strings each time, and apply()
                            // writes it to disk in the background.
                            val stringIds = seenIds.map { it.toLong().toString() }
                            prefs.edit().putStringSet("seen_reply_ids", stringIds.toSet()).apply()
                        }
                        val scrollView = data as ScrollView
                        // Posting defers the scroll to the view's queue; the child then fades to
                        // 0.3 over 150 ms before DimEndRunnable runs.
                        scrollView.post(ScrollToChildRunnable(scrollView, child, 0))
                        child.animate().alpha(0.3f).setDuration(150).withEndAction(DimEndRunnable(child, 0)).start()
                    }
                }
            }
            3 -> {
                val main = owner as MainActivity
                val chip = extra as ChipItem
                val postId = chip.id
                val roomName = data as String
                // For room "lobby" and chip id 42 the endpoint is "lobby:42".
                val endpoint = "$roomName:$postId"
                main.loadReplies(endpoint, false) { fetchCoroutine(main, chip) }
            }
            4 -> {
                val prefs = (owner as MainActivity).getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
                val history = owner.loadSearchHistory().toMutableList()
                // Removes only the first matching entry.
                history.remove(data as String)
                val encodedHistory = JSONArray(history).toString()
                prefs.edit().putString("search_history", encodedHistory).apply()
                val updatedHistory = owner.loadSearchHistory()
                // An emptied history refreshes the whole list instead of just updating the
                // adapter.
                if (updatedHistory.isEmpty()) {
                    owner.refreshList()
                } else {
                    val adapter = extra as ListItemsAdapter
                    adapter.items = updatedHistory
                    adapter.notifyDataSetChanged()
                }
            }
            5 -> {
                val main = owner as MainActivity
                // Toggles the track's id in pendingIds; the checkbox is then set from the set, not
                // from its own click state.
                if (main.pendingIds.contains((extra as TrackItem).videoId)) {
                    main.pendingIds.remove(extra.videoId)
                } else {
                    main.pendingIds.add(extra.videoId)
                }
                val checkBox = (data as SongViewHolder).checkBox
                checkBox.isChecked = main.pendingIds.contains(extra.videoId)
                main.updateSelectionBar()
            }
            6 -> {
                val rows = (data as EpisodeListAdapter).items
                val channel = owner as PodcastChannelActivity
                // With no controller yet, the service is started and the episode is handled in a
                // coroutine with the rows read at click time; otherwise it plays at once.
                if (channel.mediaController == null) {
                    Toast.makeText(channel, channel.getString(R.string.toast_connecting_player), Toast.LENGTH_SHORT).show()
                    ContextCompat.startForegroundService(channel, Intent(channel, FenbeNorService::class.java))
                    channel.scope.launch {
                        podcastEpisodeRefresh(channel, extra as PodcastEpisode, rows)
                    }
                } else {
                    channel.playEpisode(extra as PodcastEpisode, rows)
                }
            }
            7 -> {
                val settings = owner as SettingsActivity
                // The settings change waits on FlowMerge's confirmation, with a kind 6
                // DispatchLambda over the two text views as its callback.
                val onSuccess = DispatchLambda(settings, extra as TextView, data as TextView, 6)
                FlowMerge.requestConfirmation(settings, onSuccess)
            }
            8 -> {
                val onEnd = owner as LinearLayout
                val details = data as ViewGroup
                // The 180 ms fade and extra's invoke start together. invoke does not wait for the
                // fade to end: the fading overlay gives up its tag, so a check that fails again
                // adds a new one.
                onEnd.tag = null
                onEnd.animate().alpha(0.0f).setDuration(180).withEndAction { details.removeView(onEnd) }.start()
                (extra as SplashContinueAction).invoke()
            }
            9 -> {
                // Passes the clicked view on together with owner, extra and data.
                TvSplashActivity.onServerErrorRetryClicked(
                    owner as LinearLayout,
                    extra as () -> Unit,
                    data as ViewGroup,
                    view
                )
            }
            else -> {
                // Any other kind, negatives included, lands here: the phrase in data is copied,
                // the sheet is dismissed, and completeWelcome runs last.
                val welcome = owner as WelcomeActivity
                val clipboard = welcome.getSystemService("clipboard") as ClipboardManager
                val clipData = ClipData.newPlainText(
                    welcome.getString(R.string.recovery_clipboard_label),
                    data as String
                )
                clipboard.setPrimaryClip(clipData)
                Toast.makeText(welcome, welcome.getString(R.string.recovery_phrase_copied), Toast.LENGTH_SHORT).show()
                (extra as BottomSheetDialog).dismiss()
                welcome.completeWelcome()
            }
        }
    }
}
