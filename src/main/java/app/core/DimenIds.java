package app.core;

import br.com.ralratro.mobitsplaza.R;

/**
 * Identificadores dos recursos de dimensao do projeto
 *
 */
public final class DimenIds {

	/**
	 * Same id as R.dimen.margin_contatos_especiais; renaming that resource breaks this line.
	 */
	public static final int margin_contatos_especiais = R.dimen.margin_contatos_especiais;
}
