/*
 * Inserts received clip content into a TextView's editable text and returns null once it has
 * handled the payload. A payload whose source is 2 is returned unchanged. Flag bit 1 selects plain
 * text with spans removed; otherwise styled text is used. The first non-null item replaces the
 * current selection, and each later one is added after a newline at the selection end.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public final class ContentReceiver implements OnReceiveContentListener {
    public final ContentInfoWrapper onReceiveContent(View inputView, ContentInfoWrapper payload) {
        // Level 3 is debug, so the payload is only logged when debug logging is enabled for this
        // tag.
        if (Log.isLoggable("ReceiveContent", 3)) {
            Log.d("ReceiveContent", "onReceive: " + payload);
        }
        ContentInfoData compat = payload.data;
        if (compat.getSource() == 2) {
            return payload;
        }
        ContentInfoData info = compat;
        ClipData clip = info.getClip();
        int flags = info.getFlags();
        // The view must be a TextView whose text is Editable; anything else throws
        // ClassCastException.
        TextView textView = (TextView)inputView;
        Editable editable = (Editable)textView.getText();
        Context context = textView.getContext();
        boolean filledSlot = false;
        int clipIndex = 0;
        int clipCount = clip.getItemCount();
        while (clipIndex < clipCount) {
            ClipData.Item clipItem = clip.getItemAt(clipIndex);
            CharSequence segment;
            if ((flags & 1) != 0) {
                segment = clipItem.coerceToText(context);
                // Plain-text mode drops any styling.
                if (segment instanceof Spanned) {
                    segment = segment.toString();
                }
            } else {
                segment = clipItem.coerceToStyledText(context);
            }

            // An item that coerces to null is skipped and does not use up the first, replacing
            // slot.
            if (segment != null) {
                if (!filledSlot) {
                    int start = Selection.getSelectionStart(editable);
                    int end = Selection.getSelectionEnd(editable);
                    // min and max put a reversed selection in order and clamp a negative offset to
                    // 0: start 7 and end 3 replace the range 3 to 7. The selection is moved to max
                    // before replace so that later items, inserted at the selection end, come
                    // after this text.
                    int min = Math.max(0, Math.min(start, end));
                    int max = Math.max(0, Math.max(start, end));
                    Selection.setSelection(editable, max);
                    editable.replace(min, max, segment);
                    filledSlot = true;
                } else {
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), segment);
                }
            }
            clipIndex++;
        }
        return null;
    }
}
