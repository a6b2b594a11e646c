package unnamed;

import android.app.Activity;
import android.view.View;

import com.fenbenor.app.service.FenbeNorService;

import kotlin.Unit;

/**
 * A click listener shared by several lists and screens; kind picks the action and the owner's
 * type. 5: a row of the player's up next (owner its TrackItem), which skips to that queue item.
 * 15: the Welcome screen's language button, which opens the language picker.
 */
public final class TrackClickListener2 implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public TrackClickListener2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 5: {
                // The session's skip to a queue item: the queue stays and play starts at the row.
                FenbeNorService service = FenbeNorService.instance;
                if (service != null) {
                    new FenbeNorSessionCallback(service).onSkipToQueueItem(service.getMusicPlayer().getQueueFlow().getValue().indexOf(owner));
                }
                return;
            }
            case 15:
                // The picker recreates the screen in the new language, which redraws the flag.
                FlowMerge.requestConfirmation((Activity) owner, code -> Unit.INSTANCE);
                return;
            default:
                throw new IllegalStateException("TrackClickListener2: no action for kind " + kind);
        }
    }
}
