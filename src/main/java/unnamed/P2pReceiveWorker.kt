/*
 * Receives one shared media file from a peer over TCP port 8888 and saves it, plus a JSON metadata
 * sidecar, in outputDir. run wraps receive: any exception becomes the ERROR state, the manager's
 * socket is closed and cleared in every case, and onDone then runs on the main thread. receive
 * reads a 4-byte big-endian header length, the UTF-8 JSON header, an 8-byte big-endian file size,
 * then the file bytes. It updates the manager's progress, state and status fields and callbacks as
 * it goes.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.R
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.EOFException
import java.io.File
import java.io.FileOutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class P2pReceiveWorker(
    private val manager: P2pShareManager,
    private val host: String,
    private val outputDir: File,
    private val onDone: (success: Boolean, importedJson: String?) -> Unit
) {

    suspend fun run() {
        // These Ref holders let receive report its outcome even when it throws partway, so onDone
        // still gets whatever was set before the failure.
        val success = Ref.BooleanRef()
        val importedJson = Ref.ObjectRef<String?>()

        try {
            receive(success, importedJson)
        } catch (e: Exception) {
            Log.e("P2pShareManager", "Receive error", e)
            manager.state.value = TransferState.ERROR
            manager.statusMessage.value = "Gavimo klaida: ${e.message}"
            manager.stateCallback(TransferState.ERROR)
        } finally {
            try { manager.socket?.close() } catch (_: Exception) {}
            manager.socket = null
        }

        withContext(Dispatchers.Main) {
            onDone(success.element, importedJson.element)
        }
    }

    private suspend fun receive(success: Ref.BooleanRef, importedJson: Ref.ObjectRef<String?>) {
        val state = manager.statusMessage
        val context = manager.context
        state.value = context.getString(R.string.p2p_status_connecting)
        val socket = Socket()
        this@P2pReceiveWorker.manager.socket = socket
        // The connect and each later read time out after 15 seconds, and run turns the resulting
        // exception into ERROR.
        socket.connect(InetSocketAddress(host, 8888), 15000)
        socket.soTimeout = 15000
        state.value = context.getString(R.string.p2p_status_receiving)

        val inputStream = BufferedInputStream(socket.getInputStream())

        // Read JSON header
        val headerLenBytes = P2pShareManager.readBytes(manager, inputStream, 4)
        val headerLen = ByteBuffer.wrap(headerLenBytes).getInt()
        val headerJson = String(P2pShareManager.readBytes(manager, inputStream, headerLen), Charsets.UTF_8)
        // Stored before parsing, so onDone receives the header text even if the JSON or the
        // transfer later fails.
        importedJson.element = headerJson

        val metaJson = JSONObject(headerJson)
        val videoId = metaJson.getString("videoId")
        val title = metaJson.optString("title", "Unknown")

        manager.senderName.value = title

        val extension = metaJson.optString("extension", "mp4")

        // Read file size
        val fileSizeBytes = P2pShareManager.readBytes(manager, inputStream, 8)
        val fileSize = ByteBuffer.wrap(fileSizeBytes).getLong()

        // Receive file data
        outputDir.mkdirs()
        val outputFile = fileInOutputDir("$videoId.$extension")
        val output = BufferedOutputStream(FileOutputStream(outputFile))
        val buffer = ByteArray(8192)
        var totalRead = 0L

        try {
        while (totalRead < fileSize) {
            // Never asks for more than the bytes still owed, so nothing past fileSize is consumed.
            // For example, 20000 bytes arrive as reads of 8192, 8192 and 3616.
            val toRead = minOf(buffer.size.toLong(), fileSize - totalRead).toInt()
            val bytesRead = inputStream.read(buffer, 0, toRead)
            if (bytesRead == -1) break

            output.write(buffer, 0, bytesRead)
            totalRead += bytesRead

            // Integer percent: 8192 of 20000 gives 40. A zero fileSize never enters the loop, so
            // there is no division by zero.
            val progress = (totalRead * 100 / fileSize).toInt()
            manager.progress.value = progress
            manager.progressCallback(progress)
        }

        output.flush()
        } finally {
            output.close()
        }
        // A stream that ends early leaves a partial file, which is deleted before the error
        // reaches run.
        if (totalRead < fileSize) {
            outputFile.delete()
            throw EOFException("Connection closed after $totalRead of $fileSize bytes")
        }
        socket.close()

        // Save metadata sidecar
        val metaFile = fileInOutputDir("$videoId.json")
        val sidecar = JSONObject().apply {
            put("videoId", videoId)
            put("title", title)
            put("artist", metaJson.optString("artist", "Unknown"))
            put("thumbnailUrl", metaJson.optString("thumbnailUrl", ""))
            put("duration", metaJson.optLong("duration", 0))
        }
        metaFile.writeText(sidecar.toString())

        manager.progress.value = 100
        manager.progressCallback(100)
        manager.state.value = TransferState.DONE
        state.value = "Gauta: $title"
        manager.stateCallback(TransferState.DONE)
        success.element = true
        Log.d("P2pShareManager", "File received: $totalRead bytes -> ${outputFile.absolutePath}")
    }

    /**
     * Resolves name under outputDir and rejects any name whose canonical path lands outside it,
     * such as a videoId containing "../".
     */
    private fun fileInOutputDir(name: String): File {
        val file = File(outputDir, name)
        val basePath = outputDir.canonicalPath
        if (!file.canonicalPath.startsWith(basePath + File.separator)) {
            throw IllegalArgumentException("Invalid file name: $name")
        }
        return file
    }
}
