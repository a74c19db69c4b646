/*
 * Keeps the parent's divider rules, but forces the text divider visible whenever the store
 * description is visible.
 */
package br.com.ralratro.mobitsplaza.app;

import android.view.View;

public class LojaFragment extends br.com.ralratro.mobitsplaza.LojaFragment {

    @Override
    public void resolveDivisorias(View linhaDescricao, View linhaTexto) {
        super.resolveDivisorias(linhaDescricao, linhaTexto);

        if (isVisivel(descricaoLoja)) {
            linhaTexto.setVisibility(View.VISIBLE);
        }
    }
}
