/*
 * Drives a screen where the user picks a photo and confirms it, showing a preview, a progress
 * state or an error. The constructor creates a coroutine-style task scope and registers a result
 * launcher, onCreate sets up immersive full-screen and binds the views into fields, and onDestroy
 * cancels the scope. The static helpers read those view fields, so they may run only after
 * onCreate has assigned them.
 */
package com.fenbenor.app.ui;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.WindowCompat;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbenor.app.R;

import java.io.File;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import unnamed.ClickListener;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import unnamed.PhotoPickedCallback;
import unnamed.ScopeCancellation;
import unnamed.Scopes;
import unnamed.ScreenAwakeActivity;
import kotlinx.coroutines.CoroutineScope;

public final class PhotoUploadActivity extends ScreenAwakeActivity {
    public static final int $stable;
    public Bitmap selectedBitmap;
    public File photoFile;
    public ImageView photoPreview;
    public LinearLayout emptyState;
    public LinearLayout uploadState;
    public LinearLayout placeholderState;
    public ProgressBar uploadProgress;
    public TextView uploadStatusText;
    public TextView btnConfirm;
    public TextView btnChoose;
    /**
     * Created once per activity and cancelled in onDestroy, so work launched in it does not
     * outlive the screen.
     */
    public final CoroutineScope scope;
    public final ActivityResultLauncher<String> pickPhotoLauncher;

    static {
        $stable = 0;
    }

    public PhotoUploadActivity() {
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        scope = Scopes.create(mainDispatcher, mainDispatcher);
        // Registration happens during construction because AndroidX requires
        // registerForActivityResult to be called before the activity reaches the STARTED state.
        pickPhotoLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new PhotoPickedCallback(this));
    }

    /** Returns a square bitmap of the smaller side, clipped to a circle. */
    public static final Bitmap cropToCircle(PhotoUploadActivity activity, Bitmap bitmap) {
        // The side length is the shorter dimension, so a 400x300 bitmap gives size 300 and a
        // circle of radius 150 centred at (150,150).
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap circleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Path path = new Path();
        float radius = size / 2.0F;
        path.addCircle(radius, radius, radius, Path.Direction.CW);
        // The clip must be set before drawing so that pixels outside the circle stay transparent
        // in the ARGB_8888 result.
        canvas.clipPath(path);
        // The source is drawn at the origin without scaling, so for a non-square input only its
        // top-left size-by-size region falls inside the circle, such as columns 0 to 299 of the
        // 400x300 example.
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        return circleBitmap;
    }

    /** Shows the error message and returns the screen to its selectable state. */
    public static final void showUploadError(PhotoUploadActivity activity, String message) {
        // Depends on the view fields assigned in onCreate; calling this earlier would dereference
        // null fields.
        activity.uploadStatusText.setText(message);
        activity.uploadStatusText.setTextColor(-44462);
        activity.placeholderState.setVisibility(View.VISIBLE);
        activity.uploadState.setVisibility(View.GONE);
        // Both buttons are re-enabled so the user can retry or pick a different photo after a
        // failure.
        activity.btnConfirm.setEnabled(true);
        activity.btnConfirm.setBackgroundTintList(ColorStateList.valueOf(-14829228));
        activity.btnChoose.setEnabled(true);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Immersive full-screen: draw behind the system bars and hide them
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, decorView);
        insetsController.hide(3);
        insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        // Keeps the display on while this screen is visible, in addition to whatever the
        // ScreenAwakeActivity base does.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_photo_upload);
        if (getIntent().getStringExtra("nickname") == null) {
            getSharedPreferences("fenbenor_prefs", MODE_PRIVATE).getString("user_nickname", "");
        }
        getIntent().getBooleanExtra("from_settings", false);
        // Every view field is assigned here, before any click listener is attached, so the
        // handlers and static helpers can use them.
        photoPreview = (ImageView) findViewById(R.id.photoPreview);
        emptyState = (LinearLayout) findViewById(R.id.emptyState);
        uploadState = (LinearLayout) findViewById(R.id.uploadState);
        placeholderState = (LinearLayout) findViewById(R.id.placeholderState);
        uploadProgress = (ProgressBar) findViewById(R.id.uploadProgress);
        uploadStatusText = (TextView) findViewById(R.id.uploadStatusText);
        btnConfirm = (TextView) findViewById(R.id.btnConfirmPhoto);
        btnChoose = (TextView) findViewById(R.id.btnChoosePhoto);
        ((TextView) findViewById(R.id.btnBack)).setOnClickListener(new ClickListener(this, 0));
        btnChoose.setOnClickListener(new ClickListener(this, 1));
        ((FrameLayout) findViewById(R.id.photoFrame)).setOnClickListener(new ClickListener(this, 2));
        btnConfirm.setOnClickListener(new ClickListener(this, 3));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling after super.onDestroy still stops every pending task started in the scope
        // once the activity is finished.
        ScopeCancellation.cancel(scope);
    }
}
