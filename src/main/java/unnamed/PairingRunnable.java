/*
 * Runs one of two pairing activity actions: kind 0 refreshes the pairing state, and any other kind
 * runs the pairing timeout handler.
 */
package unnamed;

import com.fenbenor.app.ui.tv.TvPairingActivity;

public final class PairingRunnable implements Runnable {
    public final int kind;
    public final TvPairingActivity activity;

    public PairingRunnable(TvPairingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                TvPairingActivity.refreshPairingState(this.activity);
                break;
            default:
                TvPairingActivity.onPairingTimeout(this.activity);
                break;
        }
    }
}
