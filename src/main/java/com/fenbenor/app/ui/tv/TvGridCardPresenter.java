/*
 * Fills Leanback grid cards with TvMediaItem data: title, subtitle, a formatted duration and a
 * thumbnail loaded through Coil. Each card is styled by whether the item matches the video id now
 * playing in the FenbeNorService instance, or else by whether it is subscribed. onCreateViewHolder
 * inflates the card and adds a focus zoom. onBindViewHolder reads the player state once per bind,
 * so a card's highlight changes only when it is bound again. onUnbindViewHolder clears the
 * thumbnail and stops the equalizer so that recycled views start clean.
 */
package com.fenbenor.app.ui.tv;
import coil.target.Target;
import coil.request.ImageRequest;
import coil.request.Disposable;
import coil.Coil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.NowPlaying;
import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.ui.MiniEqualizerView;

import kotlinx.coroutines.flow.StateFlow;
import unnamed.MusicPlayerController;
import kotlin.jvm.internal.Intrinsics;
import androidx.media3.exoplayer.ExoPlayer;
import kotlin.text.StringsKt;
import androidx.appcompat.content.res.AppCompatResources;

public final class TvGridCardPresenter extends Presenter {

    /**
     * Context used to build Coil requests, to get the image loader and to load the fallback
     * drawable.
     */
    final Context context;

