/*
 * Fetches lyrics for a track from the /api/lyrics endpoint on the IO dispatcher and converts the
 * JSON lines array into LyricLine objects. getLyrics returns null on any exception, a missing
 * response, or a missing or empty lines array. getLyricsText builds on getLyrics and joins the
 * remaining texts with newlines.
 */
package com.fenbenor.app.lyrics

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LyricsProvider {
    private const val TAG = "LyricsProvider"
    private val gson = Gson()

    suspend fun getLyrics(title: String?, artist: String?): List<com.fenbenor.app.data.model.LyricLine>? = withContext(Dispatchers.IO) {
        Log.d(TAG, "Fetching lyrics for: '$title' by '$artist'")
        try {
            // URLEncoder turns spaces into '+' and non-ASCII characters into UTF-8 percent
            // escapes.
            val url = "/api/lyrics?title=${java.net.URLEncoder.encode(title, "UTF-8")}&artist=${java.net.URLEncoder.encode(artist, "UTF-8")}"
            Log.d(TAG, "Calling: $url")

            val response = ApiClient.get(url)
            // A non-null response that is not an object, such as an array, makes this cast throw,
            // and the catch then returns null.
            val respObj = response as JsonObject?
            Log.d(TAG, "API response: ${respObj != null}, httpCode=${ApiClient.lastHttpCode}")
            if (respObj == null) return@withContext null

            // Extract lines array
            val linesArray = respObj.getAsJsonArray("lines") ?: run {
                return@withContext null
            }

            if (linesArray.size() <= 0) return@withContext null

            // source and synced feed only the log line and do not change the result.
            val source = respObj.get("source")?.asString ?: "unknown"
            val isSynced = respObj.get("synced")?.asBoolean ?: false
            Log.d(TAG, "Got ${linesArray.size()} lines from $source (synced=$isSynced)")

            linesArray.map { lineEl ->
                val lineObj = lineEl.asJsonObject
                // A line with no timestamp gets 0, so {"text":"la"} becomes LyricLine(0, "la").
                // Blank texts are filtered out afterwards, so the result can be shorter than the
                // server array.
                val timestamp = lineObj.get("timestamp")?.asLong ?: 0L
                val text = lineObj.get("text")?.asString ?: ""
                com.fenbenor.app.data.model.LyricLine(timestamp, text)
            }.filter { it.text.isNotBlank() }
        } catch (e: Exception) {
            Log.e(TAG, "Failed: ${e.message}")
            null
        }
    }

    suspend fun getLyricsText(title: String?, artist: String?): String? = withContext(Dispatchers.IO) {
        // If every line was blank, this gives an empty string rather than null.
        getLyrics(title, artist)?.joinToString("\n") { it.text }
    }
}
