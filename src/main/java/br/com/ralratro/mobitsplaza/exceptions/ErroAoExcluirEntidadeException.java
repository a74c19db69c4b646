/*
 * Checked exception whose overridden getMessage returns one fixed text for a failed deletion.
 */
package br.com.ralratro.mobitsplaza.exceptions;

public class ErroAoExcluirEntidadeException extends Exception {

	@Override
	public String getMessage() {
		return "Erro ao excluir";
	}

}
