package unnamed

import android.widget.ImageView
import coil.load
import com.fenbenor.app.ui.MainActivity

/** Shows the looked-up thumbnail of the chat song card titled [query]. */
fun applyChatThumb(thumbView: ImageView, thumbUrl: String, activity: MainActivity, query: String) {
    thumbView.load(thumbUrl)
}
