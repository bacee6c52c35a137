package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the tt SDK's image reference.
 */
public class TTImage {
    private final String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
