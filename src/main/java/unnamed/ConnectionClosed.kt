package unnamed

/** The socket was closed, by the relay or by the client. */
data class ConnectionClosed(@JvmField val reason: String?) : ConnectionState
