/*
 * Returns the application's external media directories as reported by the given Context.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public abstract class ExternalDirs {
   public static File[] getMediaDirs(Context context) {
      return context.getExternalMediaDirs();
   }
}
