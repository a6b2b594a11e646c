package unnamed;

import android.content.SharedPreferences;

import com.fenbenor.app.ui.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A Settings single-choice pick of a playback option. The 4-argument form is the playback mode
 * (playback_mode); otherwise kind 0 is the download format (download_format), 1 the video quality
 * (video_quality), 2 the recommendation source (reco_source). The value is stored and the row's
 * summary refreshed; the labels are those the dialog showed.
 */
public final class OptionChoiceListener implements Function1<Integer, Unit> {
    private static final int PLAYBACK_MODE = -1;

    public final SharedPreferences prefs;
    public final String[] values;
    public final SettingsActivity activity;
    public final String[] labels;
    public final int kind;

    public OptionChoiceListener(String[] values, SettingsActivity activity, SharedPreferences prefs, String[] labels) {
        this(prefs, values, activity, labels, PLAYBACK_MODE);
    }

    public OptionChoiceListener(SharedPreferences prefs, String[] values, SettingsActivity activity, String[] labels, int kind) {
        this.prefs = prefs;
        this.values = values;
        this.activity = activity;
        this.labels = labels;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Integer which) {
        String value = values[which];
        switch (kind) {
            case PLAYBACK_MODE:
                prefs.edit().putString("playback_mode", value).apply();
                activity.updatePlaybackModeSummary();
                break;
            case 0:
                prefs.edit().putString("download_format", value).apply();
                activity.updateDownloadFormatRow();
                break;
            case 1:
                prefs.edit().putString("video_quality", value).apply();
                activity.updateVideoQualitySummary();
                break;
            default:
                prefs.edit().putString("reco_source", value).apply();
                activity.updateRecoSourceSummary();
                break;
        }
        return Unit.INSTANCE;
    }
}
