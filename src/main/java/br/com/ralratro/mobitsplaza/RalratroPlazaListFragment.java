/*
 * List-fragment counterpart of the base fragment. Through an IntentLauncher it offers only the
 * analytics getter, link shortening and the return to the start screen. Unlike the base fragment,
 * onCreate builds the launcher and the Analytics instance without first checking for an attached
 * activity.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.ListFragment;

import app.nav.IntentActions;
import app.nav.IntentLauncher;

import com.google.firebase.analytics.FirebaseAnalytics;

public class RalratroPlazaListFragment extends ListFragment implements IntentActions {
    public IntentLauncher metodosCompartilhados;
    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        metodosCompartilhados = new IntentLauncher(getActivity());
    }

    public  FirebaseAnalytics getmFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    @Override
    public String truncarFirebase(String uri) {
        return metodosCompartilhados.shorten(uri);
    }

    @Override
    public void irParaInicio(Context context) {
        metodosCompartilhados.openHighlights(context);
    }
}
