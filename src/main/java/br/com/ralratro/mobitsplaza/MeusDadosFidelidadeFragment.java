/*
 * Shows the signed-in customer's loyalty plan, name, balance, expiring balance and notice. It
 * fills the views from a freshly built ClientData and refreshes them through two asynchronous
 * requests whose results arrive through the ResponseListener callbacks. onCreate starts the notice
 * request, onCreateView binds the views, and onResume fills them, decides whether the balance is
 * stale and shows or hides the notice. A balance success saves the client and refills the views,
 * while a notice success is kept in aviso so a later onResume can show it again. Both requests are
 * cancelled in onDestroyView, and a -401 error shows a session-expired dialog and logs out.
 */
package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.LayoutIds;
import app.core.MeusDadosAvisoLayoutListener;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.ClientData;
import app.model.Notice;
import app.api.request.LoyaltyBalanceRequest;
import app.api.request.LoyaltyNoticeRequest;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AppHelper;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MeusDadosFidelidadeFragment extends RalratroPlazaFragment implements ResponseListener {
	/**
	 * Rebuilt on every preencherDados call and replaced by the balance request's result; onResume
	 * reads it only after preencherDados has set it.
	 */
	public ClientData cliente;
	public ImageView botaoAtualizar;
	public ProgressBar progressBar;
	public LinearLayout layoutDados, layoutPlano;
	public TextView plano, nome, saldo, saldoExpirar, dataExpiracao, dataAtualizacao;
	public View validadeLayout;
	public TextView validade;
	public LinearLayout layoutAviso;
	public TextView tituloAviso, textoAviso;
	public Button botaoMostrarCartao, botaoExtrato;
	/**
	 * Copied from the host Activity's "atualizar" extra; when true, onResume refreshes the balance
	 * without looking at the stored date.
	 */
	public boolean atualizar;
	/**
	 * Notice from the last successful notice request; while it is null, onResume hides
	 * layoutAviso.
	 */
	public Notice aviso;
	/**
	 * Kept so onDestroyView can cancel a pending balance request; each atualizarCliente call
	 * replaces it with a new request.
	 */
	public LoyaltyBalanceRequest conexaoAtualizarCliente;
	public LoyaltyNoticeRequest conexaoAviso;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// atualizar stays false when the Activity has no extras or no such key.
		Bundle extras = getActivity().getIntent().getExtras();
		atualizar = false;
		if(extras !=null){
			atualizar = extras.getBoolean("atualizar", false);
		}
		// The notice is requested once per fragment creation, not on each resume; its result is
		// kept in aviso for later resumes.
		conexaoAviso = new LoyaltyNoticeRequest(this, AppHelper.getSessionCookie(getActivity()));
		conexaoAviso.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(LayoutIds.meus_dados_fidelidade_frag, container, false);

		botaoAtualizar = (ImageView) view.findViewById(ViewIds.fidelidade_botao_atualizar_dados);
		botaoAtualizar.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) view.findViewById(ViewIds.fidelidade_progress_atualizar_dados);
		progressBar.setVisibility(View.GONE);
		layoutDados = (LinearLayout) view.findViewById(ViewIds.fidelidade_layout_dados);
		layoutPlano = (LinearLayout) view.findViewById(ViewIds.fidelidade_layout_plano);
		plano = (TextView) view.findViewById(ViewIds.fidelidade_dados_plano);
		nome = (TextView) view.findViewById(ViewIds.fidelidade_dados_nome);
		saldo = (TextView) view.findViewById(ViewIds.fidelidade_dados_saldo);
		saldoExpirar = (TextView) view.findViewById(ViewIds.fidelidade_dados_saldo_expirar);
		dataExpiracao = (TextView) view.findViewById(ViewIds.fidelidade_dados_data_expiracao);
		dataAtualizacao = (TextView) view.findViewById(ViewIds.fidelidade_dados_ultima_atualizacao);
		validadeLayout = view.findViewById(ViewIds.validadeLayout);
		// Found by name through getIdentifier instead of a ViewIds constant; getIdentifier returns
		// 0 when no id of that name exists.
		validade = (TextView) view.findViewById(getResources().getIdentifier("fidelidade_dados_validade", "id", getActivity().getPackageName()));
		layoutAviso = (LinearLayout) view.findViewById(ViewIds.fidelidade_layout_aviso);
		tituloAviso = (TextView) view.findViewById(ViewIds.fidelidade_titulo_aviso);
		textoAviso = (TextView) view.findViewById(ViewIds.fidelidade_texto_aviso);
		botaoMostrarCartao = (Button) view.findViewById(ViewIds.fidelidade_botao_meu_cartao);
		botaoExtrato = (Button) view.findViewById(ViewIds.fidelidade_botao_extrato);

		return view;
	}

	@Override
	public void onDestroyView() {
		// Both pending requests are cancelled and dropped as the view goes away; the callbacks
		// also check the Activity and isVisible before touching views.
		if (conexaoAtualizarCliente!=null) {
			conexaoAtualizarCliente.cancelRequest();
			conexaoAtualizarCliente = null;
		}
        if (conexaoAviso!=null) {
            conexaoAviso.cancelRequest();
            conexaoAviso = null;
        }
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// Must run first, because it sets cliente, which the staleness check below reads.
		preencherDados();
		boolean atualizarDados = false;
		if(!atualizar){
			String dataAtualizacaoSaldo = cliente.getDataAtualizacaoSaldo();
			if(dataAtualizacaoSaldo != null){
				Calendar hoje = Calendar.getInstance();
				// Truncates now to local midnight so the check is by day. A saved date of today
				// parses to the same midnight, so after() is false and nothing is fetched;
				// yesterday's date parses earlier and triggers a refresh.
				hoje.set(hoje.get(Calendar.YEAR), hoje.get(Calendar.MONTH), hoje.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				hoje.set(Calendar.MILLISECOND, 0);
				Date hojeData = hoje.getTime();
				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
				try {
					Date dataAtualizacaoSaldoData = format.parse(cliente.getDataAtualizacaoSaldo());
					if(hojeData.after(dataAtualizacaoSaldoData)){
						atualizarDados = true;
					}

				} catch (ParseException e) {
					// A saved date that does not parse as dd/MM/yyyy is treated as stale.
					e.printStackTrace();
					atualizarDados = true;
				}
			}else{
				// With no saved balance date, the balance is always fetched.
				atualizarDados = true;
			}
		}else{
			atualizarDados = true;
		}
		if(atualizarDados){
			atualizarCliente();
		}
		// Shows again a notice that arrived earlier, because the views may have been recreated
		// since then.
		if (aviso!=null) {
			mostrarAviso();
		}else{
			layoutAviso.setVisibility(LinearLayout.GONE);
		}
		super.onResume();
		AppHelper.trackScreen(getActivity(), getActivity().getString(ResourceIds.ga_meus_dados_fidelidade));
	}

	/**
	 * Rebuilds cliente and redraws every field; it also sets the three click listeners again each
	 * time, and each call replaces the previous listener.
	 */
	public void preencherDados() {
		cliente = new ClientData(getActivity());
		nome.setText(getString(ResourceIds.bem_vindo_usuario, cliente.getNome()));
		if(cliente.getModalidade() != null && !cliente.getModalidade().isEmpty()){
			// Only layoutPlano and validadeLayout are null-checked; the other bound views are used
			// directly.
			if(layoutPlano != null){
				layoutPlano.setVisibility(LinearLayout.VISIBLE);
			}
			plano.setText(cliente.getModalidade());
			botaoMostrarCartao.setVisibility(Button.VISIBLE);
		}else{
			if(layoutPlano != null){
				layoutPlano.setVisibility(LinearLayout.GONE);
			}
			botaoMostrarCartao.setVisibility(Button.GONE);
		}
		if(validadeLayout != null){
			if(cliente.getValidade() != null && !cliente.getValidade().isEmpty()){
				validadeLayout.setVisibility(View.VISIBLE);
				validade.setText(cliente.getValidade());
			}else{
				validadeLayout.setVisibility(View.GONE);
			}
		}
		dataExpiracao.setText((cliente.getDataExpirar()!=null?cliente.getDataExpirar():"-"));
		// Groups thousands and keeps at most two decimals in the default locale: under a US locale
		// 1234.5 prints as 1,234.5 and 10 prints as 10.
		DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");
		// Both balances show "-" unless a balance date exists and the value is non-null; without a
		// date, stored values are ignored.
		saldo.setText("-");
		saldoExpirar.setText("-");
		if(cliente.getDataAtualizacaoSaldo() != null){
			if(cliente.getSaldoAtual() != null){
				saldo.setText(decimalFormat.format(cliente.getSaldoAtual()));
			}
			if(cliente.getSaldoExpirar() != null){
				saldoExpirar.setText(decimalFormat.format(cliente.getSaldoExpirar()));
			}

			dataAtualizacao.setText(getString(ResourceIds.informacoes_referentes_a, cliente.getDataAtualizacaoSaldo()));
		}else{
			// Passes a resource id, so setText(int) shows the string resource.
			dataAtualizacao.setText(ResourceIds.saldo_indisponivel);
		}
		botaoAtualizar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle params = new Bundle();
				params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_fidelidade)));
				getmFirebaseAnalytics().logEvent("recarregar_dados", params);
				atualizarCliente();
			}
		});
		botaoMostrarCartao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				irParaMeuCartao();
			}
		});
		botaoExtrato.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				irParaExtrato();
			}
		});
	}

	public final void atualizarCliente(){
		// The refresh icon becomes INVISIBLE, keeping its space in the layout, and the progress
		// bar shows until a balance callback swaps them back.
		botaoAtualizar.setVisibility(ImageView.INVISIBLE);
		progressBar.setVisibility(ProgressBar.VISIBLE);
		conexaoAtualizarCliente = new LoyaltyBalanceRequest(this, AppHelper.getSessionCookie(this.getActivity()));
		conexaoAtualizarCliente.execute();
	}

	public final void irParaMeuCartao(){
		// The target class is whatever apiClient.resolve returns for MeuCartaoActivity.class,
		// taken through getClass(); irParaExtrato works the same way.
		Intent meuCartaoActivity = new Intent(getActivity(), RalratroPlazaApplication.apiClient.resolve(MeuCartaoActivity.class).getClass());
		startActivity(meuCartaoActivity);
	}

	public final void irParaExtrato(){
		Intent extratoActivity = new Intent(getActivity(), RalratroPlazaApplication.apiClient.resolve(ExtratoFidelidadeActivity.class).getClass());
		startActivity(extratoActivity);
	}

	@Override
	public void conexaoRetornouComSucesso(ConexaoTask conexao) {

		// Responses that arrive after the Activity is gone or finishing are dropped.
		if(getActivity() != null && !getActivity().isFinishing()){
			if (conexao instanceof LoyaltyBalanceRequest) {
				cliente = (ClientData) conexao.result;
				// The client is saved whether or not the fragment is visible; the spinner and the
				// views are updated only while it is visible.
				cliente.save(getActivity());
				if (isVisible()) {
					botaoAtualizar.setVisibility(ImageView.VISIBLE);
					progressBar.setVisibility(ProgressBar.GONE);
					preencherDados();
				}
			} else if (conexao instanceof LoyaltyNoticeRequest) {
				aviso = (Notice) conexao.result;
				if(isVisible()){
					mostrarAviso();
					// After the notice is shown, a global layout listener built with this fragment
					// is added to the notice layout's view tree.
					layoutAviso.getViewTreeObserver().addOnGlobalLayoutListener(new MeusDadosAvisoLayoutListener(MeusDadosFidelidadeFragment.this));
				}
			}
		}
	}

	@Override
	public void conexaoRetornouComErro(ConexaoTask conexao) {
		if(getActivity() != null && !getActivity().isFinishing()){
			if (conexao instanceof LoyaltyBalanceRequest) {
				if(isVisible()){
					botaoAtualizar.setVisibility(ImageView.VISIBLE);
					progressBar.setVisibility(ProgressBar.GONE);
				}
			} else if (conexao instanceof LoyaltyNoticeRequest) {
				if(isVisible()){
					layoutAviso.setVisibility(LinearLayout.GONE);
				}
			}
			// Checked for both request types after the branches above. A -401 shows a
			// non-cancelable session-expired dialog whose OK goes to the start screen, and it logs
			// out at once, before the user answers.
			if(conexao.error.getCode() == -401){
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
				alertDialog.setTitle(ResourceIds.aviso);
				alertDialog.setMessage(ResourceIds.erro_sessao_expirada);
				alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						irParaInicio(MeusDadosFidelidadeFragment.this.getContext());
					}
				});
                alertDialog.setCancelable(false);
				alertDialog.show();
				AppHelper.logout(requireContext());
			}
		}
	}

	/**
	 * Reads aviso without a null check; callers reach it only after testing aviso or assigning it
	 * from a notice result.
	 */
	public final void mostrarAviso(){
		tituloAviso.setText(aviso.title);
		textoAviso.setText(aviso.message);
		layoutAviso.setVisibility(LinearLayout.VISIBLE);
	}
}
