/*
 * Checked exception with a fixed message: a current area must be chosen before BPSListActivity's
 * onCreate runs.
 */
package br.com.ralratro.mobitsplaza.exceptions;

public class AreaAtualNaoEscolhidaException extends Exception {

    public AreaAtualNaoEscolhidaException() {
        super("Voce deve escolher uma area atual da aplicacao antes de chamar o metodo onCreate de BPSListActivity.");
    }

}
