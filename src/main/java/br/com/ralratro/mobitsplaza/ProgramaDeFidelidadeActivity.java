/*
 * Hosts the loyalty program screen: a tab host with a personal-data tab, plus benefits and coupon
 * tabs when the application enables them, and buttons for receipts, new receipts and card renewal.
 * onCreate sends a client who has not accepted the rules to the acceptance screen.
 * onActivityResult closes this screen if that acceptance fails, or if a session expires in the
 * receipts or renewal screens. The loyalty type, read from the activity's manifest meta-data,
 * decides whether receipts go through an IntegradorCadastroAntecipado flow; this activity forwards
 * results and destruction to that flow.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AppHelper;

import br.com.ralratro.mobitsplaza.antecipado.IntegradorCadastroAntecipado;

import app.core.BaseRalratroActivity;
import app.adapter.CouponListAdapter;
import app.model.ClientData;
import app.model.Coupon;

public class ProgramaDeFidelidadeActivity extends BaseRalratroActivity
               implements TabHost.OnTabChangeListener,
                          ListarCuponsFragment.CupomSelecionadoListener {

  public FragmentTabHost tabHost;
  public ClientData cliente;
  public LayoutInflater layoutInflater;
  public IntegradorCadastroAntecipado integrador;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.programa_de_fidelidade);

    cliente = new ClientData(this);
    // The tabs are still built below. Request code 104 lets onActivityResult finish this screen if
    // the client backs out without accepting.
    if(!cliente.isRegulamentoAceito()) {
      Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instanciarActivity(AceiteRegulamentoFidelidadeActivity.class).getClass());
      intent.putExtra("autenticado", true);
      startActivityForResult(intent, 104);
    }

    tabHost = this.findViewById(android.R.id.tabhost);
    // setup has to run before any tab is added, so it comes before the adicionarAba calls.
    tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
    tabHost.setOnTabChangedListener(this);
    tabHost.getTabWidget().setDividerDrawable(null);

    layoutInflater = LayoutInflater.from(this);

    // Tab order is fixed, with personal data first and then the optional tabs. The tags are also
    // the fragment tags that onTabChanged looks up.
    adicionarAba(layoutInflater, RalratroPlazaApplication.apiClient.instanciarFragment(MeusDadosFidelidadeFragment.class).getClass(), "MEUS_DADOS", R.string.fidelidade_aba_meus_dados);
    if(RalratroPlazaApplication.isLoyaltyBenefitsEnabled()) {
      adicionarAba(layoutInflater, RalratroPlazaApplication.apiClient.instanciarFragment(BeneficiosFidelidadeFragment.class).getClass(), "BENEFICIOS", R.string.fidelidade_aba_beneficios);
    }
    if(RalratroPlazaApplication.isLoyaltyCouponsEnabled()) {
      adicionarAba(layoutInflater, RalratroPlazaApplication.apiClient.instanciarFragment(ListarCuponsFidelidadeFragment.class).getClass(), "CUPONS_FIDELIDADE", R.string.fidelidade_aba_cupons);
    }
    // For this loyalty type the new-receipt button is hidden, and onClickUltimasNotas lists
    // receipts through the integrator instead.
    if (getTipoFidelidade() == getResources().getInteger(R.integer.fidelidade_ixvalio)) {
      findViewById(R.id.nova_nota_button).setVisibility(View.GONE);
    }
  }

  @Override
  public void onDestroy() {
    if(integrador != null) {
      integrador.onDestroy();
    }

    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = this.getMenuInflater();
    inflater.inflate(R.menu.menu_bt_regulamento_fidelidade, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 103 and 105 are the receipts list and card renewal screens. A cancel carrying sessaoExpirada
    // logs out and closes this screen; a cancel without data, or any other result, is ignored.
    if (requestCode == 103 || requestCode == 105) {
      if (resultCode == Activity.RESULT_CANCELED && data != null) {
        boolean sessaoExpirada = data.getBooleanExtra("sessaoExpirada", false);
        if (sessaoExpirada) {
          AppHelper.logout(this);
          finish();
        }
      }
    } else if(requestCode == 104) {
      // The rules screen has to return aceiteRegulamento true, and a cancel without it closes the
      // loyalty screen. A cancel with null data leaves the screen open.
      if (resultCode == Activity.RESULT_CANCELED && data != null) {
        boolean aceite = data.getBooleanExtra("aceiteRegulamento", false);
        if(!aceite) {
          finish();
        }
      }
    } else if (integrador != null) {
      integrador.onActivityResult(requestCode, resultCode);
    }
  }

  @Override
  public void onTabChanged(String s) {
    // Only the personal-data and benefits fragments are swapped in here; switching to the coupons
    // tab is left to the tab host.
    Fragment tabFrag1 = getSupportFragmentManager().findFragmentByTag("MEUS_DADOS");
    Fragment tabFrag2 = getSupportFragmentManager().findFragmentByTag("BENEFICIOS");

    if (tabFrag1 != null && s.equals("MEUS_DADOS")) {
      FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
      trans.replace(R.id.realtabcontent, tabFrag1);
      trans.commit();
    } else if (tabFrag2 != null && s.equals("BENEFICIOS")) {
      FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
      trans.replace(R.id.realtabcontent, tabFrag2);
      trans.commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item){
    if (item.getItemId() == R.id.menu_bt_regulamento_fidelidade) {
      AppHelper.trackScreen(this, getApplication().getString(R.string.ga_regulamento_fidelidade));
      // Appends the Android platform query to the rules endpoint and passes the link to trackEvent
      // with the menu title.
      String linkRegulamento = RalratroPlazaApplication.getBaseUrl() + "/api/v1/fidelidade/regulamento?plataforma=android";
      trackEvent(linkRegulamento, getString(R.string.actionbar_fidelidade_regulamento));
      return true;

    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  public void onClickUltimasNotas(View view) {
    if (getTipoFidelidade() == this.getResources().getInteger(R.integer.fidelidade_ixvalio)) {
      Bundle extras = new Bundle();
      extras.putString("categoria", sanitizeParam(this.getString(R.string.ga_nota_parceiros)));
      getAnalytics().logEvent("ver_lista_de_itens", extras);
      // Each tap creates a new integrator, replacing any earlier one that results were forwarded
      // to.
      integrador = IntegradorCadastroAntecipado.getIntegradorCadastroAntecipado(this, 2);
      integrador.iniciar();
    } else {
      Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instanciarActivity(ListarNotasActivity.class).getClass());
      startActivityForResult(intent, 103);
    }
  }

  public void onClickNovaNota(View view) {
    Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instanciarActivity(TipoEnvioNotasActivity.class).getClass());
    startActivity(intent);
  }

  public void onClickRenovarCartao(View view) {
    Intent intent = new Intent(getApplicationContext(), br.com.ralratro.mobitsplaza.app.RenovarCartaoFidelidadeActivity.class);
    startActivityForResult(intent, 105);
  }

  /**
   * Reads TIPO_FIDELIDADE from this activity's manifest meta-data. Any failure, including a
   * missing meta-data bundle, yields 0.
   */
  public final int getTipoFidelidade() {
    try {
      ActivityInfo info = getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
      Bundle bundle = info.metaData;
      return bundle.getInt("TIPO_FIDELIDADE", 0);
    } catch (Exception e) {
      return 0;
    }
  }

  public void adicionarAba(LayoutInflater inflater, Class<?> classe, String tag, int resIdTitulo) {
    adicionarAba(inflater, classe, tag, resIdTitulo, null);
  }

  /**
   * Builds a custom indicator with the title and registers the fragment class under tag. The
   * bundle, null when called from the shorter overload, becomes the fragment's arguments.
   */
  public void adicionarAba(LayoutInflater inflater, Class<?> classe, String tag, int resIdTitulo, Bundle bundle) {
    View indicator = inflater.inflate(R.layout.tab_indicator_holo, tabHost.getTabWidget(), false);
    ((TextView) indicator.findViewById(android.R.id.title)).setText(resIdTitulo);

    TabHost.TabSpec spec = tabHost.newTabSpec(tag).setIndicator(indicator);
    tabHost.addTab(spec, classe, bundle);
  }

  // Click na lista de cupons -> ListarCuponsFragment
  @Override
  public void onCupomSelecionado(Coupon cupom, int position, CouponListAdapter cuponsAdapter) {
    abrirCupom(cupom);
  }

  /**
   * The coupon travels as an intent extra, so Coupon has to be Parcelable or Serializable.
   */
  public void abrirCupom(Coupon cupom) {
    Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instanciarActivity(VerCupomActivity.class).getClass());
    intent.putExtra("cupom", cupom);
    startActivity(intent);
  }
}
