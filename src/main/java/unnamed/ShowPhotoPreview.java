/*
 * Coroutine body that shows a photo on PhotoUploadActivity: it stores the bitmap and file on the
 * activity, puts the bitmap in the preview, hides the empty state, enables and tints the confirm
 * button and relabels the choose button. create copies the captured activity, bitmap and file into
 * a fresh instance for each continuation, and invoke runs that instance at once. The body has no
 * suspension points, so it finishes in a single invokeSuspend call.
 */
package unnamed;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbenor.app.R;
import com.fenbenor.app.ui.PhotoUploadActivity;

import java.io.File;

public final class ShowPhotoPreview extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PhotoUploadActivity activity;
    public final Bitmap bitmap;
    public final File file;

    public ShowPhotoPreview(PhotoUploadActivity photoUploadActivity, Bitmap bitmap, File file, Continuation continuation) {
        super(2, continuation);
        this.activity = photoUploadActivity;
        this.bitmap = bitmap;
        this.file = file;
    }

    /**
     * Builds a new instance bound to continuation; the first argument is not used.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowPhotoPreview(this.activity, this.bitmap, this.file, continuation);
    }

    /**
     * Casts the arguments to CoroutineScope and Continuation, runs the fresh instance with Unit,
     * ignores its return value and returns Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        ShowPhotoPreview showPhotoPreview = (ShowPhotoPreview) create((CoroutineScope) obj, (Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        showPhotoPreview.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when obj carries a failed Result, before any activity state changes.
        kotlin.ResultKt.throwOnFailure(obj);
        PhotoUploadActivity photoUploadActivity = this.activity;
        // selectedBitmap is set before the view update because setImageBitmap reads it back from
        // the activity.
        photoUploadActivity.selectedBitmap = this.bitmap;
        photoUploadActivity.photoFile = this.file;
        ImageView imageView = photoUploadActivity.photoPreview;
        // Every view must already be bound. An unbound view passes its field name to Intrinsics.throwUninitializedPropertyAccessException, then
        // throw null raises NullPointerException.
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("photoPreview");
            throw null;
        }
        imageView.setImageBitmap(photoUploadActivity.selectedBitmap);
        ImageView imageView2 = photoUploadActivity.photoPreview;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("photoPreview");
            throw null;
        }
        imageView2.setVisibility(View.VISIBLE);
        View view = photoUploadActivity.emptyState;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emptyState");
            throw null;
        }
        view.setVisibility(View.GONE);
        TextView textView = photoUploadActivity.btnConfirm;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnConfirm");
            throw null;
        }
        textView.setEnabled(true);
        TextView textView2 = photoUploadActivity.btnConfirm;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnConfirm");
            throw null;
        }
        // The tint is a fixed ARGB color int applied through a single-color ColorStateList.
        textView2.setBackgroundTintList(ColorStateList.valueOf(-14829228));
        TextView textView3 = photoUploadActivity.btnChoose;
        // btnChoose is checked last, so an unbound btnChoose throws only after every other view
        // has already changed.
        if (textView3 != null) {
            textView3.setText(photoUploadActivity.getString(R.string.photo_choose_other));
            return kotlin.Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("btnChoose");
        throw null;
    }
}
