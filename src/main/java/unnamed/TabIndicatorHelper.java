package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.fenbenor.app.data.db.FenbeNorDatabase;

public class TabIndicatorHelper implements SeekableSource {
    /**
     * A null tab yields an empty rect. When tabLayout.J is set or the view is not an H20, the
     * tab's full bounds are returned. Otherwise a box centered on the tab is built from its
     * content size.
     */
    public static RectF getTabBounds(TabLayout tabLayout, View tab) {
        int iconWidth;
        if (tab == null) {
            return new RectF();
        }
        if (tabLayout.J || !(tab instanceof H20)) {
            return new RectF(tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom());
        }
        H20 tabView = (H20) tab;
        int contentWidth = tabView.getContentWidth();
        int contentHeight = tabView.getContentHeight();
        // The box is never narrower than this minimum. With content 40 px and a 63 px minimum, the
        // width is 63 and halfWidth is 31, so the box spans centerX - 31 to centerX + 31.
        int minIconWidth = (int) SystemProps.dpToPx(tabView.getContext(), 24);
        if (contentWidth < minIconWidth) {
            iconWidth = minIconWidth;
        } else {
            iconWidth = contentWidth;
        }
        int viewLeft = tabView.getLeft();
        int viewRight = tabView.getRight();
        int centerX = (viewLeft + viewRight) / 2;
        int viewTop = tabView.getTop();
        int viewBottom = tabView.getBottom();
        int centerY = (viewTop + viewBottom) / 2;
        int halfWidth = iconWidth / 2;
        int left = centerX - halfWidth;
        int halfHeight = contentHeight / 2;
        int top = centerY - halfHeight;
        int right = centerX + halfWidth;
        int quarterY = centerY + (centerX / 2);
        return new RectF(left, top, right, quarterY);
    }

    @Override
    public ZV getFormat() {
        // This source yields nothing: read always returns -1 and seekTo ignores its position.
        return new UnseekableSeekMap(-9223372036854775807L);
    }

    @Override
    public long read(Oh input) {
        return -1L;
    }

    @Override
    public void seekTo(long position) {
    }

    /**
     * Checked without the lock and again inside it, so callers sharing this helper build the
     * database at most once.
     */
    public FenbeNorDatabase getDatabase(Context context) {
        Nc.r(context, "context");
        FenbeNorDatabase existing = FenbeNorDatabase.instance;
        if (existing != null) {
            return existing;
        }
        synchronized (this) {
            FenbeNorDatabase existing2 = FenbeNorDatabase.instance;
            if (existing2 != null) {
                return existing2;
            }
            // The application context is used so the shared database never keeps an activity
            // alive.
            Context appContext = context.getApplicationContext();
            Nc.q(appContext, "getApplicationContext(...)");
            RoomBuilder builder = Rg.o(appContext, FenbeNorDatabase.class, "fenbenor_db");
            builder.addMigrations(SharedStatics.migration1, SharedStatics.migration2, SharedStatics.migration3);
            builder.allowMainThreadQueries = true;
            builder.fallbackToDestructiveMigration = true;
            SqliteDatabase instance = builder.build();
            FenbeNorDatabase.instance = (FenbeNorDatabase) instance;

            return (FenbeNorDatabase) instance;
        }
    }

    /**
     * Left and right come from B2.c over offset and the two tabs' edges. Top and bottom keep the
     * indicator's current values.
     */
    public void setIndicatorBounds(TabLayout tabLayout, View startTitle, View endTitle, float offset, Drawable indicator) {
        RectF startRect = getTabBounds(tabLayout, startTitle);
        RectF endRect = getTabBounds(tabLayout, endTitle);
        int left = B2.c(offset, (int) startRect.left, (int) endRect.left);
        Rect currentBounds = indicator.getBounds();
        int top = currentBounds.top;
        int right = B2.c(offset, (int) startRect.right, (int) endRect.right);
        Rect currentBounds2 = indicator.getBounds();
        int bottom = currentBounds2.bottom;
        indicator.setBounds(left, top, right, bottom);
    }
}
