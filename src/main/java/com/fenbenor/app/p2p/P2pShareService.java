/*
 * Runs peer-to-peer file sending or receiving as a foreground service, driven by SEND, RECEIVE and
 * CANCEL intent actions. Each start action builds a fresh P2pShareManager and releases any
 * previous one. It then calls start(), gives the share screen its listeners through handBack, and
 * launches the send or receive. The manager is kept in transfer so that cancel and onDestroy can
 * reach it. The progress and result notifications are built here, and cancel is routed back
 * through the notification's action.
 */
package com.fenbenor.app.p2p;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.fenbenor.app.R;
import com.fenbenor.app.ui.ShareActivity;

import java.io.File;

import org.json.JSONObject;

import unnamed.ActionLambda;
import unnamed.ApiHelper;
import unnamed.AppUtils;
import unnamed.LocaleContextWrapper;
import unnamed.MusicPlayerController;
import kotlin.jvm.internal.Intrinsics;
import unnamed.P2pShareManager;
import unnamed.ReceiveCallback;
import unnamed.TransferCallback;
import unnamed.TransferState;
import androidx.core.app.NotificationCompat;

public final class P2pShareService extends Service {
    public static final int NO_FLAGS = 0;
    /**
     * Current transfer owned by this service; it is null before the first start action and after
     * onDestroy.
     */
    public P2pShareManager transfer;
    /**
     * The share screen's manager that asked for the transfer: its listeners and state follow the
     * service's transfer, so the screen ends as the transfer does.
     */
    public static P2pShareManager screen;

