/*
 * Shows a prepaid-card recharge receipt taken from the "cartao_pre_pago" Parcelable extra: the
 * card number, the reference text and the holder name. It falls back to a not-informed string when
 * the name is null or empty, and onResume records the screen view.
 */
package app.core;

import android.os.Bundle;
import android.widget.TextView;

import app.analytics.AppHelper;

import app.model.PrepaidCard;

public class RechargeReceiptActivity extends BaseRalratroActivity {
	public PrepaidCard prepaidCard;
	
	public TextView numberView;
	public TextView holderView;
	public TextView detailView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.comprovante_recarga_cartao_wps);
		
		if (getIntent() != null) {
			// The launching intent must carry an extras bundle holding the card. The views are
			// looked up and filled only inside this block.
			prepaidCard = getIntent().getExtras().getParcelable("cartao_pre_pago");
			
			numberView = (TextView) findViewById(ViewIds.comprovante_numero_cartao_pre_pago);
			holderView = (TextView) findViewById(ViewIds.comprovante_titular_cartao_pre_pago);
			detailView = (TextView) findViewById(ViewIds.comprovante_texto);
			
			numberView.setText(prepaidCard.cardNumber);
			
			detailView.setText(prepaidCard.reference);

			if(prepaidCard.holderName != null && !prepaidCard.holderName.isEmpty()) {
				holderView.setText(prepaidCard.holderName);
			} else {
				holderView.setText(getString(ResourceIds.nao_informado));
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AppHelper.trackScreen(this, getApplication().getString(ResourceIds.ga_comprovante_recarga_cartao_estacionamento));
	}

}
