package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The union SDK's entry: the host inits it with its Application and the networks' app ids.
 */
public final class AdUnionTool {
    private static final AdUnionTool adTool = new AdUnionTool();
    private Context context;
    private final Map<String, String> appIds = new HashMap<>();

    private AdUnionTool() {
    }

    public static AdUnionTool getAdTool() {
        return adTool;
    }

    /** appIds: network ("tt", "gdt", "ks", ...) to the host's app id there. */
    public void init(Application application, Map<String, String> appIds) {
        this.context = application;
        this.appIds.clear();
        this.appIds.putAll(appIds);
        UnionActivityUtils.getInstance().init(application);
    }

    public String getAppId(String network) {
        return appIds.get(network);
    }

    public Context getContext() {
        return context;
    }
}
