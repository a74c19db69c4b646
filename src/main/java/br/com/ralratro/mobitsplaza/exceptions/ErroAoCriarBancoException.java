/*
 * Checked exception whose getMessage reports that the favorites list could not be created and
 * suggests manual registration.
 */
package br.com.ralratro.mobitsplaza.exceptions;

public class ErroAoCriarBancoException extends Exception {

	@Override
	public String getMessage() {
		return "Erro ao criar lista de favoritos. Tente cadastrar manualmente.";
	}

}
