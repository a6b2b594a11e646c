package unnamed

import android.util.Log
import com.fenbenor.app.network.ApiClient
import com.google.gson.JsonObject

/** Tells the backend which kind of device this is ("phone" or "tv"). */
object DeviceTypeReporter {
    suspend fun report(context: android.content.Context, deviceType: String) {
        val body = JsonObject().apply { addProperty("device_type", deviceType) }
        if (ApiClient.post("/api/user/device-type", body) == null) {
            Log.w("ProfileSync", "Device type report failed (${ApiClient.lastHttpCode})")
        }
    }
}
