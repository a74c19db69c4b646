/*
 * A checked exception carrying a connection error code and a message that is never reported as
 * null. The code-only constructor looks up the message text in the app resources through
 * RalratroPlazaApplication.appContext, which must already be set. It maps -401 to the
 * expired-session text and every other code to the unexpected-error text.
 */
package br.com.ralratro.mobitsplaza.conexao;

import android.content.res.Resources;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.core.ResourceIds;

/**
 * Classe de erro de conexao ocorrida durante a submissao ou resposta de uma requisicao.
 */
public class ErroConexaoException extends Exception {

    public int code;

    public String message;

    public ErroConexaoException(int codigoErro) {
        this.code = codigoErro;

        final int res;
        switch (codigoErro) {
            case -401:
                res = ResourceIds.erro_sessao_expirada;
                break;
            default:
                res = ResourceIds.erro_conexao_inesperado;
        }

        final Resources resources = RalratroPlazaApplication.appContext.getResources();
        message = resources.getString(res);
    }

    public ErroConexaoException(int code, String message) {
        super();
        this.code = code;
        this.message = message;
    }

    public String getErrorMessage() {
        return message != null ? message : "";
    }

    public int getCode() {
        return code;
    }

    /**
     * Overridden so that callers of getMessage get the same non-null text, including the text of a
     * subclass override.
     */
    @Override
    public String getMessage() { return getErrorMessage(); }

    public int getCodigo() { return getCode(); }

    public int getStatusCode() { return getCode(); }
}
