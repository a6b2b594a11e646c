package unnamed

import java.io.File

/**
 * Moves every file of the download folder [from] into [to] (copy, then delete the original) and
 * counts the files [moved] and those that [failed].
 */
class StorageTransfer(from: File, to: File) {
    @JvmField
    var moved = 0

    @JvmField
    var failed = 0

    init {
        if (from.absolutePath != to.absolutePath) {
            for (src in from.listFiles()?.filter { it.isFile } ?: emptyList()) {
                try {
                    src.copyTo(File(to, src.name), overwrite = true)
                    src.delete()
                    moved++
                } catch (_: Exception) {
                    failed++
                }
            }
        }
    }
}
