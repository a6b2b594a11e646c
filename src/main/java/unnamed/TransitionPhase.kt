package unnamed

/** The arena's map change: freezing, the new map, then unfreezing. */
enum class TransitionPhase { NONE, FREEZING, MAP_CHANGE, UNFREEZING }
