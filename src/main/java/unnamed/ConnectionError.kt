package unnamed

/** The socket failed (handshake refused, network error, no pong) or the initial config could not be sent. */
data class ConnectionError(
    @JvmField val reason: String,
    @JvmField val throwable: Throwable?
) : ConnectionState
