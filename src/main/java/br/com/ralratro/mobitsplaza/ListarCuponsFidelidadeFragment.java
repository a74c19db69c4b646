/*
 * Loads the loyalty coupon list from the server for the current session and shows it using the
 * parent's adapter and click handling. A progress view is shown while the CouponListRequest runs;
 * on success the returned list becomes the adapter's data. An error code of -401 shows a
 * non-cancelable dialog, logs the user out and returns home when OK is pressed; other errors show
 * a snackbar. Both callbacks do nothing while the host activity is finishing, and the request is
 * cancelled and cleared when the view is destroyed.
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

import app.api.request.ConexaoTask;
import app.api.request.CouponListRequest;
import app.api.request.ResponseListener;

import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.Coupon;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class ListarCuponsFidelidadeFragment extends ListarCuponsFragment implements ResponseListener {
    public ArrayList<Coupon> listaDeCupons;

    public RelativeLayout progressBarLayout;
    public CouponListRequest conexao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(LayoutIds.lista_cupons_fidelidade_frag, container, false);
        // Assigned to the inherited lista field so that listar() binds the adapter to this
        // layout's list.
        this.lista = (ListView) view.findViewById(android.R.id.list);

        this.lista.setScrollingCacheEnabled(false);
        this.progressBarLayout = (RelativeLayout) view.findViewById(ViewIds.cupons_fidelidade_progressbar);

        AppHelper.trackScreen(getActivity(), getActivity().getApplication().getString(ResourceIds.ga_cupons_fidelidade));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts here, after onCreateView, because its callbacks use progressBarLayout
        // and lista.
        listaDeCupons = new ArrayList<>();
        this.progressBarLayout.setVisibility(View.VISIBLE);
        this.lista.setVisibility(View.GONE);
        // The session cookie is sent with the request, and this fragment receives the result as
        // the ResponseListener.
        this.conexao = new CouponListRequest(this, AppHelper.getSessionCookie(getActivity()));
        this.conexao.start();
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask conexao) {
        if(!getActivity().isFinishing()) {
            this.progressBarLayout.setVisibility(View.GONE);
            this.lista.setVisibility(View.VISIBLE);
            this.lista.setVisibility(View.GONE);
            // -401: sessão expirada
            if(conexao.error.getCode() == -401) {

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                builder.setTitle(ResourceIds.aviso);
                builder.setMessage(ResourceIds.erro_sessao_expirada);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        irParaInicio(getContext());
                    }
                });
                // The dialog cannot be dismissed, so the user can only leave it through OK, which
                // navigates home with irParaInicio.
                builder.setCancelable(false);
                builder.show();

                // Logout runs right after the dialog is shown, before the user presses OK.
                AppHelper.logout(requireContext());
            } else {
            Snackbar.make(requireView(),
                            ResourceIds.nao_possivel_obter_cupons_fidelidade,
                            Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask conexao) {
        if(!getActivity().isFinishing()) {
            this.progressBarLayout.setVisibility(View.GONE);
            this.lista.setVisibility(View.VISIBLE);

            // Unchecked cast: the request's result is treated as an ArrayList<Coupon>.
            this.listaDeCupons = (ArrayList<Coupon>) conexao.result;
            // An empty list hides the ListView and a non-empty list keeps it visible; for example,
            // zero coupons leaves both the list and the progress view hidden.
            if (this.listaDeCupons.size() > 0) {
                this.lista.setVisibility(View.VISIBLE);
            } else {
                this.lista.setVisibility(View.GONE);
            }

            // The adapter is rebuilt through getCuponsAdapter so it picks up veioDaLoja and
            // escondeLoja; listar() then attaches it and the item click handler.
            this.adapter = getCuponsAdapter(this.listaDeCupons);
            listar();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops callbacks from arriving after the views they use are gone, and setting
        // the field to null makes a repeat call skip this block.
        if(this.conexao != null){
            this.conexao.cancelRequest();
            this.conexao = null;
        }
        super.onDestroyView();
    }

}