    // Scales and raises the focused card, resets it when focus leaves
    private static void onCardFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            view.animate().scaleX(1.05F).scaleY(1.05F).setDuration(150L).start();
            view.setElevation(8.0F);
        } else {
            view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(150L).start();
            view.setElevation(0.0F);
        }
    }

    public TvGridCardPresenter(Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder viewholder, Object obj) {
        Intrinsics.checkNotNullParameter(viewholder, "viewHolder");
        // Any object that is not a TvMediaItem returns early and leaves the view with whatever it
        // showed before.
        TvMediaItem item = obj instanceof TvMediaItem ? (TvMediaItem) obj : null;
        if (item == null) {
            return;
        }
        final View viewObj = viewholder.view;
        final ImageView ivThumb = (ImageView) viewObj.findViewById(R.id.gridCardImage);
        final TextView tvTitle = (TextView) viewObj.findViewById(R.id.gridCardTitle);
        final TextView tvArtist = (TextView) viewObj.findViewById(R.id.gridCardArtist);
        View nowPlayingBorder = viewObj.findViewById(R.id.gridCardNowPlayingBorder);
        View thumbScrim = viewObj.findViewById(R.id.gridCardThumbScrim);
        MiniEqualizerView equalizerView = (MiniEqualizerView) viewObj.findViewById(R.id.gridCardEqualizer);
        TextView nowPlayingBadge = (TextView) viewObj.findViewById(R.id.gridCardNowPlayingBadge);

        tvTitle.setText(item.getTitle());
        tvArtist.setText(item.getSubtitle());

        // Now Playing state
        FenbeNorService.Companion.getClass();
        // Every step below may give null: no service, no controller, no flow or no current value.
        // Each of these leaves playingId null, so no card is highlighted.
        FenbeNorService svc = FenbeNorService.instance;
        String playingId = null;
        if (svc != null) {
            MusicPlayerController musicPlayer = svc.getMusicPlayer();
            StateFlow<NowPlaying> npHolder = musicPlayer != null ? musicPlayer.getNowPlayingFlow() : null;
            NowPlaying current = npHolder != null ? npHolder.getValue() : null;
            playingId = current != null ? current.getVideoId() : null;
        }
        // Media ids containing ':' are reduced by StringsKt.substringAfter before being compared with the player's
        // video id.
        String itemVideoId = StringsKt.contains(item.getMediaId(), ":", false)
                ? StringsKt.substringAfter(item.getMediaId(), ":", item.getMediaId()) : item.getMediaId();
        // For example, a media id "yt:abc" becomes "abc" and matches a playing video id "abc". A
        // media id with no ':' is compared as it is.
        boolean isThisPlaying = playingId != null && Intrinsics.areEqual(itemVideoId, playingId);
        // The player is only checked for the matching card. The equalizer animates while the
        // engine reports playing and stays still when paused.
        MusicPlayerController activePlayer = isThisPlaying && svc != null ? svc.getMusicPlayer() : null;
        ExoPlayer engine = activePlayer != null ? activePlayer.getPlayer() : null;
        boolean isActuallyPlaying = engine != null && engine.isPlaying();

        if (isThisPlaying) {
            viewObj.setBackgroundColor(-15914984);
            tvTitle.setTextColor(-14829228);
            tvArtist.setTextColor(-5000269);
            nowPlayingBorder.setVisibility(View.VISIBLE);
            thumbScrim.setVisibility(View.VISIBLE);
            equalizerView.setVisibility(View.VISIBLE);
            nowPlayingBadge.setVisibility(View.VISIBLE);
            if (isActuallyPlaying) {
                equalizerView.startEqualizing();
            } else {
                equalizerView.stopEqualizing();
            }
        } else {
            // Views are recycled, so every overlay shown for a playing item must be hidden here
            // again, and its animation stopped.
            nowPlayingBorder.setVisibility(View.GONE);
            thumbScrim.setVisibility(View.GONE);
            equalizerView.setVisibility(View.GONE);
            equalizerView.stopEqualizing();
            nowPlayingBadge.setVisibility(View.GONE);
            if (item.isSubscribed()) {
                viewObj.setBackgroundColor(-15461356);
                tvTitle.setTextColor(-1);
                tvArtist.setText(viewObj.getContext().getString(R.string.podcast_status_subscribed));
                tvArtist.setTextColor(-14829228);
            } else {
                viewObj.setBackgroundColor(-15461356);
                tvTitle.setTextColor(-1);
                tvArtist.setTextColor(-5000269);
            }
        }

        // The stroke border is drawn only for subscribed items that are not playing. Setting the
        // foreground to null in the else branch removes a border left by an earlier bind.
        if (item.isSubscribed() && !isThisPlaying) {
            android.graphics.drawable.GradientDrawable subscribedBorder = new GradientDrawable();
            subscribedBorder.setStroke(3, -14829228);
            subscribedBorder.setCornerRadius(8.0f);
            viewObj.setForeground(subscribedBorder);
        } else {
            viewObj.setForeground(null);
        }

        TextView durationView = (TextView) viewObj.findViewById(R.id.gridCardDuration);
        // Duration is in milliseconds. For example, 3,725,000 gives 3725 s, which is 1 h 2 min 5
        // s, shown as "1:02:05". 125,000 gives "2:05". Zero or negative values show an empty
        // string.
        if (item.getDuration() > 0) {
            long seconds = item.getDuration() / 1000;
            long hours = seconds / 3600;
            long minutes = (seconds % 3600) / 60;
            long secs = seconds % 60;
            String formatted = hours > 0
                    ? String.format("%d:%02d:%02d", new Object[]{hours, minutes, secs})
                    : String.format("%d:%02d", new Object[]{minutes, secs});
            durationView.setText(formatted);
        } else {
            durationView.setText("");
        }

        // 16:9 thumbnail sized to a fifth of the screen width
        Resources res = ivThumb.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // For example, a width of 1920 px gives maxW 384 and a height of 384*9/16 = 216. Only the
        // height is written to the params.
        int maxW = dm.widthPixels / 5;
        int h16x9 = maxW * 9 / 16;
        ViewGroup.LayoutParams params = ivThumb.getLayoutParams();
        params.height = h16x9;

        final Context ctx = this.context;
        // The Disposable from the last enqueue is stored under the image view's id as a tag key.
        // Disposing it cancels a load still running for the item this view showed before, so that
        // load cannot land on the new item.
        Object previousRequest = ivThumb.getTag(R.id.gridCardImage);
        if (previousRequest instanceof Disposable) {
            ((Disposable) previousRequest).dispose();
        }
        if (item.getThumbnailUrl() != null) {
            ImageRequest.Builder requestBuilder = new ImageRequest.Builder(ctx);
            requestBuilder.data(item.getThumbnailUrl());
            // onStart does nothing, so the view keeps its current drawable until the request
            // succeeds or fails.
            requestBuilder.target(new Target() {
                @Override
                public void onStart(Drawable placeholder) {
                }

                @Override
                public void onSuccess(Drawable result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                    ivThumb.setImageDrawable(result);
                }

                @Override
                public void onError(Drawable errorDrawable) {
                    // A failed load shows the launcher foreground drawable, the same fallback used
                    // when the item has no thumbnail URL.
                    ivThumb.setImageDrawable(AppCompatResources.getDrawable(ctx, R.drawable.ic_launcher_foreground));
                }
            });
            ImageRequest request = requestBuilder.build();
            // Keeps the Disposable returned by enqueue on the view so the next bind can cancel
            // this request.
            ivThumb.setTag(R.id.gridCardImage, Coil.imageLoader(ctx).enqueue(request));
        } else {
            ivThumb.setImageDrawable(AppCompatResources.getDrawable(ctx, R.drawable.ic_launcher_foreground));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View cardView = inflater.inflate(R.layout.tv_grid_card, parent, false);
        // -2 is WRAP_CONTENT for both sides, so the card takes its size from the inflated layout's
        // content.
        cardView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        // Each card gets the static focus handler. The scale and elevation it sets stay on the
        // view until focus changes again.
        cardView.setOnFocusChangeListener(TvGridCardPresenter::onCardFocusChanged);
        return new Presenter.ViewHolder(cardView);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // Clearing the drawable and stopping the equalizer means a detached or recycled card
        // neither shows an old thumbnail nor keeps animating.
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        ((ImageView) viewHolder.view.findViewById(R.id.gridCardImage)).setImageDrawable(null);
        ((MiniEqualizerView) viewHolder.view.findViewById(R.id.gridCardEqualizer)).stopEqualizing();
    }
}
