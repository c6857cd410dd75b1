/*
 * Holds only the controller, so the same instance can be posted again and again; run keeps no
 * state of its own.
 */
package com.talletia.ucs.ui.chat;

/**
 * Reruns updateVolumeIcon, which reposts this same instance while recording.
 */
final class VolumeUpdateRunnable implements Runnable {
    final VoiceRecordController controller;

    VolumeUpdateRunnable(VoiceRecordController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.updateVolumeIcon();
    }
}
