/*
 * Shows the about screen with the installed version name and offers three actions: the contact
 * screen, this app's rating page in the store, and the plaza website. The rating and website
 * actions log an analytics event before opening.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.analytics.AppHelper;

import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;

public class SobreActivity extends BaseRalratroActivity
{
    public void enviarEmail(View v) {
        // The intent targets the runtime class of the instance from createActivity and uses the
        // application context; no analytics event is logged here.
        Intent i = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.createActivity(ContatoActivity.class).getClass());
        startActivity(i);
    }

    public void irParaPaginaDeAvaliacao(View v)
    {
        Bundle parametros = new Bundle();
        parametros.putString("categoria", sanitizeParam(getString(ResourceIds.ga_sobre)));
        parametros.putString("aplicativo", sanitizeParam(getString(ResourceIds.ga_loja_de_apps)));
        getAnalytics().logEvent("abrir_aplicativo", parametros);

        // The rating URL is the fixed resource prefix with this package name appended.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                                   Uri.parse(getString(ResourceIds.url_fixa_avaliacao_google_play) + getPackageName()));
        // FLAG_ACTIVITY_NEW_DOCUMENT opens the rating page as its own document in the recents
        // list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(intent);
    }

    public void irParaSite(View v)
    {
        Bundle parametros = new Bundle();
        parametros.putString("categoria", sanitizeParam(getString(ResourceIds.ga_sobre)));
        parametros.putString("mini_browser", sanitizeParam(getString(ResourceIds.ga_sucesso_nao)));
        getAnalytics().logEvent("abrir_navegador", parametros);
        openUrl(getString(ResourceIds.url_site_ralratro_plaza));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.sobre);

        String versionName = "";

        try {
            // If the package lookup fails, the exception is ignored and versionName stays "", so
            // the label shows just "v".
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {

        }

        TextView versaoTv = (TextView) findViewById(ViewIds.sobre_versao);
        versaoTv.setText("v" + versionName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The about screen view is recorded on every resume.
        AppHelper.trackScreen(this, getApplication().getString(ResourceIds.ga_sobre));
    }
}
