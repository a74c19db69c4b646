/*
 * Checked exception whose overridden getMessage returns one fixed text for a failed update.
 */
package br.com.ralratro.mobitsplaza.exceptions;

public class ErroAoAtualizarEntidadeException extends Exception {

	@Override
	public String getMessage() {
		return "Erro ao atualizar.";
	}

}
