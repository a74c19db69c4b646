/*
 * Gathers the app's color resource ids under this package: each constant holds the R.color id of
 * the same name, so code here can name colors without importing the generated R class. A new color
 * needs a matching field here before it can be used this way.
 */
package app.core;

import br.com.ralratro.mobitsplaza.R;

/**
 * Identificadores dos recursos de cor do projeto
 *
 */
public final class ColorResourceIds {

	public static final int branco = R.color.branco;
	public static final int branco_custom_tabs = R.color.branco_custom_tabs;
	public static final int cor_accent_prizor = R.color.cor_accent_prizor;
	public static final int cupom_invalido = R.color.cupom_invalido;
	public static final int fundo_imagem = R.color.fundo_imagem;
	public static final int fundo_tela = R.color.fundo_tela;
	public static final int fundo_tela_cupom = R.color.fundo_tela_cupom;
	public static final int nota_aprovada = R.color.nota_aprovada;
	public static final int nota_reprovada = R.color.nota_reprovada;
	public static final int pagina_nota_normal = R.color.pagina_nota_normal;
	public static final int preto_custom_tabs = R.color.preto_custom_tabs;
	public static final int texto_atencao = R.color.texto_atencao;
}
