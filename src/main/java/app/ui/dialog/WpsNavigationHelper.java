/*
 * Two static helpers act only when the given transaction type key equals the integer resource
 * pagamento_wps. One opens the WPS statement screen. The other clears the stored card through
 * CardHelper and hides the card-number container. For any other key, both do nothing.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import br.com.ralratro.mobitsplaza.ExtratoWPSActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.core.BaseRalratroActivity;
import app.core.ConfigIds;
import app.core.ViewIds;
import app.nav.CardHelper;

public class WpsNavigationHelper {

    public static void openWpsStatement(BaseRalratroActivity activity, int parcelFreeTransactionTypeKey) {
        if (parcelFreeTransactionTypeKey == activity.getResources().getInteger(ConfigIds.pagamento_wps)) {
            // The Intent targets the runtime class of the object apiClient.resolve returns for
            // ExtratoWPSActivity, not that class directly.
            Intent intent =
                new Intent(
                    activity.getApplicationContext(),
                    RalratroPlazaApplication.apiClient.resolve(
                        ExtratoWPSActivity.class)
                        .getClass());
            activity.startActivity(intent);
        }
    }

    public static void hideCardNumberForWps(BaseRalratroActivity activity, int parcelFreeTransactionTypeKey,
        DialogInterface dialog, int which) {
        if (parcelFreeTransactionTypeKey == activity.getResources().getInteger(ConfigIds.pagamento_wps)) {
            CardHelper.clearCard(activity);
            final View view = activity.findViewById(ViewIds.informacao_numero_cartao_container);

            // The container may be absent from the current layout; without this check
            // setVisibility would throw NullPointerException.
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

}
