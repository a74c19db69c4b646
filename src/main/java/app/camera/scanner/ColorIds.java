package app.camera.scanner;

import br.com.ralratro.mobitsplaza.R;

/**
 * Identificadores dos recursos de cor do leitor de câmera
 *
 */
public final class ColorIds {

	/**
	 * Lets scanner code use these colours through this class instead of R.
	 */
	public static final int primary = R.color.primary;
	public static final int secondary = R.color.secondary;
}
