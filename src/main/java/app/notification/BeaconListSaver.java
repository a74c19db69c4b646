/*
 * ResponseListener that receives the downloaded beacon list. On success the result set becomes
 * AppHelper.pendingKeys and is saved under "listaBeacons" in the app's shared preferences; on
 * failure only an error is logged and the saved set is unchanged.
 */
package app.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.analytics.AppHelper;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.core.ResourceIds;

import java.util.Set;

public class BeaconListSaver implements ResponseListener {

    public final Context context;

    public BeaconListSaver(final Context context) {
        this.context = context;
    }

    @Override
    public void conexaoRetornouComErro(final ConexaoTask requestManager) {
        Log.e("GerenciadorFullLab", "Não foi possível baixar a lista de beacons da FullLab.");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void conexaoRetornouComSucesso(final ConexaoTask requestManager) {
        // The cast needs the request result to be a Set; otherwise it throws a ClassCastException.
        // Element types are not checked.
        AppHelper.pendingKeys = (Set<String>) requestManager
            .result;

        final SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(ResourceIds
            .shared_pref_prefix), Context.MODE_PRIVATE)
                .edit();

        editor.putStringSet("listaBeacons", AppHelper.pendingKeys);
        // apply writes asynchronously; the in-memory set is already updated at this point.
        editor.apply();
    }
}
