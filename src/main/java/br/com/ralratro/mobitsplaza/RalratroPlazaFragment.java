/*
 * Base fragment that passes navigation, sharing, contact and calendar actions to an IntentLauncher
 * created in onCreate. The launcher and the Firebase Analytics instance are created only if the
 * fragment already has an activity at that point. Every action method uses the launcher, so calls
 * made before onCreate, or when no activity was attached then, find it null. Most methods pass
 * their arguments straight through.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.core.ResourceIds;
import app.model.Event;
import app.nav.IntentActions;
import app.nav.IntentLauncher;

import com.google.firebase.analytics.FirebaseAnalytics;

public class RalratroPlazaFragment extends Fragment implements IntentActions
{
    /**
     * Used by every action method; set once in onCreate.
     */
    public IntentLauncher metodosCompartilhados;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Key string "posicao" for the fragment's position.
     */
    public static final String POSICAO_DO_FRAGMENT = "posicao";


    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        if(getActivity() !=null ) {
            metodosCompartilhados = new IntentLauncher(getActivity());
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public  FirebaseAnalytics getmFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    public void abrirUrl(String url) {
        metodosCompartilhados.openSite(url);
    }

    public void abrirUrl(String url, String title) {
        metodosCompartilhados.openSiteWithTitle(url, title);
    }

    public void abrirInstagram() {
        metodosCompartilhados.openInstagram();
    }

    public void abrirFacebook() {
        metodosCompartilhados.openFacebook();
    }

    public void abrirFacebookUrl(String urlFacebook, String pagina) {
        metodosCompartilhados.openFacebookPage(urlFacebook, pagina);
    }

    public void abrirYoutube() {
        metodosCompartilhados.openYoutube();
    }

    public void abrirTwitter() {
        metodosCompartilhados.openTwitter();
    }


    public void abrirPinterest() {
        // The Pinterest address comes from the string resources of the launcher's activity.
        Resources res = metodosCompartilhados.activity.getResources();
        metodosCompartilhados.openUrl(res.getString(ResourceIds.pinterest_url));
    }

    public void ligarParaNumero(String numero) {
        metodosCompartilhados.dialPhone(numero);
    }

    public void enviarEmail(String titulo, String descricao, String email) {
        // Arguments are reordered: the launcher takes the title, then the address, then the body.
        metodosCompartilhados.sendEmail(titulo, email, descricao);
    }

    public void enviarSMS(String numero) {
        metodosCompartilhados.sendSms(numero);
    }

    public void abrirWhatsApp(String numero) {
        metodosCompartilhados.openWhatsapp(numero);
    }

    public void abrirMapa(Double latitude, Double longitude, String nome) {
        metodosCompartilhados.openMap(latitude, longitude, nome);
    }

    @Override
    public void irParaInicio(Context context) {
        // Uses the context given by the caller, not the fragment's own activity.
        metodosCompartilhados.openHighlights(context);
    }

    public void compartilhar(String titulo, String texto) {
        metodosCompartilhados.shareText(titulo, texto);
    }

    public void compartilharComImagem(String texto, String assunto, Uri pathToImage) {
        metodosCompartilhados.shareImage(texto, assunto, pathToImage);
    }

    public void compartilharNoFacebook(String url) {
        metodosCompartilhados.shareLinkFacebook(url);
    }

    public void compartilharImagemNoFacebook(Bitmap bitmap) {
        metodosCompartilhados.shareBitmapFacebook(bitmap);
    }

    /**
     * Returns the launcher's long result unchanged.
     */
    public long inserirNoCalendario(Event evento) { return metodosCompartilhados.addEventToCalendar(evento); }

    @Override
    public String truncarFirebase(String longlink) {
        // Returns the string that the launcher's shorten gives for the long link.
        return metodosCompartilhados.shorten(longlink);
    }

    public void abrirUrlNavegador(String url) {
        metodosCompartilhados.openUrl(url);
    }

    public void abrirAppLoja(String pkgName,String url) {
        metodosCompartilhados.openUriOrFallback(pkgName, url);
    }

    /**
     * Answer comes from the launcher for the given package name.
     */
    public boolean existePackageApp(String pkgName) {
        return metodosCompartilhados.isAppInstalled(pkgName);
    }

    public void abrirAppViaDeepLink(String uriIn, String pkgName, String fallbackUrl) {
        metodosCompartilhados.openWithFallback(uriIn, pkgName, fallbackUrl);
    }

}
