package app.core;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.model.NamedValue;
import app.model.PrepaidCard;
import app.api.request.ConexaoTask;
import app.api.request.ParkingCardRequest;
import app.api.request.ResponseListener;

import androidx.appcompat.app.AlertDialog;

import br.com.ralratro.mobitsplaza.BarcodeActivity;
import br.com.ralratro.mobitsplaza.CadastrarContaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.analytics.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tela de consultar cartão pré pago. Permite que o usuário informe o número de
 * seu cartão, redigitando ou escaneando o código de barras. Após a seleção do
 * cartão, inicia-se o download das informações do cartão para ser mostrada na
 * tela seguinte.
 */
public class ConsultaCartaoActivity extends BaseRalratroActivity implements
		ResponseListener {
	public EditText cartaoInput;
	public ParkingCardRequest consultaTask;
	public String numeroCartao;
	public ProgressDialog progressDialog;

	/**
	 * Inicia a troca de informações com o servidor
	 */
	public final void trocarInformacoes() {
		String uuid = "";
		// Shown before the request starts; both callbacks dismiss it and assume it exists.
		progressDialog = ProgressDialog.show(this, null,
				getString(ResourceIds.consultando), true);
		// Lê o uuid do cliente salvo nas preferências
		SharedPreferences preferences = getSharedPreferences("cliente", 0);
		JSONObject cliente;
		try {
			String clienteJson = preferences.getString("cliente_objeto", "");
			cliente = new JSONObject(clienteJson);
		} catch (JSONException e) {
			cliente = new JSONObject();
		}
		try {
			uuid = cliente.getString("uuid");
		} catch (JSONException e) {
			// Sem uuid, segue com o valor vazio
		}
		consultaTask = new ParkingCardRequest(this, numeroCartao, uuid);
		consultaTask.start();
	}

	@Override
	public void conexaoRetornouComErro(ConexaoTask task) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		String mensagemErro = getString(ResourceIds.erro_conexao_consultar_cartao);
		int httpStatusCode = task.error.getStatusCode();
		// Only this status shows the server's own message; any other error shows the generic text.
		if (httpStatusCode == -422) {
			mensagemErro = task.error.getMessage();
		}
		// Registra o resultado da consulta no analytics
		Bundle logData = new Bundle();
		logData.putString("categoria",
				sanitizeParam(getString(ResourceIds.ga_cartao_estacionamento)));
		logData.putString("sucesso",
				sanitizeParam(getString(ResourceIds.ga_sucesso_nao)));
		logData.putString("mensagem", sanitizeParam(task.error.getMessage()));
		getAnalytics().logEvent(
				"consultar_item_concluido", logData);
		// Mostra a mensagem de erro ao usuário
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ResourceIds.titulo_alerta_erro);
		builder.setMessage(mensagemErro);
		builder.setPositiveButton(ResourceIds.ok, null);
		builder.show();
	}

	@Override
	public void conexaoRetornouComSucesso(ConexaoTask task) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Registra o sucesso da consulta no analytics
		Bundle logData = new Bundle();
		logData.putString("categoria",
				sanitizeParam(getString(ResourceIds.ga_cartao_estacionamento)));
		logData.putString("sucesso",
				sanitizeParam(getString(ResourceIds.ga_sucesso_sim)));
		getAnalytics().logEvent(
				"consultar_item_concluido", logData);
		// Redireciona para a recarga de cartão
		PrepaidCard cartaoPrePago = (PrepaidCard) task.result;
		Intent i = new Intent(this, RalratroPlazaApplication.apiClient
				.resolve(RecarregarCartaoActivity.class).getClass());
		i.putExtra("cartao_pre_pago", cartaoPrePago);
		startActivity(i);
		cartaoInput.setText("");
	}

	/**
	 * Função executada pela tela de Consulta do Cartão Pré-Pago. Realiza a
	 * consulta do cartão através do número digitado.
	 * 
	 * @param view
	 *            View do botão disparador da consulta de cartão pré-pago.
	 */
	public void consultarCartaoPrePago(View view) {
		// Registra o evento inicial
		Bundle logData = new Bundle();
		logData.putString("categoria",
				sanitizeParam(getString(ResourceIds.ga_cartao_estacionamento)));
		getAnalytics().logEvent(
				"consultar_item_iniciado", logData);
		numeroCartao = cartaoInput.getText().toString();
		boolean possoChamarServidor = true;
		// Only an empty field is rejected, so input made of spaces still reaches the server.
		if (numeroCartao.length() == 0) {
			AppHelper.showErrorDialog(this,
					ResourceIds.preencha_numero_cartao);
			possoChamarServidor = false;
		}
		if (possoChamarServidor) {
			trocarInformacoes();
		}
	}

	/**
	 * Função executada pela tela de Consulta do Cartão Pré-Pago. Realiza a
	 * leitura do número do cartão através da leitura do código de barras
	 * através da câmera do aparelho.
	 * 
	 * @param view
	 *            View do botão disparador da leitura do código de barras
	 */
	public void escanearCartaoPrePago(View view) {
		// Registra o evento inicial
		Bundle logData = new Bundle();
		logData.putString("categoria",
				sanitizeParam(getString(ResourceIds.ga_cartao_estacionamento)));
		getAnalytics().logEvent(
				"escanear_item", logData);
		Intent intent = new Intent(this, BarcodeActivity.class);
		// Liga o foco automático e desliga o flash
		intent.putExtra("AutoFocus", true);
		intent.putExtra("UseFlash", false);
		intent.putExtra("BarcodeFormat", 1775);
		intent.putExtra("BarcodeMessage",
				getString(ResourceIds.ep_aponte_camera_barcode_cartao_pre_pago));
		// 1005 is matched in onActivityResult to read the scanned number.
		startActivityForResult(intent, 1005);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1005:
			// A scan accepted here fills the field and starts the query immediately, without the
			// empty check.
			if (resultCode == 0 && data != null) {
				// Guarda o número do cartão como código de barras escaneado
				NamedValue parkingCard = (NamedValue) data.getParcelableExtra("Barcode");
				numeroCartao = parkingCard.name;
				// Atualiza a tela com o conteúdo do barcode
				cartaoInput.setText(numeroCartao);
				// Inicia a pesquisa
				trocarInformacoes();
			}
			break;
		case 4000:
			// Closing the account-registration screen without a result closes this one too.
			if (resultCode == RESULT_CANCELED){
				finish();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.consulta_cartao_pre_pago_wps);
		cartaoInput = (EditText) findViewById(ViewIds.cartao_pre_pago_wps_edit_text);
		String cookie = AppHelper.getSessionCookie(this);
		// With no session cookie, registration opens first, and its result returns with request
		// code 4000. The cookie is assumed non-null.
		if (cookie.equalsIgnoreCase("")) {
			Intent cadastrarConta = new Intent(getApplicationContext(),
					RalratroPlazaApplication.apiClient.resolve(CadastrarContaActivity
							.class).getClass());
			cadastrarConta.putExtra("index_tela", 110);
			startActivityForResult(cadastrarConta, 4000);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppHelper.trackScreen(this,
				getString(ResourceIds.ga_consulta_cartao_estacionamento));
	}
}
