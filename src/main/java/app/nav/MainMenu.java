/*
 * Builds the action bar's drop-down list navigation for one screen. The constructor captures the
 * activity's support action bar and a ScreenNavigator for the current area class. setup fills
 * items through loadItems, wraps them in an ItemAdapter and registers this object as the list
 * callback, so it must run before the user can pick an entry. The current area's entry is moved to
 * the top, and picking any other entry hands it to ScreenNavigator.navigate.
 */
package app.nav;

import android.content.res.Resources;
import android.util.Log;

import androidx.appcompat.app.ActionBar;

import app.core.BaseRalratroActivity;
import app.core.DrawableIds;
import app.core.ResourceIds;

import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.EstacionamentoActivity;
import br.com.ralratro.mobitsplaza.ListarEspetaculosActivity;
import br.com.ralratro.mobitsplaza.ListarEventosActivity;
import br.com.ralratro.mobitsplaza.ListarFavoritosActivity;
import br.com.ralratro.mobitsplaza.ListarFilmesActivity;
import br.com.ralratro.mobitsplaza.ListarLojasActivity;
import br.com.ralratro.mobitsplaza.ListarLojasAlimentacaoActivity;
import br.com.ralratro.mobitsplaza.ListarMidiasSociaisActivity;
import br.com.ralratro.mobitsplaza.ListarNoticiasActivity;
import br.com.ralratro.mobitsplaza.ListarPromocoesActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.PlantaActivity;
import br.com.ralratro.mobitsplaza.QRCodeActivity;
import br.com.ralratro.mobitsplaza.ShoppingActivity;
import br.com.ralratro.mobitsplaza.SobreActivity;
import br.com.ralratro.mobitsplaza.exceptions.AreaAtualNaoEscolhidaException;

import java.util.ArrayList;
import java.util.List;

public class MainMenu implements ActionBar.OnNavigationListener {
	public BaseRalratroActivity activity;
	/**
	 * The screen's own class; loadItems and indexOfCurrentArea match entries against it, and null
	 * makes loadItems throw.
	 */
	public Class<?> areaClass;
	public ActionBar navigator;
	/**
	 * Performs the move to another screen when an entry is picked; its boolean result becomes the
	 * callback's result.
	 */
	public ScreenNavigator preferences;

	public MainMenu(BaseRalratroActivity activity, Class<?> _areaDoApp) {
		this.activity = activity;
		this.areaClass = _areaDoApp;
		// Read once here, so the activity's action bar must already exist when the menu is
		// constructed.
		this.navigator = this.activity.getSupportActionBar();
		preferences = new ScreenNavigator(_areaDoApp,activity.getApplicationContext(), RalratroPlazaApplication.packageName);

	}

