/*
 * Feed ad holding its ad info; NetworkLoader.feed hands it to the listener's onLoad as a one-item
 * list, or calls onError on no-fill.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.model.DrawAdInfo;

import java.util.List;

public class UnionFeedAd extends UnionAd {

    public UnionFeedAd(DrawAdInfo adInfo) {
        super(adInfo);
    }

    public interface UnionFeedAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionFeedAd> feedAdList);
    }
}
