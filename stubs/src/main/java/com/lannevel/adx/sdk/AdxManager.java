package com.lannevel.adx.sdk;

import com.lannevel.adx.sdk.entity.AdSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the adx SDK's slot manager. It answers from the slot config it was given:
 * {"slots": [{"slotId": 1, "reqCount": 2, "bf": false,
 *   "wf": [{"id": "gdt", "si": "unit", "pi": "", "pos": 1, "vt": 600000, "cpm": "30", "rpm": "0"}],
 *   "bso": [{"id": "gdt", "si": "unit", "vt": 600000}],
 *   "units": {"tt": {"unitId": "unit", "slotType": 1}}}]}
 * A slot that is not in the config has an empty waterfall and no units.
 */
public final class AdxManager {
    private final Map<Long, JSONObject> slots = new HashMap<>();

    AdxManager() {
    }

    AdxManager(String config) throws JSONException {
        JSONArray list = new JSONObject(config).getJSONArray("slots");
        for (int i = 0; i < list.length(); i++) {
            JSONObject slot = list.getJSONObject(i);
            slots.put(slot.getLong("slotId"), slot);
        }
    }

    private JSONObject slot(long slotId) {
        JSONObject slot = slots.get(slotId);
        return slot != null ? slot : new JSONObject();
    }

    /** A new list on each call, in the config's order. */
    public List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        List<AdSetting.Data.As.Wf.So> list = new ArrayList<>();
        JSONArray wf = slot(slotId).optJSONArray("wf");
        for (int i = 0; wf != null && i < wf.length(); i++) {
            JSONObject o = wf.optJSONObject(i);
            list.add(new AdSetting.Data.As.Wf.So(o.optString("id"), o.optString("si"), o.optString("pi"),
                    o.optInt("pos"), o.optLong("vt"), o.optString("cpm"), o.optString("rpm")));
        }
        return list;
    }

    public List<AdSetting.Data.As.Wf.Bso> getWfBsoList(long slotId) {
        List<AdSetting.Data.As.Wf.Bso> list = new ArrayList<>();
        JSONArray bso = slot(slotId).optJSONArray("bso");
        for (int i = 0; bso != null && i < bso.length(); i++) {
            JSONObject o = bso.optJSONObject(i);
            list.add(new AdSetting.Data.As.Wf.Bso(o.optString("id"), o.optString("si"), o.optLong("vt")));
        }
        return list;
    }

    public int getWfReqCount(long slotId) {
        return slot(slotId).optInt("reqCount", 1);
    }

    public boolean wfIsBf(long slotId) {
        return slot(slotId).optBoolean("bf");
    }

    private JSONObject unit(long slotId, String network) {
        JSONObject units = slot(slotId).optJSONObject("units");
        JSONObject unit = units != null ? units.optJSONObject(network) : null;
        return unit != null ? unit : new JSONObject();
    }

    public String getAdUnitId(long slotId, String network) {
        return unit(slotId, network).optString("unitId");
    }

    public int getSlotType(long slotId, String network) {
        return unit(slotId, network).optInt("slotType");
    }
}
