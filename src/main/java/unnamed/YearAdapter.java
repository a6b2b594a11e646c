/*
 * RecyclerView adapter that lists selectable years for a MaterialCalendar date picker. It reads
 * the calendar's constraints to get the row count and the first year. Row i shows that first year
 * plus i, formatted in the default locale. Each row also gets a content description that differs
 * for the current year.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialCalendar;
import com.fenbenor.app.R;

import java.util.Locale;

public final class YearAdapter extends RecyclerView.Adapter {
    public final MaterialCalendar calendar;

    public YearAdapter(MaterialCalendar materialCalendar) {
        this.calendar = materialCalendar;
    }

    @Override
    public final int getItemCount() {
        // The row count is the l value of the calendar's constraints.
        return this.calendar.getCalendarConstraints().l;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        YearViewHolder yearViewHolder = (YearViewHolder) holder;
        MaterialCalendar calendar = this.calendar;
        // The year is the constraints' g.i plus the position. If g.i is 2020, position 3 binds
        // 2023.
        int year = calendar.getCalendarConstraints().g.i + i;
        // The default locale is used so the digits follow the user's locale.
        yearViewHolder.textView.setText(String.format(Locale.getDefault(), "%d", Integer.valueOf(year)));
        View view = yearViewHolder.textView;
        Context context = view.getContext();
        // Today's get(1) is compared with the bound year to choose between the current-year and
        // plain-year descriptions. Each description is formatted with the year.
        view.setContentDescription(CalendarDates.getToday().get(1) == year ? String.format(context.getString(R.string.mtrl_picker_navigate_to_current_year_description), Integer.valueOf(year)) : String.format(context.getString(R.string.mtrl_picker_navigate_to_year_description), Integer.valueOf(year)));
        CalendarStyles calendarStyle = calendar.getCalendarStyle();
        if (CalendarDates.getToday().get(1) == year) {
            ItemStyle style = calendarStyle.selectedDayStyle;
        } else {
            ItemStyle style = calendarStyle.dayStyle;
        }
        calendar.getDateSelector();
        throw null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        return new YearViewHolder((TextView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mtrl_calendar_year, viewGroup, false));
    }
}
