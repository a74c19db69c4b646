/*
 * Delegates a click to the static CompletarCadastroContaActivity.abrirTermos, passing the stored
 * activity. The view that was clicked plays no part.
 */
package app.core;

import android.view.View;

import br.com.ralratro.mobitsplaza.CompletarCadastroContaActivity;

public class CompletarCadastroClickListener implements View.OnClickListener {
    public final CompletarCadastroContaActivity activity;
    public CompletarCadastroClickListener(CompletarCadastroContaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CompletarCadastroContaActivity.abrirTermos(activity);
    }
}
