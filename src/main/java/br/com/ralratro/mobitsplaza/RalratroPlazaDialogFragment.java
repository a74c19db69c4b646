package br.com.ralratro.mobitsplaza;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Base dos dialogs do app, assim como o RalratroPlazaFragment é a base dos fragments.
 */
public class RalratroPlazaDialogFragment extends DialogFragment {
    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no activity attached, mFirebaseAnalytics stays null, and getmFirebaseAnalytics then
        // returns null.
        if (getActivity() != null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        }
    }

    public FirebaseAnalytics getmFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }
}
