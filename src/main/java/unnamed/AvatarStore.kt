package unnamed

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * The user's own avatar, kept in the `fenbenor_avatar` preferences as `avatar_type`
 * ("dicebear" or "photo") and `avatar_data` (the DiceBear params as JSON, or the photo URL). The
 * start-up route treats a missing `avatar_type` as "no avatar yet". The server copy travels in
 * the profile sync as `{type, data}`.
 */
object AvatarStore {
    const val PREFS = "fenbenor_avatar"
    const val KEY_TYPE = "avatar_type"
    const val KEY_DATA = "avatar_data"

    private val gson = Gson()

    /** The saved avatar, or null when none was saved (or it can't be read). */
    @JvmStatic
    fun readSavedAvatar(context: Context): ColorPalette? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return fromTypeAndData(prefs.getString(KEY_TYPE, null), prefs.getString(KEY_DATA, null))
    }

    /** Saves [avatar] as the user's avatar and refreshes the cached current avatar. */
    @JvmStatic
    fun save(context: Context, avatar: ColorPalette) {
        val type = typeOf(avatar) ?: return
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_TYPE, type)
            .putString(KEY_DATA, dataOf(avatar))
            .apply()
        AvatarRenderer.loadCurrentUserAvatar(context)
    }

    @JvmStatic
    fun typeOf(avatar: ColorPalette?): String? = when (avatar) {
        is DiceBearAvatar -> "dicebear"
        is PhotoAvatar -> "photo"
        else -> null
    }

    @JvmStatic
    fun dataOf(avatar: ColorPalette?): String? = when (avatar) {
        is DiceBearAvatar -> gson.toJson(avatar.params)
        is PhotoAvatar -> avatar.url
        else -> null
    }

    @JvmStatic
    fun fromTypeAndData(type: String?, data: String?): ColorPalette? = try {
        when (type) {
            "dicebear" -> gson.fromJson(data, DiceBearParams::class.java)?.let { DiceBearAvatar(it) }
            "photo" -> data?.let { PhotoAvatar(it) }
            else -> null
        }
    } catch (_: Exception) {
        null
    }

    /** The server form of an avatar: `{type, data}`. */
    @JvmStatic
    fun toJson(avatar: ColorPalette): JsonObject = JsonObject().apply {
        addProperty("type", typeOf(avatar))
        addProperty("data", dataOf(avatar))
    }

    /** Reads the server form back; null when it is not a known avatar. */
    @JvmStatic
    fun fromJson(json: JsonObject): ColorPalette? = fromTypeAndData(
        json.get("type")?.takeIf { !it.isJsonNull }?.asString,
        json.get("data")?.takeIf { !it.isJsonNull }?.asString,
    )

    /** Two gradient colours picked from the palette by the nickname's hash. */
    @JvmStatic
    fun gradientColors(nickname: String): IntArray {
        val palette = ColorPalette.GRADIENT_COLORS
        return palette[Math.floorMod(nickname.hashCode(), palette.size)]
    }

    /** Up to two initials: the first letters of the first two words, else the first two letters. */
    @JvmStatic
    fun initials(nickname: String): String {
        val words = nickname.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        val text = when {
            words.isEmpty() -> "?"
            words.size == 1 -> words[0].take(2)
            else -> "" + words[0][0] + words[1][0]
        }
        return text.uppercase()
    }

    /** A read-only copy of [list]. */
    @JvmStatic
    fun <T> toReadOnlyList(list: List<T>): List<T> = list.toList()
}
