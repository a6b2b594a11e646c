/*
 * Holds the notification channel identifiers as one fixed-size list.
 */
package unnamed;

import java.util.List;

public abstract class NotificationChannels {
    public static final List<String> channelIds = java.util.Arrays.asList("WakeWordChannel", "SigisServiceChannel");
}
