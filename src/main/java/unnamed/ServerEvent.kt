package unnamed

/** Payload of a message from the relay, as parsed by SigisRepository. */
interface ServerEvent
