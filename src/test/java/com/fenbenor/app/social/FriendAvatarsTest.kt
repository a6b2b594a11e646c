/*
 * Checks two paths by which avatars reach a view. In the first, the friend uploads a generated
 * JPEG as multipart form data under their own device header. The relative path that comes back
 * must appear joined to the base URL on the friend's row, and the bitmap must load. In the second,
 * a DiceBear avatar goes through AvatarStore.toJson and AvatarRenderer.applyAvatar, and the
 * resulting URL's query is compared part by part with the preset's features.
 */
package com.fenbenor.app.social

import androidx.recyclerview.widget.RecyclerView
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.social.SocialScreens.invitedFriend
import com.fenbenor.app.social.SocialScreens.launch
import com.fenbenor.app.social.SocialScreens.newAccount
import com.fenbenor.app.social.SocialScreens.nick
import com.fenbenor.app.social.SocialScreens.waitUntil
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.avatar.AvatarView
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import unnamed.AvatarPresets
import unnamed.AvatarRenderer
import unnamed.AvatarStore
import unnamed.DiceBearAvatar
import unnamed.SocketClient
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/**
 * Friends' avatars: a friend's uploaded photo comes back from the backend as a relative path and is
 * loaded from the app's base URL into their row; a drawn (DiceBear) avatar, in the form the app
 * saves and syncs it, becomes the DiceBear image URL with its chosen features.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class FriendAvatarsTest {
    private var controller: ActivityController<MainActivity>? = null

    @After
    fun close() {
        SocialScreens.close(controller)
        SocketClient.disconnect()
    }

    private fun jpeg(): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        // Each pixel's value changes with x and y so the image is not uniform, and 64 by 64 keeps
        // the upload small.
        for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, 0x1DB954 + x * 3 + y)
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    @Test
    fun friendsPhotoIsLoadedFromTheBackendIntoTheirRow() {
        newAccount(nick("Me"))
        val friend = invitedFriend(nick("Pic"))
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("avatar", "avatar.jpg", jpeg().toRequestBody("image/jpeg".toMediaType())).build()
        val request = Request.Builder().url(ApiClient.baseUrlForHealthCheck + "/api/user/avatar-upload").header("X-VX-Device", friend.device).post(body).build()
        // The response body is parsed for its url field, and use closes the response afterwards.
        val path = OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject["url"].asString }
        assertTrue(path.startsWith("/"))

        val activity = launch().also { controller = it }.get()
        // Tab index 5 shows the friends list that activity.recyclerView holds.
        activity.tabLayout.getTabAt(5)!!.view.performClick()
        val list = activity.recyclerView
        // The lookup runs again on each poll because rows may be bound or rebound after the list
        // loads.
        val avatar = { friendAvatar(list, friend.nickname) }
        waitUntil("the friend's row") { avatar() != null }
        assertEquals(ApiClient.baseUrlForHealthCheck + path, avatar()!!.avatarUrl)
        waitUntil("the photo loaded") { avatar()!!.avatarBitmap != null }
    }

    private fun friendAvatar(list: RecyclerView, nickname: String): AvatarView? {
        // Only attached children are searched, so the friend's row must be on screen, and rows
        // without a friendName view are skipped.
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            val name = row.findViewById<android.widget.TextView>(R.id.friendName) ?: continue
            if (name.text.toString() == nickname) return row.findViewById(R.id.friendAvatar)
        }
        return null
    }

    @Test
    fun drawnAvatarAsSyncedBecomesTheDiceBearImageWithItsFeatures() {
        val params = AvatarPresets.femaleDefaults()
        // toJson gives the synced form, a type field and a data string, which applyAvatar takes as
        // its last two arguments.
        val synced = AvatarStore.toJson(DiceBearAvatar(params))
        assertEquals("dicebear", synced["type"].asString)
        val view = AvatarView(SocialScreens.app, null)
        AvatarRenderer.applyAvatar(view, "Aurora", synced["type"].asString, synced["data"].asString)
        val url = view.avatarUrl!!
        // The URL must begin with the configured avatar base followed by the toon-head PNG path.
        assertTrue(url, url.startsWith(com.fenbenor.app.BuildConfig.AVATAR_URL + "9.x/toon-head/png?"))
        // Splitting the query on & into a set makes the checks independent of order, so size=256,
        // for example, must appear as one whole part.
        val query = url.substringAfter('?').split('&').toSet()
        for (part in listOf("size=256", "eyes=${params.eyes}", "mouth=${params.mouth}", "hair=${params.hair}", "rearHair=${params.rearHair}",
                "clothes=${params.clothes}", "skinColor=${params.skinColor}", "backgroundColor=${params.backgroundColor}")) {
            assertTrue("$part in $url", part in query)
        }
        // No beard chosen (probability 0): only the probability goes, not the style.
        assertTrue("beardProbability=0" in query)
        assertTrue(query.none { it.startsWith("beard=") })
    }
}
