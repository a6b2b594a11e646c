/*
 * Runs the app's two avatar flows against the test backend, moving results between screens by hand
 * because Robolectric does not run started activities. In the drawn-avatar test, Settings starts
 * the setup screen for a result, and the setup screen starts the editor. The editor writes to the
 * fenbenor_avatar preferences, and receiveResult then feeds OK back up the chain. Pausing Settings
 * is expected to sync the avatar, which is checked through /api/user/sync. The photo test serves a
 * generated PNG through a registered content URI to PhotoUploadActivity, confirms, and compares
 * the backend's record with the device's. settle, findText, root, string, tapInDialog, waitUntil
 * and standIn come from StandInTest.
 */
package com.fenbenor.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.fenbenor.app.R;
import com.fenbenor.app.settings.StandInTest;
import com.fenbenor.app.ui.avatar.AvatarView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import unnamed.DiceBearAvatar;
import unnamed.PhotoAvatar;

/** The two ways to make an avatar, each saved on the device and sent to the backend stand-in. */
public class AvatarJobsTest extends StandInTest {

    private SharedPreferences avatarPrefs() {
        return app.getSharedPreferences("fenbenor_avatar", Context.MODE_PRIVATE);
    }

    /**
     * Pops the next activity started for a result and fails unless it targets expected. Each call
     * consumes one entry, so calls must follow the order of the starts.
     */
    private static IntentForResult nextForResult(Activity activity, Class<?> expected) {
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", next);
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    private static void tap(View view) {
        // a tap on a label reaches the clickable view around it
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /** Settings → change avatar → draw one: an option changes the params, confirming stores it, leaving Settings syncs it. */
    @Test
    public void drawnAvatarFromSettingsIsStoredShownAndSynced() throws Exception {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settle();
        settings.get().findViewById(R.id.changeAvatarRow).performClick();
        IntentForResult setupStart = nextForResult(settings.get(), AvatarSetupActivity.class);
        assertEquals(1002, setupStart.requestCode);
        AvatarSetupActivity setup = Robolectric.buildActivity(AvatarSetupActivity.class, setupStart.intent).setup().get();
        setup.findViewById(R.id.btnCreateAvatar).performClick();
        IntentForResult editorStart = nextForResult(setup, AvatarEditorActivity.class);

        AvatarEditorActivity editor = Robolectric.buildActivity(AvatarEditorActivity.class, editorStart.intent).setup().get();
        // The editor opens with eyes set to happy, so the change to wink below is observable.
        assertEquals("happy", editor.options.eyes);
        tap(findText(root(editor), string(R.string.avatar_editor_eyes_wink)));
        assertEquals("wink", editor.options.eyes);
        // The options also carry into the image URL built for a 320 size.
        assertTrue(editor.options.toDiceBearUrl(320).contains("eyes=wink"));
        editor.findViewById(R.id.btnConfirm).performClick();
        // Confirm opens a sheet, and only its accept button saves and finishes.
        tapInDialog(string(R.string.avatar_editor_confirm_sheet_accept));
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("dicebear", avatarPrefs().getString("avatar_type", null));
        // avatar_data holds the options as JSON, hence the quoted "wink".
        assertTrue(avatarPrefs().getString("avatar_data", "").contains("\"wink\""));

        // The results travel back: setup closes with OK, Settings redraws its avatar.
        shadowOf(setup).receiveResult(editorStart.intent, Activity.RESULT_OK, null);
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        shadowOf(settings.get()).receiveResult(setupStart.intent, Activity.RESULT_OK, null);
        AvatarView shown = settings.get().findViewById(R.id.settingsAvatar);
        assertTrue(shown.avatarSource instanceof DiceBearAvatar);
        assertEquals("wink", ((DiceBearAvatar) shown.avatarSource).params.eyes);

        // Pausing Settings is the step this test relies on to send the avatar to the backend.
        settings.pause();
        // The upload runs in the background, so the backend's nested avatar object is polled until
        // it matches.
        waitUntil("the synced avatar", () -> {
            JsonObject avatar = sync().getAsJsonObject("avatar");
            return avatar != null && "dicebear".equals(avatar.get("type").getAsString()) && avatar.get("data").getAsString().contains("\"wink\"");
        });
    }

    private JsonObject sync() {
        try {
            // Checked exceptions are wrapped so sync() can be called inside the waitUntil lambda.
            return standIn("GET", "/api/user/sync", null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Upload a photo: pick an image, confirm, the stand-in stores it and the device keeps its URL. */
    @Test
    public void pickedPhotoIsUploadedAndStored() throws Exception {
        PhotoUploadActivity screen = Robolectric.buildActivity(PhotoUploadActivity.class,
                new Intent(app, PhotoUploadActivity.class).putExtra("nickname", "Tester")).setup().get();
        screen.btnChoose.performClick();
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // The picker answers with a 600 x 400 picture.
        BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        // Fills the image with a gradient so it is not uniform; for example, pixel (1, 2) gets 1 *
        // 0x100 + 2 = 0x000102.
        for (int x = 0; x < 600; x++) for (int y = 0; y < 400; y++) image.setRGB(x, y, x * 0x100 + y);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Uri uri = Uri.parse("content://media/picked/1");
        // The supplier builds a new stream on every open, so the screen can read the URI more than
        // once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        // The result carries the URI as its data, as a content picker's result does.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The picked image is processed in the background; confirming becomes possible only once
        // it is enabled and a photo file exists.
        waitUntil("the preview", () -> screen.btnConfirm.isEnabled() && screen.photoFile != null);
        assertEquals(View.VISIBLE, screen.photoPreview.getVisibility());

        screen.btnConfirm.performClick();
        // Continue in the confirmation dialog starts the upload, and the screen finishes once it
        // completes.
        tapInDialog(string(R.string.common_continue));
        waitUntil("the upload", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject server = sync();
        // Here the backend reports the avatar in top-level avatar_type and avatar_data fields,
        // unlike the nested avatar object in the drawn test.
        assertEquals("photo", server.get("avatar_type").getAsString());
        String url = server.get("avatar_data").getAsString();
        assertEquals("photo", avatarPrefs().getString("avatar_type", null));
        assertEquals(url, avatarPrefs().getString("avatar_data", null));
        // The device's stored record must also read back as a photo avatar, not only as preference
        // strings.
        assertTrue(unnamed.AvatarStore.readSavedAvatar(app) instanceof PhotoAvatar);
    }
}
