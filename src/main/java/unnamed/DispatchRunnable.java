/*
 * Packs up to four untyped values and an integer kind into a Runnable whose run method casts them
 * according to the kind and performs one UI action. Kind 0 adds a log line to the arena's badge
 * list and focuses the arena on a body looked up by key. Kind 1 sets a status text and picks its
 * colour and styling from words it contains. Kind 4 fades three views out and then runs a
 * follow-up action. The two typed constructors fix kinds 0 and 1, while the general constructor
 * accepts any kind, so its arguments must have the types run expects for that kind.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.WelcomeSuccessActivity;
import com.fenbenor.app.ui.avatar.AudioGlowView;
import com.fenbenor.app.ui.friends.arena.ArenaView;

import java.util.ArrayList;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;

    /**
     * The argument order puts secondary before primary. For kind 4, run expects an ImageView as
     * secondary, TextViews as primary and tertiary, and a WelcomeSuccessActivity as quaternary.
     */
    public DispatchRunnable(Object secondary, Object primary, Object tertiary, Object quaternary, int kind) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
    }

    /**
     * The target string goes into primary, the key into the arena's bodies map goes into tertiary,
     * and the activity goes into quaternary.
     */
    public DispatchRunnable(String attacker, String target, MainActivity mainActivity, String slotKey) {
        this.kind = 0;
        this.secondary = attacker;
        this.primary = target;
        this.quaternary = mainActivity;
        this.tertiary = slotKey;
    }

    public DispatchRunnable(TextView textView, String text, AudioGlowView animationState, ArrayList items) {
        this.kind = 1;
        this.primary = textView;
        this.secondary = text;
        this.tertiary = animationState;
        this.quaternary = items;
    }

    @Override
    public final void run() {
        boolean friendsOnly = false;
        boolean arenaMirror = true;
        Object arena = this.tertiary;
        Object quaternaryValue = this.quaternary;
        Object primaryValue = this.primary;
        Object secondaryValue = this.secondary;
        // Kinds without a case, such as 2 or 3, match nothing here, so run does nothing for them.
        switch (this.kind) {
            case 0: {
                // For example, a secondary of "A" and a primary of "B" give the swords symbol,
                // then "A", an arrow and "B".
                String line = "\u2694\ufe0f " + (String) secondaryValue + " \u2192 " + (String) primaryValue;
                MainActivity activity = (MainActivity) quaternaryValue;
                ArenaView view = activity.arenaView;
                // Any link in the chain to the badge list may be null. A missing link only skips
                // logging, and the focus step below still runs.
                if (view != null) {
                    HudOverlay hpRenderer = view.hpRenderer;
                    if (hpRenderer != null) {
                        ArrayList logEntries = hpRenderer.badges;
                        if (logEntries != null) {
                            logEntries.add(new LogEntry(line));
                        }
                    }
                }
                ArenaView targetView = activity.arenaView;
                if (targetView != null) {
                    // Focus the arena on the slot registered under the given key
                    ArenaEntry slot = (ArenaEntry) targetView.simulation.bodies.get((String) arena);
                    if (slot != null) {
                        targetView.focusOn(slot.x, slot.y);
                    }
                }
                return;
            }
            case 1:
                TextView tvAnimatingText = (TextView) primaryValue;
                String text = (String) secondaryValue;
                tvAnimatingText.setText(text);
                int color;
                // The checks run in order and the first matching word wins. Text containing both
                // "kalba" and "Klausau" therefore gets this first colour.
                if (StringUtils.contains(text, "kalba", false)) {
                    color = -10177034;
                    tvAnimatingText.setTextColor(color);
                    MainActivity.applyStatusStyle((AudioGlowView) arena, (ArrayList) quaternaryValue, arenaMirror, color);
                    break;
                } else if (StringUtils.contains(text, "Klausau", false)) {
                    color = -14829228;
                    tvAnimatingText.setTextColor(color);
                    // This is the only branch that passes false to applyStatusStyle. The other
                    // three styled branches pass true.
                    MainActivity.applyStatusStyle((AudioGlowView) arena, (ArrayList) quaternaryValue, friendsOnly, color);
                    break;
                } else if (StringUtils.contains(text, "Ieškau", false)) {
                    color = -10496;
                    tvAnimatingText.setTextColor(color);
                    MainActivity.applyStatusStyle((AudioGlowView) arena, (ArrayList) quaternaryValue, arenaMirror, color);
                    break;
                } else if (StringUtils.contains(text, "Groja", false) || StringUtils.contains(text, "Paleidžiu", false) || StringUtils.contains(text, "Mėgstamos", false)) {
                    color = -14829228;
                    tvAnimatingText.setTextColor(color);
                    MainActivity.applyStatusStyle((AudioGlowView) arena, (ArrayList) quaternaryValue, arenaMirror, color);
                    break;
                } else {
                    // Text that matches none of the words gets this colour only. The glow view and
                    // the items list are left unstyled.
                    tvAnimatingText.setTextColor(-5000269);
                    return;
                }
            // The three fades run together for 300 ms each. Only the tertiary view's fade carries
            // the end action, which builds a DispatchRunnable2 of kind 7 with the activity.
            case 4: {
                WelcomeSuccessActivity activity = (WelcomeSuccessActivity) quaternaryValue;
                ((ImageView) this.secondary).animate().alpha(0.0f).setDuration(300).start();
                ((TextView) this.primary).animate().alpha(0.0f).setDuration(300).start();
                ((TextView) this.tertiary).animate().alpha(0.0f).setDuration(300).withEndAction(new DispatchRunnable2(activity, 7)).start();
                return;
            }
        }
    }
}
