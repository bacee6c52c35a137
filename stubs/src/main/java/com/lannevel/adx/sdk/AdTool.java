package com.lannevel.adx.sdk;

import android.content.Context;

import org.json.JSONException;

/**
 * Stand-in for the ad exchange SDK that the union SDK sits on: the host inits it with its context
 * and the slot config that the config server would send.
 */
public final class AdTool {
    private static final AdTool adTool = new AdTool();
    private Context context;
    private AdxManager adxManager = new AdxManager();

    private AdTool() {
    }

    public static AdTool getAdTool() {
        return adTool;
    }

    /** slotConfig: the slots' JSON, as AdxManager reads it. */
    public void init(Context context, String slotConfig) throws JSONException {
        this.context = context.getApplicationContext();
        this.adxManager = new AdxManager(slotConfig);
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }

    public Context getContext() {
        return context;
    }
}
