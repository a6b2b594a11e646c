/*
 * Serves one file over TCP port 8888 to the first receiver that connects. It writes the song JSON
 * with a length prefix, then the file bytes with a size prefix, and mirrors progress, state and
 * status into the P2pShareManager's values and callbacks. Both sockets are kept on the manager
 * while the transfer runs. The finally block closes them and clears them on success and on failure
 * alike. onComplete then runs on the main thread with true only when the whole file was written.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.net.ServerSocket
import java.nio.ByteBuffer

/**
 * Server side: Send a file to the connecting receiver.
 * Protocol: [4 bytes: songJson length] [songJson bytes] [8 bytes: file size] [file bytes]
 */
suspend fun sendFile(service: P2pShareManager, songJson: String, filePath: String, onComplete: ((Boolean) -> Unit)?) {
        val file = File(filePath)
        var ok = false
        var fis: BufferedInputStream? = null
        try {
            // accept waits at most 60 seconds; on a timeout it throws, and the catch moves the
            // state to ERROR.
            val serverSocket = ServerSocket(8888).also { it.soTimeout = 60_000 }
            service.serverSocket = serverSocket
            service.statusMessage.value = service.context.getString(R.string.p2p_waiting_receiver)
            val clientSocket = serverSocket.accept()
            service.clientSocket = clientSocket
            clientSocket.soTimeout = 15_000
            service.statusMessage.value = service.context.getString(R.string.share_sending)

            val out = BufferedOutputStream(clientSocket.getOutputStream())

            // 1. Metadata
            val songBytes = songJson.toByteArray(Charsets.UTF_8)
            // ByteBuffer writes big-endian by default, so a 300-byte JSON is prefixed with 00 00
            // 01 2C. The length counts UTF-8 bytes, not characters.
            out.write(ByteBuffer.allocate(4).putInt(songBytes.size).array())
            out.write(songBytes)

            // 2. File size
            val fileSize = file.length()
            out.write(ByteBuffer.allocate(8).putLong(fileSize).array())

            // 3. File data
            fis = BufferedInputStream(file.inputStream())
            val buf = ByteArray(8192)
            var sent = 0L
            var n: Int
            while (fis.read(buf).also { n = it } != -1) {
                out.write(buf, 0, n); sent += n
                // Progress is the share of bytes sent: 4096 of 8192 gives 50. For an empty file
                // the first read returns -1, so this division is never reached.
                val p = (100 * sent / fileSize).toInt()
                service.progress.value = p
                service.progressCallback(p)
            }
            out.flush(); fis.close(); clientSocket.close()

            // 100 is reported once at the end, whatever the last in-loop value was.
            service.progress.value = 100; service.progressCallback(100)
            service.state.value = TransferState.DONE; service.statusMessage.value = service.context.getString(R.string.share_sent)
            service.stateCallback(TransferState.DONE)
            ok = true; Log.d("P2pShareManager", "File sent successfully: $sent bytes")

        } catch (e: Exception) {
            Log.e("P2pShareManager", "Send error", e)
            service.state.value = TransferState.ERROR
            service.statusMessage.value = "Siuntimo klaida: ${e.message}"; service.stateCallback(TransferState.ERROR)
        } finally { fis?.close(); service.clientSocket?.close(); service.serverSocket?.close(); service.serverSocket = null; service.clientSocket = null }
        // Runs after the finally block has released the sockets; ok stays false when any step
        // threw.
        withContext(Dispatchers.Main) { onComplete?.invoke(ok) }
    }
