/*
 * Re-exports view ids from the generated R.id class of the br.com.ralratro.mobitsplaza package as
 * public static final int fields of a final class, so other code can name these ids without
 * importing that R class. Each field takes the value of the R.id entry with exactly the same name,
 * and nothing is computed.
 */
package app.resources;

import br.com.ralratro.mobitsplaza.R;

/**
 * View id resources of the highlights screens
 *
 */
public final class IdResources {

	/**
	 * Each field depends on an id declared in the app's resources. Renaming or removing that id in
	 * XML stops this class from compiling until the field changes too. A new field here needs its
	 * resource id to exist first.
	 */
	public static final int destaque = R.id.destaque;
	public static final int destaque_imagem = R.id.destaque_imagem;
	public static final int destaque_placeholder = R.id.destaque_placeholder;
	public static final int destaque_sobretitulo = R.id.destaque_sobretitulo;
	public static final int destaque_titulo = R.id.destaque_titulo;
	public static final int destaques_banner_imagem = R.id.destaques_banner_imagem;
	public static final int destaques_conteudo = R.id.destaques_conteudo;
	public static final int destaques_conteudo_banner_estatica = R.id.destaques_conteudo_banner_estatica;
	public static final int destaques_dinamica_item_chamada = R.id.destaques_dinamica_item_chamada;
	public static final int destaques_dinamica_item_cupom_nome = R.id.destaques_dinamica_item_cupom_nome;
	public static final int destaques_dinamica_item_data = R.id.destaques_dinamica_item_data;
	public static final int destaques_dinamica_item_imagem = R.id.destaques_dinamica_item_imagem;
	public static final int destaques_dinamica_item_produto_chamada = R.id.destaques_dinamica_item_produto_chamada;
	public static final int destaques_dinamica_item_produto_loja = R.id.destaques_dinamica_item_produto_loja;
	public static final int destaques_dinamica_item_produto_nome = R.id.destaques_dinamica_item_produto_nome;
	public static final int destaques_dinamica_item_produto_preco = R.id.destaques_dinamica_item_produto_preco;
	public static final int destaques_foto_padrao = R.id.destaques_foto_padrao;
	public static final int destaques_foto_padrao_estatica = R.id.destaques_foto_padrao_estatica;
	/**
	 * Resource id values are assigned by the resource build and can differ between builds, so they
	 * suit lookups in a running app rather than stored data.
	 */
	public static final int destaques_recyclerView_banner = R.id.destaques_recyclerView_banner;
	public static final int destaques_recyclerView_cardapio = R.id.destaques_recyclerView_cardapio;
	public static final int destaques_recyclerView_cupons = R.id.destaques_recyclerView_cupons;
	public static final int destaques_recyclerView_espetaculos = R.id.destaques_recyclerView_espetaculos;
	public static final int destaques_recyclerView_eventos = R.id.destaques_recyclerView_eventos;
	public static final int destaques_recyclerView_filmes = R.id.destaques_recyclerView_filmes;
	public static final int destaques_recyclerView_noticias = R.id.destaques_recyclerView_noticias;
	public static final int destaques_recyclerView_promos = R.id.destaques_recyclerView_promos;
	public static final int destaques_recyclerView_vitrine = R.id.destaques_recyclerView_vitrine;
	public static final int foto_shopping = R.id.foto_shopping;
	public static final int renovacao_cartao_spinner = R.id.renovacao_cartao_spinner;
	public static final int renovar_cartao_fidelidade_layout = R.id.renovar_cartao_fidelidade_layout;
}
