package unnamed

import com.fenbenor.app.service.FenbeNorService
import kotlin.jvm.internal.Ref.BooleanRef

/**
 * Follows the player's state for as long as the calling scope lives.
 */
suspend fun runServicePlayback(service: FenbeNorService) {
    val prev = BooleanRef()
    // The collector reads and updates this across emissions.
    prev.element = true
    val mutable = service.musicPlayer.state
    mutable.collect(EmitDispatcher(prev, 4, service))
}
