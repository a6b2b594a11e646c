/*
 * Three constraint kinds whose ordinals 0, 1 and 2 follow declaration order.
 */
package unnamed;

public enum WorkConstraintType {
    NETWORK_UNMETERED,
    DEVICE_IDLE,
    DEVICE_CHARGING
}
