/*
 * Gives the generated styleable resources fixed names in app.core for the custom views' attribute
 * lookups.
 */
package app.core;

import br.com.ralratro.mobitsplaza.R;

/**
 * Atributos dos componentes do projeto
 *
 */
public final class StyleableRes {

	/**
	 * Each int[] is the attribute set of one custom view, and each int beside it is the index of
	 * one attribute within that set, as read from the view's TypedArray.
	 */
	public static final int[] NavegacaoDrawer = R.styleable.NavegacaoDrawer;
	public static final int NavegacaoDrawer_custom_navigation_icon = R.styleable.NavegacaoDrawer_custom_navigation_icon;
	public static final int[] ProportionalImageView = R.styleable.ProportionalImageView;
	public static final int ProportionalImageView_fixed_height = R.styleable.ProportionalImageView_fixed_height;
	public static final int[] TextViewCustomFont = R.styleable.TextViewCustomFont;
	public static final int TextViewCustomFont_capitalizeFirstLetter = R.styleable.TextViewCustomFont_capitalizeFirstLetter;
	public static final int TextViewCustomFont_customFont = R.styleable.TextViewCustomFont_customFont;
}
