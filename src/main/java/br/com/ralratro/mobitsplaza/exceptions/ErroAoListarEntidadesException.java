/*
 * Checked exception whose overridden getMessage returns one fixed text for a failed listing.
 */
package br.com.ralratro.mobitsplaza.exceptions;

public class ErroAoListarEntidadesException extends Exception {

	@Override
	public String getMessage() {
		return "Erro ao listar";
	}

}
