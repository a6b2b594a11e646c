/*
 * Lists three back-press modes; the enum itself attaches no behaviour to them.
 */
package unnamed;

public enum BackPressMode {
    ALLOW,
    PREVENT_WHEN_EMPTY,
    PREVENT;

    private BackPressMode() {
    }
}
