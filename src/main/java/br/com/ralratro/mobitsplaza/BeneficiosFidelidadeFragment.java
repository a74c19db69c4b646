/*
 * Fetches benefit sections and shows them in a ListView. onCreateView binds listView and
 * progressBarLayout, and onActivityCreated then uses them. When the application flag is on, it
 * hides the list, shows the progress layout and starts a BenefitListRequest with the session
 * cookie. The request answers through the two ResponseListener callbacks: success fills the list
 * through a BenefitSectionAdapter, an error code of -401 opens a non-cancelable dialog and logs
 * the session out, and other errors show a Snackbar. onDestroyView cancels and drops any pending
 * request.
 */
package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.analytics.AppHelper;

import app.adapter.BenefitSectionAdapter;
import app.api.request.BenefitListRequest;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.nav.Section;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class BeneficiosFidelidadeFragment extends RalratroPlazaFragment implements ResponseListener {

    public ListView listView;
    public RelativeLayout progressBarLayout;

    public BenefitListRequest conexao;
    public ArrayList<Section> listaDeBeneficios;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts empty so the field is non-null even when the flag is off and no request runs; a
        // success callback replaces it.
        listaDeBeneficios = new ArrayList<Section>();
        // When the flag is false nothing is fetched, and progressBarLayout and listView keep the
        // visibility set by the inflated layout.
        if(RalratroPlazaApplication.isLoyaltyBenefitsEnabled()) {
            progressBarLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            conexao = new BenefitListRequest(this, AppHelper.getSessionCookie(getActivity()));
            conexao.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lista_beneficios_frag, container, false);

        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setScrollingCacheEnabled(false);

        progressBarLayout = (RelativeLayout) view.findViewById(R.id.beneficios_fidelidade_progressbar);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The cancel runs before super, and the field is nulled so a later call skips it.
        if (conexao != null) {
            conexao.cancelRequest();
            conexao = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen view is reported on every resume, not only on the first display.
        AppHelper.trackScreen(getActivity(), getActivity().getApplication().getString(R.string.ga_beneficios_fidelidade));
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask conexao) {
        // Callbacks may arrive after the host activity is gone or finishing; the guard then skips
        // all view work.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressBarLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

            // -401 is handled as an expired session: the dialog can only be closed with OK, whose
            // handler calls irParaInicio, while AppHelper.logout runs at once, before the user
            // answers.
            if (conexao.error.getCode() == -401) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.aviso);
                builder.setMessage(R.string.erro_sessao_expirada);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        irParaInicio(getContext());
                    }
                });
                builder.setCancelable(false);
                builder.show();

                AppHelper.logout(requireContext());
            }
            else {
                Snackbar.make(requireView(), R.string.nao_possivel_obter_beneficios_fidelidade, Snackbar.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask conexaoAtual) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressBarLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // The result object is cast unchecked to ArrayList<Section>.
            listaDeBeneficios = (ArrayList<Section>) conexaoAtual.result;

            // An empty result hides the list instead of showing it empty; the adapter is attached
            // in both cases.
            if (listaDeBeneficios.size() > 0) {
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
            }

            BenefitSectionAdapter adapter = new BenefitSectionAdapter(getActivity(), listaDeBeneficios);
            listView.setAdapter(adapter);
        }
    }
}
