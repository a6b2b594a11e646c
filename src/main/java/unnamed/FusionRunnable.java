/*
 * A Runnable that installs a fused tile grid as the arena's current map on the activity's
 * ArenaView. It does nothing while that view is null. It sets the round phase first, then replaces
 * the map, then drops the renderer's cached bitmap so the next draw rebuilds it from the new map.
 */
package unnamed;

import android.graphics.Bitmap;

import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.friends.arena.ArenaView;

public final class FusionRunnable implements Runnable {
   public final MainActivity activity;
   public final int[] tiles;
   public final int width;
   public final int height;

   public void run() {
      ArenaView view = this.activity.arenaView;
      if (view != null) {
         int[] grid = this.tiles;
         Checks.checkNotNull(grid, "tiles");
         int width = this.width;
         int height = this.height;

         // Switch to the map-change phase and install the fused map
         view.roundPhase = TransitionPhase.MAP_CHANGE;
         // The current time makes each fusion map's id different from earlier ones. The grid is
         // passed as is, without a copy.
         view.currentMap = new ArenaMap("fusion_" + System.currentTimeMillis(), "Fusion", width, height, grid);

         // Force mapRenderer cache invalidation
         MapRenderer renderer = view.mapRenderer;
         // The old bitmap is recycled to free its pixels. Clearing both the bitmap and its key
         // makes the renderer treat the cache as empty.
         Bitmap oldMap = renderer.cachedBitmap;
         if (oldMap != null) {
            oldMap.recycle();
         }
         renderer.cachedBitmap = null;
         renderer.cachedKey = null;
      }
   }

   public FusionRunnable(MainActivity activity, int[] tiles, int width, int height) {
      this.activity = activity;
      this.tiles = tiles;
      this.width = width;
      this.height = height;
   }
}
