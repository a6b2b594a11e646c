/*
 * Suspending extension that passes the token unchanged to the service's sendTokenToBackend.
 */
package unnamed

import com.fenbenor.app.service.FCMService

/** Helper: send the token to the backend. */
internal suspend fun FCMService.sendToken(token: String) {
    sendTokenToBackend(token)
}
