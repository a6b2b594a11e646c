/*
 * Reacts to audio devices being plugged in or removed by re-reading the whole device set from the
 * owner's context and passing it to the owner's static onDevicesChanged. The added and removed
 * arrays are ignored, so both callbacks produce the same full refresh.
 */
package unnamed;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

public final class AudioDeviceWatcher extends AudioDeviceCallback {
    public final AudioDeviceMonitor owner;

    public AudioDeviceWatcher(AudioDeviceMonitor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        AudioDeviceMonitor audioDeviceMonitor = this.owner;
        AudioDeviceMonitor.onDevicesChanged(audioDeviceMonitor, AudioDevices.fromContext((Context) audioDeviceMonitor.context));
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        AudioDeviceMonitor audioDeviceMonitor = this.owner;
        AudioDeviceMonitor.onDevicesChanged(audioDeviceMonitor, AudioDevices.fromContext((Context) audioDeviceMonitor.context));
    }
}
