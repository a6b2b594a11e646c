/*
 * Value holder that pairs a song's cleaned text with the two views of its chat row; two cards are
 * equal only when songClean and both view references match.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.widget.TextView;

/** View references of a song row in the chat. */
public final class ChatSongCard {
    public final TextView playIcon;
    public final TextView meta;
    public final String songClean;

    public ChatSongCard(String songClean, TextView playIcon, TextView meta) {
        Intrinsics.checkNotNullParameter(songClean, "songClean");
        this.songClean = songClean;
        this.playIcon = playIcon;
        this.meta = meta;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChatSongCard)) {
            return false;
        }
        ChatSongCard other = (ChatSongCard) o;
        if (!Intrinsics.areEqual(songClean, other.songClean)) {
            return false;
        }
        if (!Intrinsics.areEqual(playIcon, other.playIcon)) {
            return false;
        }
        if (!Intrinsics.areEqual(meta, other.meta)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as (songClean*31 + playIcon)*31 + meta, so hashes 2, 3 and 5 give
        // (62+3)*31+5 = 2020.
        int result = songClean.hashCode() * 31;
        int result1 = (playIcon.hashCode() + result) * 31;
        return meta.hashCode() + result1;
    }

    @Override
    public final String toString() {
        // The label reads ChatSongCardRef rather than the class name.
        return "ChatSongCardRef(songClean=" + songClean + ", playIcon=" + playIcon + ", meta=" + meta + ")";
    }
}
