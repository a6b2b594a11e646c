/*
 * Keeps a MaterialCalendar's current month and month button label in step with scrolling of its
 * month pager. onScrolled moves the adapter's start month by a layout-manager position, stores the
 * result, and writes its localized month and year on the button. onScrollStateChanged announces
 * that label once scrolling stops.
 */
package unnamed;

import android.icu.text.DateFormat;
import android.icu.text.DisplayContext;
import android.icu.util.TimeZone;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.MaterialCalendar;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public final class CalendarScrollListener extends ScrollCallback {
    public final MaterialCalendar calendar;
    public final MaterialButton monthButton;
    public final com.google.android.material.datepicker.c adapter;

    public CalendarScrollListener(MaterialCalendar materialCalendar, com.google.android.material.datepicker.c pagerAdapter, MaterialButton materialButton) {
        this.calendar = materialCalendar;
        this.adapter = pagerAdapter;
        this.monthButton = materialButton;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        // State 0 is RecyclerView's idle state, so the label is read out once at rest rather than
        // on every scrolled frame.
        if (i == 0) {
            recyclerView.announceForAccessibility(this.monthButton.getText());
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int offset;
        MaterialCalendar materialCalendar = this.calendar;
        // Scrolling left (negative dx) takes the position from o(); scrolling in any other
        // direction takes it from p().
        if (dx < 0) {
            offset = materialCalendar.getLayoutManager().o();
        } else {
            offset = materialCalendar.getLayoutManager().p();
        }
        com.google.android.material.datepicker.c pagerAdapter = this.adapter;
        Calendar current = UtcCalendars.utcCalendarOf(pagerAdapter.a.g.g);
        // Field 2 is Calendar.MONTH, so an offset of 3 yields the month three after the adapter's
        // start month.
        current.add(2, offset);
        materialCalendar.current = new CalendarMonth(current);
        Calendar monthStart = UtcCalendars.utcCalendarOf(pagerAdapter.a.g.g);
        monthStart.add(2, offset);
        monthStart.set(5, 1);
        Calendar month = UtcCalendars.utcCalendarOf(monthStart);
        month.get(2);
        month.get(1);
        month.getMaximum(7);
        month.getActualMaximum(5);
        month.getTimeInMillis();
        long timeInMillis = month.getTimeInMillis();
        Locale locale = Locale.getDefault();
        AtomicReference timeSourceRef = UtcCalendars.timeSourceRef;
        DateFormat instanceForSkeleton = DateFormat.getInstanceForSkeleton("yMMMM", locale);
        // Formatting in UTC matches the UTC calendars, so midnight on day 1 is not pushed into the
        // previous month by a local offset behind UTC.
        instanceForSkeleton.setTimeZone(TimeZone.getTimeZone("UTC"));
        instanceForSkeleton.setContext(DisplayContext.CAPITALIZATION_FOR_STANDALONE);
        String format = instanceForSkeleton.format(new Date(timeInMillis));
        MaterialButton materialButton = this.monthButton;
        materialButton.setText(format);
    }
}
