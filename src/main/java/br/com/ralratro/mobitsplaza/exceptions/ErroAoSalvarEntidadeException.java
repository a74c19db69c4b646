/*
 * Checked exception whose overridden getMessage returns one fixed text for a failed save.
 */
package br.com.ralratro.mobitsplaza.exceptions;

public class ErroAoSalvarEntidadeException extends Exception {

	@Override
	public String getMessage() {
		return "Erro ao salvar";
	}

}
