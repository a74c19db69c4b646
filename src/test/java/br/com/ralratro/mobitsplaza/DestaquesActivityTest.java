package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ViewIds;

@RunWith(PlazaTestRunner.class)
public class DestaquesActivityTest {

    private static DestaquesActivity home() throws Exception {
        AppRun.launch(null);
        DestaquesActivity home = (DestaquesActivity) AppRun.next(15000);
        AppRun.run(500);
        return home;
    }

    @Test
    public void theSearchListsWhatTheServerFindsForTheTerm() throws Exception {
        DestaquesActivity home = home();

        home.searchMenuItem.expandActionView();
        home.searchView.setQuery("livr", false);
        AppRun.run(2500);

        List<String> results = AppRun.texts(home.searchPanel);
        assertTrue(results.toString(), results.contains("Livraria Paulista"));
        assertTrue(results.toString(), results.contains("Feira de Livros"));
        assertTrue(results.toString(), !results.contains("Cantina Bella"));
    }

    @Test
    public void theDrawerOpensTheSectionThatIsPicked() throws Exception {
        DestaquesActivity home = home();
        NavigationView drawer = home.findViewById(R.id.navigation_view);
        MenuItem stores = drawer.getMenu().findItem(ViewIds.menu_lojas);

        drawer.getMenu().performIdentifierAction(ViewIds.menu_lojas, 0);
        Activity next = AppRun.next(5000);

        assertEquals("Lojas", stores.getTitle().toString());
        assertTrue(String.valueOf(next), next instanceof ListarLojasActivity);
    }
}
