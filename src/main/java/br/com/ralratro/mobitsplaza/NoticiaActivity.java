/*
 * Shows one news item: the activity reads the "noticia" parcelable from its launching intent,
 * hands it to a NoticiaFragment created through the app's apiClient, and places that fragment in
 * the details container. The menu's share item is forwarded to that same fragment, looked up by
 * container id, while the home item returns to the news list.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.MenuIds;
import app.core.ViewIds;
import app.model.NewsItem;

public class NoticiaActivity extends BaseRalratroActivity implements NoticiaFragment.FuncoesNoticiaListener {

    /**
     * Set only in onCreate; stays null when the intent is null or lacks the "noticia" extra.
     */
    public NewsItem noticia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.noticia);

        Intent intent = getIntent();

        if (intent != null) {
            noticia = intent.getParcelableExtra("noticia");
            // The cast assumes apiClient.createFragment returns a NoticiaFragment for this class.
            NoticiaFragment noticiaFrag = (NoticiaFragment) RalratroPlazaApplication.apiClient.createFragment(NoticiaFragment.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("noticia", noticia);
            noticiaFrag.setArguments(bundle);

            // Replace, not add, so a recreated activity swaps out any restored fragment instead of
            // stacking a second one.
            FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
            fragmentManager.replace(ViewIds.noticias_detalhes_frag, noticiaFrag);
            fragmentManager.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_bt_compartilhar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Vai para ListarNoticiasActivity sem recriar (cria somente se não houver uma já aberta).
            Intent intent = new Intent(getApplicationContext(),
                    RalratroPlazaApplication.apiClient.createActivity(ListarNoticiasActivity.class).getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // Finishing here also covers the case where no list activity existed below, so this
            // screen is not left on the back stack.
            finish();
            return true;
        } else if (item.getItemId() == ViewIds.menu_bt_compartilhar) {
            // the fragment's share logs the event
            NoticiaFragment noticiaFrag = (NoticiaFragment) getSupportFragmentManager().findFragmentById(ViewIds.noticias_detalhes_frag);

            // Null if the transaction has not run yet; the share tap is then still consumed.
            if (noticiaFrag != null) {
                noticiaFrag.compartilharNoticia();
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The fragment's lifecycle callbacks need no action in this screen.
     */
    @Override
    public void onNoticiaStart() {
    }

    @Override
    public void onNoticiaStop() {
    }

    @Override
    public void onNoticiaDestroy() {
    }

    @Override
    public void voltarParaPosicao(int posicao) {
    }
}
