package com.plaza.app.core.conexao;

import app.api.request.ConfigRequest;
import app.api.request.ResponseListener;
import app.model.AppConfig;

import com.plaza.app.core.modelo.Versao;

import org.json.JSONException;

/**
 * Busca a configuração geral do app e devolve o bloco de versões.
 */
public class ConexaoVersao extends ConfigRequest {

    public ConexaoVersao(ResponseListener listener, String cookie) {
        super(listener, cookie);
    }

    @Override
    public Object parseResponse(String responseText) throws JSONException {
        // The parent parses the whole configuration; only its four version fields are kept here,
        // wrapped in a Versao.
        AppConfig config = (AppConfig) super.parseResponse(responseText);
        return new Versao(config);
    }
}
