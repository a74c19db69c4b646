/*
 * Checks two things the home screen leads to: a typed search term, whose results are read from the
 * search panel, and a drawer pick, which must open the matching section's screen.
 */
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

    @Test
    public void theSearchListsWhatTheServerFindsForTheTerm() throws Exception {
        DestaquesActivity home = AppRun.home();

        home.searchMenuItem.expandActionView();
        // The false leaves the query unsubmitted, so the results checked below come from the typed
        // text alone.
        home.searchView.setQuery("livr", false);
        AppRun.run(2500);

        List<String> results = AppRun.texts(home.searchPanel);
        assertTrue(results.toString(), results.contains("Livraria Paulista"));
        assertTrue(results.toString(), results.contains("Feira de Livros"));
        // This negative check shows the panel is filtered by the term and doesn't just list
        // everything.
        assertTrue(results.toString(), !results.contains("Cantina Bella"));
    }

    @Test
    public void theDrawerOpensTheSectionThatIsPicked() throws Exception {
        DestaquesActivity home = AppRun.home();
        MenuItem stores = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().findItem(ViewIds.menu_lojas);

        // The menu item is looked up before the drawer is used, and its title is checked only
        // after the section screen has opened.
        Activity next = AppRun.drawer(home, ViewIds.menu_lojas);

        assertEquals("Lojas", stores.getTitle().toString());
        assertTrue(String.valueOf(next), next instanceof ListarLojasActivity);
    }
}
