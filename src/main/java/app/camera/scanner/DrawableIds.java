package app.camera.scanner;

import br.com.ralratro.mobitsplaza.R;

/**
 * Identificadores dos recursos de imagem do leitor de câmera
 *
 */
public final class DrawableIds {

	/**
	 * Lets scanner code use these images through this class instead of R.
	 */
	public static final int cs_flash_off = R.drawable.cs_flash_off;
	public static final int cs_flash_on = R.drawable.cs_flash_on;
}
