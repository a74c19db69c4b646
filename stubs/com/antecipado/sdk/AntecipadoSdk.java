// Stand-in for the private Antecipado (Prizor) SDK com.antecipado.sdk.AntecipadoSdk, which no registry serves: it keeps the context and the configuration it is started with; there is no Prizor screen behind it.
package com.antecipado.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AntecipadoSdk {

    public static AntecipadoSdk instance;

    public Context context;
    public Map<String, Object> configs;

    public void init(Context context, Map<String, Object> configs, Object callback1, Object callback2, Object callback3,
                     Object callback4, Object callback5, Object callback6, Object callback7, Object callback8,
                     Object callback9, Object callback10, Object callback11) {
        this.context = context.getApplicationContext();
        this.configs = new HashMap<>(configs);
    }

    public enum Environment {
        PRODUCTION,
        SANDBOX
    }
}
