package unnamed;

/**
 * One option of an avatar editor section: the value stored in the avatar options (key) and the
 * text shown on its chip or swatch (label).
 */
public final class DialogParts {
    public final Object key;
    public final Object label;

    public DialogParts(Object key, Object label) {
        this.key = key;
        this.label = label;
    }
}
