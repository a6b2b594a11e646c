/*
 * No-argument callback that passes a captured RecognizeSheet and boolean to
 * RecognizeSheet.onMicToggle and returns whatever that call returns.
 */
package unnamed;
import kotlin.jvm.functions.Function0;

import com.fenbenor.app.ui.recognize.RecognizeSheet;

public final class RecognizeSheetInvoker implements Function0 {
    public final RecognizeSheet sheet;
    public final boolean enabled;

    public RecognizeSheetInvoker(RecognizeSheet recognizeSheet, boolean z) {
        this.sheet = recognizeSheet;
        this.enabled = z;
    }

    @Override // unnamed.Callback2
    public final Object invoke() {
        return RecognizeSheet.onMicToggle(this.sheet, this.enabled);
    }
}
