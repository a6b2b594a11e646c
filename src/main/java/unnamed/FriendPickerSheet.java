package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.TrackItem;
import com.fenbenor.app.ui.PlayerActivity;
import com.fenbenor.app.ui.avatar.AvatarView;

import java.util.ArrayList;

/**
 * Builds and shows the friend picker sheet for one track, running to completion without
 * suspending.
 */
public final class FriendPickerSheet extends ArityLambda implements SuspendFunction2 {
    public final PlayerActivity activity;


    public final TrackItem track;


    public final ArrayList friends;


    public FriendPickerSheet(PlayerActivity playerActivity, TrackItem trackItem, ArrayList arrayList, sf continuation) {
        super(2, continuation);
        this.activity = playerActivity;
        this.track = trackItem;
        this.friends = arrayList;
    }

    @Override
    public final sf create(Object obj, sf continuation) {
        return new FriendPickerSheet(this.activity, this.track, this.friends, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        FriendPickerSheet continuation = (FriendPickerSheet) create((Qf) obj, (sf) obj2);
        b70 unit = b70.a;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Rf coroutineSingletons = Rf.COROUTINE_SUSPENDED;
        T9.p0(obj);
        PlayerActivity playerActivity = this.activity;
        z9 bottomSheetDialog = new z9(playerActivity, R.style.Theme_FenbeNor_BottomSheet);
        // Inflated with no parent. The dialog provides the layout once this view is set as its
        // content.
        View viewInflate = playerActivity.getLayoutInflater().inflate(R.layout.bottom_sheet_friend_picker, (ViewGroup) null);
        View viewFindViewById = viewInflate.findViewById(R.id.fpSongThumbnail);
        Nc.q(viewFindViewById, "findViewById(...)");
        ImageView imageView = (ImageView) viewFindViewById;
        TrackItem trackItem = this.track;
        String string = trackItem.getThumbnailUrl();
        oS imageLoader = AppUtils2.getImageLoader(imageView.getContext());
        ImageRequestBuilder requestBuilder = new ImageRequestBuilder(imageView.getContext());
        requestBuilder.c = string;
        requestBuilder.g(imageView);
        requestBuilder.b();
        imageLoader.b(requestBuilder.a());
        // The same thumbnail URL is loaded again into the glow image as a separate request.
        View viewFindViewById2 = viewInflate.findViewById(R.id.fpSongGlow);
        Nc.q(viewFindViewById2, "findViewById(...)");
        ImageView imageView2 = (ImageView) viewFindViewById2;
        String string2 = trackItem.getThumbnailUrl();
        oS imageLoader2 = AppUtils2.getImageLoader(imageView2.getContext());
        ImageRequestBuilder requestBuilder2 = new ImageRequestBuilder(imageView2.getContext());
        requestBuilder2.c = string2;
        requestBuilder2.g(imageView2);
        requestBuilder2.b();
        imageLoader2.b(requestBuilder2.a());
        ((TextView) viewInflate.findViewById(R.id.fpSongTitle)).setText(trackItem.getTitle());
        ((TextView) viewInflate.findViewById(R.id.fpSongArtist)).setText(trackItem.getChannelName());
        LinearLayout linearLayout = (LinearLayout) viewInflate.findViewById(R.id.friendListContainer);
        // An empty friends list still shows the sheet, only with no rows.
        for (FriendInfo friendInfo : (ArrayList<FriendInfo>) this.friends) {
            // With attachToRoot false the row gets the container's layout params but is not
            // attached, so addView below is needed.
            View viewInflate2 = playerActivity.getLayoutInflater().inflate(R.layout.item_friend_pick, (ViewGroup) linearLayout, false);
            AvatarView avatarView = (AvatarView) viewInflate2.findViewById(R.id.friendAvatar);
            TextView textView = (TextView) viewInflate2.findViewById(R.id.friendName);
            TextView textView2 = (TextView) viewInflate2.findViewById(R.id.friendStatus);
            String tag = AvatarRenderer.TAG;
            Nc.o(avatarView);
            AvatarRenderer.applyAvatar(avatarView, friendInfo.name, friendInfo.avatarType, friendInfo.avatarData);
            textView.setText(friendInfo.name);
            // Incompatible friends stay listed and clickable. They only get a visible status line
            // and half opacity.
            if (!friendInfo.compatible) {
                textView2.setVisibility(0);
                textView2.setText(playerActivity.getString(R.string.main_incompatible_version));
                viewInflate2.setAlpha(0.5f);
            }
            viewInflate2.setOnClickListener(new DialogItemClickListener(bottomSheetDialog, friendInfo, playerActivity, trackItem, 3));
            linearLayout.addView(viewInflate2);
        }
        // Content is set only after every row is added, and then the sheet is shown.
        bottomSheetDialog.setContentView(viewInflate);
        bottomSheetDialog.show();
        // Posted, so it runs on a later pass of the view's message queue, after show() has
        // returned.
        viewInflate.post(new TrackSheetRunnable(playerActivity, viewInflate, trackItem, 1));
        return b70.a;
    }
}
