package unnamed

/** State of the relay WebSocket: a plain status, an error, or a close. */
sealed interface ConnectionState
