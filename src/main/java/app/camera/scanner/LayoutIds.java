package app.camera.scanner;

import br.com.ralratro.mobitsplaza.R;

/**
 * Identificadores dos recursos de layout do leitor de câmera
 *
 */
public final class LayoutIds {

	/**
	 * Lets scanner code use these layouts through this class instead of R.
	 */
	public static final int cs_activity_camera_scanner = R.layout.cs_activity_camera_scanner;
	public static final int cs_fragment_camera_scanner = R.layout.cs_fragment_camera_scanner;
}
