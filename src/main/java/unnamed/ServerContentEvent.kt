package unnamed

/** CONTENT_MESSAGE: model output (text/inline audio parts) and turn flags. */
data class ServerContentEvent(val serverContent: ServerContent) : ServerEvent
