/*
 * Builds a dialog fragment from the ofertas_beacon_dialog layout. Its three buttons (no, later,
 * next) each get a click listener constructed with this fragment, and those listeners carry out
 * the button actions. The dialog ignores touches outside it, and every resume logs a screen view.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AppHelper;
import app.core.AlertaAceitarClickListener;
import app.core.AlertaMaisTardeClickListener;
import app.core.AlertaNaoClickListener;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import androidx.fragment.app.DialogFragment;

import br.com.ralratro.mobitsplaza.componente.ButtonCustomFont;

public class AlertaFullLabDialogFragment extends RalratroPlazaDialogFragment {

		/**
		 * Holds a reference to this same fragment, typed as DialogFragment.
		 */
		public DialogFragment thisDialog = this;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Get the layout inflater
			LayoutInflater inflater = getActivity().getLayoutInflater();
			
			//Create dialog views
			View fulllabDialogView = inflater.inflate(LayoutIds.ofertas_beacon_dialog, null);
			
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
			// Each cast expects the view under that id to be a ButtonCustomFont; a layout using
			// another view type there would throw ClassCastException.
			Button notNowButton = (ButtonCustomFont) fulllabDialogView.findViewById(ViewIds.fulllab_botao_nao);
			Button laterButton = (ButtonCustomFont) fulllabDialogView.findViewById(ViewIds.fulllab_botao_mais_tarde);
			Button nextButton = (ButtonCustomFont) fulllabDialogView.findViewById(ViewIds.fulllab_botao_proximo);

			// Each listener receives this fragment rather than the dialog, so it can act on the
			// fragment itself.
			notNowButton.setOnClickListener(new AlertaNaoClickListener(this));
			laterButton.setOnClickListener(new AlertaMaisTardeClickListener(this));
			nextButton.setOnClickListener(new AlertaAceitarClickListener(this));
			
			// Custom content view, no layout resource, no view spacing
			builder.setView(fulllabDialogView);
		
			Dialog dialog = builder.create();
			// Tapping outside the dialog does not dismiss it; the user has to use one of the three
			// buttons.
			dialog.setCanceledOnTouchOutside(false);
			
			return dialog;
		}
				
		@Override
		public void onResume() {
			super.onResume();
			// Screen tracking uses the host activity and runs on every resume of the fragment.
			AppHelper.trackScreen(getActivity(), getString(ResourceIds.ga_ofertas_gerais_beacon));
		}

	
}
