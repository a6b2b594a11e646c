package unnamed

import com.google.gson.JsonElement

/** Lenient reads of backend JSON values: a missing value, JSON null or a wrong type gives null. */
object JsonValues {

    /** A number, or a string holding one. */
    fun asLongOrNull(element: JsonElement?): Long? {
        if (element == null || element.isJsonNull || !element.isJsonPrimitive) return null
        val primitive = element.asJsonPrimitive
        return when {
            primitive.isNumber -> primitive.asLong
            primitive.isString -> primitive.asString.trim().toLongOrNull()
            else -> null
        }
    }

    fun asStringOrNull(element: JsonElement?): String? {
        if (element == null || element.isJsonNull || !element.isJsonPrimitive) return null
        return element.asString
    }
}

fun longOrNull(element: JsonElement?): Long? = JsonValues.asLongOrNull(element)

fun stringOrNull(element: JsonElement?): String? = JsonValues.asStringOrNull(element)