	/**
	 * Rebuilds items from scratch in a fixed order. Each entry carries a label, an action-bar
	 * icon, a list icon and the class apiClient.create returns for its screen. The current area's
	 * entry is then moved to index 0.
	 */
	public void loadItems() throws AreaAtualNaoEscolhidaException {
		if (this.areaClass == null) {
			throw new AreaAtualNaoEscolhidaException();
		}
		else {
			items = new ArrayList<MainMenuItem>();
			Resources res = this.activity.getResources();
			items.add(new MainMenuItem(
					res.getString(ResourceIds.mainmenu_destaques),
					DrawableIds.ico_destaques_actionbar,
					DrawableIds.ico_destaques,
					RalratroPlazaApplication.apiClient.create(DestaquesActivity.class).getClass()));
			items.add(new MainMenuItem(
					res.getString(ResourceIds.mainmenu_lojas),
					DrawableIds.ico_lojas_actionbar,
					DrawableIds.ico_lojas,
					RalratroPlazaApplication.apiClient.create(ListarLojasActivity.class).getClass()));
			// Shares its target class with the stores entry above; when both match the probe, the
			// loop below picks the earlier one because it stops at the first match.
			items.add(new MainMenuItem(
					res.getString(ResourceIds.mainmenu_lojas_expansao),
					DrawableIds.ico_lojas_actionbar,
					DrawableIds.ico_lojas,
					RalratroPlazaApplication.apiClient.create(ListarLojasActivity.class).getClass()));
			items.add(new MainMenuItem(
					res.getString(ResourceIds.mainmenu_alimentacao),
					DrawableIds.ico_alimentacao_actionbar,
					DrawableIds.ico_alimentacao,
					RalratroPlazaApplication.apiClient.create(ListarLojasAlimentacaoActivity.class).getClass()));
			// Likewise shares ListarLojasAlimentacaoActivity with the food entry above.
			items.add(new MainMenuItem(
					res.getString(ResourceIds.mainmenu_alimentacao_expansao),
					DrawableIds.ico_alimentacao_actionbar,
					DrawableIds.ico_alimentacao,
					RalratroPlazaApplication.apiClient.create(ListarLojasAlimentacaoActivity.class).getClass()));
			items.add(new MainMenuItem(
					res.getString(ResourceIds.mainmenu_teatro),
					DrawableIds.ico_teatro_actionbar,
					DrawableIds.ico_teatro,
					RalratroPlazaApplication.apiClient.create(ListarEspetaculosActivity.class).getClass()));
			items.add(new MainMenuItem(
					res.getString(ResourceIds.mainmenu_cinema),
					DrawableIds.ico_cinema_actionbar,
					DrawableIds.ico_cinema,
					RalratroPlazaApplication.apiClient.create(ListarFilmesActivity.class).getClass()));
			items.add(new MainMenuItem(
					res.getString(ResourceIds.mainmenu_shopping),
					DrawableIds.ico_shopping_actionbar,
					DrawableIds.ico_shopping,
					RalratroPlazaApplication.apiClient.create(ShoppingActivity.class).getClass()));
			items.add(new MainMenuItem(
					res.getString(ResourceIds.mainmenu_estacionamento),
					DrawableIds.ico_estacionamento_actionbar,
					DrawableIds.ico_estacionamento,
					RalratroPlazaApplication.apiClient.create(EstacionamentoActivity.class).getClass()));
			items.add(new MainMenuItem(
					res.getString(ResourceIds.mainmenu_favoritos),
					DrawableIds.ico_favorito_actionbar,
					DrawableIds.ico_favorito,
					RalratroPlazaApplication.apiClient.create(ListarFavoritosActivity.class).getClass()));
			items.add(new MainMenuItem(
					res.getString(ResourceIds.mainmenu_eventos),
					DrawableIds.ico_evento_actionbar,
					DrawableIds.ico_evento,
					RalratroPlazaApplication.apiClient.create(ListarEventosActivity.class).getClass()));
			items.add(new MainMenuItem(
					res.getString(ResourceIds.mainmenu_qrcode),
					DrawableIds.ico_qrcode_actionbar,
					DrawableIds.ico_qrcode,
					RalratroPlazaApplication.apiClient.create(QRCodeActivity.class).getClass()));
			items.add(new MainMenuItem(
					res.getString(ResourceIds.mainmenu_planta),
					DrawableIds.ico_planta_actionbar,
					DrawableIds.ico_planta,
					RalratroPlazaApplication.apiClient.create(PlantaActivity.class).getClass()));
			items.add(new MainMenuItem(
					res.getString(ResourceIds.mainmenu_noticias),
					DrawableIds.ico_noticias_actionbar,
					DrawableIds.ico_noticias,
					RalratroPlazaApplication.apiClient.create(ListarNoticiasActivity.class).getClass()));
			items.add(new MainMenuItem(
					res.getString(ResourceIds.mainmenu_promocoes),
					DrawableIds.ico_promocao_actionbar,
					DrawableIds.ico_promocao,
					RalratroPlazaApplication.apiClient.create(ListarPromocoesActivity.class).getClass()));
			items.add(new MainMenuItem(
					res.getString(ResourceIds.mainmenu_social),
					DrawableIds.ico_social_actionbar,
					DrawableIds.ico_social,
					RalratroPlazaApplication.apiClient.create(ListarMidiasSociaisActivity.class).getClass()));
			items.add(new MainMenuItem(
					res.getString(ResourceIds.mainmenu_sobre),
					DrawableIds.ico_sobre_actionbar,
					DrawableIds.ico_sobre,
					RalratroPlazaApplication.apiClient.create(SobreActivity.class).getClass()));

			List<MainMenuItem> itemsToHide= new ArrayList<>();
			items.removeAll(itemsToHide);

			// move the item of the current area to the top of the menu
			MainMenuItem currentArea = new MainMenuItem("", 0, 0, areaClass);
			MainMenuItem currentItem = null;
			for (MainMenuItem item : items) {
				if (item.equals(currentArea)) {
					currentItem = item;
					break;
				}
			}
			// Removing and then inserting at 0 keeps the other entries in their relative order;
			// with no match the built order stays.
			if (currentItem != null) {
				items.remove(currentItem);
				items.add(0, currentItem);
			}
		}
	}

	public void setup() {
		// Reset first, so the adapter receives an empty list rather than a stale or null one when
		// loadItems throws before assigning items.
		items = new ArrayList<MainMenuItem>();
		try {
			this.loadItems();
		} catch (AreaAtualNaoEscolhidaException e) {
			Log.e(MainMenu.class.getSimpleName(), "Voce deve escolher uma area atual da aplicacao antes de chamar o metodo onCreate de BPSListActivity.");
			e.printStackTrace();
		}
		
		adapter = new ItemAdapter(this.activity.getApplicationContext(), items);
		
	    // List mode shows the adapter's entries as a drop-down in the action bar and reports each
	    // choice to onNavigationItemSelected.
	    this.navigator.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		
		this.navigator.setListNavigationCallbacks(adapter, this);
		
	}

	/**
	 * Finds the current area with the same kind of probe as loadItems; after loadItems' reordering
	 * this is 0 when a match exists, and -1 is logged and returned when no entry matches.
	 */
	public final int indexOfCurrentArea() {
		int result = items.indexOf(new MainMenuItem("", 0, 0, areaClass));
		if(result == -1){
			Log.e(MainMenu.class.getSimpleName(), "A area (classe) atualmente selecionada para o menu nao foi colocada no metodo getItensInclusosNoMenu()!!!");
		}
		return result; 
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// a area atual fica no topo do menu e ja esta aberta
		if (itemPosition == indexOfCurrentArea()) {
			return false;
		}
		// Any other position is passed to ScreenNavigator.navigate along with the picked item.
		return preferences.navigate(activity, items.get(itemPosition));
	}



	/**
	 * Created in setup around the list loadItems built, so replacing items afterwards would not
	 * change what the adapter shows.
	 */
	public ItemAdapter adapter;
	public List<MainMenuItem> items;

}
