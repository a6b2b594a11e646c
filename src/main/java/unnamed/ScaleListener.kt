package unnamed

import android.view.ScaleGestureDetector
import com.fenbenor.app.ui.friends.FriendBubblesView

/** Pinch zoom on the friends playground (kind 1): zoom follows the fingers between 0.5 and 2. */
class ScaleListener(private val view: FriendBubblesView, private val kind: Int) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        view.zoom = (view.zoom * detector.scaleFactor).coerceIn(0.5f, 2f)
        view.targetZoom = view.zoom
        view.invalidate()
        return true
    }
}
