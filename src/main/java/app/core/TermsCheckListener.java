/*
 * Keeps the registration button in step with the terms checkbox: each click enables the button
 * only while the box is checked.
 */
package app.core;

import android.view.View;

import br.com.ralratro.mobitsplaza.CompletarCadastroContaActivity;

public class TermsCheckListener implements View.OnClickListener {
    public final CompletarCadastroContaActivity activity;

    public TermsCheckListener(CompletarCadastroContaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.cadastrarButton.setEnabled(this.activity.termoCheck.isChecked());
    }
}
