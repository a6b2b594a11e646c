/*
 * Fetches the song shares the current user has received from the API.
 */
package unnamed

import com.fenbenor.app.network.ApiClient

internal suspend fun receivedSharesCoroutine() = ApiClient.get("/api/song-shares/received")
