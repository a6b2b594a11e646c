package unnamed

/** One tool the model may call: name, description, optional parameter schema and behavior. */
data class FunctionDeclaration(
    @JvmField val name: String,
    @JvmField val description: String,
    @JvmField val parameters: FunctionParameters?,
    @JvmField val behavior: String?
)
