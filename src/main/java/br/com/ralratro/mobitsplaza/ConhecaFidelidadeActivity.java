/*
 * Hosts the loyalty-benefits fragment declared in the layout and hides it with a fragment
 * transaction when loyalty benefits are disabled. A RESULT_OK coming back from request 101 is
 * passed on to this activity's own caller, and the activity then finishes.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;

import app.analytics.AppHelper;
import androidx.fragment.app.FragmentTransaction;

import app.core.ViewIds;
import app.core.LayoutIds;
import app.core.BaseRalratroActivity;
import app.core.ResourceIds;

public class ConhecaFidelidadeActivity extends BaseRalratroActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, and other results for 101, leave this activity open.
        if (requestCode == 101) {
            if(resultCode == RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.conheca_fidelidade);

        // The fragment is looked up from the layout, so it already exists when the hide
        // transaction runs.
        BeneficiosFidelidadeFragment frag = (BeneficiosFidelidadeFragment) getSupportFragmentManager().findFragmentById(ViewIds.fidelidade_conheca_beneficios_frag);

        if (!RalratroPlazaApplication.isLoyaltyBenefitsEnabled()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(frag);

            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.trackScreen(this, getApplication().getString(ResourceIds.ga_conheca_fidelidade));
    }

}
