package com.lannevel.union.sdk.rewardvideo;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * What a network loader calls back on its waterfall: the splash, reward, full-screen and
 * interaction waterfalls each override the methods they use. An empty waterfall is the default,
 * so a loader's failure ends in its listener's onError.
 */
public interface SplashWaterfallCallback {
    default void loadSdkAd(String source, String extra) {
    }

    default void startWaterfall(String extra) {
    }

    default boolean isWaterfallEmpty() {
        return true;
    }

    default void onAdShown() {
    }

    default void onAdError(String message) {
    }

    default void onRewardVideoLoaded(List<String> list, UnionRewardVideoAd ad) {
    }

    default void onWaterfallLoaded(List<String> list, UnionRewardVideoAd ad) {
    }

    default void loadWaterfall(String type) {
    }

    default void loadWaterfall(String unused, String type) {
    }

    default void reloadWaterfall(String type) {
    }

    default boolean isCacheEmpty() {
        return true;
    }

    default void awaitCache() {
    }

    default void showByPlatform(String platform, String nextLayer) {
    }

    default void loadNextLayer(String nextLayer) {
    }

    default void waitForCache() {
    }
}
