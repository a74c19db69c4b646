/*
 * Delegates a click to the static CadastroContaActivity.abrirTermos, passing the activity supplied
 * at construction. The clicked view itself is ignored.
 */
package app.core;

import android.view.View;

import br.com.ralratro.mobitsplaza.CadastroContaActivity;

public class CadastroContaClickListener implements View.OnClickListener {
    public final CadastroContaActivity activity;
    public CadastroContaClickListener(CadastroContaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CadastroContaActivity.abrirTermos(activity);
    }
}
