/*
 * Initializes the AntecipadoSdk singleton once, and first writes the production environment into
 * the caller's config map.
 */
package br.com.ralratro.mobitsplaza.integradorantecipado;

import android.content.Context;

import com.antecipado.sdk.AntecipadoSdk;

import java.util.Map;

public class Integrador {

    public static void iniciarPrizor(Context context, Map<String, Object> configs) {
        configs.put("environment", AntecipadoSdk.Environment.PRODUCTION.toString());

        // Later calls still overwrite the environment key but skip init because the instance
        // already exists.
        if (AntecipadoSdk.instance == null) {
            AntecipadoSdk.instance = new AntecipadoSdk();
            AntecipadoSdk.instance.init(context, configs, null, null, null, null, null, null, null, null, null, null, null);
        }
    }
}
