/*
 * Builds and shows a bottom sheet for sending a track to a friend. Coil loads the track's
 * thumbnail URL into two image views, the title and channel name fill two text views, and one row
 * per entry of the friends list is inflated into friendListContainer. Each row shows the avatar
 * and name, is dimmed and labelled when the friend is not compatible, and gets a
 * DialogItemClickListener holding the dialog, friend, activity and track. The body runs without
 * suspending: it shows the dialog and then posts a ThumbnailLoadTask on the sheet's root view.
 */
package unnamed;
import coil.request.ImageRequest;
import coil.ImageLoader;
import coil.Coil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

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

public final class FriendPickerSheet extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerActivity activity;


    public final TrackItem track;


    public final ArrayList friends;


    public FriendPickerSheet(PlayerActivity playerActivity, TrackItem trackItem, ArrayList arrayList, Continuation continuation) {
        super(2, continuation);
        this.activity = playerActivity;
        this.track = trackItem;
        this.friends = arrayList;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FriendPickerSheet(this.activity, this.track, this.friends, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is only cast, never stored; each call creates a new instance and runs
        // its body directly.
        FriendPickerSheet continuation = (FriendPickerSheet) create((CoroutineScope) obj, (Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the failure if the incoming result carries one, before any view is built.
        kotlin.ResultKt.throwOnFailure(obj);
        PlayerActivity playerActivity = this.activity;
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(playerActivity, R.style.Theme_FenbeNor_BottomSheet);
        // Inflated with no parent because the sheet receives this view only later, through
        // setContentView.
        View viewInflate = playerActivity.getLayoutInflater().inflate(R.layout.bottom_sheet_friend_picker, (ViewGroup) null);
        View viewFindViewById = viewInflate.findViewById(R.id.fpSongThumbnail);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(...)");
        ImageView imageView = (ImageView) viewFindViewById;
        TrackItem trackItem = this.track;
        String string = trackItem.getThumbnailUrl();
        ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
        ImageRequest.Builder requestBuilder = new ImageRequest.Builder(imageView.getContext());
        requestBuilder.data(string);
        requestBuilder.target(imageView);
        requestBuilder.crossfade(true);
        imageLoader.enqueue(requestBuilder.build());
        // The same thumbnail URL is requested a second time for the glow view; each enqueue is a
        // separate asynchronous Coil request with crossfade on.
        View viewFindViewById2 = viewInflate.findViewById(R.id.fpSongGlow);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(...)");
        ImageView imageView2 = (ImageView) viewFindViewById2;
        String string2 = trackItem.getThumbnailUrl();
        ImageLoader imageLoader2 = Coil.imageLoader(imageView2.getContext());
        ImageRequest.Builder requestBuilder2 = new ImageRequest.Builder(imageView2.getContext());
        requestBuilder2.data(string2);
        requestBuilder2.target(imageView2);
        requestBuilder2.crossfade(true);
        imageLoader2.enqueue(requestBuilder2.build());
        ((TextView) viewInflate.findViewById(R.id.fpSongTitle)).setText(trackItem.getTitle());
        ((TextView) viewInflate.findViewById(R.id.fpSongArtist)).setText(trackItem.getChannelName());
        LinearLayout linearLayout = (LinearLayout) viewInflate.findViewById(R.id.friendListContainer);
        // An empty list leaves the container with no rows, and the sheet still shows the song
        // header.
        for (FriendInfo friendInfo : (ArrayList<FriendInfo>) this.friends) {
            // Passing the container with attachToRoot false gives the row LinearLayout layout
            // params, while addView below does the attaching.
            View viewInflate2 = playerActivity.getLayoutInflater().inflate(R.layout.item_friend_pick, (ViewGroup) linearLayout, false);
            AvatarView avatarView = (AvatarView) viewInflate2.findViewById(R.id.friendAvatar);
            TextView textView = (TextView) viewInflate2.findViewById(R.id.friendName);
            TextView textView2 = (TextView) viewInflate2.findViewById(R.id.friendStatus);
            String tag = AvatarRenderer.TAG;
            Intrinsics.checkNotNull(avatarView);
            AvatarRenderer.applyAvatar(avatarView, friendInfo.name, friendInfo.avatarType, friendInfo.avatarData);
            textView.setText(friendInfo.name);
            // An incompatible friend still gets a click listener below; only the status text and
            // 0.5 alpha set it apart.
            if (!friendInfo.compatible) {
                textView2.setVisibility(View.VISIBLE);
                textView2.setText(playerActivity.getString(R.string.main_incompatible_version));
                viewInflate2.setAlpha(0.5f);
            }
            // The last argument, 3, selects inside DialogItemClickListener which action the row
            // performs.
            viewInflate2.setOnClickListener(new DialogItemClickListener(bottomSheetDialog, friendInfo, playerActivity, trackItem, 3));
            linearLayout.addView(viewInflate2);
        }
        // The content is set before show, so the sheet opens with the header and rows already in
        // place.
        bottomSheetDialog.setContentView(viewInflate);
        bottomSheetDialog.show();
        // Queued on the root view's message queue, so ThumbnailLoadTask runs after show has
        // returned, with the fpSong views already inside the dialog.
        viewInflate.post(new ThumbnailLoadTask(playerActivity, viewInflate, trackItem, 1));
        return kotlin.Unit.INSTANCE;
    }
}
