/*
 * Runs a bottom sheet that captures audio, asks a SongRecognizer for a match and shows the result
 * with play, favorite and download actions above a list of past recognitions. Mic and retry taps
 * both go through handleMicToggle. It either checks the record permission and runs runRecognition
 * on microphone audio, or, when the sheet was opened with the from-player argument, runs
 * startFromPlayer. Both paths set the shared listening flag, hide the last result, start the pulse
 * and replace recognizeJob in the view lifecycle scope. Actions on a match or a history row are
 * passed to the hosting activity when it implements ActivityCallbacks.
 */
package com.fenbenor.app.ui.recognize

import android.Manifest
import android.animation.ValueAnimator
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fenbenor.app.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.ActivityCallbacks
import unnamed.HistoryAdapter
import unnamed.RecognizeSheetLauncher
import unnamed.RecognizedHistoryItem
import unnamed.loadAudioBuffer
import unnamed.recognizeAndShowResult
import unnamed.RecognizeHistory
import unnamed.SongMatchResult
import unnamed.SongRecognizer

/**
 * Song recognition sheet. Tap the mic to record and identify a song; a match is
 * shown with play / favorite / download actions, above the history of earlier
 * recognitions.
 */
class RecognizeSheet : BottomSheetDialogFragment() {

    /**
     * One recognizer per sheet: startRecognition records into it, and runRecognition reads its
     * lastPcm and passes that to identify.
     */
    internal val recognizer = SongRecognizer()

    /**
     * Holds the running recognition coroutine. Each new run cancels the previous one first, and
     * onDestroyView cancels it so no result reaches a destroyed view.
     */
    private var recognizeJob: Job? = null

    private lateinit var mic: ImageView

    private lateinit var pulse: View

    internal lateinit var status: TextView

    private lateinit var result: View

    internal lateinit var retry: View

    private lateinit var historyAdapter: HistoryAdapter

    private lateinit var historyEmpty: TextView

    /**
     * Set when a run starts and cleared when it ends. handleMicToggle, startFromPlayer and
     * runRecognition return early while it is true, so repeated taps don't restart recording.
     */
    internal var listening = false

    /**
     * Null while no pulse runs; startPulse sets it and stopPulse cancels and clears it.
     */
    private var pulseAnim: ValueAnimator? = null

    override fun getTheme(): Int = R.style.Theme_FenbeNor_BottomSheet

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment starts. On denial the status line asks for the permission and no
     * recording begins.
     */
    private val permLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startRecognition()
        else status.text = getString(R.string.recognize_permission_needed)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sheet_recognize, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mic = view.findViewById(R.id.recognizeMic)
        pulse = view.findViewById(R.id.recognizePulse)
        status = view.findViewById(R.id.recognizeStatus)
        result = view.findViewById(R.id.recognizeResult)
        retry = view.findViewById(R.id.recognizeRetry)
        historyEmpty = view.findViewById(R.id.recognizeHistoryEmpty)
        val historyList = view.findViewById<RecyclerView>(R.id.recognizeHistoryList)

        // Row taps go through the companion helper, which plays the row's song and dismisses the
        // sheet.
        historyAdapter = HistoryAdapter { item -> onHistoryItemSelected(this, item) }
        historyList.layoutManager = LinearLayoutManager(requireContext())
        historyList.adapter = historyAdapter
        refreshHistory()

        // A missing arguments bundle or key counts as false, so a sheet built without arguments
        // records from the microphone.
        val fromPlayer = arguments?.getBoolean(ARG_FROM_PLAYER) == true
        // Mic and retry share one action.
        val micAction: () -> Unit = { handleMicToggle(fromPlayer) }
        mic.setOnClickListener { micAction() }
        retry.setOnClickListener { micAction() }

