/*
 * Asks the user for a card security code in an alert dialog and hands it to the host. The host
 * must implement CodigoSegurancaListener, which onAttach checks by casting the context and
 * rethrowing on failure. The OK click handler is replaced in onResume: an empty field shows an
 * inline error and keeps the dialog open, while a filled one stores the code, calls confirm, and
 * then dismisses the dialog.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import com.google.android.material.textfield.TextInputLayout;

public class CodigoSegurancaDialogFragment extends RalratroPlazaDialogFragment {

	public View view;
	public EditText editTextCodigo;
	public CodigoSegurancaListener mListener;
	public String codigoSeguranca;
	public String erro;

	public String getCodigoSeguranca(){
		return codigoSeguranca;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			mListener = (CodigoSegurancaListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement ValidadeCartaoDialogListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String titulo = getString(ResourceIds.codigo_seguranca);
		builder.setTitle(titulo);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		view = inflater.inflate(LayoutIds.codigo_seguranca_cartao_dialog, null);
		editTextCodigo = (EditText) view.findViewById(ViewIds.numero_codigo_seguranca);
		builder.setView(view);

		// The empty listener only makes the button exist. The real handling is attached in
		// onResume so a validation failure does not close the dialog.
		builder.setPositiveButton(ResourceIds.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		builder.setNegativeButton(ResourceIds.cancelar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				CodigoSegurancaDialogFragment.this.getDialog().cancel();
			}
		});

		return builder.create();
	}

	@Override
	public void onResume() {
		super.onResume();

		// getButton returns the button only once the dialog is shown, which is why the listener is
		// swapped here and not in onCreateDialog.
		AlertDialog d = (AlertDialog) getDialog();
		Button positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				erro = "";
				boolean temErro = false;
				if (editTextCodigo.length() == 0) {
					temErro = true;
					erro = getString(ResourceIds.cod_seguranca_vazio);
				}

				if (temErro) {
					TextInputLayout layout = (TextInputLayout) view.findViewById(ViewIds.codigo_seguranca_layout);
					layout.setErrorEnabled(true);
					layout.setError(erro);
				} else {
					// The code is stored before confirm so the listener can read it through
					// getCodigoSeguranca.
					codigoSeguranca = editTextCodigo.getText().toString();
					mListener.confirm(CodigoSegurancaDialogFragment.this);
					CodigoSegurancaDialogFragment.this.getDialog().dismiss();
				}
			}
		});
	}

	/**
	 * The host activity implements this and receives the dialog itself, from which it reads the
	 * entered code.
	 */
	public interface CodigoSegurancaListener {
		void confirm(CodigoSegurancaDialogFragment dialog);
	}
}
