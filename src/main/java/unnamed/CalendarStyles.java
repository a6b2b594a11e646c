/*
 * Resolves the theme's materialCalendarStyle, reads its attributes as a TypedArray and turns the
 * resource ids at indexes 9 and 10 into the rs styles kept as dayStyle and selectedDayStyle.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;

import com.google.android.material.datepicker.MaterialCalendar;
import com.fenbenor.app.R;

public final class CalendarStyles {
    public final rs dayStyle;
    public final rs selectedDayStyle;

    public CalendarStyles(Context context) {
        TypedArray styledAttributes = context.obtainStyledAttributes(Rg.J(R.attr.materialCalendarStyle, context, MaterialCalendar.class.getCanonicalName()).data, TR.n);
        rs.z(context, styledAttributes.getResourceId(4, 0));
        rs.z(context, styledAttributes.getResourceId(2, 0));
        rs.z(context, styledAttributes.getResourceId(3, 0));
        rs.z(context, styledAttributes.getResourceId(5, 0));
        ColorStateList colorStateList = Nc.H(context, styledAttributes, 7);
        // getResourceId returns its default 0 when the attribute is not set, and that 0 is passed
        // to rs.z as it is.
        this.dayStyle = rs.z(context, styledAttributes.getResourceId(9, 0));
        rs.z(context, styledAttributes.getResourceId(8, 0));
        this.selectedDayStyle = rs.z(context, styledAttributes.getResourceId(10, 0));
        new Paint().setColor(colorStateList.getDefaultColor());
        // recycle hands the TypedArray back to the system, so it must come after every read from
        // styledAttributes.
        styledAttributes.recycle();
    }
}
