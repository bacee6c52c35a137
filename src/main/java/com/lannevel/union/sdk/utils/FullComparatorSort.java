package com.lannevel.union.sdk.utils;

/**
 * The full-screen video cache's order: the same rule as ComparatorSort.
 */
public class FullComparatorSort extends ComparatorSort {
}
