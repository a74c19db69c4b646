package app.core;

import com.google.android.material.tabs.TabLayout;

import br.com.ralratro.mobitsplaza.NotaActivity;

/** Seleciona, depois do layout das abas, a aba da nota aberta (indicador de pagina) */
public class NotaActivityTask implements Runnable {
    public final NotaActivity activity;

    public NotaActivityTask(NotaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // getTabAt returns null for a position out of range, and then nothing is selected.
        TabLayout.Tab tab = activity.tabLayout.getTabAt(activity.posicao);
        if (tab != null) {
            tab.select();
        }
    }
}
