package com.plaza.app.core.util;

import android.app.Activity;

import app.model.AppConfig;
import app.nav.IntentLauncher;

public class VerificadorVersao {

    public final Activity activity;

    public VerificadorVersao(Activity activity) {
        this.activity = activity;
    }

    /**
     * Indica se a versão instalada é anterior à versão informada.
     */
    public static boolean precisaAtualizar(String versao) {
        // Static, so it can be asked before any activity exists.
        return IntentLauncher.isNewerVersion(versao);
    }

    /**
     * Abre a página do app na loja para a atualização.
     */
    public void abrirAtualizacao() {
        // Opens the link of the global AppConfig.instance, not one passed in.
        new IntentLauncher(activity).openLink(AppConfig.instance);
    }
}
