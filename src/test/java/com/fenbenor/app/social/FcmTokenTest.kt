/*
 * Creates the push service under Robolectric and checks that handing it a new token leads to a
 * successful HTTP call.
 */
package com.fenbenor.app.social

import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.service.FCMService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Push: a new FCM token goes to the stand-in (POST /api/user/fcm-token). */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class FcmTokenTest {
    @Test
    fun newTokenReachesTheBackend() {
        val service = Robolectric.buildService(FCMService::class.java).create().get()
        // Zeroing lastHttpCode first lets the loop below wait for any response, up to 100 polls of
        // 50 ms or about 5 s.
        ApiClient.lastHttpCode = 0
        service.onNewToken("socialtests-token")
        for (i in 0 until 100) if (ApiClient.lastHttpCode == 0) Thread.sleep(50)
        assertEquals(200, ApiClient.lastHttpCode)
    }
}
