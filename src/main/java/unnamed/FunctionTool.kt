package unnamed

import kotlinx.serialization.json.JsonObject

/** A tools entry of the live config: function declarations and, optionally, a googleSearch object. */
data class FunctionTool(
    @JvmField val functionDeclarations: List<FunctionDeclaration>?,
    @JvmField val googleSearch: JsonObject? = null
)
