/*
 * Gives the generated style resource ids fixed names in app.core, so this package refers to styles
 * through Style, as StyledDatePickerDialog does with DatePickerStyle.
 */
package app.core;

import br.com.ralratro.mobitsplaza.R;

/**
 * Identificadores dos estilos do projeto
 *
 */
public final class Style {

	public static final int CupomSubtitulo1Style = R.style.CupomSubtitulo1Style;
	public static final int CupomSubtitulo2Style = R.style.CupomSubtitulo2Style;
	public static final int CupomSubtituloStyle = R.style.CupomSubtituloStyle;
	public static final int DatePickerStyle = R.style.DatePickerStyle;
	public static final int ListaCelulaTituloStyle = R.style.ListaCelulaTituloStyle;
	public static final int Theme_Mobitsplaza_Dialog_ActionBar = R.style.Theme_Mobitsplaza_Dialog_ActionBar;
	public static final int Transition = R.style.Transition;
}
