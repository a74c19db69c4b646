/*
 * Int identifiers for the project's integer resources, one per resource, passed to
 * getResources().getInteger() to read the configured number. BaseRalratroActivity uses the
 * config_* entries to choose the navigation controller and dialog_largura to size dialog windows.
 */
package app.core;

/**
 * Identificadores dos recursos inteiros do projeto
 *
 */
public final class ConfigIds {

	/**
	 * Each constant is a resource identifier, not the configured number; code that compares or
	 * computes must read the value through getInteger().
	 */
	public static final int abc_config_activityDefaultDur = 2131427328;
	public static final int abc_config_activityShortDur = 2131427329;
	public static final int app_bar_elevation_anim_duration = 2131427330;
	public static final int bottom_sheet_slide_duration = 2131427331;
	public static final int cancel_button_image_alpha = 2131427332;
	public static final int capitalization_lowercase = 2131427333;
	public static final int capitalization_none = 2131427334;
	public static final int capitalization_title_menu_item_drawer = 2131427335;
	public static final int capitalization_uppercase = 2131427336;
	/**
	 * The integer values of this resource and the next two are compared with the TIPO_NAVEGACAO
	 * meta-data value in setupNavigationMenu.
	 */
	public static final int config_menu_drop_down = 2131427337;
	public static final int config_menu_lateral = 2131427338;
	public static final int config_menu_lateral_direita = 2131427339;
	public static final int config_navAnimTime = 2131427340;
	/**
	 * Its integer value replaces a missing or zero TIPO_NAVEGACAO in getNavigationType.
	 */
	public static final int config_sem_menu = 2131427341;
	/**
	 * Its integer value is checked first in setupNavigationMenu and selects
	 * LockedDrawerController.
	 */
	public static final int config_sem_menu_com_up = 2131427342;
	public static final int config_tooltipAnimTime = 2131427343;
	public static final int design_snackbar_text_max_lines = 2131427344;
	public static final int design_tab_indicator_anim_duration_ms = 2131427345;
	/**
	 * Read as a dp width and converted to pixels by setupDialogWindow.
	 */
	public static final int dialog_largura = 2131427346;
	public static final int fidelidade_ixvalio = 2131427347;
	public static final int fidelidade_participar_convidado = 2131427348;
	public static final int google_play_services_version = 2131427349;
	public static final int hide_password_duration = 2131427350;
	public static final int id_estabelecimento_estacionamento_nepos = 2131427351;
	public static final int id_estabelecimento_estacionamento_ntk = 2131427352;
	public static final int id_estabelecimento_estacionamento_wps = 2131427353;
	public static final int id_shopping_integracao_onyo = 2131427354;
	public static final int material_motion_duration_long_1 = 2131427355;
	public static final int material_motion_duration_long_2 = 2131427356;
	public static final int material_motion_duration_medium_1 = 2131427357;
	public static final int material_motion_duration_medium_2 = 2131427358;
	public static final int material_motion_duration_short_1 = 2131427359;
	public static final int material_motion_duration_short_2 = 2131427360;
	public static final int material_motion_path = 2131427361;
	public static final int mtrl_badge_max_character_count = 2131427362;
	public static final int mtrl_btn_anim_delay_ms = 2131427363;
	public static final int mtrl_btn_anim_duration_ms = 2131427364;
	public static final int mtrl_calendar_header_orientation = 2131427365;
	public static final int mtrl_calendar_selection_text_lines = 2131427366;
	public static final int mtrl_calendar_year_selector_span = 2131427367;
	public static final int mtrl_card_anim_delay_ms = 2131427368;
	public static final int mtrl_card_anim_duration_ms = 2131427369;
	public static final int mtrl_chip_anim_duration = 2131427370;
	public static final int mtrl_tab_indicator_anim_duration_ms = 2131427371;
	public static final int nepos_pagamento_timeout_minutos = 2131427372;
	public static final int pagamento_linkc = 2131427373;
	public static final int pagamento_mobilicidade = 2131427374;
	public static final int pagamento_nepos = 2131427375;
	public static final int pagamento_ntk = 2131427376;
	public static final int pagamento_wps = 2131427377;
	public static final int sem_pagamento = 2131427378;
	public static final int show_password_duration = 2131427379;
	public static final int status_bar_notification_info_maxnum = 2131427380;
	public static final int tela_inicial_dinamica = 2131427381;
	public static final int tela_inicial_estatica = 2131427382;
	public static final int tempo_contingencia_beacon = 2131427383;
	public static final int tipo_ordenacao_alfabetica = 2131427384;
	public static final int tipo_ordenacao_categoria = 2131427385;
	public static final int tipo_ordenacao_piso = 2131427386;
	public static final int visao = 2131427387;
}
