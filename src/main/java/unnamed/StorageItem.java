package unnamed;

/** One storage location offered in Settings: its label, folder path ("" = internal) and free-space detail. */
public final class StorageItem {
    public final String label;
    public final String path;
    public final String detail;

    public StorageItem(String label, String path, String detail) {
        this.label = label;
        this.path = path;
        this.detail = detail;
    }
}
