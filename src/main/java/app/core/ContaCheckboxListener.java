/*
 * On every click, enables the activity's botaoCadastrar button exactly when termoCheck is checked,
 * so the button follows the checkbox state.
 */
package app.core;

import android.view.View;

import br.com.ralratro.mobitsplaza.CadastroContaActivity;

public class ContaCheckboxListener implements View.OnClickListener {
    public final CadastroContaActivity activity;
    public ContaCheckboxListener(CadastroContaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.botaoCadastrar.setEnabled(activity.termoCheck.isChecked());
    }
}
