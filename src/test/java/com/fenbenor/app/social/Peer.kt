/*
 * Lets tests act as a second device against the backend. post builds a JSON body from key-value
 * pairs, sends it to ApiClient's base URL with the device id in the X-VX-Device header, and parses
 * the reply as a JSON object. json builds the same kind of body for calls made through the app's
 * own client.
 */
package com.fenbenor.app.social

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.fenbenor.app.network.ApiClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** A second device on the stand-in (the friend on the other side), spoken to over plain HTTP. */
class Peer(private val device: String) {
    fun post(path: String, vararg fields: Pair<String, Any>): JsonObject {
        val body = JsonObject()
        // Numbers stay JSON numbers, and anything else is sent as its toString. A Boolean true,
        // for example, goes out as the string "true".
        for ((k, v) in fields) if (v is Number) body.addProperty(k, v) else body.addProperty(k, v.toString())
        val request = Request.Builder().url(ApiClient.baseUrlForHealthCheck + path).header("X-VX-Device", device)
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    companion object {
        fun json(vararg fields: Pair<String, Any>): JsonObject = JsonObject().apply {
            for ((k, v) in fields) if (v is Number) addProperty(k, v) else addProperty(k, v.toString())
        }
    }
}
