package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionAd;

import java.util.Comparator;

/**
 * Higher cpm first. A missing cpm (bidding entries have none) counts as 0.
 */
public class ComparatorSort implements Comparator<UnionAd> {

    private static double cpm(UnionAd ad) {
        return ad.getCpm() == null ? 0 : Double.parseDouble(ad.getCpm());
    }

    @Override
    public int compare(UnionAd a, UnionAd b) {
        return Double.compare(cpm(b), cpm(a));
    }
}
