/*
 * A connection error whose reported code and message come from its own fields. The superclass
 * still resolves a resource message from the code. The overridden getters, and through them
 * getMessage, getCodigo and getStatusCode, return mobilicidadeCode and mobilicidadeMessage
 * instead.
 */
package br.com.ralratro.mobitsplaza.conexao;

/**
 * Classe de erro associado a Mobilicidade.
 */
public class ErroConexaoMobilicidadeException extends ErroConexaoException {

    public int mobilicidadeCode;

    public String mobilicidadeMessage;

    public ErroConexaoMobilicidadeException(int mobilicidadeCode, String mobilicidadeMessage) {
        super(mobilicidadeCode);
        this.mobilicidadeCode = mobilicidadeCode;
        this.mobilicidadeMessage = mobilicidadeMessage;
    }

    @Override
    public String getErrorMessage() {
        return mobilicidadeMessage != null ? mobilicidadeMessage : "";
    }

    @Override
    public int getCode() {
        return mobilicidadeCode;
    }
}
