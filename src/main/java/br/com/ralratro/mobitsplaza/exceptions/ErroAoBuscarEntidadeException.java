/*
 * Checked exception whose overridden getMessage returns one fixed text for a failed search.
 */
package br.com.ralratro.mobitsplaza.exceptions;

public class ErroAoBuscarEntidadeException extends Exception {

	@Override
	public String getMessage() {
		return "Erro ao buscar.";
	}

}
