package unnamed

suspend fun readElement(reader: JsonReaderAdapter, scope: RecursiveReadScope): JsonReadResult {
    // Choose how to read the element from the kind of the next token
    val token = reader.source.peek()
    // Token 1 reads true, 0 reads false, 8 reads null and 6 reads a structure. Any other token
    // fails.
    return when (token) {
        1 -> reader.readBoolean(true)
        0 -> reader.readBoolean(false)
        8 -> reader.readNull()
        6 -> JsonReaderAdapter.readStructure(reader, scope)
        else -> reader.source.fail("Can't begin reading element, unexpected token")
    }
}
