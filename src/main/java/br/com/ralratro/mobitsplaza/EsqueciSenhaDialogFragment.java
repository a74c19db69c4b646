/*
 * Builds a password-reset dialog whose message, hint and input type follow the app's login mode:
 * email only, CPF only, or a combined fallback. In onResume it validates on the positive button. A
 * non-empty login is handed to the hosting EntrarContaActivity's enviarRecuperacaoSenha, and the
 * dialog is then dismissed.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Dialog "esqueci minha senha" da conta do shopping: pede o login (e-mail e/ou CPF, conforme a configuração do
 * login) e pede à EntrarContaActivity que envie a recuperação de senha (PasswordRecoveryRequest).
 */
public class EsqueciSenhaDialogFragment extends RalratroPlazaDialogFragment {

	public View view;
	public EditText editTextLogin;
	public String erro;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(ResourceIds.esqueci_senha));

		LayoutInflater inflater = getActivity().getLayoutInflater();
		view = inflater.inflate(LayoutIds.esqueci_minha_senha_dialog, null);
		editTextLogin = (EditText) view.findViewById(ViewIds.esqueci_minha_senha_email);

		// Email-only is tested first, so it wins if both mode checks were true. The combined mode
		// keeps the email input type.
		if (RalratroPlazaApplication.isLoginEmailOnly()) {
			builder.setMessage(ResourceIds.esqueci_senha_mensagem_informe_email);
			editTextLogin.setHint(ResourceIds.conta_email);
			editTextLogin.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else if (RalratroPlazaApplication.isLoginCpfOnly()) {
			builder.setMessage(ResourceIds.esqueci_senha_mensagem_informe_cpf);
			editTextLogin.setHint(ResourceIds.conta_cpf);
			// A numeric input type means the CPF is entered as digits only.
			editTextLogin.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			builder.setMessage(ResourceIds.esqueci_senha_mensagem);
			editTextLogin.setHint(ResourceIds.conta_email_ou_cpf);
			editTextLogin.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		builder.setView(view);

		builder.setPositiveButton(ResourceIds.enviar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		builder.setNegativeButton(ResourceIds.cancelar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				EsqueciSenhaDialogFragment.this.getDialog().cancel();
			}
		});

		return builder.create();
	}

	@Override
	public void onResume() {
		super.onResume();

		AlertDialog d = (AlertDialog) getDialog();
		Button positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editTextLogin.length() == 0) {
					// The login mode is read again at click time. CPF-only gets cpf_vazio, while
					// the email-only and combined modes both get email_vazio.
					erro = getString(RalratroPlazaApplication.isLoginCpfOnly() ? ResourceIds.cpf_vazio : ResourceIds.email_vazio);
					TextInputLayout layout = (TextInputLayout) view.findViewById(ViewIds.esqueci_minha_senha_layout);
					layout.setErrorEnabled(true);
					layout.setError(erro);
				} else {
					((EntrarContaActivity) getActivity()).enviarRecuperacaoSenha(editTextLogin.getText().toString());
					EsqueciSenhaDialogFragment.this.getDialog().dismiss();
				}
			}
		});
	}
}
