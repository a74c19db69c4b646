/*
 * Shows one store's details in a LojaFragment, starting from the Shop in the "loja" intent extra.
 * A Shop with a description is shown as given. Otherwise the store is looked up by shopId in
 * StoreDao, and only when it is not found there does a StoreDetailRequest run behind a cancelable
 * progress dialog. The fragment calls back through FuncoesLojaListener to open the showcase, floor
 * plan, promotion or coupon screens. The veioDaPlanta and veioDaPromo flags make the plan and
 * promotion actions simply finish, returning to the screen that opened this one. The Up button
 * reopens the shop or food list for the store's area, and a fetch error shows a snackbar that
 * finishes the activity when dismissed.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AppHelper;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.api.request.StoreDetailRequest;
import app.core.ArrayResourceIds;
import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.LojaShareDialogListener;
import app.core.MenuIds;
import app.core.ResourceIds;
import app.core.StoreCancelListener;
import app.core.ViewIds;
import app.database.StoreDao;
import app.model.Promotion;
import app.model.Shop;

import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.exceptions.ErroAoBuscarEntidadeException;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public class LojaActivity extends BaseRalratroActivity implements ResponseListener, LojaFragment.FuncoesLojaListener {
	
	public boolean veioDaPlanta;
	public Shop loja;
	/**
	 * Assigned only in carregarFragmentoLoja, and onActivityResult forwards results to it.
	 */
	public LojaFragment lojaFragment;
	public boolean veioDaPromo;
	public boolean veioDePush;
	public ProgressDialog progressDialog;
	public StoreDetailRequest conexao;

	/**
	 * Each call builds a new fragment from the current loja and replaces whatever is in the
	 * details container.
	 */
	public void carregarFragmentoLoja() {
		lojaFragment = RalratroPlazaApplication.apiClient.getFragmentInstance(LojaFragment.class);

		Bundle args = new Bundle();
		args.putParcelable("loja", loja);

		lojaFragment.setArguments(args);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(ViewIds.lojas_detalhes_frag, lojaFragment);
		// Also runs from the network success callback, which can arrive after state is saved,
		// where a plain commit would throw.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	@Override
	public void openVitrine(Shop loja, boolean veioDaLoja) {
		Intent it = new Intent(getApplicationContext(), 
				RalratroPlazaApplication.apiClient.getActivityInstance(ListarOfertasActivity.class).getClass());

		it.putExtra("loja", loja);
		// Tells the showcase screen it was opened from a store.
		it.putExtra("veioDaLoja", true);
		
		startActivity(it);
	}

	@Override
	public void openPlanta(Shop loja) {
		if (veioDaPlanta) { //se a lista de lojas veio da PlantaActivity, então volta para ela ao invés de abrir uma nova Activity
			finish();
		} else {
			Intent it = new Intent(getApplicationContext(), 
					RalratroPlazaApplication.apiClient.getActivityInstance(PlantaActivity.class).getClass());
			it.putExtra("loja", loja);
			// CLEAR_TOP reuses a PlantaActivity already in the task and removes the activities
			// above it, instead of stacking a second plan screen.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			startActivity(it);
		}
	}
	
	@Override
	public void conexaoRetornouComErro(ConexaoTask conexao) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		BaseTransientBottomBar bar = Snackbar.make(findViewById(ViewIds.loja_layout), ResourceIds.erro_buscar_dados_lojas, 0);
		// The activity finishes whenever the snackbar is dismissed, by timeout or by a swipe, so a
		// failed fetch never leaves an empty store screen.
		bar.addCallback(new BaseTransientBottomBar.BaseCallback() {
			@Override
			public void onDismissed(Object transientBottomBar, int event) {
				LojaActivity.this.finish();
			}
		});
		((Snackbar) bar).show();
	}

	@Override
	public void conexaoRetornouComSucesso(ConexaoTask conexao) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// The fetched Shop replaces the partial one from the intent before the fragment is built.
		loja = (Shop) conexao.result;
		carregarFragmentoLoja();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to the fragment before the activity's own handling.
		lojaFragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// Returning with Back always reports RESULT_OK to the screen that started this one.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.loja);

		Intent intent = getIntent();

		if (intent != null) {
			loja = intent.getParcelableExtra("loja");
			veioDaPlanta = intent.getBooleanExtra("veioDaPlanta", false);
			veioDaPromo = intent.getBooleanExtra("veioDaPromo", false);
			veioDePush = intent.getBooleanExtra("veioDePush", false);
			String textoNotificacao = intent.getStringExtra("textoNotificacao");

			if (loja != null) {
				if (loja.description != null) { //a loja já tem os dados completos
					carregarFragmentoLoja();
				} else {
					StoreDao storeDao = new StoreDao(getApplicationContext());
					Shop lojaNoBanco = null;

					try {
						// A lookup exception is only printed, which leaves lojaNoBanco null and
						// falls through to the network request.
						lojaNoBanco = storeDao.findById(loja.shopId);
					} catch (ErroAoBuscarEntidadeException e) {
						e.printStackTrace();
					}

					if (lojaNoBanco != null) { //já temos a loja (do banco), então podemos carregar as informações na tela
						if (veioDaPlanta) { //como veio da planta, a loja está populada com algumas informações
							// The Shop from the plan carries newer rating and votes, which
							// overwrite the stored copy before it is saved and shown.
							lojaNoBanco.rating = loja.rating;
							lojaNoBanco.votes = loja.votes;
							// atualiza a loja no banco
							storeDao.save(lojaNoBanco);
						}

						loja = lojaNoBanco;
						carregarFragmentoLoja();
					} else { //a loja não está em banco
						progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
						progressDialog.setCancelable(true);
						progressDialog.setOnCancelListener(new StoreCancelListener(this));
						
						// The partial Shop is passed to the request, and the result arrives in
						// conexaoRetornouComSucesso.
						conexao = new StoreDetailRequest(this, loja, AppHelper.getSessionCookie(this));
						conexao.start();
					}
				}
			}

			// Opening from a notification logs an abrir_notificacao event with the sanitized
			// category and notification text.
			if (veioDePush) {
				Bundle bundle = new Bundle();
				bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_notificacao)));
				bundle.putString("mensagem", sanitizeParam(textoNotificacao));
				getAnalytics().logEvent("abrir_notificacao", bundle);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.menu_bt_opcoes_convidar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		if (conexao != null) {
			conexao.cancelRequest();
			conexao = null;
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent it;
			
			// Food stores go back to the food list, and other stores go back to the general shop
			// list.
			if (!loja.food) {
				it = new Intent(getApplicationContext(), 
						RalratroPlazaApplication.apiClient.getActivityInstance(ListarLojasActivity.class).getClass());
			} else {
				it = new Intent(getApplicationContext(), 
						RalratroPlazaApplication.apiClient.getActivityInstance(ListarLojasAlimentacaoActivity.class).getClass());
			}

			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// With CLEAR_TOP plus SINGLE_TOP an existing list instance is brought forward and
			// reused rather than recreated. The store's area travels as the "area" extra.
			it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			it.putExtra("area", loja.area);
			startActivity(it);
			
			finish();
			
			return true;
		} else if (item.getItemId() == ViewIds.menu_bt_convidar) {
			String[] itens = getResources().getStringArray(ArrayResourceIds.escolher_convite);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(ResourceIds.convidar);
			// The choices come from a string array, and LojaShareDialogListener receives this
			// activity to act on the chosen item.
			builder.setItems(itens, new LojaShareDialogListener(this));
			builder.create().show();
			
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(ViewIds.menu_bt_convidar);
		
		// The invite item shows only for food stores, and onPrepareOptionsMenu re-evaluates this
		// each time the menu is prepared.
		item.setVisible(loja.food);
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void openPromocao(Promotion promocao, Shop loja) {
		if (veioDaPromo) { //se a promocao veio de PromocaoActivity, então volta para ela ao invés de abrir uma nova Activity
			finish();
		} else {
			Intent it = new Intent(getApplicationContext(), 
					RalratroPlazaApplication.apiClient.getActivityInstance(PromocaoActivity.class).getClass());

			it.putExtra("promocao", promocao);
			// Tells the promotion screen it was opened from a store.
			it.putExtra("veioDaLoja", true);
			startActivity(it);
		}
	}

	@Override
	public void openCupons(Shop loja) {
		Intent it = new Intent(getApplicationContext(), 
				RalratroPlazaApplication.apiClient.getActivityInstance(ListarCuponsTipoActivity.class).getClass());
		
		it.putExtra("loja", loja);
		// Tells the coupon list it was opened from a store.
		it.putExtra("veioDaLoja", true);

		startActivity(it);
	}
	
	@Override
	public void restoreLoja(int index, Shop loja) {
		
	}

	@Override
	public void onFavoritosChanged() {
		
	}
}
