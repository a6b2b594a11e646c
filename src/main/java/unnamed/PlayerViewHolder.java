/*
 * View holder for a PlayerSettingsAdapter row that looks up the main text, sub text and icon
 * views. Row clicks go to a TrackClickListener2 created with kind 8.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbenor.app.R;

public final class PlayerViewHolder extends androidx.recyclerview.widget.p {
    public final PlayerSettingsAdapter adapter;
    public final ImageView iconView;
    public final TextView mainText;
    public final TextView subText;

    public PlayerViewHolder(PlayerSettingsAdapter settingsAdapter, View view) {
        super(view);
        this.adapter = settingsAdapter;
        // Rows are made focusable explicitly only when ClockUtils.sdkInt is below 26.
        if (ClockUtils.sdkInt < 26) {
            view.setFocusable(true);
        }
        this.mainText = (TextView) view.findViewById(R.id.exo_main_text);
        this.subText = (TextView) view.findViewById(R.id.exo_sub_text);
        this.iconView = (ImageView) view.findViewById(R.id.exo_icon);
        view.setOnClickListener(new TrackClickListener2(this, 8));
    }
}
