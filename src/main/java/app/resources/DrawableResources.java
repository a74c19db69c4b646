/*
 * Exposes the drawable resource ids of the highlights screens as constants of this class: carousel
 * placeholder images in a dinamica set and an estatica set, plus one highlight photo. Other code
 * reads these ids here instead of through the generated R class. Each constant simply copies the
 * R.drawable field of the same name.
 */
package app.resources;

import br.com.ralratro.mobitsplaza.R;

/**
 * Drawable resources of the highlights screens
 *
 */
public final class DrawableResources {

	/**
	 * Nine dinamica carousel placeholders follow, one for each content kind named in its constant.
	 */
	public static final int destaques_dinamica_carrossel_placeholder_banner = R.drawable.destaques_dinamica_carrossel_placeholder_banner;
	public static final int destaques_dinamica_carrossel_placeholder_cardapio = R.drawable.destaques_dinamica_carrossel_placeholder_cardapio;
	public static final int destaques_dinamica_carrossel_placeholder_cupom = R.drawable.destaques_dinamica_carrossel_placeholder_cupom;
	public static final int destaques_dinamica_carrossel_placeholder_espetaculo = R.drawable.destaques_dinamica_carrossel_placeholder_espetaculo;
	public static final int destaques_dinamica_carrossel_placeholder_evento = R.drawable.destaques_dinamica_carrossel_placeholder_evento;
	public static final int destaques_dinamica_carrossel_placeholder_filme = R.drawable.destaques_dinamica_carrossel_placeholder_filme;
	public static final int destaques_dinamica_carrossel_placeholder_noticia = R.drawable.destaques_dinamica_carrossel_placeholder_noticia;
	public static final int destaques_dinamica_carrossel_placeholder_promo = R.drawable.destaques_dinamica_carrossel_placeholder_promo;
	public static final int destaques_dinamica_carrossel_placeholder_vitrine = R.drawable.destaques_dinamica_carrossel_placeholder_vitrine;
	/**
	 * The estatica carousel set covers five of those same kinds, each with its own drawable.
	 */
	public static final int destaques_estatica_carrossel_placeholder_cupom = R.drawable.destaques_estatica_carrossel_placeholder_cupom;
	public static final int destaques_estatica_carrossel_placeholder_espetaculo = R.drawable.destaques_estatica_carrossel_placeholder_espetaculo;
	public static final int destaques_estatica_carrossel_placeholder_evento = R.drawable.destaques_estatica_carrossel_placeholder_evento;
	public static final int destaques_estatica_carrossel_placeholder_filme = R.drawable.destaques_estatica_carrossel_placeholder_filme;
	public static final int destaques_estatica_carrossel_placeholder_promo = R.drawable.destaques_estatica_carrossel_placeholder_promo;
	/**
	 * A single image that sits outside both carousel placeholder sets.
	 */
	public static final int foto_destaque = R.drawable.foto_destaque;
}
