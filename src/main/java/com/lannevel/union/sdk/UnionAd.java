package com.lannevel.union.sdk;

import com.lannevel.union.sdk.model.DrawAdInfo;

/**
 * What every loaded union ad carries: its ad info, with the cpm and waterfall position that the
 * cache sorts by.
 */
public abstract class UnionAd {
    protected final DrawAdInfo adInfo;

    protected UnionAd(DrawAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public DrawAdInfo getAdInfo() {
        return adInfo;
    }

    public String getCpm() {
        return adInfo.cpm;
    }

    public String getWfSort() {
        return adInfo.wfSort;
    }
}
