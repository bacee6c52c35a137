package com.lannevel.adx.sdk.entity;

/**
 * Stand-in for the adx SDK's slot setting entity: the waterfall entries (So) and bidding entries
 * (Bso) that the manager reads from the slot config.
 */
public final class AdSetting {
    public static final class Data {
        public static final class As {
            public static final class Wf {
                /** One waterfall layer: network id, unit id (si), placement id (pi), position, valid time in ms, cpm, rpm. */
                public static final class So {
                    private final String id;
                    private final String si;
                    private final String pi;
                    private final int pos;
                    private final long vt;
                    private final String cpm;
                    private final String rpm;

                    public So(String id, String si, String pi, int pos, long vt, String cpm, String rpm) {
                        this.id = id;
                        this.si = si;
                        this.pi = pi;
                        this.pos = pos;
                        this.vt = vt;
                        this.cpm = cpm;
                        this.rpm = rpm;
                    }

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public String getPi() {
                        return pi;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public String getRpm() {
                        return rpm;
                    }
                }

                /** One bidding entry: network id, unit id (si), valid time in ms. */
                public static final class Bso {
                    private final String id;
                    private final String si;
                    private final long vt;

                    public Bso(String id, String si, long vt) {
                        this.id = id;
                        this.si = si;
                        this.vt = vt;
                    }

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public long getVt() {
                        return vt;
                    }
                }
            }
        }
    }
}
