package app.core;

import br.com.ralratro.mobitsplaza.R;

/**
 * Identificadores das cores dos destaques
 *
 */
public final class ColorResources {

	/**
	 * Same id as R.color.destaque_celula_fundo; renaming that resource breaks this line.
	 */
	public static final int destaque_celula_fundo = R.color.destaque_celula_fundo;
}