    @Override
    public final void attachBaseContext(Context newBase) {
        Intrinsics.checkNotNullParameter(newBase, "newBase");
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        // Releasing here ends the transfer when the service is stopped, whether by CANCEL, by
        // stopSelf or by the system.
        P2pShareManager shareTransfer = this.transfer;
        if (shareTransfer != null) {
            shareTransfer.release();
        }
        this.transfer = null;
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String stringExtra;
        String stringExtra2;
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            // The switch on hashCode is followed by equals in each case, so a different action
            // with the same hash falls through to stopSelf.
            switch (action.hashCode()) {
                case -1171495351:
                    if (action.equals("com.fenbenor.app.p2p.CANCEL")) {
                        P2pShareManager shareTransfer = this.transfer;
                        if (shareTransfer != null) {
                            shareTransfer.cancel();
                        }
                        // Cancel stops the service even when no transfer exists, and onDestroy
                        // then releases the cancelled manager.
                        stopSelf();
                        // The value 2 is START_NOT_STICKY, so the system does not recreate the
                        // service with a null intent after killing it.
                        return 2;
                    }
                    break;
                case -1424542508:
                    // RECEIVE without a group_owner_address extra breaks out of the switch and
                    // ends in stopSelf.
                    if (action.equals("com.fenbenor.app.p2p.RECEIVE") && (stringExtra2 = intent.getStringExtra("group_owner_address")) != null) {
                        Notification notificationBuildProgressNotification = buildProgressNotification(0, getString(R.string.p2p_notif_receiving));
                        // On API 29 and above, the foreground start goes through ApiHelper. Below
                        // that, the plain startForeground call uses id 2001, the same id the
                        // progress notification is posted under.
                        if (Build.VERSION.SDK_INT >= 29) {
                            ApiHelper.startP2pForeground(this, notificationBuildProgressNotification);
                        } else {
                            startForeground(2001, notificationBuildProgressNotification);
                        }
                        AppUtils.Companion mediaFiles = MusicPlayerController.MediaFiles;
                        Context applicationContext = getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                        // Received files are written into the app's media storage directory.
                        File mediaStorageDir = AppUtils.getMediaStorageDir(applicationContext);
                        Context applicationContext2 = getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
                        // The old manager is released before it is replaced, because once transfer
                        // is overwritten nothing can release it.
                        if (this.transfer != null) {
                            this.transfer.release();
                        }
                        P2pShareManager shareTransfer2 = new P2pShareManager(applicationContext2);
                        shareTransfer2.listener = new ActionLambda(shareTransfer2, this, 0);
                        shareTransfer2.start();
                        // The screen's listeners are attached before receiveFile begins, so
                        // results from the transfer reach the screen.
                        handBack(shareTransfer2);
                        shareTransfer2.receiveFile(stringExtra2, mediaStorageDir, new ReceiveCallback(this, 2));
                        this.transfer = shareTransfer2;
                        return 2;
                    }
                    break;
                case 1871885079:
                    // SEND needs both file_path and metadata_json. Without a path it falls through
                    // to stopSelf, and without metadata it stops at once.
                    if (action.equals("com.fenbenor.app.p2p.SEND") && (stringExtra = intent.getStringExtra("file_path")) != null) {
                        String stringExtra3 = intent.getStringExtra("metadata_json");
                        if (stringExtra3 == null) {
                            stopSelf();
                            return 2;
                        }
                        String str;
                        try {
                            // The title is used only for notification text. A missing key or
                            // invalid JSON both give "Unknown".
                            str = new JSONObject(stringExtra3).optString("title", "Unknown");
                        } catch (Exception unused) {
                            str = "Unknown";
                        }
                        Notification notificationBuildProgressNotification2 = buildProgressNotification(0, getString(R.string.p2p_sending_progress, str));
                        if (Build.VERSION.SDK_INT >= 29) {
                            ApiHelper.startP2pForeground(this, notificationBuildProgressNotification2);
                        } else {
                            startForeground(2001, notificationBuildProgressNotification2);
                        }
                        Context applicationContext3 = getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext3, "getApplicationContext(...)");
                        if (this.transfer != null) {
                            this.transfer.release();
                        }
                        P2pShareManager shareTransfer3 = new P2pShareManager(applicationContext3);
                        shareTransfer3.listener = new TransferCallback(this, str, 0);
                        shareTransfer3.start();
                        handBack(shareTransfer3);
                        shareTransfer3.sendFile(stringExtra, stringExtra3, new TransferCallback(this, str, 1));
                        this.transfer = shareTransfer3;
                        return 2;
                    }
                    break;
            }
        }
        stopSelf();
        return 2;
    }

    /** Hands the transfer's progress and each later state on to {@link #screen}. */
    private static void handBack(P2pShareManager transfer) {
        P2pShareManager to = screen;
        if (to == null) return;
        transfer.progressListener = to.progressListener;
        transfer.resultListener = state -> {
            to.state.setValue((TransferState) state);
            to.statusMessage.setValue(transfer.statusMessage.getValue());
            to.stateCallback.invoke((TransferState) state);
            return null;
        };
    }

    /**
     * The fileJson parameter is actually the label shown before the percentage. For example,
     * progress 40 with the label "Sending X" reads "Sending X 40%" on a determinate bar. Progress
     * 0 reads "… 0%" with an indeterminate bar.
     */
    public final Notification buildProgressNotification(int progress, String fileJson) {
        Intent intent = new Intent(this, P2pShareService.class);
        intent.setAction("com.fenbenor.app.p2p.CANCEL");
        // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
        PendingIntent service = PendingIntent.getService(this, 0, intent, 201326592);
        NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(this, "fenbenor_share");
        notificationCompatBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationCompatBuilder.setContentTitle("Volume-X");
        notificationCompatBuilder.setContentText(fileJson + " " + progress + "%");
        // Progress is indeterminate until the first update arrives
        boolean indeterminate = progress == 0;
        notificationCompatBuilder.setProgress(100, progress, indeterminate);
        // Ongoing notification
        notificationCompatBuilder.setOngoing(true);
        // The Cancel button sends the CANCEL action back to this service via getService, which
        // reaches the cancel branch of onStartCommand.
        notificationCompatBuilder.addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.common_cancel), service);
        Notification notification = notificationCompatBuilder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "build(...)");
        return notification;
    }

    /**
     * Posts a tappable, dismissible notification that opens ShareActivity. It uses id 2002,
     * separate from the foreground progress id 2001, so the result does not overwrite the progress
     * notification.
     */
    public final void showResultNotification(String fileJson) {
        Intent intent = new Intent(this, ShareActivity.class);
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
        intent.setFlags(335544320);
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, 201326592);
        NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(this, "fenbenor_share");
        notificationCompatBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationCompatBuilder.setContentTitle("Volume-X");
        notificationCompatBuilder.setContentText(fileJson);
        notificationCompatBuilder.setContentIntent(activity);
        // Auto-cancel on tap
        notificationCompatBuilder.setAutoCancel(true);
        Notification notification = notificationCompatBuilder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "build(...)");
        getSystemService(NotificationManager.class).notify(2002, notification);
    }
}
