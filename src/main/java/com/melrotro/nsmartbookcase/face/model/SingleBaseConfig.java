package com.melrotro.nsmartbookcase.face.model;

/**
 * The face configuration, kept as JSON by ConfigUtils. A new instance holds the defaults.
 */
public class SingleBaseConfig {

    private static SingleBaseConfig baseConfig = new SingleBaseConfig();

    /**
     * Camera preview size.
     */
    private int rgbAndNirWidth = 640;
    private int rgbAndNirHeight = 480;
    /**
     * 1 = no liveness check, 2 = RGB liveness.
     */
    private int type = 2;
    /**
     * The lowest RGB liveness score that passes.
     */
    private float rgbLiveScore = 0.8f;
    /**
     * 1 = live-photo feature, 2 = ID-photo feature.
     */
    private int activeModel = 1;

    public static SingleBaseConfig getBaseConfig() {
        return baseConfig;
    }

    public static void setBaseConfig(SingleBaseConfig config) {
        baseConfig = config;
    }

    public int getRgbAndNirWidth() {
        return rgbAndNirWidth;
    }

    public int getRgbAndNirHeight() {
        return rgbAndNirHeight;
    }

    public int getType() {
        return type;
    }

    public float getRgbLiveScore() {
        return rgbLiveScore;
    }

    public int getActiveModel() {
        return activeModel;
    }
}
