/*
 * Interaction ad holding its ad info; NetworkLoader.interaction delivers it to onLoad in a
 * one-item list, or calls onError once no layer is left.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.model.DrawAdInfo;

import java.util.List;

public class UnionInteractionAd extends UnionAd {

    public UnionInteractionAd(DrawAdInfo adInfo) {
        super(adInfo);
    }

    public interface UnionInteractionAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionInteractionAd> interactionAdList);
    }
}
