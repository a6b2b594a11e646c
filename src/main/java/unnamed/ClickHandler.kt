/*
 * Routes clicks from many screens through one View.OnClickListener: the kind fixed at construction
 * picks a branch in onClick. Each branch casts host and arg to the types it expects. It then calls
 * back into a screen or adapter, starts an activity, updates avatar, chat, playback or Wi-Fi
 * Direct state, or shows a dialog. A host or arg of another type throws ClassCastException at
 * click time, so each listener must be built with the pair its kind expects. Nothing is kept
 * between clicks beyond the three constructor values.
 */
package unnamed
import com.google.android.material.bottomsheet.BottomSheetDialog

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import com.google.gson.Gson
import com.fenbenor.app.R
import com.fenbenor.app.data.model.PodcastChannel
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.AvatarEditorActivity
import com.fenbenor.app.ui.AvatarSetupActivity
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.PhotoUploadActivity
import com.fenbenor.app.ui.PodcastChannelActivity
import com.fenbenor.app.ui.SettingsActivity
import com.fenbenor.app.ui.ShareActivity
import com.fenbenor.app.ui.WelcomeActivity
import com.fenbenor.app.ui.tv.TvMainActivity
import com.fenbenor.app.ui.tv.TvQueueAdapter
import com.fenbenor.app.ui.tv.TvSettingsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click listener shared by several screens: [kind] selects the action,
 * [host] and [arg] are the objects that action works on.
 */
