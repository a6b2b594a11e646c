/*
 * One listener class serves two RecognizeSheet buttons: mode 0 forwards clicks to
 * dispatchMicClick, and any other mode value forwards them to dispatchRetryClick, each with the
 * sheet and the clicked view.
 */
package unnamed;

import android.view.View;

import com.fenbenor.app.ui.recognize.RecognizeSheet;

public final class RecognizeClickListener implements View.OnClickListener {
    public final int mode;
    public final RecognizeSheet sheet;

    public RecognizeClickListener(RecognizeSheet recognizeSheet, int mode) {
        this.mode = mode;
        this.sheet = recognizeSheet;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                RecognizeSheet.dispatchMicClick(sheet, view);
                return;
            default:
                RecognizeSheet.dispatchRetryClick(sheet, view);
                return;
        }
    }
}
