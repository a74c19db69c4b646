package app.core;

/**
 * Identificadores dos recursos de fonte do aplicativo
 *
 */
public final class FontIds {

	public static final int font_nota_pagina = 2131296256;
	public static final int font_primaria = 2131296257;
}
