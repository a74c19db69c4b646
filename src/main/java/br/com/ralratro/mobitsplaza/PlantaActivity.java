/*
 * Shows the mall's floor plans on a Google Map. The map is loaded asynchronously; onMapReady
 * configures it and starts a FloorsMapRequest. On success, the floors are stored and a filter list
 * is built from two category filters plus each pin label. showFloor then picks the starting floor,
 * and changeIndoorLevel centres the camera and activates the matching indoor level, which redraws
 * the markers through refreshMap and rebuildMap. floors, floorIndex, filters, the two marker maps
 * and cameraPosition are shared by all these steps, and filters edited in another screen come back
 * through onActivityResult with request code 1502.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.BaseRalratroActivity;
import app.core.ConfigIds;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.MenuIds;
import app.core.PlantaActivityHolder;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.api.request.ConexaoTask;
import app.api.request.FloorsMapRequest;
import app.api.request.ResponseListener;
import app.model.Floor;
import app.model.FloorPin;
import app.model.MapFilter;
import app.model.Shop;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.IndoorBuilding;
import com.google.android.gms.maps.model.IndoorLevel;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Activity para exibição do mapa dos pisos do shopping
 */
public class PlantaActivity
	extends BaseRalratroActivity
	implements OnMapReadyCallback, ResponseListener {
	/**
	 * Created by showLoading; hideLoading and conexaoRetornouComErro dereference it directly, so
	 * showLoading must have run first.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * Pending floor-plan request; kept so onDestroy can cancel it and the retry button can replace
	 * it.
	 */
	private FloorsMapRequest beaconScanner;
	/**
	 * Marker-to-data maps are rebuilt on every redraw because map.clear() invalidates all existing
	 * markers; storeMarkers lets the info-window click find its Shop.
	 */
	private HashMap<Marker, FloorPin> planMarkers;
	private HashMap<Marker, Shop> storeMarkers;
	private ArrayList<Floor> floors;
	private ArrayList<MapFilter> filters;
	/**
	 * Index into floors of the floor being shown; changeFloor keeps it between 0 and floors.size()
	 * - 1.
	 */
	private int floorIndex;

	private ImageView upButton;
	private ImageView downButton;
	private TextView floorLabel;
	/**
	 * Filled from map.getFocusedBuilding() in changeIndoorLevel; showIndoorLevel reads its levels
	 * and needs it non-null.
	 */
	public  IndoorBuilding indoorBuilding;


	private AlertDialog dialog;
	public GoogleMap map;
	/**
	 * Current floor's south-west/north-east box, replaced on each floor change and used to reject
	 * locations outside the plan.
	 */
	private LatLngBounds bounds;
	private FusedLocationProviderClient locationClient;
	/**
	 * True only while the screen still follows the store passed in the intent; any manual floor
	 * change or filter edit turns it off, so later redraws stop recentring on that store.
	 */
	private boolean opensFromStore;
	private Shop store;
	/**
	 * Last camera position at which the zoom crossed the 19 threshold, not the live camera; null
	 * until the first crossing.
	 */
	private CameraPosition cameraPosition = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.planta);

		// Resets the per-screen state; the map itself is requested asynchronously and arrives in
		// onMapReady.
		cameraPosition = null;
		floorLabel = null;
		floors = null;
		storeMarkers = new HashMap<>();
		planMarkers = new HashMap<>();
		opensFromStore = false;

		((SupportMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.map)).getMapAsync(this);
		// A "loja" extra means the plan was opened from a store page, so that store is highlighted
		// and its floor shown first.
		Intent intent = getIntent();
		if ( intent != null ) {
			store = intent.getParcelableExtra("loja");
			if ( store != null ) {
				opensFromStore = true;
			}
		}
		// Used only by minhaLocalizacao to read the device's last known position.
		locationClient = LocationServices.getFusedLocationProviderClient(this);
	}

	// Aberta a partir de uma loja, usa a configuração sem menu e com botão "up"
	@Override
	public int getNavigationType() {
		if ( getIntent() != null && getIntent().hasExtra("loja") ) {
			return getResources().getInteger(ConfigIds.config_sem_menu_com_up);

		}
		return super.getNavigationType();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		// The filter item stays hidden until onPrepareOptionsMenu sees loaded filters.
		menuInflater.inflate(MenuIds.menu_bt_filtrar_planta, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// Cancels the in-flight floor request before the activity is torn down.
		if ( beaconScanner != null ) {
			beaconScanner.cancelRequest();
			beaconScanner = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if ( id == ViewIds.menu_bt_filtro_planta ) {
			// Leaving store-follow mode here keeps the redraw after the filter screen from
			// recentring on the original store.
			opensFromStore = false;
			Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.newInstance(ListarFiltrosDaPlantaActivity.class).getClass());
			intent.putExtra("filtrar", filters);
			// 1502 must match the case handled in onActivityResult.
			startActivityForResult(intent, 1502);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false hides the menu until the floors have loaded; showFloor calls
		// supportInvalidateOptionsMenu so this runs again once filters exist.
		if (filters != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		app.analytics.AppHelper.trackScreen(this, getString(ResourceIds.ga_mapa_do_shopping));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		//Atualizar os filtros se eles foram editados
		switch (requestCode) {
			case 1502:
				if (resultCode == Activity.RESULT_OK && data != null) {
					ArrayList<MapFilter> filtrosSelecionados = data.getParcelableArrayListExtra("filtros_selecionados");
					// An empty or missing selection is ignored, so the previous filters and
					// markers stay in place.
					if (filtrosSelecionados == null || filtrosSelecionados.size() == 0) {
						return;
					}
                    // The list is refilled in place rather than replaced, and the markers are
                    // redrawn with the new selection.
                    if (filters == null) {
						filters = new ArrayList<>();
					} else {
                        filters.clear();
                    }

                    filters.addAll(filtrosSelecionados);
                    refreshMap();
				}
				break;
		}
	}

	/**
	 * Moves one floor up when incremento is 1 and down for any other value, and keeps the arrow
	 * buttons matched to the ends of the list. Example with 3 floors at index 1: going up enables
	 * the down button, sets the index to 2 and disables up; a second press returns at once because
	 * the index is already the last.
	 */
	private void changeFloor(int incremento) {

		// Without a connection the floor is not changed at all, only a notice is shown.
		if (!RalratroPlazaApplication.isNetworkConnected()){
			Snackbar.make(findViewById(ViewIds.planta_layout), ResourceIds.sem_internet_lista,Snackbar.LENGTH_LONG).show();
			return;
		}

		opensFromStore = false;
		if (incremento == 1) {
			if (floorIndex == floors.size() - 1) {
				return;
			}
			enableButton(downButton);
			floorIndex++;
			if (floorIndex == (floors.size() - 1)){
				disableButton(upButton);
			}
		} else {
			if (floorIndex == 0) {
				return;
			}
			enableButton(upButton);
			floorIndex--;
			if (floorIndex == 0) {
				disableButton(downButton);
			}
		}

		// Recentres and reactivates the indoor level for the new index, then updates the floor
		// name label.
		changeIndoorLevel();
		TextView nomePiso = findViewById(ViewIds.planta_nome_piso);
		nomePiso.setText(floors.get(floorIndex).name);
	}

	/**
	 * Full opacity marks an active arrow; disableButton uses 125 of 255 to dim it, and both expect
	 * the ImageView to have a background drawable.
	 */
	private void enableButton (ImageView button) {
		button.setEnabled(true);
		button.getBackground().setAlpha(255);
	}

	private void disableButton (ImageView button) {
		button.setEnabled(false);
		button.getBackground().setAlpha(125);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// No base tiles are drawn, so the display relies on the indoor building and the markers.
		googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
		Log.e(PlantaActivity.class.getSimpleName(), "onMapReady");
		map = googleMap;
		// The loading dialog is shown before the request starts; it is dismissed at the end of
		// rebuildMap or when the request fails.
		if (map != null) {
			showLoading();
			beaconScanner = new FloorsMapRequest(this, app.analytics.AppHelper.getSessionCookie(this));
			beaconScanner.start();
		}
		googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
		floorIndex = 0;
		UiSettings mapSettings;
		mapSettings = googleMap.getUiSettings();
		// The built-in level picker is off because floors are switched with this screen's own
		// arrow buttons.
		mapSettings.setIndoorLevelPickerEnabled(false);
		mapSettings.setZoomControlsEnabled(false);
		mapSettings.setMapToolbarEnabled(false);
		mapSettings.setMyLocationButtonEnabled(false);
		mapSettings.setScrollGesturesEnabled(true);
		googleMap.setBuildingsEnabled(true);
		googleMap.setIndoorEnabled(true);

		//exibe a janela de informação
		MarkerInfoAdapter infoAdapter = new MarkerInfoAdapter();
		googleMap.setInfoWindowAdapter(infoAdapter);

		googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				onCameraPositionChanged(position);
			}
		});

		// Abre a loja cujo marcador teve a janela de informação clicada
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// Only store markers open anything; pin markers are not in storeMarkers and are
				// ignored.
				Shop loja = storeMarkers.get(marker);
				if (loja != null) {
					onStoreSelected(loja);
				}
			}
		});

		googleMap.setOnIndoorStateChangeListener(new PlantaActivityHolder(this));
	}

	// Redesenha os marcadores quando o zoom cruza o nível em que os nomes das lojas aparecem
	public void onCameraPositionChanged(CameraPosition position) {
		// Rebuilds only when the zoom crosses 19, because rendered store icons include the name
		// only at 19 or more. Trace with cameraPosition null: zooming to 19.5 stores it and
		// redraws with names; back to 18.7 stores it and redraws without names; then 18.2 does
		// nothing.
		if (position.zoom >= 19.0F && (cameraPosition == null || cameraPosition.zoom < 19.0F)) {
			cameraPosition = position;
			rebuildMap();
			return;
		}
		if (position.zoom < 19.0F && cameraPosition != null && cameraPosition.zoom >= 19.0F) {
			cameraPosition = position;
			rebuildMap();
		}
	}

	private void addStoreMarker(Shop loja) {
		// The store's rating and votes fields serve as the marker latitude and longitude here.
		LatLng pos = new LatLng(loja.rating, loja.votes);
		// Each store icon is a layout drawn into a bitmap, because a marker icon can only be an
		// image.
		RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(LayoutIds.icone_loja, new LinearLayout(this), false);
		ImageView icone = relativeLayout.findViewById(ViewIds.imagem_icone_loja);
		TextView nome = relativeLayout.findViewById(ViewIds.nome_icone_loja);
		if ( loja.food ) {
			icone.setImageResource(DrawableIds.planta_pin_restaurante);
		} else {
			icone.setImageResource(DrawableIds.planta_pin_loja);
		}
		nome.setText(loja.name);
		nome.measure(0, 0);

		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		// UNSPECIFIED specs let the layout take its natural size, which sets the bitmap dimensions
		// below.
		relativeLayout.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED));

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icone.getLayoutParams();
		params.width = nome.getMeasuredWidth();
		params.height = nome.getMeasuredHeight();
		relativeLayout.setLayoutParams(params);

		// The name is shown only once the recorded zoom is 19 or more, matching the thresholds in
		// onCameraPositionChanged.
		if ( cameraPosition != null && cameraPosition.zoom >= 19 ) {
			nome.setVisibility(View.VISIBLE);
		} else {
			nome.setVisibility(View.GONE);
		}
		nome.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		Bitmap viewBitmap = Bitmap.createBitmap(relativeLayout.getMeasuredWidth(), relativeLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(viewBitmap);
		relativeLayout.layout(0, 0, 0, 0);
		relativeLayout.draw(canvas);

		// Anchors the marker at the icon's vertical middle instead of the whole bitmap's. Example:
		// an icon 40 px tall in a 60 px layout gives 20 / 60 ≈ 0.33.
		float anchorYValue = (icone.getDrawable().getIntrinsicHeight() / 2f) / relativeLayout.getMeasuredHeight();


		MarkerOptions mOptions = new MarkerOptions().title(loja.name).position(pos).icon(BitmapDescriptorFactory.fromBitmap(viewBitmap)).anchor(0.5f, anchorYValue);

		Marker marcador = map.addMarker(mOptions);
		storeMarkers.put(marcador, loja);
		// When opened from a store, that store's info window pops up as soon as its marker is
		// drawn.
		if ( opensFromStore && store.shopId == loja.shopId ) {
			marcador.showInfoWindow();
		}
	}


	/**
	 * Handler that turns on the my-location layer and moves the camera to the last known position
	 * at zoom 18.
	 */
	public void minhaLocalizacao(View view) {
		try {
			// Throws SecurityException without location permission, which the catch turns into a
			// notice.
			map.setMyLocationEnabled(true);
			locationClient.getLastLocation().addOnSuccessListener(this, location -> {
				// The last known location can be null, for example before any fix exists, so a
				// "searching" notice is shown instead.
				if (location != null) {
					//Dentro dos limites do mapa, move a camera para a posição atual
					double lat = location.getLatitude();
					double lng = location.getLongitude();
					if (bounds != null) {
						// Positions outside the current floor's box do not move the camera; with
						// no box loaded the check is skipped.
						if (lat < bounds.southwest.latitude || lat > bounds.northeast.latitude || lng < bounds.southwest.longitude || lng > bounds.northeast.longitude ) {
							Snackbar.make(findViewById(ViewIds.planta_layout), ResourceIds.erro_fora_da_planta,Snackbar.LENGTH_SHORT).show();
							return;
						}
					}
					LatLng latLng = new LatLng(lat, lng);
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 18);
					map.animateCamera(cameraUpdate);

				} else {
					//Localização ainda não disponível
					Snackbar.make(findViewById(ViewIds.planta_layout), ResourceIds.buscando_posicao, Snackbar.LENGTH_SHORT).show();
				}
			});
		} catch (SecurityException ex) {
			//Acionado ao clique, para mostrar caso nao haja permissao suficiente para metodo
			Snackbar.make(findViewById(ViewIds.planta_layout), ResourceIds.sem_permissao_buscar_posicao, Snackbar.LENGTH_SHORT).show();
		}
	}

	private void showLoading() {
		// Prevents stacking a second dialog over one already visible.
		if (loadingDialog != null && loadingDialog.isShowing())
			return;

		loadingDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
		// Not cancelable, so the user cannot dismiss it while the floors are still loading.
		loadingDialog.setCancelable(false);
	}

	private void hideLoading() {
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	private void showErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(ResourceIds.erro));
		builder.setMessage(message);
		// Retry starts a fresh request with a new loading dialog; cancel closes the screen. The
		// dialog cannot be dismissed otherwise.
		builder.setPositiveButton(getString(ResourceIds.tentar_novamente), (dialog, id) -> {
			PlantaActivity.this.showLoading();
			beaconScanner = new FloorsMapRequest(this, app.analytics.AppHelper.getSessionCookie(this));
			beaconScanner.start();
		}).setNegativeButton(getString(ResourceIds.cancelar), (dialog, id) -> PlantaActivity.this.finish());
		Dialog alert = builder.create();
		alert.setCancelable(false);
		alert.show();
	}

	@Override
	public void conexaoRetornouComSucesso(ConexaoTask resultado) {
		upButton = findViewById(ViewIds.planta_bt_subir);
		downButton = findViewById(ViewIds.planta_bt_descer);
		// The request result is expected to be a list of floors; an empty list is treated as an
		// error.
		floors = (ArrayList<Floor>) resultado.result;
		if (floors.size() > 0) {
			// The first two filters are the food and store categories, followed by each pin label
			// on every floor.
			filters = new ArrayList<>();
			MapFilter novoFiltro = new MapFilter("alimentacao");
			filters.add(novoFiltro);
			novoFiltro = new MapFilter("loja");
			filters.add(novoFiltro);
			for (int i = 0; i < floors.size(); i++) {
				Floor piso = floors.get(i);
				for (int j = 0; j < piso.pins.size(); j++) {
					novoFiltro = new MapFilter(piso.pins.get(j).getLabel());
					filters.add(novoFiltro);
				}
			}
			// Passing through a TreeSet built on the MapFilter comparator sorts the filters and
			// drops entries it ranks as equal, so a label repeated on several floors, such as one
			// pin type on two floors, yields one filter.
			Comparator<MapFilter> comparator = new MapFilter();
			Set<MapFilter> uniqueSort = new TreeSet<>(comparator);
			uniqueSort.addAll(filters);
			filters.clear();
			filters.addAll(uniqueSort);
			// The loading dialog stays up here; it is dismissed when the markers are drawn.
			showFloor();
		} else {
			hideLoading();
			showErrorDialog(getResources().getString(ResourceIds.erro_conexao_inesperado));
		}
	}


	@Override
	public void conexaoRetornouComErro(ConexaoTask resultado) {
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		// Hides the floor arrows since there is no floor to navigate, then offers a retry.
		View setaPiso = findViewById(ViewIds.planta_barra_com_botoes_piso);
		setaPiso.setVisibility(View.GONE);
		Log.e(PlantaActivity.class.getSimpleName(), getResources().getString(ResourceIds.erro_conexao_planta) + resultado.error);
		showErrorDialog(resultado.error.getMessage());
	}

	private void clampCamera(CameraPosition cameraPosition) {
		float zoom = 0;
		if (cameraPosition.zoom < 17.5) {
			zoom = 17.5f;
		}

		LatLng target = null;
		LatLng bound = cameraPosition.target;
		boolean contain = true;

		//Passa para validar se o atual alvo (target), está contido dentro dos limites do mapa
		if (bounds == null || bounds.contains(bound)) {
			target = null;
		} else {
			contain = false;
			//Verificando o ponto de latitude
			double lat = bound.latitude;
			if (lat > bounds.northeast.latitude) {
				lat = bounds.northeast.latitude;
			}
			else if (lat < bounds.southwest.latitude) {
				lat = bounds.southwest.latitude;
			}
			//Verificando o ponto de longitude
			double lng = bound.longitude;
			if (lng > bounds.northeast.longitude) {
				lng = bounds.northeast.longitude;
			}
			else if (lng < bounds.southwest.longitude) {
				lng = bounds.southwest.longitude;
			}
			target = new LatLng(lat, lng);
		}

		//Enquadrando a camera
		//se o target nao for contido dentro da captura do mapa, ajusta ele
		if (!contain && target != null || zoom != 0) {

			if (zoom == 0) zoom = cameraPosition.zoom;
			if (target == null) target = cameraPosition.target;
			CameraPosition cam = new CameraPosition(target, zoom, cameraPosition.tilt, cameraPosition.bearing);
			CameraUpdate zoomCam = CameraUpdateFactory.newCameraPosition(cam);
			map.animateCamera(zoomCam);
		}
	}

	/**
	 * Sets the floor's bounds and moves the camera, without animation, to zoom 18 on the floor
	 * centre, or on the store when opened from one whose coordinates are both non-zero. It then
	 * activates the matching indoor level if a building is in focus.
	 */
	private void changeIndoorLevel() {
		if (floors != null && floors.size() != 0) {
			double lat = floors.get(floorIndex).centerLatitude;
			double lng = floors.get(floorIndex).centerLongitude;
			LatLng centro;
			double minLat = floors.get(floorIndex).southWestLatitude;
			double minLng = floors.get(floorIndex).southWestLongitude;
			double maxLat = floors.get(floorIndex).northEastLatitude;
			double maxLng = floors.get(floorIndex).northEastLongitude;

			//Atribui uma nova caixa
			bounds = new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));

			if (opensFromStore && store.rating != 0 && store.votes != 0) {
				lat = store.rating;
				lng = store.votes;
			}

			centro = new LatLng(lat, lng);
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(centro, 18));
		}
		// The indoor-state listener is registered again on each floor change.
		map.setOnIndoorStateChangeListener(new PlantaActivityHolder(this));

		Log.e(PlantaActivity.class.getSimpleName(), "trocaIndoorLevel: " + indoorBuilding);
		if (this.indoorBuilding == null) {
			this.indoorBuilding=map.getFocusedBuilding();
			Log.e(PlantaActivity.class.getSimpleName(), "map.getFocusedBuilding(): " + this.indoorBuilding);
			// With no focused building yet, no level is activated and no marker redraw happens
			// here.
			if (this.indoorBuilding == null) {
				return;
			}
		}
		showIndoorLevel();

	}

	/**
	 * Activates the building level whose name equals the current floor's mapId, ignoring case, and
	 * redraws the markers for that floor.
	 */
	public void showIndoorLevel() {
		Log.e(PlantaActivity.class.getSimpleName(), "ativarIndoorLevel: " + indoorBuilding);
		List<IndoorLevel> levels = this.indoorBuilding.getLevels();

		for (IndoorLevel level : levels) {

			if (level.getName().equalsIgnoreCase(floors.get(floorIndex).mapId)) {
				refreshMap();
				level.activate();
			}
		}
	}

	public void openStore(Shop loja){
		// Reopening the store the plan was launched from just finishes, returning to that store
		// screen instead of stacking a new one.
		if(opensFromStore && loja.shopId == store.shopId){
			finish();
		}else {
			Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.newInstance(LojaActivity.class).getClass());
			intent.putExtra("loja", loja);
			intent.putExtra("veioDaPlanta", true);
			startActivity(intent);
		}
	}

	/**
	 * Finds the index of the floor whose id equals the opening store's floor, falling back to 0
	 * when none matches; it reads store, so it is only called in store-follow mode.
	 */
	public int findCurrentFloorIndex() {
		if (floors == null) return 404;
		for (int i = 0; i < floors.size(); i++) {
			if ( floors.get(i).id == store.floor ) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Clears every marker and redraws the current floor. The first filter controls non-food stores
	 * and the second controls food stores; a store needs both coordinates non-zero. A pin is shown
	 * when any enabled filter's name equals its label, ignoring case, and both of its positions
	 * are set.
	 */
	private void rebuildMap() {
		map.clear();
		Log.e(PlantaActivity.class.getSimpleName(), "map.clear()");
		floorLabel = null;
		storeMarkers = new HashMap<>();
		planMarkers = new HashMap<>();

		if (floors != null) {
			//Imprime a marcacao das lojas
			if (floors.get(floorIndex).areas != null) {
				for (Shop loja : floors.get(floorIndex).areas) {
					if (filters.get(0).loaded && loja.rating != 0 && loja.votes != 0 && !loja.food) {

						addStoreMarker(loja);
					}
                    if (filters.get(1).loaded && loja.rating != 0 && loja.votes != 0 && loja.food) {

                        addStoreMarker(loja);
                        }
                }
			}
			//Imprime a marcacao dos planmakers
            //verifica se tem algum pin
            if (floors.get(floorIndex).pins != null) {
                //itera entre os pins do piso atual
                for (FloorPin pin : floors.get(floorIndex).pins) {
                    // Set when any enabled filter matches; several matches still add the pin only
                    // once.
                    boolean loaded = false;

                    //itera no mapa de filtros
                    for (MapFilter filter : filters) {
                        //operacao logica de comparacao entre o nome do pin da api e o filtro setado no sistema
                        //para ficar visivel a filtragem dos pins por tipo
                        if (filter.loaded && pin.label.equalsIgnoreCase(filter.filterName)) {
                            loaded = true;
                        }
                    }

                    if (pin.positionX != null && pin.positionY != null && loaded) {
                        // positionX is used as the latitude and positionY as the longitude.
                        double lat = pin.positionX;
                        double lng = pin.positionY;
                        LatLng pos = new LatLng(lat, lng);
                        BitmapDescriptor icone = BitmapDescriptorFactory.fromResource(pin.type.pinRes);

                        MarkerOptions mOptions = new MarkerOptions().title(getString(pin.type.nameRes)).position(pos).icon(icone).anchor(0.5f, 0.5f);
                        Marker marcador = map.addMarker(mOptions);
                        planMarkers.put(marcador, pin);
                    }
                }
            }
        } else {
            // With no floors there is nothing to draw, so a dialog that cannot be cancelled closes
            // the screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(PlantaActivity.this);
            builder.setMessage(ResourceIds.erro_inesperado);
            // Fechar esta activity
            DialogInterface.OnClickListener dialogFechar = (dialog, which) -> {
                Activity activity = this;
                activity.finish();
            };
            builder.setPositiveButton("Ok", dialogFechar);
            dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

		// Runs on both branches, ending the loading state started in onMapReady or by a retry.
		hideLoading();
	}

	/**
	 * Button handler that logs a select-item event before moving one floor up; descerPiso below
	 * does the same for going down.
	 */
	public void subirPiso(View view) {
		//Acessar o analytics
		Bundle parameters = new Bundle();
		parameters.putString("categoria", sanitizeParam(getString(ResourceIds.ga_planta)));
		parameters.putString("item_nome", sanitizeParam("piso superior"));
		getAnalytics().logEvent("selecionar_item", parameters);

		changeFloor(1);
	}

	public void descerPiso(View view) {
		//Acessar o analytics
		Bundle parameters = new Bundle();
		parameters.putString("categoria", sanitizeParam(getString(ResourceIds.ga_planta)));
		parameters.putString("item_nome", sanitizeParam("piso inferior"));
		getAnalytics().logEvent("selecionar_item", parameters);

		changeFloor(0);
	}

	/**
	 * Picks the starting floor and shows the floor bar. Normally this is the first floor flagged
	 * defaultMap, or 0 if none is flagged; from a store it is the store's floor. It then sets the
	 * arrow states, refreshes the menu and switches the indoor level.
	 */
	public void showFloor() {
		try {
			if( !opensFromStore){
				floorIndex = 0;
				for (int i = 0; i < floors.size(); i++) {
					if (floors.get(i).defaultMap) {
						floorIndex = i;
						break;
					}
				}
			} else {
				floorIndex = findCurrentFloorIndex();
			}
			//Acessar o analytics
			Bundle parameters = new Bundle();
			parameters.putString("categoria", sanitizeParam(getString(ResourceIds.ga_planta)));
			parameters.putString("item_nome", sanitizeParam(floors.get(floorIndex).name));
			getAnalytics().logEvent("ver_item", parameters);

			if (floors != null && floors.size() != 0) {
				findViewById(ViewIds.planta_barra_com_botoes_piso).setVisibility(View.VISIBLE);
				TextView nomePiso = findViewById(ViewIds.planta_nome_piso);
				nomePiso.setText(floors.get(floorIndex).name);
			}

			if (floors != null && floors.size() != 0) {
				// Both arrows are enabled first, then the end checks disable one; with a single
				// floor both end up disabled.
				enableButton(downButton);
				enableButton(upButton);
				//desativando o botão para descer caso o piso atual seja o mais baixo
				if (floorIndex == 0) {
					disableButton(downButton);
				}
				//desativando o botão para subir caso o piso atual seja o mais alto
				if (floorIndex == (floors.size() - 1)) {
					disableButton(upButton);
				}
			}

			supportInvalidateOptionsMenu();
			changeIndoorLevel();
		} catch (IndexOutOfBoundsException e) {
			showErrorDialog(getResources().getString(ResourceIds.erro_conexao_inesperado));
		}
	}

	public void onStoreSelected(Shop loja) {
		openStore(loja);
	}

	/**
	 * Locks on the activity while redrawing and skips the redraw when floors are not loaded.
	 */
	public void refreshMap() {
		synchronized (this) {
			if (floors == null) {
				return;
			}
			rebuildMap();
		}
	}

	/**
	 * Returning null from both methods leaves the map's default info window in use.
	 */
	public class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}
		// Não vamos modificar o conteúdo da janela de informação, retornando nulo
		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		public MarkerInfoAdapter() {
		}
	}
}
