package unnamed

/** Parameter schema of a function declaration (always of type OBJECT when written). */
data class FunctionParameters(
    @JvmField val properties: Map<String, FunctionParameterProperty>,
    @JvmField val required: List<String>?
)
