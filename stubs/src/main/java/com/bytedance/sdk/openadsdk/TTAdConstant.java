package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the tt SDK's constants: an ad's interaction types.
 */
public final class TTAdConstant {
    public static final int INTERACTION_TYPE_LANDING_PAGE = 3;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private TTAdConstant() {
    }
}
