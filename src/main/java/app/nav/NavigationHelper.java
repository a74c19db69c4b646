package app.nav;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Navegação do fluxo de pagamento de estacionamento: as telas de comprovante voltam
 * para o estacionamento e a pilha de telas do pagamento é desfeita.
 */
public class NavigationHelper {

    /** Comprovante de pagamento: informa o sucesso a quem abriu e habilita o "voltar" do action bar. */
    public static void attachNavigation(Activity activity) {
        // The result is set here so it is already in place whenever this screen finishes.
        activity.setResult(Activity.RESULT_OK);
        // Other activity types, or a missing action bar, get only the result and no up button.
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /** Pagamento recusado: a tela de pagamento devolve "cancelado" a quem a abriu. */
    public static void handlePaymentError(Activity activity) {
        activity.setResult(Activity.RESULT_CANCELED);
    }

    /** Recibo aberto logo após o pagamento: mesma navegação do comprovante. */
    public static void afterPayment(Activity activity) {
        attachNavigation(activity);
    }

    /** Desfaz as telas empilhadas sobre o fragment de estacionamento. */
    public static void clearStack(Fragment fragment) {
        // A fragment that is not added has no parent manager, so popping is skipped.
        if (fragment.isAdded()) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
            fragment.getParentFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
