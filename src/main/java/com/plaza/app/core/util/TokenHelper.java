/*
 * Sends the stored push token to a helper object through reflection: the token saved by the
 * application and the object returned by AppHelper are paired in a call to atualizarToken(String).
 */
package com.plaza.app.core.util;

import android.content.Context;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.analytics.AppHelper;

import java.lang.reflect.InvocationTargetException;

public class TokenHelper {

    /**
     * Atualiza o token de notificação na marketing cloud.
     */
    public void atualizar(Context context) {
        String token = RalratroPlazaApplication.loadGcmToken(context);
        Object marketCloudHelper = AppHelper.refreshPushRegistration(context);
        // The class and method are looked up by name at run time; a missing class or method, a
        // denied access or an exception thrown inside the call is printed and swallowed.
        try {
            Class.forName("br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper")
                    .getMethod("atualizarToken", String.class)
                    .invoke(marketCloudHelper, token);
        } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
