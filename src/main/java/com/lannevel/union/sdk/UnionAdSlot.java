/*
 * Mutable settings for one request: only slotId is fixed at construction, and every other value
 * comes through setters. NetworkLoader clones the slot before each request and sends its unit id
 * and app id. On a fill it copies cpm, wf_sort and valid_time from that clone into the loaded ad's
 * info. A later change to the slot therefore does not reach an ad already asked for.
 */
package com.lannevel.union.sdk;

/**
 * One ad request's settings. The waterfall loaders write each layer's values into it before
 * handing it to a network loader; the scene is the draw scene (0 to 3) or the waterfall scene
 * (4 bidding, 5 high, 6 other AD).
 */
public class UnionAdSlot implements Cloneable {
    private long slotId;
    private String unitId;
    private String appId;
    /**
     * Stays 1 unless setAdCount changes it.
     */
    private int adCount = 1;
    private String wf_sort;
    private String wf_switch;
    private long valid_time;
    private String cpm;
    private String placementId;
    private String rpm;
    private int rty_cn;
    private int slotType;
    private long startFetchTime;
    private int req_count;
    /**
     * Only 4, 5 and 6 have checks here; any other value makes isBidding, isHigh and isOtherAD all
     * return false.
     */
    private int scene;

    /**
     * Every value but slotId starts at its Java default: null or 0, with adCount at 1.
     */
    public UnionAdSlot(long slotId) {
        this.slotId = slotId;
    }

    /** Every field is a value or a String, so the copy shares nothing that its setters change. */
    @Override
    public UnionAdSlot clone() throws CloneNotSupportedException {
        // Because the class implements Cloneable, super.clone does not throw, but the exception
        // stays in the signature, so callers such as NetworkLoader must still handle it.
        return (UnionAdSlot) super.clone();
    }

    public boolean isBidding() {
        return scene == 4;
    }

    public boolean isHigh() {
        return scene == 5;
    }

    public boolean isOtherAD() {
        return scene == 6;
    }

    public long getSlotId() {
        return slotId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    /**
     * Copied into the ad info's wfSort when a request fills.
     */
    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    /**
     * Copied into the ad info's cpm on a fill; HostExample prints the cpm only when it is not
     * null.
     */
    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public int getReq_count() {
        return req_count;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }
}
