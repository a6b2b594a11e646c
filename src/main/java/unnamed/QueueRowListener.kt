package unnamed

/** Click callback of a TV queue row: receives the row's absolute queue index. */
typealias QueueRowListener = (Int) -> Unit
