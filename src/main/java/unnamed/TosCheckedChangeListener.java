package unnamed;

import android.widget.CompoundButton;

import kotlin.jvm.functions.Function0;

/**
 * Either terms checkbox changed: re-evaluates the accept button's look (the shared callback).
 * index is 0 for the terms box and 1 for the privacy box.
 */
public final class TosCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final Function0<?> onChange;
    public final int index;

    public TosCheckedChangeListener(Function0<?> onChange, int index) {
        this.onChange = onChange;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        onChange.invoke();
    }
}
