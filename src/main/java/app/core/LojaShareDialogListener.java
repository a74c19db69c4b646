/*
 * Handles the choice made in a store's share dialog. Index 0 logs an "abrir_aplicativo" analytics
 * event tagged as email and sends an email invite. Any other index logs the same event tagged as
 * SMS and sends an SMS invite. Both fill their text with the store name and the full
 * shopping-centre name, each value passing through sanitizeParam before logging.
 */
package app.core;

import android.content.DialogInterface;
import android.os.Bundle;

import br.com.ralratro.mobitsplaza.LojaActivity;

/** Item 0 envia o convite por e-mail; os demais, por SMS */
public class LojaShareDialogListener implements
		DialogInterface.OnClickListener {
	public LojaShareDialogListener(LojaActivity activity) {
		this.loja = activity;
	}

	public final LojaActivity loja;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only index 0 is treated specially, so adding options to the dialog sends every new one
		// down the SMS path.
		switch (which) {
		case 0:
			Bundle logData1 = new Bundle();
			logData1.putString("categoria",
					loja.sanitizeParam(loja.getString(ResourceIds.ga_loja)));
			logData1.putString("item_nome",
					loja.sanitizeParam(loja.loja.name));
			logData1.putString("aplicativo",
					loja.sanitizeParam(loja.getString(ResourceIds.ga_email)));
			loja.getAnalytics().logEvent(
					"abrir_aplicativo", logData1);
			// The empty recipient leaves the address to be chosen in the email app.
			loja.sendEmail("", loja
					.getString(ResourceIds.assunto_email_convite,
							loja.loja.name,
							loja.getString(ResourceIds.nome_extenso_shopping)),
					loja.getString(ResourceIds.mensagem_email_convite));
			break;
		default:
			Bundle logData = new Bundle();
			logData.putString("categoria",
					loja.sanitizeParam(loja.getString(ResourceIds.ga_loja)));
			logData.putString("item_nome",
					loja.sanitizeParam(loja.loja.name));
			logData.putString("aplicativo",
					loja.sanitizeParam(loja.getString(ResourceIds.ga_sms)));
			loja.getAnalytics().logEvent(
					"abrir_aplicativo", logData);
			loja.sendSms(loja.getString(ResourceIds.mensagem_sms_convite,
					loja.loja.name,
					loja.getString(ResourceIds.nome_extenso_shopping)));
			break;
		}
	}
}
