package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionAd;

import java.util.Comparator;

/**
 * Higher cpm first. A missing or non-number cpm counts as 0.
 */
public class ComparatorSort implements Comparator<UnionAd> {

    private static double cpm(UnionAd ad) {
        try {
            return Double.parseDouble(ad.getCpm());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int compare(UnionAd a, UnionAd b) {
        return Double.compare(cpm(b), cpm(a));
    }
}
