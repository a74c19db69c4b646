/*
 * Shows a notice that the customer is already registered. Continuar opens the login activity class
 * that the app's apiClient supplies for LoginNtkActivity, using request code 1. A successful login
 * finishes this screen with RESULT_OK and the session cookie in "tokenUsuario". Any other result
 * closes the screen without setting a result.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.analytics.AppHelper;
import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.LoginNtkActivity;
import app.core.ResourceIds;

public class AlertaClienteExistenteActivity extends BaseRalratroActivity {

	public void onClickContinuar(View view) {
		// The request code 1 must match the case handled in onActivityResult.
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getImplementation(LoginNtkActivity.class).getClass());
		startActivityForResult(intent, 1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					Intent responseIntent = new Intent();
					String cookie = AppHelper.getSessionCookie(AlertaClienteExistenteActivity.this);
					responseIntent.putExtra("tokenUsuario", cookie);
					setResult(RESULT_OK, responseIntent);
					finish();
				} else {
					// Finishing without setResult leaves the activity's default canceled result.
					finish();
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.alerta_cliente_existente);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppHelper.trackScreen(this, getString(ResourceIds.ga_alerta_cpf_ja_cadastrado_parceiro_estacionamento));
	}
	
}
