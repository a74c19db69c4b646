/*
 * Builds an AlertDialog with an email field, prefilled if setEmail ran before the dialog was
 * created. In onResume it takes over the positive button's clicks. An empty field shows an inline
 * error and leaves the dialog open. Otherwise the text goes to the hosting
 * LoginMobilicidadeActivity's sendPasswordRecovery and the dialog is dismissed. The host must be
 * that activity class, or the cast throws.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.core.LayoutIds;
import app.core.LoginMobilicidadeActivity;
import app.core.ResourceIds;
import app.core.ViewIds;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Dialog "esqueci minha senha" da conta Mobilicidade: pede o e-mail e pede à LoginMobilicidadeActivity que envie a
 * recuperação (ContainerRequest /RecoveryPassword com o container criptografado).
 */
public class EsqueciMinhaSenhaMobilicidadeDialogFragment extends RalratroPlazaDialogFragment {

	public View view;
	public EditText editTextEmail;
	public String email;
	public String erro;

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(ResourceIds.esqueci_senha));
		builder.setMessage(ResourceIds.mobilicidade_esqueci_senha_mensagem);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		view = inflater.inflate(LayoutIds.esqueci_minha_senha_dialog, null);
		editTextEmail = (EditText) view.findViewById(ViewIds.esqueci_minha_senha_email);
		editTextEmail.setHint(ResourceIds.conta_email);
		// Only a value set before onCreateDialog reaches the field. A later setEmail changes the
		// stored string but not the text on screen.
		if (email != null) {
			editTextEmail.setText(email);
		}
		builder.setView(view);

		// The empty listener only makes the builder create the button. A click routed through it
		// would close the dialog without validation, so onResume attaches a View listener to the
		// same button.
		builder.setPositiveButton(ResourceIds.enviar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		builder.setNegativeButton(ResourceIds.cancelar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				EsqueciMinhaSenhaMobilicidadeDialogFragment.this.getDialog().cancel();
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
				// length counts the characters as typed, so whitespace alone counts as non-empty
				// and is sent.
				if (editTextEmail.length() == 0) {
					erro = getString(ResourceIds.email_vazio);
					TextInputLayout layout = (TextInputLayout) view.findViewById(ViewIds.esqueci_minha_senha_layout);
					layout.setErrorEnabled(true);
					layout.setError(erro);
				} else {
					((LoginMobilicidadeActivity) getActivity()).sendPasswordRecovery(editTextEmail.getText().toString());
					EsqueciMinhaSenhaMobilicidadeDialogFragment.this.getDialog().dismiss();
				}
			}
		});
	}
}
