package unnamed

/** Settings of the model's automatic voice activity detection (realtimeInputConfig); the client sets none. */
class AutoActivityDetection
