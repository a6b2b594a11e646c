/*
 * Immutable record pairing a stored event id with its transport context and payload; equals,
 * hashCode and toString all use the three fields.
 */
package unnamed;

public final class PersistedEvent {
  public final long eventId;
  public final x7 transportContext;
  public final EventPayload event;

  public PersistedEvent(long j, x7 transportContext, EventPayload EventPayload) {
    this.eventId = j;
    this.transportContext = transportContext;
    this.event = EventPayload;
  }

  public final boolean equals(Object obj) {
    boolean z = true;
    if (obj == this) {
      return true;
    }
    if (obj instanceof PersistedEvent) {
      PersistedEvent persistedEvent = (PersistedEvent) obj;
      // A difference in any one of the three fields makes equals return false.
      if (this.eventId != persistedEvent.eventId
          || !this.transportContext.equals(persistedEvent.transportContext)
          || !this.event.equals(persistedEvent.event)) {
        z = false;
      }
      return z;
    }
    return false;
  }

  public final int hashCode() {
    long j = this.eventId;
    // The 64-bit id is folded into an int by XORing its two halves. Each field is then mixed in
    // with the multiplier 1000003 in declaration order, so swapping the order of the terms would
    // change the hash values.
    return ((((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003) ^ this.transportContext.hashCode())
            * 1000003)
        ^ this.event.hashCode();
  }

  public final String toString() {
    return "PersistedEvent{id="
        + this.eventId
        + ", transportContext="
        + this.transportContext
        + ", event="
        + this.event
        + "}";
  }
}
