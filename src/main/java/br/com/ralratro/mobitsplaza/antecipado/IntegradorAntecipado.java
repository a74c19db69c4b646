/*
 * Loads the integrator class by name at runtime and invokes its static iniciarPrizor with the
 * given context and params. Any lookup or invocation failure reaches the caller as a checked
 * reflection exception.
 */
package br.com.ralratro.mobitsplaza.antecipado;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class IntegradorAntecipado {

    public static void iniciarPrizor(final Context context, final Map<String, Object> params)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Class<?> classe = Class.forName("br.com.ralratro.mobitsplaza.integradorantecipado.Integrador");
        classe.getMethod("iniciarPrizor", Context.class, Map.class).invoke(classe, context, params);
    }

}
