package com.jieli.ac693x.upgrade.bean;

/**
 * The stage of the upgrade row: 0 latest version, 1 download available, 2 downloading, 3 ready,
 * 4 upgrading; with a message or a progress.
 */
public class UpgradeMessage {
    private final int stage;
    private String message;
    private float progress;

    public UpgradeMessage(int stage) {
        this.stage = stage;
    }

    public UpgradeMessage(int stage, String message) {
        this.stage = stage;
        this.message = message;
    }

    public UpgradeMessage(int stage, float progress) {
        this.stage = stage;
        this.progress = progress;
    }

    public int getStage() {
        return stage;
    }

    public String getMessage() {
        return message;
    }

    public float getProgress() {
        return progress;
    }
}
