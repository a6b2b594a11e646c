package unnamed

import android.view.View
import android.widget.TextView
import com.fenbenor.app.ui.PlayerActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows on [view] which song plays inside the current video ("Artist — Title"), and hides it
 * when nothing is tracked. [kind] is the collector kind the player screen passes (2).
 */
class PlayerViewCollector(
    private val view: View,
    private val kind: Int,
    private val activity: PlayerActivity
) : FlowCollector<LyricsEvent> {

    override suspend fun emit(value: LyricsEvent) {
        when (value) {
            is LyricsEvent.Song -> {
                val label = listOf(value.info.artist, value.info.title).filter { it.isNotBlank() }.joinToString(" — ")
                (view as? TextView)?.text = label
                view.visibility = if (label.isEmpty()) View.GONE else View.VISIBLE
            }
            LyricsEvent.Idle -> view.visibility = View.GONE
            LyricsEvent.Loading, LyricsEvent.Resync -> {}
        }
    }
}
