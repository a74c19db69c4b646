/*
 * Home highlights screen. onCreate sets the layout, shows a loading dialog, chooses a dynamic or
 * static highlights fragment from this activity's manifest meta-data, adds it to
 * destaques_conteudo and hides the dialog. The irPara methods take a View and forward to
 * navigation methods of the base DestaquesActivity; two of them read their target from the view's
 * tag.
 */
package br.com.ralratro.mobitsplaza.app;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.resources.IdResources;
import app.resources.LayoutResources;
import app.resources.StringIds;
import app.core.ConfigIds;
import app.core.ResourceIds;

public class DestaquesActivity extends br.com.ralratro.mobitsplaza.DestaquesActivity{

    public ProgressDialog dialogoCarregando;

    public void irParaAlimentacao(View v){
        openListarLojasAlimentacao();
    }

    public void irParaAreaExpansao(View v){
        openListarLojasArea();
    }

    public void irParaCinema(View v){
        openListarFilmes();
    }

    public void irParaCupons(View v){
        openListarCupons();
    }

    public void irParaEstacionamento(View v){
        openEstacionamento();
    }

    public void irParaEventos(View v){
        openListarEventos();
    }

    public void irParaFidelidade(View v){
        openProgramaFidelidade();
    }

    public void irParaLojas(View v){
        openListarLojas();
    }

    /**
     * The view's tag must be set; its text is the tag used to filter stores.
     */
    public void irParaLojasComTag(View v){
        openListarLojasComTag(v.getTag().toString());
    }

    public void irParaNoticias(View v){
        openListarNoticias();
    }

    public void irParaPromocoes(View v){
        openListarPromocoes();
    }

    public void irParaServicos(View v){
        openListarServicos();
    }

    /**
     * Logs an abrir_navegador analytics event with sanitized category, item name and mini_browser
     * values, then opens the URL stored in the view's tag.
     */
    public void irParaSite(View v){
        Bundle bundle = new Bundle();

        bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_tela_inicial)));
        bundle.putString("item_nome", sanitizeParam(getString(StringIds.ga_tela_inicial_site)));
        bundle.putString("mini_browser", sanitizeParam(getString(ResourceIds.ga_sucesso_nao)));

        getAnalytics().logEvent("abrir_navegador", bundle);

        openUrl(v.getTag().toString());
    }

    public void irParaTeatro(View v){
        openListarEspetaculos();
    }

    @Override
    public boolean hasSearchMenu() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.destaques);

        // The dialog is hidden right after commit, which only schedules the transaction, so it
        // closes before the fragment is attached.
        showLoadingDialog();

        // Only the dynamic config value selects the dynamic fragment; any other value, including
        // the default from getTipoTelaDestaque, gives the static one.
        if (getTipoTelaDestaque() == getResources().getInteger(ConfigIds.tela_inicial_dinamica)) {
            DestaquesDinamicaFragment  destaquesDinamicaFragment = RalratroPlazaApplication.apiClient.getFragmentInstance(DestaquesDinamicaFragment.class);

            FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();

            fragmentManager.add(IdResources.destaques_conteudo,destaquesDinamicaFragment);
            fragmentManager.commit();
            hideLoadingDialog();

        } else {
            DestaquesEstaticaFragment destaquesEstaticaFragment = RalratroPlazaApplication.apiClient.getFragmentInstance(DestaquesEstaticaFragment.class);
            FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();

            fragmentManager.add(IdResources.destaques_conteudo,destaquesEstaticaFragment);
            fragmentManager.commit();
            hideLoadingDialog();
        }

    }

    public void showLoadingDialog() {
        // A new non-cancelable dialog is created only when none exists or the last one is no
        // longer showing, so repeated calls do not stack dialogs.
        if (dialogoCarregando == null || !dialogoCarregando.isShowing()) {
            dialogoCarregando = ProgressDialog.show(this, null, getString(StringIds.carregando), true);
            dialogoCarregando.setCancelable(false);
        }
    }

    public final void hideLoadingDialog() {
        // The reference is kept after dismiss; isShowing then returns false, so the next
        // showLoadingDialog creates a new dialog.
        if (dialogoCarregando != null){
            dialogoCarregando.dismiss();
        }
    }

    /**
     * Reads the integer TIPO_TELA_DESTAQUE from this activity's manifest meta-data, falling back
     * to the static config value when the key is absent or the component lookup fails.
     */
    public int getTipoTelaDestaque(){
        // Valor padrão

        int value = RalratroPlazaApplication.appContext.getResources().getInteger(ConfigIds.tela_inicial_estatica);

        try {
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            value = activityInfo.metaData.getInt("TIPO_TELA_DESTAQUE", RalratroPlazaApplication.appContext.getResources().getInteger(ConfigIds.tela_inicial_estatica));
        } catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }

        return value;
    }

}
