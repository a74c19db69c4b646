/*
 * Int identifiers for the project's menu resources, one constant per resource, for code that
 * refers to menus by id.
 */
package app.core;

/**
 * Identificadores dos recursos de menu do projeto
 * 
 */
public final class MenuIds {

	/**
	 * These are resource identifiers and must match the resources they name; they are not indexes
	 * or counts.
	 */
	public static final int drawer = 2131623936;
	public static final int menu_bt_aplicar = 2131623937;
	public static final int menu_bt_atualizar = 2131623938;
	public static final int menu_bt_buscar = 2131623939;
	public static final int menu_bt_cadastrar_fidelidade = 2131623940;
	public static final int menu_bt_calendario = 2131623941;
	public static final int menu_bt_compartilhar = 2131623942;
	public static final int menu_bt_comprovantes = 2131623943;
	public static final int menu_bt_enviar = 2131623944;
	public static final int menu_bt_esqueci_senha = 2131623945;
	public static final int menu_bt_excluir = 2131623946;
	public static final int menu_bt_filtrar = 2131623947;
	public static final int menu_bt_filtrar_planta = 2131623948;
	public static final int menu_bt_logout = 2131623949;
	public static final int menu_bt_mais_opcoes = 2131623950;
	public static final int menu_bt_mais_opcoes_conta = 2131623951;
	public static final int menu_bt_mais_opcoes_fidelidade = 2131623952;
	public static final int menu_bt_mais_opcoes_linkc = 2131623953;
	public static final int menu_bt_menu_lateral = 2131623954;
	public static final int menu_bt_mobilicidade_opcoes = 2131623955;
	public static final int menu_bt_nepos_opcoes = 2131623956;
	public static final int menu_bt_nova_nota_fidelidade = 2131623957;
	public static final int menu_bt_ntk_opcoes = 2131623958;
	public static final int menu_bt_opcoes_convidar = 2131623959;
	public static final int menu_bt_pular = 2131623960;
	public static final int menu_bt_regulamento_fidelidade = 2131623961;
	public static final int menu_bt_selecionar_todos = 2131623962;
	public static final int menu_bt_trocar_senha = 2131623963;
}
