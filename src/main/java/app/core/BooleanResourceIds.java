/*
 * Holds integer identifiers for boolean resources, which code passes to resource lookups instead
 * of generated fields.
 */
package app.core;

/**
 * These values must stay equal to the ids the resource compiler assigned. A mismatch after
 * resources change makes a lookup read a different boolean or throw Resources.NotFoundException.
 */
public final class BooleanResourceIds {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_config_actionMenuItemAllCaps = 2131034113;
    public static final int beneficios_fidelidade_habilitado = 2131034114;
    public static final int bold_title_pagination_fidelidade_nota = 2131034115;
    public static final int capitalize_sentence_title_button = 2131034116;
    public static final int capitalize_title_actionbar = 2131034117;
    public static final int cupom_habilitado = 2131034118;
    public static final int cupons_fidelidade_habilitado = 2131034119;
    public static final int desconto_pagamento_wps = 2131034120;
    /**
     * Each constant is a resource id, not the flag itself. Code must read it with
     * getResources().getBoolean to get the value for the current device configuration, which can
     * differ between, for example, phone and tablet qualifiers.
     */
    public static final int ehTablet = 2131034121;
    public static final int enable_system_alarm_service_default = 2131034122;
    public static final int enable_system_foreground_service_default = 2131034123;
    public static final int enable_system_job_service_default = 2131034124;
    public static final int fidelidade_comprovante_cartao_exigido = 2131034125;
    public static final int icone_shopping_menu_lateral = 2131034127;
    public static final int login_facebook_habilitado = 2131034128;
    public static final int login_somente_cpf = 2131034129;
    public static final int login_somente_email = 2131034130;
    public static final int lower_case_text_button = 2131034131;
    public static final int mtrl_btn_textappearance_all_caps = 2131034132;
    public static final int site_url_2_externo = 2131034133;
    public static final int site_url_externo = 2131034134;
    public static final int workmanager_test_configuration = 2131034135;
}
