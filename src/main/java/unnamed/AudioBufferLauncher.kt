/*
 * Polls for the audio buffer on the IO pool, returning null after timeout.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadAudioBuffer(): ByteArray? = withContext(Dispatchers.IO) { audioBufferWaiter() }