        // Opened from the player: start identifying right away.
        if (fromPlayer) {
            // Posted to the mic's queue so the run starts after onViewCreated has returned rather
            // than inside it.
            mic.post { startFromPlayer() }
        }
    }

    private fun handleMicToggle(fromPlayer: Boolean) {
        // A tap during an active run is ignored instead of cancelling it.
        if (listening) return
        if (fromPlayer) {
            startFromPlayer()
            return
        }
        val granted = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.RECORD_AUDIO,
        ) == PackageManager.PERMISSION_GRANTED
        // When permission is not yet granted, the dialog's answer arrives in permLauncher, which
        // starts recognition only if it was granted.
        if (granted) startRecognition() else permLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }

    private fun startRecognition() {
        // The audio lambda records 5000 ms through the recognizer, then returns lastPcm, which may
        // be null.
        runRecognition(R.string.recognize_listening, R.string.recognize_error) { onChunk ->
            recognizer.record(durationMs = 5_000, onChunk = onChunk)
            recognizer.lastPcm
        }
    }

    /**
     * Identifies what the player is playing: waits for the last seconds of playback audio, sends
     * them for recognition and records a match in the history.
     */
    private fun startFromPlayer() {
        if (listening) return
        listening = true
        result.visibility = View.GONE
        retry.visibility = View.GONE
        status.text = getString(R.string.recognize_identifying)
        startPulse()
        // Cancelling first keeps an earlier job from writing to the views after this run has
        // started.
        recognizeJob?.cancel()
        recognizeJob = viewLifecycleOwner.lifecycleScope.launch {
            // Playback audio comes from loadAudioBuffer instead of the microphone, so this path
            // makes no RECORD_AUDIO check.
            recognizeAndShowResult({ loadAudioBuffer() }, R.string.recognize_not_found)
        }
    }

    /**
     * Shared recognition flow: resets the UI, starts the pulse and runs [audio]
     * to get the PCM to match, then shows the result or [errorRes].
     */
    private fun runRecognition(messageRes: Int, errorRes: Int, audio: suspend ((Int) -> Unit) -> ShortArray?) {
        if (listening) return
        listening = true
        result.visibility = View.GONE
        retry.visibility = View.GONE
        status.text = getString(messageRes)
        startPulse()
        recognizeJob?.cancel()
        recognizeJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                // The chunk callback passed to the audio source is empty, so partial audio updates
                // nothing on screen.
                val pcm = audio { _ -> }
                // A null PCM skips identify and ends like a run with no match.
                val song = pcm?.let { recognizer.identify(it) }
                // The flag is cleared before the UI update, so a retry tap right after the result
                // is accepted.
                listening = false
                stopPulse()
                if (song != null) showResult(song) else {
                    status.text = getString(errorRes)
                    retry.visibility = View.VISIBLE
                }
            } catch (e: CancellationException) {
                listening = false
                throw e
            } catch (_: Exception) {
                listening = false
                stopPulse()
                status.text = getString(R.string.recognize_error)
                retry.visibility = View.VISIBLE
            }
        }
    }

    private fun startPulse() {
        pulse.visibility = View.VISIBLE
        // Repeats until stopPulse or onDestroyView cancels it, and each frame goes to
        // updatePulseFrame.
        pulseAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1100L
            repeatCount = ValueAnimator.INFINITE
            // Grow the pulse while fading it out.
            addUpdateListener { animator -> updatePulseFrame(this@RecognizeSheet, animator) }
            start()
        }
    }

    internal fun stopPulse() {
        pulseAnim?.cancel()
        pulseAnim = null
        // Scale and alpha are reset afterwards because cancel leaves the view at whatever frame it
        // had reached.
        pulse.visibility = View.INVISIBLE
        pulse.scaleX = 1f
        pulse.scaleY = 1f
        pulse.alpha = 1f
    }

    internal fun showResult(song: SongMatchResult) {
        result.visibility = View.VISIBLE
        result.findViewById<TextView>(R.id.recognizeResultTitle).text = song.title
        result.findViewById<TextView>(R.id.recognizeResultArtist).text = song.artist
        val cover = result.findViewById<ImageView>(R.id.recognizeResultCover)
        // An empty cover clears the image, so the previous match's cover isn't left showing.
        if (song.cover.isNotEmpty()) {
            cover.load(song.cover)
        } else {
            cover.setImageDrawable(null)
        }

        val playIcon = result.findViewById<ImageView>(R.id.recognizePlayIcon)
        val favIcon = result.findViewById<ImageView>(R.id.recognizeFavIcon)
        val downloadIcon = result.findViewById<ImageView>(R.id.recognizeDownloadIcon)
        // All three icons are reset to NEUTRAL and the outline heart each time a result is shown,
        // since the same views are reused between matches.
        playIcon.setColorFilter(NEUTRAL)
        favIcon.setImageResource(R.drawable.ic_recognize_heart_outline)
        favIcon.setColorFilter(NEUTRAL)
        downloadIcon.setColorFilter(NEUTRAL)

        result.findViewById<View>(R.id.recognizeActionPlay).setOnClickListener {
            playIcon.setColorFilter(ACCENT)
            (activity as? ActivityCallbacks)?.onPlaySong(song.title, song.artist)
            // Dismissal waits 220 ms so the tint change can be seen. The isAdded check skips
            // dismiss if the sheet was already removed in the meantime.
            view?.postDelayed({ if (isAdded) dismiss() }, 220)
        }
        result.findViewById<View>(R.id.recognizeActionFav).setOnClickListener {
            favIcon.setImageResource(R.drawable.ic_recognize_heart)
            favIcon.setColorFilter(ACCENT)
            (activity as? ActivityCallbacks)?.onFavoriteSong(song.title, song.artist)
        }
        result.findViewById<View>(R.id.recognizeActionDownload).setOnClickListener {
            downloadIcon.setColorFilter(ACCENT)
            (activity as? ActivityCallbacks)?.onDownloadSong(song.title, song.artist)
        }
    }

    internal fun refreshHistory() {
        val items = RecognizeHistory.load(requireContext())
        historyAdapter.items = items
        // The whole list is replaced, so a full notify is used rather than item-level changes.
        historyAdapter.notifyDataSetChanged()
        historyEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops both the coroutine and the infinite animator from touching views the fragment no
        // longer owns.
        recognizeJob?.cancel()
        pulseAnim?.cancel()
    }

    companion object {
        private const val ARG_FROM_PLAYER = "from_player"

        /** Opens the sheet unless one is already shown; [fromPlayer] starts identifying at once. */
        @JvmStatic
        fun show(fm: FragmentManager, fromPlayer: Boolean) = RecognizeSheetLauncher.show(fm, fromPlayer)

        /** A history row plays its song and closes the sheet. Returns Unit for Java callers. */
        @JvmStatic
        fun onHistoryItemSelected(sheet: RecognizeSheet, item: RecognizedHistoryItem): Any {
            (sheet.activity as? ActivityCallbacks)?.onPlaySong(item.title, item.artist)
            // Dismissed after the callback, so the play request is made while the sheet is still
            // attached to its activity.
            sheet.dismiss()
            return Unit
        }

        /**
         * Java-callable entry to the mic toggle. It returns Unit typed as Any.
         */
        @JvmStatic
        fun onMicToggle(sheet: RecognizeSheet, fromPlayer: Boolean): Any {
            sheet.handleMicToggle(fromPlayer)
            return Unit
        }

        /**
         * fromPlayer is re-read from the arguments, defaulting to false as in onViewCreated.
         */
        @JvmStatic
        fun dispatchMicClick(sheet: RecognizeSheet, view: View) =
            sheet.handleMicToggle(sheet.arguments?.getBoolean(ARG_FROM_PLAYER) == true)

        /**
         * Takes the same path as dispatchMicClick, matching how onViewCreated gives mic and retry
         * one action.
         */
        @JvmStatic
        fun dispatchRetryClick(sheet: RecognizeSheet, view: View) =
            sheet.handleMicToggle(sheet.arguments?.getBoolean(ARG_FROM_PLAYER) == true)

        /**
         * One frame of the listening pulse. The value runs 0 to 1 over each 1100 ms cycle. Scale
         * grows from 1.0 to 1.6 while alpha falls from 1 to 0.
         */
        @JvmStatic
        fun updatePulseFrame(sheet: RecognizeSheet, animator: ValueAnimator) {
            val value = animator.animatedValue as Float
            // At value 0.5 the scale is 0.6 × 0.5 + 1 = 1.3 and alpha is 0.5. At the end of a
            // cycle they are 1.6 and 0, then the repeat snaps back to 1.0 and 1.
            val scale = 0.6f * value + 1f
            sheet.pulse.scaleX = scale
            sheet.pulse.scaleY = scale
            sheet.pulse.alpha = 1f - value
        }

        // White for the inactive action icons.
        private const val NEUTRAL = -1
        /**
         * Tint given to an action icon once it has been tapped.
         */
        private const val ACCENT = 0xFF1DB954.toInt()
    }
}
