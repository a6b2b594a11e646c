/*
 * Binds friend rows for a RecyclerView from the items list, inflating item_friend_list for each
 * holder. A row shows a display name, an avatar, an online dot, deduplicated device types, and a
 * now-playing or status line. nowPlayingByUser, keyed by user id, can supply a title and artist
 * that take precedence over the row data. This class never calls a notify method after items or
 * nowPlayingByUser change.
 */
package unnamed;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class FriendListAdapter extends RecyclerView.Adapter {
    public final ActivityCallback host;
    public final ArrayList<FriendBubbleData> items = new ArrayList<>();
    public final LinkedHashMap nowPlayingByUser;

    public FriendListAdapter(ActivityCallback host) {
        this.host = host;
        this.nowPlayingByUser = new LinkedHashMap();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View inflate = inflater.inflate(R.layout.item_friend_list, parent, false);
        Intrinsics.checkNotNull(inflate);
        return new FriendViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FriendViewHolder holder2 = (FriendViewHolder) holder;
        Intrinsics.checkNotNullParameter(holder2, "holder");
        FriendBubbleData data = (FriendBubbleData) this.items.get(position);
        Context context = holder2.itemView.getContext();
        // When kotlin.text.StringsKt.isBlank holds for the nickname, the row shows the default nick format filled with the
        // user id.
        String displayName = kotlin.text.StringsKt.isBlank(data.nickname) ? context.getString(R.string.friends_default_nick_fmt, data.id) : data.nickname;
        Intrinsics.checkNotNull(displayName);
        holder2.nameText.setText(displayName);
        // AvatarRenderer gets the resolved display name, not the raw nickname, so a blank nickname
        // still yields the default label.
        AvatarRenderer.applyAvatar(holder2.avatar, displayName, data.avatarType, data.avatarData);
        int dot = data.isOnline ? R.drawable.online_dot_bg : R.drawable.offline_dot_bg;
        holder2.statusDot.setBackgroundResource(dot);

        // Devices
        String devices = "";
        if (data.isOnline && !data.deviceTypes.isEmpty()) {
            // A mutable set drops repeated device types, keeping first-seen order. The rest are
            // joined with spaces, with no prefix, no postfix and no limit, and
            // FunctionDispatcher(4) is the transform for each element. Three entries with one
            // repeated become two joined entries.
            devices = CollectionsKt.joinToString(CollectionsKt.toList(CollectionsKt.toMutableSet(data.deviceTypes)), " ", "", "", -1, "...", new FunctionDispatcher(4));
        }
        // Offline rows, or rows with no devices, get "" so a recycled holder does not keep another
        // row's devices.
        holder2.deviceText.setText(devices);

        // Now playing / status
        TextView np = holder2.nowPlayingText;
        if (data.isListening) {
            // Each field falls back on its own. An override of ("X", null) shows title X with
            // data.nowPlayingArtist.
            Pair override = (Pair) this.nowPlayingByUser.get(data.id);
            String newTitle = override != null ? (String) override.getFirst() : null;
            String title = newTitle != null ? newTitle : data.nowPlayingTitle;
            String newArtist = override != null ? (String) override.getSecond() : null;
            String artist = newArtist != null ? newArtist : data.nowPlayingArtist;
            // A missing or blank title shows the note placeholder. A missing artist is passed to
            // the format as an empty string.
            if (title != null && !kotlin.text.StringsKt.isBlank(title)) {
                np.setText(context.getString(R.string.friends_now_playing_fmt, title, artist != null ? artist : ""));
            } else {
                np.setText("🎵 ♪ ♪ ♪");
            }
            // Listening rows get one color, and idle and offline rows share another. Every branch
            // sets both text and color, so a recycled holder is fully reset.
            np.setTextColor(-14829228);
        } else if (data.isOnline) {
            np.setText(context.getString(R.string.friends_status_idle));
            np.setTextColor(-6643546);
        } else {
            np.setText(context.getString(R.string.friends_status_offline));
            np.setTextColor(-6643546);
        }

        // A new ClickHandler is made on every bind, capturing this row's data object.
        holder2.itemView.setOnClickListener(new ClickHandler(this, 3, data));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
