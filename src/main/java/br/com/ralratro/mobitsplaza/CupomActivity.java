/*
 * Shows one issued voucher by hosting CupomFragment and acting as its CupomListener. onCreate
 * reads the voucher and the redeem flag from the launching intent. showCupomFragment then copies
 * them into the fragment's arguments and swaps the fragment into the details container. The
 * fragment's openMyCoupons callback and the toolbar home button both open the coupon-list activity
 * with the voucher attached under "cupom", then finish this one. The three fragment lifecycle
 * callbacks need no action here.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import app.analytics.AppHelper;
import androidx.fragment.app.FragmentTransaction;

import app.core.ViewIds;
import app.model.Voucher;
import app.core.LayoutIds;
import app.core.BaseRalratroActivity;
import app.core.ResourceIds;

public class CupomActivity extends BaseRalratroActivity implements CupomFragment.CupomListener {
    public Voucher cupomEmitido;
    public boolean isParaRestage;

    /**
     * The argument keys must match what CupomFragment.onCreate reads. "posicao" is never put, so
     * the fragment keeps its default list position of -1.
     */
    public void showCupomFragment(){
        AppHelper.trackScreen(this, getString(ResourceIds.ga_cupom_emitido));

        CupomFragment cupomFragment  = RalratroPlazaApplication.apiClient.getFragmentInstance(CupomFragment.class);

        Bundle bundle = new Bundle();

        bundle.putParcelable("cupomEmitido", cupomEmitido);
        bundle.putBoolean("paraRestage", isParaRestage);
        cupomFragment.setArguments(bundle);

        FragmentTransaction supFrg = getSupportFragmentManager().beginTransaction();
        supFrg.replace(ViewIds.meus_cupons_detalhes_frag, cupomFragment);
        supFrg.commit();
    }

    @Override
    public void openMyCoupons() {
        Intent intent = new Intent(getApplicationContext(),
                RalratroPlazaApplication.apiClient.getActivityInstance(ListarMeusCuponsActivity.class).getClass());
        // With CLEAR_TOP plus SINGLE_TOP, an existing list instance in the task is brought forward
        // and receives this intent in onNewIntent, instead of a second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("cupom", cupomEmitido);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to a caller that started this screen for a result, even when the user
        // presses back.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.cupom);

        Intent intent = getIntent();
        if (intent != null) {
            cupomEmitido = intent.getParcelableExtra("cupomEmitido");
            isParaRestage = intent.getBooleanExtra("paraRestage", false);
        }
        showCupomFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            Intent intent = new Intent(getApplicationContext(),
                    RalratroPlazaApplication.apiClient.getActivityInstance(ListarMeusCuponsActivity.class).getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("cupom", cupomEmitido);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentRestored(int posicaoNaLista, Voucher cupom) {

    }

    @Override
    public void onFragmentStarted() {

    }

    @Override
    public void onFragmentDestroyed() {

    }
}
