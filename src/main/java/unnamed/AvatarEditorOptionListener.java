package unnamed;

import com.fenbenor.app.ui.AvatarEditorActivity;

/**
 * Applies a picked avatar-editor option to the editor's params and redraws the preview. kind is
 * the part: 0 eyebrows, 1 mouth, 2 beard ("" = none), 3 clothes, 4 clothes colour, 5 skin, 6 hair,
 * 7 hair colour, 8 rear hair, 9 eyes. Each copy keeps every other part (a set mask bit keeps the
 * field, see DiceBearParams.copy$default).
 */
public final class AvatarEditorOptionListener implements OptionCallback {
    private static final int KEEP_ALL = 8159;

    public final AvatarEditorActivity activity;
    public final int kind;

    public AvatarEditorOptionListener(AvatarEditorActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void invoke(String value) {
        DiceBearParams o = activity.options;
        DiceBearParams updated;
        switch (kind) {
            case 0:
                updated = DiceBearParams.copy$default(o, null, value, null, null, null, null, 0, null, 0, null, null, null, KEEP_ALL & ~2);
                break;
            case 1:
                updated = DiceBearParams.copy$default(o, null, null, value, null, null, null, 0, null, 0, null, null, null, KEEP_ALL & ~4);
                break;
            case 2:
                // The empty key is the "no beard" chip: the style stays, the probability drops to 0.
                if (value.isEmpty()) {
                    updated = DiceBearParams.copy$default(o, null, null, null, null, null, null, 0, null, 0, null, null, null, KEEP_ALL & ~512);
                } else {
                    updated = DiceBearParams.copy$default(o, null, null, null, null, null, null, 0, value, 100, null, null, null, KEEP_ALL & ~256 & ~512);
                }
                break;
            case 3:
                updated = DiceBearParams.copy$default(o, null, null, null, null, null, null, 0, null, 0, value, null, null, KEEP_ALL & ~1024);
                break;
            case 4:
                updated = DiceBearParams.copy$default(o, null, null, null, null, null, null, 0, null, 0, null, value, null, KEEP_ALL & ~2048);
                break;
            case 5:
                updated = DiceBearParams.copy$default(o, null, null, null, null, null, null, 0, null, 0, null, null, value, KEEP_ALL & ~4096);
                break;
            case 6:
                updated = DiceBearParams.copy$default(o, null, null, null, value, null, null, 0, null, 0, null, null, null, KEEP_ALL & ~8);
                break;
            case 7:
                updated = DiceBearParams.copy$default(o, null, null, null, null, value, null, 0, null, 0, null, null, null, KEEP_ALL & ~16);
                break;
            case 8:
                updated = DiceBearParams.copy$default(o, null, null, null, null, null, value, 100, null, 0, null, null, null, KEEP_ALL & ~64 & ~128);
                break;
            default:
                updated = DiceBearParams.copy$default(o, value, null, null, null, null, null, 0, null, 0, null, null, null, KEEP_ALL & ~1);
                break;
        }
        activity.options = updated;
        activity.refreshAvatarPreview();
    }
}
