/*
 * Entry screen for the loyalty program, which either registers the user or joins them to the
 * program. The "Entrar" button opens account registration when there is no session cookie and
 * otherwise authenticates at once. Authentication reads the TIPO_PARTICIPACAO_FIDELIDADE meta-data
 * of this activity's manifest entry to choose between a guest-invite request and a participate
 * request. On success the returned ClientData is saved, the program screen opens and this activity
 * finishes. When registration returns RESULT_OK for request code 101, the client data is rebuilt
 * and verificarLogin chooses between authenticating and opening the program directly.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AppHelper;
import app.api.request.ConexaoTask;
import app.api.request.InviteGuestRequest;
import app.api.request.ParticipateRequest;
import app.api.request.ResponseListener;
import app.core.BaseRalratroActivity;
import app.core.ConfigIds;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.model.ClientData;

public class LoginFidelidadeActivity extends BaseRalratroActivity implements ResponseListener {

	public ClientData usuarioFidelidade;
	public ProgressDialog progressDialog;
	public ConexaoTask conexao;

	/**
	 * An empty modality code means the user has not joined yet, so it authenticates. Any other
	 * value skips the request and goes straight to the program screen.
	 */
	public void verificarLogin() {
		if (usuarioFidelidade.getCodigoModalidade().equalsIgnoreCase("")) {
			autenticar();
		} else {
			abrirProgramaFidelidade();
			finish();
		}
	}

	public final void autenticar() {
		// Not cancelable, so the user waits until one of the response callbacks dismisses it.
		progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.por_favor_aguarde), true);
		progressDialog.setCancelable(false);
		
		// Stays 0 when the meta-data key is absent or the lookup throws, for example when metaData
		// is null. The exception is only logged.
		int tipoParticipacao = 0;
		try {
			ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(),
					PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
			Bundle aBundle = ai.metaData;
			tipoParticipacao = aBundle.getInt("TIPO_PARTICIPACAO_FIDELIDADE");
		} catch (Exception e) {
			Log.e("LoginFidelidadeActivity", e.getMessage());
		}
		
		// Only an exact match with the configured guest value picks InviteGuestRequest. Any other
		// value, including the fallback 0, sends ParticipateRequest.
		if (tipoParticipacao == getResources().getInteger(ConfigIds.fidelidade_participar_convidado)) {
			conexao = new InviteGuestRequest(this, AppHelper.getSessionCookie(this));
		} else {
			conexao = new ParticipateRequest(this, AppHelper.getSessionCookie(this));
		}
		
		conexao.start();
	}
	
	public void abrirProgramaFidelidade() {
		Intent it = new Intent(getApplicationContext(), 
				RalratroPlazaApplication.apiClient.getActivityInstance(ProgramaDeFidelidadeActivity.class).getClass());

		// The "atualizar" extra is always true here, whether the program screen opens after a join
		// or directly.
		it.putExtra("atualizar", true);
		
		startActivity(it);
	}

	public void abrirCadastroConta() {
		Intent it = new Intent(getApplicationContext(), 
				RalratroPlazaApplication.apiClient.getActivityInstance(CadastrarContaActivity.class).getClass());

		// Request code 101 is the one onActivityResult checks, so changing it needs the same
		// change there.
		it.putExtra("index_tela", 102);
		startActivityForResult(it, 101);
	}

	public void abrirRegulamento() {
		AppHelper.trackScreen(this, getApplication().getString(ResourceIds.ga_regulamento_fidelidade));
		// The regulation URL is built from the base URL plus a fixed path with plataforma=android.
		trackEvent(RalratroPlazaApplication.getBaseUrl() + "/api/v1/fidelidade/regulamento?plataforma=android", getString(ResourceIds.actionbar_fidelidade_regulamento));
	}
	
	@Override
	public void conexaoRetornouComErro(ConexaoTask conexao) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// Error -401 shows a non-cancelable session-expired alert whose OK button finishes the
		// activity. Other errors show the message and leave the screen open.
		if (conexao.error.getCode() == -401) {
			AlertDialog.Builder alerta = new AlertDialog.Builder(this);
			alerta.setTitle(ResourceIds.aviso);
			alerta.setMessage(ResourceIds.erro_sessao_expirada);
			alerta.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					LoginFidelidadeActivity.this.finish();
				}
			});
			alerta.setCancelable(false);
			alerta.show();
			
			// Logout runs right after the alert is shown, without waiting for OK.
			AppHelper.logout(this);
		} else {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setMessage(conexao.error.getMessage());
			b.setPositiveButton(getString(ResourceIds.ok), null);
			b.show();
		}
	}

	@Override
	public void conexaoRetornouComSucesso(ConexaoTask conexao) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// The result must be a ClientData. It is saved before the program screen opens.
		usuarioFidelidade = (ClientData) conexao.result;
		usuarioFidelidade.save(this);
		
		abrirProgramaFidelidade();
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 101 && resultCode == RESULT_OK) { //verifica se a conta do usuário foi criada
			// Rebuilt from this context after registration so verificarLogin sees the newly
			// created account's modality code.
			usuarioFidelidade = new ClientData(this);
			verificarLogin();
		}
	}
	
	public void onClickConheca(View v) {
		startActivity(new Intent(getApplicationContext(), 
				RalratroPlazaApplication.apiClient.getActivityInstance(ConhecaFidelidadeActivity.class).getClass()));
	}

	public void onClickEntrar(View v) {
		// With an empty session cookie the user has no account session yet, so registration comes
		// first and its result re-enters through onActivityResult.
		if (AppHelper.getSessionCookie(this).equalsIgnoreCase("")) {
			abrirCadastroConta();
		} else {
			autenticar();
		}
	}
	
	public void onClickRegulamento(View v) {
		abrirRegulamento();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.login_fidelidade);
	}
	
	@Override
	public void onDestroy() {
		if (conexao != null) {
			conexao.cancelRequest();
			conexao = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AppHelper.trackScreen(this, getString(ResourceIds.ga_introducao_fidelidade));
	}
}
