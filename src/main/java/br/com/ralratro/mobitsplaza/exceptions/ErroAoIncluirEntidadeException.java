/*
 * Checked exception whose overridden getMessage returns one fixed text for a failed insertion.
 */
package br.com.ralratro.mobitsplaza.exceptions;

public class ErroAoIncluirEntidadeException extends Exception {

	@Override
	public String getMessage() {
		return "Erro ao incluir.";
	}

}