class ClickHandler(
    val host: Any?,
    val kind: Int,
    val arg: Any?
) : View.OnClickListener {
    /**
     * Runs on every click of the view this listener is attached to; only kinds 18 to 20 pass the
     * view on.
     */
    override fun onClick(view: View) {
        // Kinds 0 to 20 each have a branch; any other value falls to the last branch, which
        // dismisses a BottomSheetDialog host and calls completeWelcome on a WelcomeActivity arg.
        when (kind) {
            0 -> {
                // Kind 0 treats the adapter's onTrackClick as a StorageChoiceListener and calls it
                // with the clicked TrackItem.
                val adapter = host as TrackAdapter
                (adapter.onTrackClick as StorageChoiceListener)(arg as TrackItem)
            }
            1 -> {
                // Kind 1 closes the sheet first and saves a DiceBearAvatar built from the editor's
                // current options. It then drops the cached render of whatever AvatarRenderer
                // holds as current after that save.
                val dialog = host as BottomSheetDialog
                dialog.dismiss()
                val activity = arg as AvatarEditorActivity
                ColorPalette.saveAvatar(activity, DiceBearAvatar(activity.options))
                val cachedSource = AvatarRenderer.currentAvatar
                // The cache key pairs a type tag with a value: a DiceBearAvatar gives "dicebear"
                // and its params as JSON, a PhotoAvatar gives "photo" and its URL, and any other
                // source gives null for both.
                val cachedKey = when (cachedSource) {
                    is DiceBearAvatar -> "dicebear"
                    is PhotoAvatar -> "photo"
                    else -> null
                }
                val cachedValue = when (cachedSource) {
                    is DiceBearAvatar -> Gson().toJson(cachedSource.params)
                    is PhotoAvatar -> cachedSource.url
                    else -> null
                }
                // When cacheKeyFor gives null, nothing is removed and refresh still runs.
                AvatarRenderer.cacheKeyFor(cachedKey, cachedValue)?.let { cacheKey ->
                    AvatarRenderer.cache.remove(cacheKey)
                }
                AvatarRenderer.refresh(activity)
                // setResult must come before finish for the caller to receive RESULT_OK.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            2 -> {
                // Kind 2 passes the clicked track, together with the holder's whole track list, to
                // the holder's click callback.
                val holder = host as TrackListHolder
                val click = holder.onTrackClick
                val tracks = holder.tracks
                (click)(arg as TrackItem, tracks)
            }
            3 -> {
                // Kind 3 copies id, nickname and isSelf from the bubble data into a new Friend and
                // hands it to the adapter's host callback.
                val adapter = host as FriendListAdapter
                val data = arg as FriendBubbleData
                adapter.host.invoke(Friend(data.id, data.nickname, data.isSelf))
            }
            4 -> {
                val activity = host as MainActivity
                val artist = arg as FeedArtist
                // Kind 4 opens a track list keyed "artist:" plus the artist name; the lambda that
                // runs searchArtistSongs is passed here, not called.
                activity.openTrackList("artist:${artist.name}", false) { searchArtistSongs(artist, activity) }
            }
            5 -> {
                val input = host as EditText
                // Kind 5 trims the input; empty or whitespace-only text sends nothing and leaves
                // the field as it is.
                val t = input.text.toString().trim()
                if (t.isNotEmpty()) {
                    val activity = arg as MainActivity
                    activity.awaitingReply = true
                    // A message with the note marker carries track details stored under the text after it
                    val trackTitle: String?
                    val trackArtist: String?
                    val trackDuration: Long
                    if (t.contains("🎵")) {
                        // Example: for "play 🎵 Song A" the lookup key is "Song A"; a key missing
                        // from the maps gives a null title and artist and a duration of 0.
                        val query = t.substringAfter("🎵").trim()
                        trackTitle = activity.avatarByTitle[query]
                        trackArtist = activity.channelByTitle[query]
                        trackDuration = activity.durationByKey[query] ?: 0L
                    } else {
                        trackTitle = null
                        trackArtist = null
                        trackDuration = 0L
                    }
                    // The field is cleared and the chat refreshed only after sendMessageFull
                    // returns.
                    ChatManager.sendMessageFull(t, activity.chatSessionId, activity.chatUserId, trackDuration, trackTitle, trackArtist)
                    input.text.clear()
                    activity.refreshChat()
                }
            }
            6 -> {
                val container = host as ScrollView
                // post runs the scroll later on the UI thread, after pending layout, so content
                // added just now is included in the scroll range.
                container.post { container.fullScroll(View.FOCUS_DOWN) }
                val activity = arg as MainActivity
                // The counter is reset before updateScrollDownButton runs, so that call sees zero.
                activity.unseenMessageCount = 0
                activity.updateScrollDownButton()
            }
            7 -> {
                val activity = host as MainActivity
                val section = arg as FeedExpandEntry
                // Kind 7 does nothing for an id missing from sectionTracks or for an empty list.
                // Otherwise selectedVideoId is set to the first track, which then plays with the
                // whole section as its list.
                activity.sectionTracks[section.id]?.let { sectionList ->
                    sectionList.firstOrNull()?.let { firstItem ->
                        activity.selectedVideoId = firstItem.videoId
                        activity.playTrack(firstItem, sectionList)
                    }
                }
            }
            8 -> {
                val activity = host as MainActivity
                val card = arg as FeedMixEntry
                val tracks = ArrayList<TrackItem>()
                // Kind 8 keeps only TrackFeedEntry items with a non-null item, in feed order; e.g.
                // [TrackFeedEntry A, a non-track entry, TrackFeedEntry B] gives [A, B].
                for (feedItem in activity.feedItems) {
                    val track = (feedItem as? TrackFeedEntry)?.item
                    if (track != null) {
                        tracks.add(track)
                    }
                }
                // The list is built at click time, so the lambda returns that snapshot even if
                // feedItems changes later.
                activity.openTrackList("mix:${card.id}", true) { tracks }
            }
            9 -> {
                val activity = host as MainActivity
                val channel = arg as PodcastChannel
                val intent = Intent(activity, PodcastChannelActivity::class.java).apply {
                    putExtra("channel_id", channel.channelId)
                    putExtra("channel_title", channel.title)
                    putExtra("channel_thumb", channel.thumbnailUrl)
                    putExtra("channel_subs", channel.subscriberCount)
                    // filter_title is added only for a non-empty filterTitle; otherwise the extra
                    // is absent from the intent.
                    if (channel.filterTitle.isNotEmpty()) {
                        putExtra("filter_title", channel.filterTitle)
                    }
                }
                activity.channelLauncher.launch(intent)
            }
            10 -> {
                // Kind 10 does nothing while the adapter's currentIndex is 0 or below.
                if ((host as TrackListAdapter2).currentIndex > 0) {
                    MainActivity.showPendingItems(arg as MainActivity)
                }
            }
            11 -> {
                // Kind 11: with no service instance the toggle is skipped, but updatePlayButton
                // still runs.
                val musicPlayer = FenbeNorService.instance?.musicPlayer
                if (musicPlayer != null) {
                    // While playing it pauses, otherwise it plays.
                    val exo = musicPlayer.player
                    if (exo.isPlaying) exo.pause() else exo.play()
                }
                val holder = arg as SongViewHolder
                MainActivity.updatePlayButton(host as MainActivity, holder)
            }
            12 -> {
                (host as BottomSheetDialog).dismiss()
                // Kind 12 only closes the sheet when there is no photoFile. Otherwise the screen
                // switches to its upload state and both buttons are disabled before uploadAvatar
                // starts in the activity's scope, so neither can be pressed during the upload.
                val activity = arg as PhotoUploadActivity
                val file = activity.photoFile
                if (file != null) {
                    activity.placeholderState.visibility = View.GONE
                    activity.uploadState.visibility = View.VISIBLE
                    activity.btnConfirm.isEnabled = false
                    activity.btnConfirm.backgroundTintList = ColorStateList.valueOf(-11316397)
                    activity.btnChoose.isEnabled = false
                    activity.uploadProgress.progress = 10
                    activity.uploadStatusText.text = activity.getString(R.string.photo_uploading_status)
                    activity.uploadStatusText.setTextColor(-5000269)
                    @Suppress("UNCHECKED_CAST")
                    val upload: suspend CoroutineScope.() -> Unit = { activity.uploadAvatar(file) }
                    activity.scope.launch(block = upload)
                }
            }
            13 -> {
                val activity = host as PodcastChannelActivity
                val channelId = activity.channelId
                val shownTitle = activity.findViewById<TextView>(R.id.podcastChannelTitle).text.toString()
                // The dialog shows channelTitle only when channelId and channelTitle are both
                // non-null; otherwise it shows the on-screen title text. E.g. channelId set and
                // channelTitle null gives the view's text.
                val displayTitle = if (channelId != null) activity.channelTitle ?: shownTitle else shownTitle
                // A subscribed channel gets an unsubscribe confirmation, and yes runs
                // PodcastUnsubscribeJob in the activity's scope. Otherwise a subscribe
                // confirmation gets a UiActionCallback built from the on-screen title and the
                // selected playlist id.
                if (activity.subscribed) {
                    DialogUtils.showConfirmDialog(
                        activity,
                        activity.getString(R.string.podcast_unsubscribe_title),
                        activity.getString(R.string.podcast_unsubscribe_message, displayTitle),
                        activity.getString(R.string.common_yes),
                        activity.getString(R.string.common_no), false, null,
                        onConfirm = { activity.scope.launch { PodcastUnsubscribeJob(activity, activity.selectedPlaylistId).run() } }
                    )
                } else {
                    DialogUtils.showConfirmDialog(
                        activity,
                        activity.getString(R.string.podcast_subscribe_confirm_title),
                        activity.getString(R.string.podcast_subscribe_confirm_message, displayTitle),
                        activity.getString(R.string.podcast_subscribe), null, false, null,
                        onConfirm = UiActionCallback(activity, shownTitle, activity.selectedPlaylistId, 4)
                    )
                }
            }
            14 -> {
                // Kind 14 passes the clicked OptionItem to the adapter's onOptionClick.
                val adapter = host as OptionAdapter
                (adapter.onOptionClick)(arg as OptionItem)
            }
            15 -> {
                val activity = host as SettingsActivity
                val nickname = arg as String
                val intent = Intent(activity, AvatarSetupActivity::class.java)
                intent.putExtra("nickname", nickname)
                intent.putExtra("from_settings", true)
                // Kind 15 opens avatar setup for the given nickname with from_settings set to
                // true; the result comes back to the settings screen under request code 1002.
                activity.startActivityForResult(intent, 1002)
            }
            16 -> {
                val preferences = arg as SharedPreferences
                val activity = host as SettingsActivity
                // labels and values line up by index, and the callback's which indexes values, so
                // both arrays must keep the same length and order.
                val labels = arrayOf("Auto (pagal \u017eadinimo bals\u0105)", "Sigis (vyras)", "Jadvyga (moteris)")
                val values = arrayOf("Auto", "Sigis", "Jadvyga")
                val current = preferences.getString("sigis_voice", "Auto")
                // A missing preference reads as "Auto", and an unknown stored value gives -1 from
                // indexOf, which falls back to 0; e.g. a stored "Jadvyga" preselects index 2.
                val found = values.indexOf(current ?: "Auto")
                val selected = if (found >= 0) found else 0
                activity.showChoiceDialog(
                    activity.getString(R.string.dialog_assistant_voice_title),
                    labels,
                    selected
                ) { which ->
                    preferences.edit().putString("sigis_voice", values[which]).apply()
                    activity.updateSigisVoiceSummary(values[which])
                }
            }
            17 -> {
                val activity = host as ShareActivity
                val device = arg as WifiP2pDevice
                // Kind 17 shows the connecting message and hides the spinner and peer list. It
                // sets the share manager to CONNECTING, both in its state value and through
                // stateCallback, before the connect request goes out.
                activity.statusText.text = activity.getString(R.string.share_connecting_to_fmt, device.deviceName)
                activity.discoverySpinner.visibility = View.GONE
                activity.peerList.visibility = View.GONE
                val manager = activity.shareManager
                val state = TransferState.CONNECTING
                manager.state.value = state
                manager.statusMessage.value = (manager.context.getString(R.string.p2p_status_connecting_to_fmt, device.deviceName))
                manager.stateCallback(state)
                val config = WifiP2pConfig()
                config.deviceAddress = device.deviceAddress
                // The sender listens for the receiver, so the sender asks to be the group owner.
                config.groupOwnerIntent = if (activity.mode == "send") 15 else 0
                // WifiP2pConfig takes a groupOwnerIntent from 0 to 15, so send mode asks with the
                // highest value and any other mode with the lowest. Results go to a
                // PeerConnectListener holding the device and manager, and the ?. call skips
                // connect when wifiP2pManager is null.
                manager.wifiP2pManager?.connect(manager.wifiP2pChannel, config, PeerConnectListener(device, manager))
            }
            // Kinds 18 to 20 forward host, arg and the clicked view to static handlers on the TV
            // screens.
            18 -> TvMainActivity.onNavItemClick(host as TvMainActivity, arg as TextView, view)
            19 -> TvQueueAdapter.VH.onRowClick(host as QueueRowListener, arg as TvQueueAdapter.QueueRow, view)
            20 -> TvSettingsActivity.onOptionClick(host as TvSettingsActivity, arg as String, view)
            else -> {
                (host as BottomSheetDialog).dismiss()
                (arg as WelcomeActivity).completeWelcome()
            }
        }
    }
}
