/*
 * Checks the mall's floor map, with Play services' maps installed through CreatorImpl.
 * CreatorImpl.map records the markers and the info window that the map screen sets. One test
 * reaches the map from a store's page, steps down a floor and opens a store from an info window.
 * The other opens the map from the drawer and narrows its markers through the filter screen, and
 * the filter still holds on another floor. Assertions read the screen's texts and the marker
 * titles.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ViewIds;

import com.google.android.gms.maps.internal.CreatorImpl;

@RunWith(PlazaTestRunner.class)
public class PlantaActivityTest {

    @Test
    public void aStoresFloorOpensTheMapOnItAndAMarkerOpensItsStore() throws Exception {
        CreatorImpl.install(); // a phone with Play services' maps
        // The store list is opened from the home screen's drawer, and Bazar Aurora's page is
        // opened from that list.
        Activity stores = StoreScreens.listed(AppRun.homeLater(), ViewIds.menu_lojas);
        Activity page = StoreScreens.tap(stores, "Bazar Aurora");

        page.findViewById(ViewIds.bt_ir_planta_loja).performClick();
        Activity map = AppRun.next(3000);
        // Gives the map time to load its floor and markers after the screen opens.
        AppRun.run(1000);

        assertEquals(Arrays.asList("Minha localização", "Descer", "Piso 1", "Subir"), AppRun.texts(map));
        assertEquals(Arrays.asList("Cantina Bella", "Açaí Tropical", "Bazar Aurora", "Fraldário", "Elevador"), CreatorImpl.map.markers());
        // The map opens on the store's own floor, Piso 1, with that store's info window shown.
        assertEquals("Bazar Aurora", CreatorImpl.map.infoWindow());
        // Piso 1 is the top floor here, so Subir is disabled; on Térreo, the bottom floor, Descer
        // is disabled instead.
        assertFalse(map.findViewById(ViewIds.planta_bt_subir).isEnabled());

        map.findViewById(ViewIds.planta_bt_descer).performClick();
        AppRun.run(300);
        assertEquals(Arrays.asList("Minha localização", "Descer", "Térreo", "Subir"), AppRun.texts(map));
        assertEquals(Arrays.asList("Livraria Paulista", "Banheiro", "Elevador", "SAC"), CreatorImpl.map.markers());
        assertFalse(map.findViewById(ViewIds.planta_bt_descer).isEnabled());

        // Tapping an info window opens the store it names, with the veioDaPlanta extra set to
        // true.
        CreatorImpl.map.tapInfoWindow("Livraria Paulista");
        Activity store = AppRun.next(3000);
        assertTrue(String.valueOf(store), store instanceof LojaActivity);
        assertTrue(store.getIntent().getBooleanExtra("veioDaPlanta", false));
        assertTrue(AppRun.texts(store).toString(), AppRun.texts(store).containsAll(Arrays.asList("Livraria Paulista", "Livraria - Térreo")));
    }

    @Test
    public void theFiltersPickedLeaveOnTheMapOnlyTheirMarkers() throws Exception {
        CreatorImpl.install();
        Activity map = AppRun.drawer(AppRun.homeLater(), ViewIds.menu_planta);
        AppRun.run(1500);
        assertEquals(Arrays.asList("Minha localização", "Descer", "Térreo", "Subir"), AppRun.texts(map));
        assertEquals(Arrays.asList("Livraria Paulista", "Banheiro", "Elevador", "SAC"), CreatorImpl.map.markers());

        StoreScreens.menu(map, ViewIds.menu_bt_filtro_planta);
        Activity filters = AppRun.next(3000);
        ListView list = filters.findViewById(ViewIds.filtro_lista_frag);
        List<String> labels = new ArrayList<>();
        // Each row's view is built through the adapter, so the labels of rows off screen are read
        // as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) labels.addAll(AppRun.texts(list.getAdapter().getView(i, null, list)));
        assertEquals(Arrays.asList("Loja", "Restaurante", "Banheiro", "Elevador", "Fraldário", "SAC"), labels);
        // Clicking the boxes of rows 0 and 3, Loja and Elevador, takes those kinds off the map. On
        // Térreo only Banheiro and SAC remain.
        for (int i : new int[]{0, 3}) list.getChildAt(i).findViewById(ViewIds.filtro_planta_check).performClick();
        StoreScreens.menu(filters, ViewIds.menu_bt_aplicar);
        assertTrue(filters.isFinishing());

        // The map takes the filter screen's result when the filter screen closes.
        AppRun.back(filters, map);
        assertEquals(Arrays.asList("Banheiro", "SAC"), CreatorImpl.map.markers());

        map.findViewById(ViewIds.planta_bt_subir).performClick();
        AppRun.run(300);
        // The filter still holds on the floor above, where Bazar Aurora and Elevador are left out.
        assertEquals(Arrays.asList("Cantina Bella", "Açaí Tropical", "Fraldário"), CreatorImpl.map.markers());
    }
}
