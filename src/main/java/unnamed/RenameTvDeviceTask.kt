/*
 * Asks the server to rename a paired TV device. Only a reply whose success field is true triggers
 * onRenamed with the new name and a confirmation toast.
 */
package unnamed

import android.widget.Toast
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.SettingsActivity

suspend fun renameTvDeviceTask(
    onRenamed: (String) -> Unit,
    newName: String,
    activity: SettingsActivity,
    deviceId: Int
) {
    val body = JsonObject().apply {
        addProperty("tv_id", deviceId)
        addProperty("name", newName)
    }
    // A non-object reply throws ClassCastException here.
    val res = ApiClient.post("/api/tv/pair/rename",
        body) as JsonObject?
    if (res?.get("success")?.asBoolean == true) {
        onRenamed(newName)
        Toast.makeText(activity,
            activity.getString(R.string.settings_devices_renamed),
            Toast.LENGTH_SHORT).show()
    }
}
