/*
 * Copies a player's media-metrics log session id into a codec format under the "log-session-id"
 * key, and skips this when the id equals LOG_SESSION_ID_NONE.
 */
package unnamed;

import android.media.metrics.LogSessionId;

public abstract class MetricsHelper {
   public static void applyLogSessionId(CodecConfig config, PlayerIdentity playerId) {
      LogSessionId logSessionId = playerId.sessionHolder.logSessionId;
      if (!logSessionId.equals(LogSessionId.LOG_SESSION_ID_NONE)) {
         String stringId = logSessionId.getStringId();
         config.format.setString("log-session-id", stringId);
      }
   }
}
