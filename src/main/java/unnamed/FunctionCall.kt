package unnamed

import kotlinx.serialization.json.JsonObject

/** One call of a declared tool; the id ties the response to it. */
data class FunctionCall(val id: String?, val name: String, val args: JsonObject)
