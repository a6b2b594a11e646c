/*
 * RecyclerView decoration that draws one line over a carousel for each keylines entry. The line's
 * orientation and end points come from the CarouselLayoutManager. keylines starts as an
 * unmodifiable empty list, and while it is empty the loop draws nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.fenbenor.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CarouselDebugDecoration extends kT {
    public final Paint linePaint = new Paint();
    public final List keylines = Collections.unmodifiableList(new ArrayList());

    public CarouselDebugDecoration() {
        Paint paint = this.linePaint;
        paint.setStrokeWidth(5.0f);
        // -65281 is opaque magenta (0xFFFF00FF). onDrawOver replaces both the width and the color
        // before any line is drawn.
        paint.setColor(-65281);
    }

    @Override // unnamed.kT
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, xT state) {
        super.onDrawOver(canvas, recyclerView, state);
        Paint paint = this.linePaint;
        // The width is read from a dimension resource on every pass, overriding the 5-pixel width
        // set in the constructor.
        paint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));
        Iterator it = this.keylines.iterator();
        while (true) {
            if (it.hasNext()) {
                Sw sw = (Sw) it.next();
                // Throws NullPointerException for a null entry.
                sw.getClass();
                ThreadLocal threadLocal = bd.a;
                // Blend magenta towards blue, channel by channel, at fraction 0
                float f = 1.0f - 0.0f;
                float f1 = Color.alpha(-65281) * f;
                float f2 = Color.alpha(-16776961) * 0.0f + f1;
                float f3 = Color.red(-65281) * f;
                float f4 = Color.red(-16776961) * 0.0f + f3;
                float f5 = Color.green(-65281) * f;
                float f6 = Color.green(-16776961) * 0.0f + f5;
                float f7 = Color.blue(-65281) * f;
                // With fraction 0 each channel is magenta times 1 plus blue times 0. Red, for
                // example, is 255*1 + 0*0 = 255, so the paint stays opaque magenta.
                paint.setColor(Color.argb((int) f2, (int) f4, (int) f6, (int) (Color.blue(-16776961) * 0.0f + f7)));
                // When e() is true the line runs vertically at x 0, between a.n() and a.j().
                // Otherwise it runs horizontally at y 0, between a.k() and a.l().
                if (((CarouselLayoutManager) recyclerView.getLayoutManager()).e()) {
                    canvas.drawLine(0.0f, ((CarouselLayoutManager) recyclerView.getLayoutManager()).a.n(), 0.0f, ((CarouselLayoutManager) recyclerView.getLayoutManager()).a.j(), paint);
                } else {
                    canvas.drawLine(((CarouselLayoutManager) recyclerView.getLayoutManager()).a.k(), 0.0f, ((CarouselLayoutManager) recyclerView.getLayoutManager()).a.l(), 0.0f, paint);
                }
            } else {
                return;
            }
        }
    }
}
