package unnamed

/**
 * The steps of one Wi-Fi Direct song transfer, in order. The share screen reacts by ordinal:
 * CONNECTED asks for the connection info, TRANSFERRING shows the progress bar, DONE and ERROR end.
 */
enum class TransferState {
    IDLE,
    DISCOVERING,
    CONNECTING,
    CONNECTED,
    TRANSFERRING,
    DONE,
    ERROR,
}
