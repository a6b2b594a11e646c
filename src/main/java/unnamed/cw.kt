package unnamed

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** The kotlinx.serialization.json element accessors under their short names. */
object cw {
    /** jsonObject */
    fun e(element: JsonElement): JsonObject = element.jsonObject

    /** jsonPrimitive */
    fun f(element: JsonElement): JsonPrimitive = element.jsonPrimitive

    /** contentOrNull */
    fun c(primitive: JsonPrimitive): String? = primitive.contentOrNull

    /** jsonArray */
    fun d(element: JsonElement): JsonArray = element.jsonArray

    /** boolean */
    fun b(primitive: JsonPrimitive): Boolean = primitive.boolean
}
