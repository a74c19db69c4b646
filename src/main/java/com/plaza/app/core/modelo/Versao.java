/*
 * Copies the four version values out of an AppConfig once, at construction, and hands them out
 * through plain getters.
 */
package com.plaza.app.core.modelo;

import app.model.AppConfig;

/**
 * Versões mínima e recomendada do app, lidas do bloco "versao" da configuração geral.
 */
public class Versao {

    public String versaoMinima;
    public String versaoRecomendada;
    public String mensagemObrigatoria;
    public String mensagemOpcional;

    /**
     * The values are read when the object is built, so later changes in the config are not seen
     * here; a null config throws NullPointerException.
     */
    public Versao(AppConfig config) {
        versaoMinima = config.getMandatory();
        versaoRecomendada = config.getRecommended();
        mensagemObrigatoria = config.getMandatoryMessage();
        mensagemOpcional = config.getRecommendedMessage();
    }

    public String getVersaoMinima() {
        return versaoMinima;
    }

    public String getVersaoRecomendada() {
        return versaoRecomendada;
    }

    public String getMensagemObrigatoria() {
        return mensagemObrigatoria;
    }

    public String getMensagemOpcional() {
        return mensagemOpcional;
    }
}
