/*
 * Routes taps on main-screen views to activity behaviour, using an integer code fixed at
 * construction so that one listener class can serve many buttons. Each click runs through a single
 * when on that code. A branch then calls activity helpers, opens a sheet, dialog or activity, or
 * changes the activity's fields and views directly. Several branches share activity state:
 * pendingIds holds the song selection used by select-all and delete, friendsLoading records
 * whether friends mode is on, and arenaJoined decides whether arena views are toggled and which
 * dialog or panel appears. Codes with no matching branch fall back to opening the player.
 */
package unnamed

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenbenor.app.R
import com.fenbenor.app.network.GeminiVoice
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.PlayerActivity
import com.fenbenor.app.ui.SettingsActivity
import com.fenbenor.app.ui.importyt.YoutubeImportSheet
import com.fenbenor.app.ui.recognize.RecognizeSheet
import kotlinx.coroutines.launch

/**
 * The action code is the only thing that differs between instances, and every branch works through
 * the same activity reference.
 */
class MainActivityClickListener(
    val activity: MainActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                activity.openSearch()
            }

            1 -> {
                activity.hasMore = true
                // hasMore and lastSearchQuery are set before Settings is started, so they already
                // hold these values when control comes back to the activity.
                activity.lastSearchQuery = activity.buildRecoPrefsKey()
                activity.startActivity(Intent(activity, SettingsActivity::class.java))
            }

            2 -> {
                activity.showCreatePlaylistDialog()
            }

            3 -> {
                YoutubeImportSheet().show(activity.supportFragmentManager, "yt-import")
            }

            4 -> {
                RecognizeSheet.show(activity.supportFragmentManager, false)
            }

            5 -> {
                activity.showCreatePlaylistDialog()
            }

            6 -> {
                YoutubeImportSheet().show(activity.supportFragmentManager, "yt-import")
            }

            7 -> {
                activity.openTrash()
                // The trash opens synchronously, while the count is shown from a coroutine on the
                // activity's scope, so it can appear after the trash is already open.
                activity.coroutineScope.launch { showTrashCount(activity) }
            }

            8 -> {
                activity.clearSelection()
            }

            // Select all, or clear the selection when everything is already selected
            9 -> {
                val adapter = activity.feedAdapter
                val items = adapter.getTrackItems()
                val selectedIds = activity.pendingIds
                // Selection is compared by size only. With 5 items and 5 selected ids the set is
                // emptied; with 3 of 5 it is cleared and refilled with all 5 videoIds, so any
                // selected id not in the current list is dropped.
                if (selectedIds.size == items.size) {
                    selectedIds.clear()
                } else {
                    selectedIds.clear()
                    // Each item is cast to TrackItem, so an element of another type would throw
                    // ClassCastException here.
                    items.forEach { selectedIds.add((it as com.fenbenor.app.data.model.TrackItem).videoId) }
                }
                // The set was changed in place, so both the selection bar and every adapter row
                // are refreshed to show the new checked state.
                activity.updateSelectionBar()
                adapter.notifyDataSetChanged()
            }

            // Confirm deletion of the selected songs
            10 -> {
                val selectedIds = activity.pendingIds
                // With nothing selected only a toast is shown and no dialog opens.
                if (selectedIds.isEmpty()) {
                    android.widget.Toast.makeText(activity, R.string.toast_no_song_selected, android.widget.Toast.LENGTH_SHORT).show()
                } else {
                    val count = selectedIds.size
                    // The singular resource is used only when count is exactly 1; for example, 3
                    // selected songs use the many form with 3 as its argument.
                    val title = if (count == 1) activity.getString(R.string.delete_songs_title_one, count) else activity.getString(R.string.delete_songs_title_many, count)
                    val msg = activity.getString(R.string.delete_songs_message)
                    val deleteBtnText = activity.getString(R.string.common_delete)
                    // The count taken at click time is handed to DeleteSongsAction, which the
                    // dialog receives as its confirm action.
                    DialogUtils.showConfirmDialog(activity, title, msg, deleteBtnText, null, true, null, DeleteSongsAction(activity, count), 40)
                }
            }

            // Two-way toggle: enter friends mode, or exit it
            11 -> {
                // friendsLoading works as the mode flag: true means friends mode is on, so this
                // branch leaves it.
                if (activity.friendsLoading) {
                    // Exit friends mode
                    activity.friendsLoading = false
                    activity.findViewById<TextView>(R.id.friendSuggestionsBtn).text =
                        activity.getString(R.string.main_song_suggestions_button)
                    // The list is re-anchored below ytImportBanner; the edited params are assigned
                    // back so that the view lays out again with the new constraint.
                    val exitSrLp = activity.swipeRefresh.layoutParams as ConstraintLayout.LayoutParams
                    exitSrLp.topToBottom = R.id.ytImportBanner
                    activity.swipeRefresh.layoutParams = exitSrLp
                    // The list slides down by its own height over 250 ms, and DelayedAction with
                    // code 5 runs when the slide finishes.
                    activity.swipeRefresh.animate()
                        .translationY(activity.swipeRefresh.height.toFloat())
                        .setDuration(250)
                        .setInterpolator(AccelerateInterpolator())
                        .withEndAction(DelayedAction(activity, 5))
                        .start()
                    // Trending is reloaded at once rather than after the slide.
                    activity.loadTrending()
                    // Arena joined: show the HUD and joysticks again
                    if (activity.arenaJoined) {
                        activity.arenaView?.visibility = View.VISIBLE
                        activity.findViewById<View>(R.id.arenaJoystickLeft).visibility  = View.VISIBLE
                        activity.findViewById<View>(R.id.arenaJoystickRight).visibility = View.VISIBLE
                        activity.findViewById<View>(R.id.arenaHudText).visibility       = View.VISIBLE
                        activity.friendBubblesView.visibility                          = View.GONE
                    } else if (activity.friendsViewMode == "list") {
                        activity.friendBubblesView.visibility = View.GONE
                        activity.recyclerView.adapter = activity.viewModel
                        activity.swipeRefresh.visibility = View.VISIBLE
                        activity.swipeRefresh.animate().cancel()
                        activity.swipeRefresh.translationY = 0f
                        activity.updateEmptyState()
                        return
                    } else {
                        activity.friendBubblesView.visibility = View.VISIBLE
                        activity.friendBubblesView.alpha = 1f
                    }
                    // The empty text is replaced only while it is showing, but its fade to 0.55
                    // alpha runs in every case that reaches here.
                    if (activity.emptyText.visibility == View.VISIBLE) {
                        activity.emptyText.text = activity.getString(R.string.friends_empty_invites)
                    }
                    activity.emptyText.animate().alpha(0.55f).setDuration(250).start()
                } else {
                    // Enter friends mode
                    activity.friendsLoading = true
                    // Entering friends mode attaches feedAdapter and anchors the list below
                    // arenaTopBarrier instead of the banner.
                    activity.recyclerView.adapter = activity.feedAdapter
                    activity.setFriendsVisible(false)
                    val btn = activity.findViewById<TextView>(R.id.friendSuggestionsBtn)
                    btn.text = activity.getString(R.string.main_friend_suggestions_button)
                    btn.textSize = 12f
                    val enterSrLp = activity.swipeRefresh.layoutParams as ConstraintLayout.LayoutParams
                    enterSrLp.topToBottom = R.id.arenaTopBarrier
                    activity.swipeRefresh.layoutParams = enterSrLp
                    activity.swipeRefresh.visibility = View.VISIBLE
                    // DelayedAction with code 7 is queued on the view's message queue, so it runs
                    // after this handler returns and after the new layout params have been set.
                    activity.swipeRefresh.post(DelayedAction(activity, 7))
                    val prefs = activity.getSharedPreferences("fenbenor_shares", Context.MODE_PRIVATE)
                    // The highest numeric chat-cache value is taken, and non-numeric values are
                    // skipped; for example, "3", "x" and "12" give 12. An empty cache, or one with
                    // no numbers, gives null and leaves the stored id, friendCount and badge
                    // unchanged.
                    val maxId = activity.chatCache.values.mapNotNull { it.toIntOrNull() }.maxOrNull()
                    if (maxId != null) {
                        prefs.edit().putInt("last_seen_share_id", maxId).apply()
                        activity.friendCount = maxId
                        activity.findViewById<TextView>(R.id.friendSuggestionsBadge).visibility = View.GONE
                    }
                    activity.friendBubblesView.visibility = View.GONE
                    activity.findViewById<View>(R.id.pendingRequestsContainer).visibility = View.GONE
                    // Arena joined: hide the HUD and joysticks
                    if (activity.arenaJoined) {
                        activity.arenaView?.visibility = View.GONE
                        activity.findViewById<View>(R.id.arenaJoystickLeft).visibility  = View.GONE
                        activity.findViewById<View>(R.id.arenaJoystickRight).visibility = View.GONE
                        activity.findViewById<View>(R.id.arenaHudText).visibility       = View.GONE
                    }
                    // This repeats the visibility check of the exit path, but here the text fades
                    // to full alpha over 300 ms.
                    val emptyMsg = activity.getString(R.string.friends_empty_suggestions)
                    if (activity.emptyText.visibility == View.VISIBLE) {
                        activity.emptyText.text = emptyMsg
                    }
                    activity.emptyText.animate().alpha(1f).setDuration(300).start()
                }
            }

            // Open full player activity
            12 -> {
                activity.startActivity(Intent(activity, PlayerActivity::class.java))
            }

            // Friend invite bottom sheet
            13 -> {
                // A new sheet and view are built on every click; no reference to them is kept
                // after the branch ends.
                val sheetDialog = BottomSheetDialog(activity, R.style.Theme_FenbeNor_BottomSheet)
                val sheetView = activity.layoutInflater.inflate(R.layout.bottom_sheet_friend_invite, null)
                sheetView.post(ViewPostAction(sheetView, 4))
                val et = sheetView.findViewById<EditText>(R.id.fiSearchInput)
                val resultsLayout = sheetView.findViewById<LinearLayout>(R.id.fiSearchResults)
                val suggLabel = sheetView.findViewById<TextView>(R.id.fiSuggestionsLabel)
                val suggList = sheetView.findViewById<LinearLayout>(R.id.fiSuggestionsList)
                // Suggestions load in a coroutine while the text watcher handles searches; both
                // get the dialog along with their own container.
                activity.coroutineScope.launch { loadSuggestions(suggLabel, suggList, activity, sheetDialog) }
                et.addTextChangedListener(SearchTextWatcher(activity, resultsLayout, sheetDialog))
                sheetDialog.setContentView(sheetView)
                // The keyboard opens together with the sheet, and the window resizes instead of
                // covering the input.
                sheetDialog.window?.setSoftInputMode(
                    android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
                    android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                )
                sheetDialog.show()
                // Focus is requested after show so that the input is already attached to the
                // dialog window.
                et.requestFocus()
            }

            14 -> {
                if (activity.arenaJoined) {
                    // Leave-arena confirmation dialog
                    val title = activity.getString(R.string.friends_leave_arena_title)
                    val msg = activity.getString(R.string.friends_leave_arena_message)
                    val leaveBtn = activity.getString(R.string.friends_leave_arena_button)
                    val stayBtn = activity.getString(R.string.dialog_stay)
                    // Unlike the delete dialog, this one passes explicit stay-button text and
                    // false; MainActivityAction with code 8 is run on confirm.
                    DialogUtils.showConfirmDialog(activity, title, msg, leaveBtn, stayBtn, false, null, MainActivityAction(activity, 8), 48)
                } else {
                    // Show the game room panel
                    val panel = activity.gameRoomPanel
                    panel.visibility = View.VISIBLE
                    // The reset flag and zero progress are set before animating, so the first
                    // frame starts from the closed state.
                    panel.needsPageReset = true
                    panel.transitionProgress = 0f
                    // Values run from 0 to 1 over 350 ms. Overshoot tension 0.8 carries them
                    // briefly past 1 before they settle, and each frame goes to
                    // GameRoomAnimationListener.
                    ValueAnimator.ofFloat(0f, 1f).apply {
                        duration = 350
                        interpolator = OvershootInterpolator(0.8f)
                        addUpdateListener(GameRoomAnimationListener(panel, 1))
                        start()
                    }
                    // The leaderboard loads while the panel animates in.
                    activity.coroutineScope.launch { leaderboardLoad(activity) }
                }
            }
            // Toggle playback depending on the current playback state
            15 -> {
                // If the controller or its transport controls are null, nothing happens.
                activity.mediaController?.transportControls?.let { ctrl ->
                    val state = activity.mediaController?.playbackState
                    // Only STATE_PLAYING leads to pause; any other state, such as paused or
                    // buffering, and a null playback state all lead to play.
                    if (state?.state == PlaybackStateCompat.STATE_PLAYING) ctrl.pause() else ctrl.play()
                }
            }
            16 -> {
                // When there is no media controller, the skip buttons do nothing.
                activity.mediaController?.transportControls?.skipToNext()
            }
            17 -> {
                activity.mediaController?.transportControls?.skipToPrevious()
            }
            18 -> {
                activity.toggleLikeCurrent()
            }
            19 -> {
                activity.hideNetworkBanner()
            }
            20 -> {
                activity.hideGeminiOverlay()
            }
            21 -> {
                // If the overlay already exists, the tap dismisses the reply indicator; otherwise
                // the overlay is shown.
                if (activity.geminiOverlay != null) activity.dismissReplyIndicator()
                else if (GeminiVoice.isRunning) activity.showGeminiOverlay()
                else activity.showGeminiOverlay()
            }
            else -> {
                // Unmatched codes open PlayerActivity, just as code 12 does.
                activity.startActivity(Intent(activity, PlayerActivity::class.java))
            }
        }
    }
}
