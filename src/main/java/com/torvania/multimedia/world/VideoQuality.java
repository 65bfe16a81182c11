package com.torvania.multimedia.world;

public enum VideoQuality {
    AUTO,
    P480,
    P720,
    P1080;

    // Any case is accepted; anything else, an empty string included, is AUTO.
    public static VideoQuality parse(String value) {
        for (VideoQuality quality : values()) {
            if (quality.name().equalsIgnoreCase(value)) {
                return quality;
            }
        }
        return AUTO;
    }
}
