/*
 * Reward video ad holding its ad info; NetworkLoader.reward passes it to onLoad and calls onError
 * when the waterfall cannot continue.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.model.DrawAdInfo;

public class UnionRewardVideoAd extends UnionAd {

    public UnionRewardVideoAd(DrawAdInfo adInfo) {
        super(adInfo);
    }

    public interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd rewardVideoAd);
    }
}
