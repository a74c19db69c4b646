/*
 * Fills the loyalty-card screen from a ClientData built on this context, showing plan, holder name
 * and CPF. The expiry date appears only when it exists.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.analytics.AppHelper;
import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.ClientData;

public class MeuCartaoActivity extends BaseRalratroActivity {

	public TextView planoView;
	public TextView titularView;
	public TextView cpfView;
	public TextView validadeView;
	public ClientData usuario;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.meu_cartao_fidelidade);

		planoView = (TextView) findViewById(ViewIds.meu_cartao_plano);
		titularView = (TextView) findViewById(ViewIds.meu_cartao_titular);
		cpfView = (TextView) findViewById(ViewIds.meu_cartao_cpf);
		validadeView = (TextView) findViewById(ViewIds.meu_cartao_validade);

		// Built from the activity context, so it reflects whatever client data is available when
		// the screen is created.
		usuario = new ClientData(this);

		planoView.setText(usuario.getModalidade());
		titularView.setText(usuario.getNome());
		cpfView.setText(usuario.getCpf());
		
		View validadeLayout = findViewById(ViewIds.validadeLayout);
		// A null or empty expiry hides the whole row with GONE, so no blank label takes up space.
		if(usuario.getValidade() != null && !usuario.getValidade().isEmpty()){
			validadeLayout.setVisibility(View.VISIBLE);
			validadeView.setText(usuario.getValidade());
		}else{ // sem data de validade
			validadeLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Records the loyalty-card screen view in analytics on every resume.
		AppHelper.trackScreen(this, getApplication().getString(ResourceIds.ga_cartao_fidelidade));
	}

}
