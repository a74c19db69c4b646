/*
 * Mirrors layout ids from the generated R.layout class as public static final int fields, each
 * holding the R.layout value of the same name.
 */
package app.resources;

import br.com.ralratro.mobitsplaza.R;

/**
 * Layout resources of the highlights screens
 *
 */
public final class LayoutResources {

	/**
	 * A layout that is added, renamed or deleted in the resources must be mirrored here. Each
	 * field reads its R.layout counterpart directly, so the class stops compiling when that entry
	 * is missing.
	 */
	public static final int destaques = R.layout.destaques;
	public static final int destaques_dinamica_carrossel_banners_item = R.layout.destaques_dinamica_carrossel_banners_item;
	public static final int destaques_dinamica_carrossel_cardapio_item = R.layout.destaques_dinamica_carrossel_cardapio_item;
	public static final int destaques_dinamica_carrossel_cupons_item = R.layout.destaques_dinamica_carrossel_cupons_item;
	public static final int destaques_dinamica_carrossel_espetaculos_item = R.layout.destaques_dinamica_carrossel_espetaculos_item;
	public static final int destaques_dinamica_carrossel_eventos_item = R.layout.destaques_dinamica_carrossel_eventos_item;
	public static final int destaques_dinamica_carrossel_filmes_item = R.layout.destaques_dinamica_carrossel_filmes_item;
	public static final int destaques_dinamica_carrossel_noticias_item = R.layout.destaques_dinamica_carrossel_noticias_item;
	public static final int destaques_dinamica_carrossel_promos_item = R.layout.destaques_dinamica_carrossel_promos_item;
	public static final int destaques_dinamica_carrossel_vitrine_item = R.layout.destaques_dinamica_carrossel_vitrine_item;
	public static final int destaques_dinamica_fragment = R.layout.destaques_dinamica_fragment;
	public static final int destaques_estatica_banners_item = R.layout.destaques_estatica_banners_item;
	public static final int destaques_estatica_fragment = R.layout.destaques_estatica_fragment;
	public static final int renovar_cartao_fidelidade = R.layout.renovar_cartao_fidelidade;
}
