/*
 * Reads the stores from the "lojas" argument instead of the database. It returns a shallow clone,
 * so filtering in onCreate does not empty the argument list, or an empty list when none was
 * passed.
 */
package br.com.ralratro.mobitsplaza;

import app.model.Shop;

import java.util.ArrayList;

/**
 * Fragmento que contém a lista de lojas do shopping
 *
 */
public class ListarLojasComTagFragment extends ListarLojasFragment {
    @Override
    public ArrayList<Shop> buscarLojas(boolean alimentacao, String area) {
        return (ArrayList<Shop>) (this.getArguments().getParcelableArrayList("lojas") != null ?
                this.getArguments().getParcelableArrayList("lojas").clone() : new ArrayList<Shop>());
    }
}
