package unnamed

enum class ConnectionStatus : ConnectionState {
    IDLE,
    CONNECTING,
    CONNECTED,
    DISCONNECTING
}
