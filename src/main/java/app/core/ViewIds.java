/*
 * Gives names to numeric view identifiers, so code can write ViewIds.cancel_button instead of a
 * raw hex value. Every field is a public static final int, and every value written as a literal
 * here shares the high half 0x7f0a. The low half rises strictly as the field names go up in ASCII
 * order, so upper-case names come first and an underscore (0x5f) sorts before any lower-case
 * letter. The class holds no mutable state and has no methods, so callers only read fields. Java
 * copies a static final int set from a literal into each class that reads it at compile time, so a
 * changed value reaches only code recompiled against it.
 */
package app.core;

/**
 * A final holder class with no instance fields; every member is a static constant read as
 * ViewIds.name. Field names keep the exact spelling and case they are declared with, so camelCase,
 * snake_case and upper-case names all sit side by side and must be typed exactly. The ascending
 * order of the values follows the order of the names, which makes a missing or misplaced entry
 * easy to spot by comparing neighbours.
 */
public final class ViewIds {

    /**
     * The eight upper-case names come first because capital letters sort below every lower-case
     * letter. They hold the smallest values, from BOTTOM_END at 0x7f0a0001 to TOP_START at
     * 0x7f0a000d, and accelerate carries on at 0x7f0a000e. The numbers are not dense: BOTTOM_START
     * is 0x7f0a0002 and NO_DEBUG is 0x7f0a0006, so consecutive fields can differ by more than one,
     * and no id may be worked out by adding an offset to its neighbour.
     */
    public static final int BOTTOM_END = 0x7f0a0001;

    public static final int BOTTOM_START = 0x7f0a0002;

    /**
     * NO_DEBUG at 0x7f0a0006 sits between BOTTOM_START and SHOW_ALL because 'N' sorts between 'B'
     * and 'S'. The upper-case fields follow the same name-ordered rule as the lower-case ones.
     */
    public static final int NO_DEBUG = 0x7f0a0006;

    /**
     * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS take 0x7f0a0008, 0x7f0a0009 and 0x7f0a000a in that
     * order, since "ALL" < "PATH" < "PROGRESS" by character code.
     */
    public static final int SHOW_ALL = 0x7f0a0008;

    public static final int SHOW_PATH = 0x7f0a0009;

    public static final int SHOW_PROGRESS = 0x7f0a000a;

    /**
     * TOP_END and TOP_START follow the same rule as BOTTOM_END and BOTTOM_START: "END" sorts
     * before "START", so in each pair the END field has the lower value.
     */
    public static final int TOP_END = 0x7f0a000c;

    public static final int TOP_START = 0x7f0a000d;

    public static final int accelerate = 0x7f0a000e;

    /**
     * accessibility_action_clickable_span (0x7f0a000f) comes before the
     * accessibility_custom_action_ block because "action_" sorts below "custom_".
     */
    public static final int accessibility_action_clickable_span = 0x7f0a000f;

    /**
     * The 32 accessibility_custom_action_ fields fill 0x7f0a0010 through 0x7f0a002f with no gaps.
     * They are ordered by the text of the suffix, not its numeric value, so the id of action N is
     * not 0x7f0a0010 + N. For example _0 is 0x7f0a0010, _1 is 0x7f0a0011, and _10 follows at
     * 0x7f0a0012 because the string "10" sorts before "2". Map an index to a field with an
     * explicit table or switch, not with arithmetic.
     */
    public static final int accessibility_custom_action_0 = 0x7f0a0010;

    public static final int accessibility_custom_action_1 = 0x7f0a0011;

    /**
     * _10 through _19 take 0x7f0a0012 to 0x7f0a001b, right after _1, because every name starting
     * with "1" sorts before the one-character suffix "2".
     */
    public static final int accessibility_custom_action_10 = 0x7f0a0012;

    public static final int accessibility_custom_action_11 = 0x7f0a0013;

    public static final int accessibility_custom_action_12 = 0x7f0a0014;

    public static final int accessibility_custom_action_13 = 0x7f0a0015;

    public static final int accessibility_custom_action_14 = 0x7f0a0016;

    public static final int accessibility_custom_action_15 = 0x7f0a0017;

    public static final int accessibility_custom_action_16 = 0x7f0a0018;

    public static final int accessibility_custom_action_17 = 0x7f0a0019;

    public static final int accessibility_custom_action_18 = 0x7f0a001a;

    public static final int accessibility_custom_action_19 = 0x7f0a001b;

    /**
     * accessibility_custom_action_2 is 0x7f0a001c, twelve above _0, not two. The ten fields _10 to
     * _19 sort between _1 and _2 and push it up. Adding 2 to _0 gives 0x7f0a0012, which is _10.
     */
    public static final int accessibility_custom_action_2 = 0x7f0a001c;

    /**
     * _20 to _29 again follow _2 directly, at 0x7f0a001d to 0x7f0a0026, for the same string-order
     * reason that put _10 to _19 after _1.
     */
    public static final int accessibility_custom_action_20 = 0x7f0a001d;

    public static final int accessibility_custom_action_21 = 0x7f0a001e;

    public static final int accessibility_custom_action_22 = 0x7f0a001f;

    public static final int accessibility_custom_action_23 = 0x7f0a0020;

    public static final int accessibility_custom_action_24 = 0x7f0a0021;

    public static final int accessibility_custom_action_25 = 0x7f0a0022;

    public static final int accessibility_custom_action_26 = 0x7f0a0023;

    public static final int accessibility_custom_action_27 = 0x7f0a0024;

    public static final int accessibility_custom_action_28 = 0x7f0a0025;

    public static final int accessibility_custom_action_29 = 0x7f0a0026;

    /**
     * _3 comes after _29 at 0x7f0a0027, and _30 and _31 follow at 0x7f0a0028 and 0x7f0a0029. Only
     * two fields start with "3", so the jump here is smaller than the one before _2.
     */
    public static final int accessibility_custom_action_3 = 0x7f0a0027;

    public static final int accessibility_custom_action_30 = 0x7f0a0028;

    public static final int accessibility_custom_action_31 = 0x7f0a0029;

    /**
     * _4 to _9 have no two-digit relatives in this range, so from here the values rise by one per
     * field, from 0x7f0a002a for _4 to 0x7f0a002f for _9.
     */
    public static final int accessibility_custom_action_4 = 0x7f0a002a;

    public static final int accessibility_custom_action_5 = 0x7f0a002b;

    public static final int accessibility_custom_action_6 = 0x7f0a002c;

    public static final int accessibility_custom_action_7 = 0x7f0a002d;

    public static final int accessibility_custom_action_8 = 0x7f0a002e;

    /**
     * _9 closes the contiguous accessibility_custom_action_ block at 0x7f0a002f. The next field,
     * aceite_regulamento_aceitar, picks up at 0x7f0a0030.
     */
    public static final int accessibility_custom_action_9 = 0x7f0a002f;

    /**
     * The five aceite_regulamento_ fields run contiguously from 0x7f0a0030 to 0x7f0a0034, ordered
     * aceitar, fidelidade_layout, layout_botao, recusar and webview by the text after the shared
     * prefix.
     */
    public static final int aceite_regulamento_aceitar = 0x7f0a0030;

    public static final int aceite_regulamento_fidelidade_layout = 0x7f0a0031;

    public static final int aceite_regulamento_layout_botao = 0x7f0a0032;

    public static final int aceite_regulamento_recusar = 0x7f0a0033;

    public static final int aceite_regulamento_webview = 0x7f0a0034;

    public static final int action0 = 0x7f0a0035;

    /**
     * actionDown, actionDownUp and actionUp (0x7f0a0036 to 0x7f0a0038) sit before action_bar
     * (0x7f0a0039). The capital 'D' and 'U' (0x44, 0x55) sort below the underscore (0x5f), so
     * camelCase names land ahead of their snake_case relatives.
     */
    public static final int actionDown = 0x7f0a0036;

    public static final int actionDownUp = 0x7f0a0037;

    public static final int actionUp = 0x7f0a0038;

    /**
     * The action_ fields from action_bar to action_text run from 0x7f0a0039 to 0x7f0a0049 with no
     * gap, seventeen values in name order.
     */
    public static final int action_bar = 0x7f0a0039;

    public static final int action_bar_activity_content = 0x7f0a003a;

    public static final int action_bar_container = 0x7f0a003b;

    public static final int action_bar_root = 0x7f0a003c;

    public static final int action_bar_spinner = 0x7f0a003d;

    public static final int action_bar_subtitle = 0x7f0a003e;

    public static final int action_bar_title = 0x7f0a003f;

    public static final int action_container = 0x7f0a0040;

    public static final int action_context_bar = 0x7f0a0041;

    public static final int action_divider = 0x7f0a0042;

    public static final int action_image = 0x7f0a0043;

    public static final int action_menu_divider = 0x7f0a0044;

    public static final int action_menu_presenter = 0x7f0a0045;

    public static final int action_mode_bar = 0x7f0a0046;

    public static final int action_mode_bar_stub = 0x7f0a0047;

    public static final int action_mode_close_button = 0x7f0a0048;

    public static final int action_text = 0x7f0a0049;

    /**
     * actions (0x7f0a004a) follows action_text (0x7f0a0049). The plural's 's' (0x73) sorts above
     * the underscore, so the plural name comes after the whole action_ block, not next to action0
     * at 0x7f0a0035.
     */
    public static final int actions = 0x7f0a004a;

    public static final int activity_chooser_view_content = 0x7f0a004b;

    /**
     * The four adapter_notas_ fields take 0x7f0a004c to 0x7f0a004f. Within the prefix,
     * data_avaliacao sorts before data_envio, and both come before status and tipo_fidelidade.
     */
    public static final int adapter_notas_data_avaliacao = 0x7f0a004c;

    public static final int adapter_notas_data_envio = 0x7f0a004d;

    public static final int adapter_notas_status = 0x7f0a004e;

    public static final int adapter_notas_tipo_fidelidade = 0x7f0a004f;

    public static final int add = 0x7f0a0050;

    public static final int adjust_height = 0x7f0a0051;

    public static final int adjust_width = 0x7f0a0052;

    public static final int ajudaView = 0x7f0a0053;

    /**
     * alertTitle (0x7f0a0054) sits before the alerta_cliente_existente_ block because the capital
     * 'T' sorts below the lower-case 'a' of "alerta".
     */
    public static final int alertTitle = 0x7f0a0054;

    /**
     * The seven alerta_cliente_existente_ fields run contiguously from 0x7f0a0055 (descricao) to
     * 0x7f0a005b (wrapper).
     */
    public static final int alerta_cliente_existente_descricao = 0x7f0a0055;

    public static final int alerta_cliente_existente_divisor = 0x7f0a0056;

    public static final int alerta_cliente_existente_imagem = 0x7f0a0057;

    public static final int alerta_cliente_existente_proximo = 0x7f0a0058;

    public static final int alerta_cliente_existente_rodape = 0x7f0a0059;

    public static final int alerta_cliente_existente_titulo = 0x7f0a005a;

    public static final int alerta_cliente_existente_wrapper = 0x7f0a005b;

    public static final int aligned = 0x7f0a005c;

    /**
     * allStates is 0x7f0a005e, two above aligned at 0x7f0a005c, so the values are not dense here
     * either. "ali" sorts before "all", which puts aligned first.
     */
    public static final int allStates = 0x7f0a005e;

    public static final int animateToEnd = 0x7f0a0060;

    public static final int animateToStart = 0x7f0a0061;

    public static final int antiClockwise = 0x7f0a0062;

    public static final int anticipate = 0x7f0a0063;

    public static final int appBarLayout = 0x7f0a0064;

    public static final int apresentacao_fulllab = 0x7f0a0065;

    public static final int arc = 0x7f0a0066;

    public static final int asConfigured = 0x7f0a0067;

    public static final int assunto = 0x7f0a0068;

    public static final int async = 0x7f0a0069;

    public static final int auto = 0x7f0a006a;

    /**
     * autoComplete, autoCompleteToEnd and autoCompleteToStart (0x7f0a006b to 0x7f0a006d) come
     * before automatic (0x7f0a006e) because the capital 'C' sorts below the lower-case 'm'.
     */
    public static final int autoComplete = 0x7f0a006b;

    public static final int autoCompleteToEnd = 0x7f0a006c;

    public static final int autoCompleteToStart = 0x7f0a006d;

    public static final int automatic = 0x7f0a006e;

    public static final int autorizar_varapido = 0x7f0a006f;

    public static final int aviso_pesquisa_inteligente = 0x7f0a0070;

    public static final int back = 0x7f0a0071;

    public static final int background_imageview = 0x7f0a0072;

    public static final int banner_descontos_estacionamento_include = 0x7f0a0073;

    public static final int banner_estacionamento = 0x7f0a0074;

    public static final int barrier = 0x7f0a0075;

    public static final int baseline = 0x7f0a0076;

    /**
     * The four beneficio_celula_ fields take 0x7f0a0079 to 0x7f0a007c: descricao, imagem,
     * subtitulo, titulo. beneficios_fidelidade_progressbar follows at 0x7f0a007d because the 's'
     * of the plural sorts above the underscore.
     */
    public static final int beneficio_celula_descricao = 0x7f0a0079;

    public static final int beneficio_celula_imagem = 0x7f0a007a;

    public static final int beneficio_celula_subtitulo = 0x7f0a007b;

    public static final int beneficio_celula_titulo = 0x7f0a007c;

    public static final int beneficios_fidelidade_progressbar = 0x7f0a007d;

    public static final int bestChoice = 0x7f0a007e;

    public static final int blocking = 0x7f0a007f;

    /**
     * botaoCameraFotoNota and botaoLeitorQrCode (0x7f0a0080 and 0x7f0a0081) come before the botao_
     * fields because capital letters sort below the underscore.
     */
    public static final int botaoCameraFotoNota = 0x7f0a0080;

    public static final int botaoLeitorQrCode = 0x7f0a0081;

    public static final int botao_contato_servico = 0x7f0a0082;

    public static final int botao_nova_captura = 0x7f0a0083;

    public static final int botao_onyo = 0x7f0a0084;

    public static final int botao_scanner_cartao = 0x7f0a0085;

    public static final int botao_ver_nfce_nota = 0x7f0a0087;

    /**
     * bottom (0x7f0a0088) follows every botao field, since "bota" sorts before "bott".
     */
    public static final int bottom = 0x7f0a0088;

    public static final int bounce = 0x7f0a0089;

    public static final int box_count = 0x7f0a008d;

    /**
     * The five browser_actions_ fields run from 0x7f0a008e to 0x7f0a0092. header_text sorts ahead
     * of the menu_item_ pair, and menu_items and menu_view close the run.
     */
    public static final int browser_actions_header_text = 0x7f0a008e;

    public static final int browser_actions_menu_item_icon = 0x7f0a008f;

    public static final int browser_actions_menu_item_text = 0x7f0a0090;

    public static final int browser_actions_menu_items = 0x7f0a0091;

    public static final int browser_actions_menu_view = 0x7f0a0092;

    /**
     * The fourteen bt_ fields span 0x7f0a0093 to 0x7f0a00a1. Consecutive values are not
     * guaranteed: bt_consultar_cartao_pre_pago_wps is 0x7f0a0093, but
     * bt_escanear_cartao_pre_pago_wps is 0x7f0a0095.
     */
    public static final int bt_consultar_cartao_pre_pago_wps = 0x7f0a0093;

    public static final int bt_escanear_cartao_pre_pago_wps = 0x7f0a0095;

    public static final int bt_favoritar_loja = 0x7f0a0096;

    public static final int bt_fechar_banner = 0x7f0a0097;

    /**
     * The nine bt_ir_ fields, from contato_especial to whatsapp, run contiguously from 0x7f0a0098
     * to 0x7f0a00a0 in name order.
     */
    public static final int bt_ir_contato_especial = 0x7f0a0098;

    public static final int bt_ir_cupons = 0x7f0a0099;

    public static final int bt_ir_email_loja = 0x7f0a009a;

    public static final int bt_ir_planta_loja = 0x7f0a009b;

    public static final int bt_ir_promos = 0x7f0a009c;

    public static final int bt_ir_site_loja = 0x7f0a009d;

    public static final int bt_ir_telefone = 0x7f0a009e;

    public static final int bt_ir_vitrine_loja = 0x7f0a009f;

    public static final int bt_ir_whatsapp = 0x7f0a00a0;

    public static final int bt_ver_meus_cupons = 0x7f0a00a1;

    /**
     * btn_recibo_nfse_qr_code (0x7f0a00a2) follows all of the bt_ fields, because the underscore
     * after "bt" (0x5f) sorts below the 'n' of "btn".
     */
    public static final int btn_recibo_nfse_qr_code = 0x7f0a00a2;

    public static final int busca_celula_subtitulo = 0x7f0a00a3;

    public static final int busca_celula_titulo = 0x7f0a00a4;

    public static final int busca_sem_resultado = 0x7f0a00a5;

    /**
     * button, buttonPanel and button_normal take 0x7f0a00a6, 0x7f0a00a7 and 0x7f0a00ac. The name
     * with nothing after "button" sorts first, then the capital 'P', then the underscore.
     */
    public static final int button = 0x7f0a00a6;

    public static final int buttonPanel = 0x7f0a00a7;

    public static final int button_normal = 0x7f0a00ac;

    public static final int button_qrcode = 0x7f0a00ad;

    public static final int cabecalho_layout = 0x7f0a00ae;

    /**
     * The thirty cadastrar_conta_ fields fill 0x7f0a00b0 to 0x7f0a00cd without a gap. They all
     * come before the cadastro_conta_ fields because "cadastra" sorts below "cadastro".
     */
    public static final int cadastrar_conta_cadastro = 0x7f0a00b0;

    public static final int cadastrar_conta_cartao_estacionamento_imagem = 0x7f0a00b1;

    public static final int cadastrar_conta_clube_imagem = 0x7f0a00b2;

    public static final int cadastrar_conta_com_ixvalio = 0x7f0a00b3;

    public static final int cadastrar_conta_com_mobilicidade = 0x7f0a00b4;

    public static final int cadastrar_conta_entrar = 0x7f0a00b5;

    public static final int cadastrar_conta_estacionamento_imagem = 0x7f0a00b6;

    public static final int cadastrar_conta_facebook = 0x7f0a00b7;

    public static final int cadastrar_conta_fidelidade_imagem = 0x7f0a00b8;

    public static final int cadastrar_conta_foto_destaque = 0x7f0a00b9;

    public static final int cadastrar_conta_google = 0x7f0a00ba;

    public static final int cadastrar_conta_imagem_fundo = 0x7f0a00bb;

    public static final int cadastrar_conta_imagem_telefone = 0x7f0a00bc;

    public static final int cadastrar_conta_layout = 0x7f0a00bd;

    public static final int cadastrar_conta_ntk = 0x7f0a00be;

    public static final int cadastrar_conta_ofertas_fulllab_imagem = 0x7f0a00bf;

    public static final int cadastrar_conta_promocao_imagem = 0x7f0a00c0;

    /**
     * The nine cadastrar_conta_relative_ fields, from cartao_estacionamento to telefone, take
     * 0x7f0a00c1 to 0x7f0a00ca, nested inside the cadastrar_conta_ run.
     */
    public static final int cadastrar_conta_relative_cartao_estacionamento = 0x7f0a00c1;

    public static final int cadastrar_conta_relative_clube = 0x7f0a00c2;

    public static final int cadastrar_conta_relative_cupons_varapido = 0x7f0a00c3;

    public static final int cadastrar_conta_relative_estacionamento = 0x7f0a00c4;

    public static final int cadastrar_conta_relative_fidelidade = 0x7f0a00c5;

    public static final int cadastrar_conta_relative_foodstop = 0x7f0a00c6;

    public static final int cadastrar_conta_relative_ofertas_fullab = 0x7f0a00c7;

    public static final int cadastrar_conta_relative_promocao = 0x7f0a00c8;

    public static final int cadastrar_conta_relative_scardlet = 0x7f0a00c9;

    public static final int cadastrar_conta_relative_telefone = 0x7f0a00ca;

    public static final int cadastrar_conta_topo = 0x7f0a00cb;

    public static final int cadastrar_conta_varapido_cupom_imagem = 0x7f0a00cc;

    public static final int cadastrar_conta_wrapper_cadastro = 0x7f0a00cd;

    /**
     * The eighteen cadastro_conta_ fields run contiguously from 0x7f0a00ce (cadastrar) to
     * 0x7f0a00df (titulo). termo precedes termo_check because the shorter name sorts first.
     */
    public static final int cadastro_conta_cadastrar = 0x7f0a00ce;

    public static final int cadastro_conta_cep = 0x7f0a00cf;

    public static final int cadastro_conta_confirma_senha = 0x7f0a00d0;

    public static final int cadastro_conta_cpf = 0x7f0a00d1;

    public static final int cadastro_conta_ddd = 0x7f0a00d2;

    public static final int cadastro_conta_email = 0x7f0a00d3;

    public static final int cadastro_conta_hint_senha = 0x7f0a00d4;

    public static final int cadastro_conta_layout = 0x7f0a00d5;

    public static final int cadastro_conta_layout_erros = 0x7f0a00d6;

    public static final int cadastro_conta_nascimento = 0x7f0a00d7;

    public static final int cadastro_conta_nome = 0x7f0a00d8;

    public static final int cadastro_conta_senha = 0x7f0a00d9;

    public static final int cadastro_conta_sexo = 0x7f0a00da;

    public static final int cadastro_conta_telefone = 0x7f0a00db;

    public static final int cadastro_conta_termo = 0x7f0a00dc;

    public static final int cadastro_conta_termo_check = 0x7f0a00dd;

    public static final int cadastro_conta_texto_erros = 0x7f0a00de;

    public static final int cadastro_conta_titulo = 0x7f0a00df;

    public static final int cameraPreview = 0x7f0a00e0;

    /**
     * The five campanha_ fields occupy 0x7f0a00e1 to 0x7f0a00e5 in name order: corrossel, cupom,
     * imageview, pager_item_id, placeholder.
     */
    public static final int campanha_corrossel = 0x7f0a00e1;

    public static final int campanha_cupom = 0x7f0a00e2;

    public static final int campanha_imageview = 0x7f0a00e3;

    public static final int campanha_pager_item_id = 0x7f0a00e4;

    public static final int campanha_placeholder = 0x7f0a00e5;

    /**
     * cancel_action (0x7f0a00e6) and cancel_button (0x7f0a00e7) come before cancelarButton
     * (0x7f0a00e8) because the underscore sorts below the lower-case 'a'.
     */
    public static final int cancel_action = 0x7f0a00e6;

    public static final int cancel_button = 0x7f0a00e7;

    public static final int cancelarButton = 0x7f0a00e8;

    public static final int cancelar_intervencao_onyo = 0x7f0a00e9;

    public static final int cancelar_varapido = 0x7f0a00ea;

    public static final int carryVelocity = 0x7f0a00eb;

    public static final int cartao_pre_pago_wps_edit_text = 0x7f0a00ec;

    public static final int categorias_radio_button = 0x7f0a00ed;

    public static final int categorias_recycle_view = 0x7f0a00ee;

    public static final int cell_layout = 0x7f0a00ef;

    public static final int center = 0x7f0a00f0;

    public static final int chain = 0x7f0a00f3;

    public static final int checkbox = 0x7f0a00f5;

    public static final int checked = 0x7f0a00f6;

    public static final int chip = 0x7f0a00f7;

    /**
     * chip1, chip2 and chip3 take 0x7f0a00f8 to 0x7f0a00fa, ahead of chip_group at 0x7f0a00fb,
     * because digits (0x31 to 0x33) sort below the underscore. Plain chip at 0x7f0a00f7 precedes
     * all four.
     */
    public static final int chip1 = 0x7f0a00f8;

    public static final int chip2 = 0x7f0a00f9;

    public static final int chip3 = 0x7f0a00fa;

    public static final int chip_group = 0x7f0a00fb;

    public static final int chronometer = 0x7f0a00fc;

    public static final int circle_center = 0x7f0a00fd;

    public static final int clear_text = 0x7f0a0100;

    public static final int clockwise = 0x7f0a0103;

    public static final int closest = 0x7f0a0104;

    public static final int codigo_seguranca_layout = 0x7f0a0105;

    public static final int coluna1Layout = 0x7f0a0107;

    public static final int coluna2Layout = 0x7f0a0108;

    public static final int coluna3Layout = 0x7f0a0109;

    /**
     * The ten com_facebook_ fields run contiguously from 0x7f0a010a to 0x7f0a0113. The three
     * tooltip_bubble_view_ names are ordered bottom_pointer, text_body, top_pointer.
     */
    public static final int com_facebook_body_frame = 0x7f0a010a;

    public static final int com_facebook_button_xout = 0x7f0a010b;

    public static final int com_facebook_device_auth_instructions = 0x7f0a010c;

    public static final int com_facebook_fragment_container = 0x7f0a010d;

    public static final int com_facebook_login_fragment_progress_bar = 0x7f0a010e;

    public static final int com_facebook_smart_instructions_0 = 0x7f0a010f;

    public static final int com_facebook_smart_instructions_or = 0x7f0a0110;

    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0a0111;

    public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0a0112;

    public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0a0113;

    public static final int compartilhamento_dados_descricao = 0x7f0a0114;

    public static final int compatible = 0x7f0a0115;

    public static final int completar_cadastro_conta_layout = 0x7f0a0116;

    /**
     * The five comprovante_ fields take 0x7f0a0117 to 0x7f0a011b. hora_de_saida sorts first and
     * titular_cartao_pre_pago last.
     */
    public static final int comprovante_hora_de_saida = 0x7f0a0117;

    public static final int comprovante_numero_cartao_pre_pago = 0x7f0a0118;

    public static final int comprovante_numero_ticket = 0x7f0a0119;

    public static final int comprovante_texto = 0x7f0a011a;

    public static final int comprovante_titular_cartao_pre_pago = 0x7f0a011b;

    /**
     * confirm_button (0x7f0a011d) precedes confirmation_code (0x7f0a011e) because the underscore
     * sorts below 'a'.
     */
    public static final int confirm_button = 0x7f0a011d;

    public static final int confirmation_code = 0x7f0a011e;

    public static final int constraint = 0x7f0a011f;

    public static final int consulta_cartao_pre_pago_wps_imagem = 0x7f0a0120;

    public static final int consulta_cartao_pre_pago_wps_titulo = 0x7f0a0121;

    public static final int container = 0x7f0a0122;

    /**
     * The four contato_ fields take 0x7f0a0123 to 0x7f0a0126, and contatos_especiais_layout
     * follows at 0x7f0a0127 because the plural 's' sorts above the underscore.
     */
    public static final int contato_enviar = 0x7f0a0123;

    public static final int contato_layout = 0x7f0a0124;

    public static final int contato_termo = 0x7f0a0125;

    public static final int contato_termo_check = 0x7f0a0126;

    public static final int contatos_especiais_layout = 0x7f0a0127;

    public static final int content = 0x7f0a0128;

    public static final int contentPanel = 0x7f0a0129;

    /**
     * conteudoLayout at 0x7f0a012b is two above contentPanel at 0x7f0a0129, another point where
     * the values skip.
     */
    public static final int conteudoLayout = 0x7f0a012b;

    public static final int contiguous = 0x7f0a012c;

    public static final int continuousVelocity = 0x7f0a012d;

    public static final int coordinator = 0x7f0a012e;

    public static final int cos = 0x7f0a012f;

    public static final int counterclockwise = 0x7f0a0130;

    public static final int cpf_cliente_conta = 0x7f0a0131;

    public static final int cpf_cliente_placeholder = 0x7f0a0132;

    public static final int cupons_fidelidade_progressbar = 0x7f0a0135;

    public static final int currentState = 0x7f0a0136;

    public static final int custom = 0x7f0a0137;

    public static final int customPanel = 0x7f0a0138;

    public static final int cut = 0x7f0a0139;

    public static final int dados_programa_fidelidade_layout = 0x7f0a013a;

    public static final int dark = 0x7f0a013b;

    public static final int data_adquirido_cupom = 0x7f0a013c;

    public static final int data_expiracao_cupom = 0x7f0a013d;

    public static final int data_resgate = 0x7f0a013e;

    public static final int data_status = 0x7f0a013f;

    public static final int date_picker_actions = 0x7f0a0140;

    public static final int decelerate = 0x7f0a0141;

    public static final int decelerateAndComplete = 0x7f0a0142;

    public static final int decor_content_parent = 0x7f0a0143;

    public static final int default_activity_button = 0x7f0a0144;

    public static final int delimitador = 0x7f0a0145;

    public static final int deltaRelative = 0x7f0a0146;

    /**
     * descricaoBotaoFotoNota and descricaoBotaoLeitorQrCode (0x7f0a0148 and 0x7f0a0149) come
     * before descricao_loja (0x7f0a014a), since the capital 'B' sorts below the underscore.
     */
    public static final int descricaoBotaoFotoNota = 0x7f0a0148;

    public static final int descricaoBotaoLeitorQrCode = 0x7f0a0149;

    public static final int descricao_loja = 0x7f0a014a;

    public static final int descricao_ofertas_especiais = 0x7f0a014b;

    public static final int descricao_onyo = 0x7f0a014c;

    public static final int descricao_promo_estacionamento = 0x7f0a014d;

    public static final int descricao_servico_shopping = 0x7f0a014e;

    public static final int descricao_shopping = 0x7f0a014f;

    /**
     * The five design_ fields run from 0x7f0a0150 to 0x7f0a0154: bottom_sheet, the three
     * menu_item_ fields, then navigation_view.
     */
    public static final int design_bottom_sheet = 0x7f0a0150;

    public static final int design_menu_item_action_area = 0x7f0a0151;

    public static final int design_menu_item_action_area_stub = 0x7f0a0152;

    public static final int design_menu_item_text = 0x7f0a0153;

    public static final int design_navigation_view = 0x7f0a0154;

    /**
     * destaques_layout is 0x7f0a018f, 0x3b (59) above design_navigation_view at 0x7f0a0154, the
     * widest step between neighbouring fields in this class. destaques_recycle_view follows at
     * 0x7f0a0193, so even two names that share a prefix need not get adjacent values.
     */
    public static final int destaques_layout = 0x7f0a018f;

    public static final int destaques_recycle_view = 0x7f0a0193;

    public static final int detalhes_regulamento = 0x7f0a019f;

    public static final int dialog_button = 0x7f0a01a0;

    public static final int disjoint = 0x7f0a01a7;

    public static final int display_always = 0x7f0a01a8;

    public static final int divisor = 0x7f0a01a9;

    public static final int divisor_inferior = 0x7f0a01aa;

    public static final int divisor_servico_shopping = 0x7f0a01ab;

    public static final int divisor_superior = 0x7f0a01ac;

    public static final int divisoria_da_lista = 0x7f0a01ad;

    /**
     * The eight drag fields fill 0x7f0a01ae to 0x7f0a01b5 in strict name order: Anticlockwise,
     * Clockwise, Down, End, Left, Right, Start, Up.
     */
    public static final int dragAnticlockwise = 0x7f0a01ae;

    public static final int dragClockwise = 0x7f0a01af;

    public static final int dragDown = 0x7f0a01b0;

    public static final int dragEnd = 0x7f0a01b1;

    public static final int dragLeft = 0x7f0a01b2;

    public static final int dragRight = 0x7f0a01b3;

    public static final int dragStart = 0x7f0a01b4;

    public static final int dragUp = 0x7f0a01b5;

    public static final int dropdown_menu = 0x7f0a01b7;

    /**
     * easeIn, easeInOut and easeOut take 0x7f0a01b8 to 0x7f0a01ba, and east follows at 0x7f0a01bb
     * because "ease" sorts before "east".
     */
    public static final int easeIn = 0x7f0a01b8;

    public static final int easeInOut = 0x7f0a01b9;

    public static final int easeOut = 0x7f0a01ba;

    public static final int east = 0x7f0a01bb;

    /**
     * edit_query (0x7f0a01bc) precedes the editar_conta_ block because the underscore after "edit"
     * sorts below 'a'.
     */
    public static final int edit_query = 0x7f0a01bc;

    /**
     * The twenty-six editar_conta_ fields fill 0x7f0a01bd to 0x7f0a01d6 with no gap. The layout_
     * fields (erros, logradouro, numero, telefone, uf) sort between editar_conta_email and
     * editar_conta_logradouro.
     */
    public static final int editar_conta_bairro = 0x7f0a01bd;

    public static final int editar_conta_cep = 0x7f0a01be;

    public static final int editar_conta_cidade = 0x7f0a01bf;

    public static final int editar_conta_complemento = 0x7f0a01c0;

    public static final int editar_conta_cpf = 0x7f0a01c1;

    public static final int editar_conta_ddd = 0x7f0a01c2;

    public static final int editar_conta_editar = 0x7f0a01c3;

    public static final int editar_conta_email = 0x7f0a01c4;

    public static final int editar_conta_endereco = 0x7f0a01c5;

    public static final int editar_conta_layout = 0x7f0a01c6;

    public static final int editar_conta_layout_erros = 0x7f0a01c7;

    public static final int editar_conta_layout_logradouro = 0x7f0a01c8;

    public static final int editar_conta_layout_numero = 0x7f0a01c9;

    public static final int editar_conta_layout_telefone = 0x7f0a01ca;

    public static final int editar_conta_layout_uf = 0x7f0a01cb;

    public static final int editar_conta_logradouro = 0x7f0a01cc;

    public static final int editar_conta_nascimento = 0x7f0a01cd;

    public static final int editar_conta_nome = 0x7f0a01ce;

    public static final int editar_conta_numero = 0x7f0a01cf;

    public static final int editar_conta_rg = 0x7f0a01d0;

    public static final int editar_conta_sexo = 0x7f0a01d1;

    public static final int editar_conta_telefone = 0x7f0a01d2;

    public static final int editar_conta_texto_erros = 0x7f0a01d3;

    public static final int editar_conta_titulo_endereco = 0x7f0a01d4;

    public static final int editar_conta_titulo_telefone = 0x7f0a01d5;

    public static final int editar_conta_uf = 0x7f0a01d6;

    public static final int elastic = 0x7f0a01d7;

    public static final int email = 0x7f0a01d8;

    public static final int email_cliente_conta = 0x7f0a01d9;

    public static final int email_cliente_placeholder = 0x7f0a01da;

    public static final int email_separador = 0x7f0a01db;

    public static final int email_shopping = 0x7f0a01dc;

    /**
     * end, endToStart, end_padder and endereco_shopping (0x7f0a01dd to 0x7f0a01e0) show the
     * character order in one place: nothing, then capital 'T', then underscore, then lower-case
     * 'e'.
     */
    public static final int end = 0x7f0a01dd;

    public static final int endToStart = 0x7f0a01de;

    public static final int end_padder = 0x7f0a01df;

    public static final int endereco_shopping = 0x7f0a01e0;

    /**
     * entrarButton (0x7f0a01e3) precedes the fourteen entrar_conta_ fields, which run contiguously
     * from 0x7f0a01e4 to 0x7f0a01f1. entrar_minha_conta_button closes the group at 0x7f0a01f2.
     */
    public static final int entrarButton = 0x7f0a01e3;

    public static final int entrar_conta_cadastro = 0x7f0a01e4;

    public static final int entrar_conta_email = 0x7f0a01e5;

    public static final int entrar_conta_esqueci_senha = 0x7f0a01e6;

    public static final int entrar_conta_facebook = 0x7f0a01e7;

    public static final int entrar_conta_foto_destaque = 0x7f0a01e8;

    public static final int entrar_conta_google = 0x7f0a01e9;

    public static final int entrar_conta_imagem = 0x7f0a01ea;

    public static final int entrar_conta_imagem_telefone = 0x7f0a01eb;

    public static final int entrar_conta_layout = 0x7f0a01ec;

    public static final int entrar_conta_mobilicidade = 0x7f0a01ed;

    public static final int entrar_conta_ntk = 0x7f0a01ee;

    public static final int entrar_conta_senha = 0x7f0a01ef;

    public static final int entrar_conta_topo = 0x7f0a01f0;

    public static final int entrar_conta_wrapper_cadastro = 0x7f0a01f1;

    public static final int entrar_minha_conta_button = 0x7f0a01f2;

    /**
     * The twenty-two espetaculo_ fields run from 0x7f0a01f3 to 0x7f0a0208 without a gap. The
     * lista_ subgroup (0x7f0a01fc to 0x7f0a0200) sits between imagem_progress and nome, and the
     * titulo_ subgroup closes the run.
     */
    public static final int espetaculo_bt_ingresso = 0x7f0a01f3;

    public static final int espetaculo_direcao = 0x7f0a01f4;

    public static final int espetaculo_duracao = 0x7f0a01f5;

    public static final int espetaculo_elenco = 0x7f0a01f6;

    public static final int espetaculo_genero_classificacao = 0x7f0a01f7;

    public static final int espetaculo_horario = 0x7f0a01f8;

    public static final int espetaculo_imagem = 0x7f0a01f9;

    public static final int espetaculo_imagem_layout = 0x7f0a01fa;

    public static final int espetaculo_imagem_progress = 0x7f0a01fb;

    public static final int espetaculo_lista_genero_classificacao = 0x7f0a01fc;

    public static final int espetaculo_lista_imagem = 0x7f0a01fd;

    public static final int espetaculo_lista_nome = 0x7f0a01fe;

    public static final int espetaculo_lista_periodo_exibicao = 0x7f0a01ff;

    public static final int espetaculo_lista_sinopse = 0x7f0a0200;

    public static final int espetaculo_nome = 0x7f0a0201;

    public static final int espetaculo_periodo_exibicao = 0x7f0a0202;

    public static final int espetaculo_sinopse = 0x7f0a0203;

    public static final int espetaculo_titulo_direcao = 0x7f0a0204;

    public static final int espetaculo_titulo_duracao = 0x7f0a0205;

    public static final int espetaculo_titulo_elenco = 0x7f0a0206;

    public static final int espetaculo_titulo_horario = 0x7f0a0207;

    public static final int espetaculo_titulo_sinopse = 0x7f0a0208;

    /**
     * The three espetaculos_ fields (0x7f0a0209 to 0x7f0a020b) follow every espetaculo_ field
     * because the plural 's' sorts above the underscore.
     */
    public static final int espetaculos_detalhes_frag = 0x7f0a0209;

    public static final int espetaculos_lista_frag = 0x7f0a020a;

    public static final int espetaculos_wrapper_layout = 0x7f0a020b;

    public static final int esqueci_minha_senha_email = 0x7f0a020c;

    public static final int esqueci_minha_senha_layout = 0x7f0a020d;

    /**
     * The estacionamento_ fields span 0x7f0a0211 to 0x7f0a0225 with two gaps: 0x7f0a0212 after
     * consultar_ticket and 0x7f0a0223 after numero_ticket.
     */
    public static final int estacionamento_consultar_ticket = 0x7f0a0211;

    public static final int estacionamento_frag = 0x7f0a0213;

    public static final int estacionamento_layout = 0x7f0a0214;

    public static final int estacionamento_main_wrapper = 0x7f0a0215;

    /**
     * The mobilicidade, nepos and ntk groups each hold four fields in the same suffix order
     * (consultar_ticket, layout_escanear, numero_ticket, scanner_ticket). They fill 0x7f0a0216 to
     * 0x7f0a0221 in the alphabetical order of the three group names.
     */
    public static final int estacionamento_mobilicidade_consultar_ticket = 0x7f0a0216;

    public static final int estacionamento_mobilicidade_layout_escanear = 0x7f0a0217;

    public static final int estacionamento_mobilicidade_numero_ticket = 0x7f0a0218;

    public static final int estacionamento_mobilicidade_scanner_ticket = 0x7f0a0219;

    public static final int estacionamento_nepos_consultar_ticket = 0x7f0a021a;

    public static final int estacionamento_nepos_layout_escanear = 0x7f0a021b;

    public static final int estacionamento_nepos_numero_ticket = 0x7f0a021c;

    public static final int estacionamento_nepos_scanner_ticket = 0x7f0a021d;

    public static final int estacionamento_ntk_consultar_ticket = 0x7f0a021e;

    public static final int estacionamento_ntk_layout_escanear = 0x7f0a021f;

    public static final int estacionamento_ntk_numero_ticket = 0x7f0a0220;

    public static final int estacionamento_ntk_scanner_ticket = 0x7f0a0221;

    public static final int estacionamento_numero_ticket = 0x7f0a0222;

    public static final int estacionamento_pagamento = 0x7f0a0224;

    public static final int estacionamento_scanner_ticket = 0x7f0a0225;

    /**
     * The twelve evento_ fields run contiguously from 0x7f0a022d (bt_calendario) to 0x7f0a0238
     * (nome). The five evento_lista_ fields sit between evento_layout and evento_nome.
     */
    public static final int evento_bt_calendario = 0x7f0a022d;

    public static final int evento_bt_compartilhar = 0x7f0a022e;

    public static final int evento_bt_site = 0x7f0a022f;

    public static final int evento_descricao = 0x7f0a0230;

    public static final int evento_imagem = 0x7f0a0231;

    public static final int evento_layout = 0x7f0a0232;

    public static final int evento_lista_conector = 0x7f0a0233;

    public static final int evento_lista_data_fim = 0x7f0a0234;

    public static final int evento_lista_data_inicio = 0x7f0a0235;

    public static final int evento_lista_descricao = 0x7f0a0236;

    public static final int evento_lista_nome = 0x7f0a0237;

    public static final int evento_nome = 0x7f0a0238;

    public static final int eventos_detalhes_frag = 0x7f0a0239;

    public static final int eventos_lista_frag = 0x7f0a023a;

    public static final int eventos_wrapper_layout = 0x7f0a023b;

    /**
     * excluir_conta_descricao and excluir_conta_layout take 0x7f0a023c and 0x7f0a023d.
     * expand_activities_button follows at 0x7f0a023f, one value further up.
     */
    public static final int excluir_conta_descricao = 0x7f0a023c;

    public static final int excluir_conta_layout = 0x7f0a023d;

    public static final int expand_activities_button = 0x7f0a023f;

    public static final int expanded_menu = 0x7f0a0240;

    /**
     * The eight extrato_ fields fill 0x7f0a0241 to 0x7f0a0248. The three extrato_lista_celula_
     * fields sort before extrato_lista_frag because "celula" sorts below "frag".
     */
    public static final int extrato_estacionamento_layout = 0x7f0a0241;

    public static final int extrato_fidelidade_layout = 0x7f0a0242;

    public static final int extrato_frag = 0x7f0a0243;

    public static final int extrato_lista_celula_data_pagamento = 0x7f0a0244;

    public static final int extrato_lista_celula_data_saida = 0x7f0a0245;

    public static final int extrato_lista_celula_tarifa = 0x7f0a0246;

    public static final int extrato_lista_frag = 0x7f0a0247;

    public static final int extrato_wrapper_layout = 0x7f0a0248;

    public static final int fade = 0x7f0a0249;

    public static final int faster_approval = 0x7f0a024a;

    public static final int favoritos_lista_frag = 0x7f0a024b;

    public static final int favoritos_wrapper_layout = 0x7f0a024c;

    /**
     * The twenty-nine fidelidade_ fields lie between 0x7f0a024e and 0x7f0a026b, a 30-value range
     * with one skip: fidelidade_botao_meu_cartao is 0x7f0a0250 and
     * fidelidade_conheca_beneficios_frag is 0x7f0a0252.
     */
    public static final int fidelidade_botao_atualizar_dados = 0x7f0a024e;

    public static final int fidelidade_botao_extrato = 0x7f0a024f;

    public static final int fidelidade_botao_meu_cartao = 0x7f0a0250;

    public static final int fidelidade_conheca_beneficios_frag = 0x7f0a0252;

    /**
     * The seven fidelidade_dados_ fields take 0x7f0a0253 to 0x7f0a0259. saldo precedes
     * saldo_expirar because the shorter name sorts first.
     */
    public static final int fidelidade_dados_data_expiracao = 0x7f0a0253;

    public static final int fidelidade_dados_nome = 0x7f0a0254;

    public static final int fidelidade_dados_plano = 0x7f0a0255;

    public static final int fidelidade_dados_saldo = 0x7f0a0256;

    public static final int fidelidade_dados_saldo_expirar = 0x7f0a0257;

    public static final int fidelidade_dados_ultima_atualizacao = 0x7f0a0258;

    public static final int fidelidade_dados_validade = 0x7f0a0259;

    public static final int fidelidade_data_expiracao = 0x7f0a025a;

    public static final int fidelidade_extrato_data = 0x7f0a025b;

    public static final int fidelidade_extrato_item = 0x7f0a025c;

    public static final int fidelidade_extrato_pontos = 0x7f0a025d;

    public static final int fidelidade_layout_aviso = 0x7f0a025e;

    public static final int fidelidade_layout_dados = 0x7f0a025f;

    public static final int fidelidade_layout_extrato = 0x7f0a0260;

    public static final int fidelidade_layout_plano = 0x7f0a0261;

    public static final int fidelidade_plano = 0x7f0a0262;

    public static final int fidelidade_progress_atualizar_dados = 0x7f0a0263;

    public static final int fidelidade_saldo_expirar = 0x7f0a0264;

    public static final int fidelidade_saldo_final = 0x7f0a0265;

    public static final int fidelidade_texto_aviso = 0x7f0a0266;

    public static final int fidelidade_titulo_aviso = 0x7f0a0267;

    public static final int fidelidade_total_acumulado = 0x7f0a0268;

    public static final int fidelidade_total_expirado = 0x7f0a0269;

    public static final int fidelidade_total_utilizado = 0x7f0a026a;

    public static final int fidelidade_validade = 0x7f0a026b;

    /**
     * fill, fillCenter, fillEnd and fillStart take 0x7f0a026c to 0x7f0a026f, and filled comes
     * after them at 0x7f0a0272 because the capitals sort below the lower-case 'e'.
     */
    public static final int fill = 0x7f0a026c;

    public static final int fillCenter = 0x7f0a026d;

    public static final int fillEnd = 0x7f0a026e;

    public static final int fillStart = 0x7f0a026f;

    public static final int filled = 0x7f0a0272;

    /**
     * The twenty filme_ fields fill 0x7f0a0273 to 0x7f0a0286 with no gap, and the four filmes_
     * fields follow from 0x7f0a0287 to 0x7f0a028a.
     */
    public static final int filme_bt_ingresso = 0x7f0a0273;

    public static final int filme_direcao = 0x7f0a0274;

    public static final int filme_duracao = 0x7f0a0275;

    public static final int filme_elenco = 0x7f0a0276;

    public static final int filme_genero_classificacao = 0x7f0a0277;

    public static final int filme_horario = 0x7f0a0278;

    public static final int filme_lista_genero_classificacao = 0x7f0a0279;

    public static final int filme_lista_imagem = 0x7f0a027a;

    public static final int filme_lista_nome = 0x7f0a027b;

    public static final int filme_lista_sinopse = 0x7f0a027c;

    public static final int filme_nome = 0x7f0a027d;

    public static final int filme_nome_original = 0x7f0a027e;

    public static final int filme_pais = 0x7f0a027f;

    public static final int filme_sinopse = 0x7f0a0280;

    public static final int filme_titulo_direcao = 0x7f0a0281;

    public static final int filme_titulo_duracao = 0x7f0a0282;

    public static final int filme_titulo_elenco = 0x7f0a0283;

    public static final int filme_titulo_horario = 0x7f0a0284;

    public static final int filme_titulo_pais = 0x7f0a0285;

    public static final int filme_titulo_sinopse = 0x7f0a0286;

    public static final int filmes_detalhes_frag = 0x7f0a0287;

    public static final int filmes_lista_frag = 0x7f0a0288;

    public static final int filmes_video_youtube_frag = 0x7f0a0289;

    public static final int filmes_wrapper_layout = 0x7f0a028a;

    public static final int filtro_lista_frag = 0x7f0a028b;

    public static final int filtro_planta_check = 0x7f0a028c;

    public static final int filtro_planta_texto = 0x7f0a028d;

    /**
     * fitCenter, fitEnd and fitStart (0x7f0a028e to 0x7f0a0290) follow filtro_planta_texto because
     * "fil" sorts before "fit".
     */
    public static final int fitCenter = 0x7f0a028e;

    public static final int fitEnd = 0x7f0a028f;

    public static final int fitStart = 0x7f0a0290;

    public static final int fixed = 0x7f0a0292;

    public static final int flip = 0x7f0a0293;

    public static final int floating = 0x7f0a0294;

    public static final int forever = 0x7f0a0295;

    /**
     * fotoNotaImageView (0x7f0a0296) precedes foto_shopping (0x7f0a0297) because the capital 'N'
     * sorts below the underscore.
     */
    public static final int fotoNotaImageView = 0x7f0a0296;

    public static final int foto_shopping = 0x7f0a0297;

    public static final int foto_vitrine_zoom_progress = 0x7f0a0298;

    public static final int fragment_container_view_tag = 0x7f0a0299;

    /**
     * The five fragment_nota_ fields run from 0x7f0a029a to 0x7f0a029e. imagem precedes
     * imagem_status.
     */
    public static final int fragment_nota_data = 0x7f0a029a;

    public static final int fragment_nota_detalhes = 0x7f0a029b;

    public static final int fragment_nota_imagem = 0x7f0a029c;

    public static final int fragment_nota_imagem_status = 0x7f0a029d;

    public static final int fragment_nota_motivo = 0x7f0a029e;

    public static final int front = 0x7f0a02a1;

    public static final int frost = 0x7f0a02a2;

    /**
     * The three fulllab_botao_ fields take 0x7f0a02a3 to 0x7f0a02a5, ordered mais_tarde, nao,
     * proximo.
     */
    public static final int fulllab_botao_mais_tarde = 0x7f0a02a3;

    public static final int fulllab_botao_nao = 0x7f0a02a4;

    public static final int fulllab_botao_proximo = 0x7f0a02a5;

    public static final int fundo_esmaecido = 0x7f0a02a6;

    public static final int ghost_view = 0x7f0a02a7;

    public static final int ghost_view_holder = 0x7f0a02a8;

    public static final int gone = 0x7f0a02a9;

    public static final int gridview = 0x7f0a02ac;

    public static final int group_divider = 0x7f0a02ad;

    public static final int guideline = 0x7f0a02b0;

    public static final int hardware = 0x7f0a02b1;

    public static final int header_title = 0x7f0a02b2;

    public static final int home = 0x7f0a02b4;

    public static final int honorRequest = 0x7f0a02b6;

    public static final int horario_shopping = 0x7f0a02b7;

    public static final int horizontal_only = 0x7f0a02b8;

    public static final int hybrid = 0x7f0a02b9;

    /**
     * icon, icon_group and icon_only (0x7f0a02ba to 0x7f0a02bc) come before icone_loja
     * (0x7f0a02bd) because the underscore sorts below 'e'.
     */
    public static final int icon = 0x7f0a02ba;

    public static final int icon_group = 0x7f0a02bb;

    public static final int icon_only = 0x7f0a02bc;

    public static final int icone_loja = 0x7f0a02bd;

    public static final int id_cupom = 0x7f0a02be;

    public static final int ignore = 0x7f0a02c0;

    public static final int ignoreRequest = 0x7f0a02c1;

    /**
     * image is 0x7f0a02c2 and imagem is 0x7f0a02c4. The imagem_ fields then run contiguously from
     * 0x7f0a02c5 to 0x7f0a02d2, and img_ico_valor jumps to 0x7f0a02d5.
     */
    public static final int image = 0x7f0a02c2;

    public static final int imagem = 0x7f0a02c4;

    public static final int imagem_bkg_servico_shopping = 0x7f0a02c5;

    public static final int imagem_camera_fundo = 0x7f0a02c6;

    public static final int imagem_cupom = 0x7f0a02c7;

    public static final int imagem_cupom_progress = 0x7f0a02c8;

    public static final int imagem_erro = 0x7f0a02c9;

    public static final int imagem_esgotado = 0x7f0a02ca;

    public static final int imagem_fundo = 0x7f0a02cb;

    public static final int imagem_fundo_loja = 0x7f0a02cc;

    public static final int imagem_icone_loja = 0x7f0a02cd;

    public static final int imagem_layout = 0x7f0a02ce;

    public static final int imagem_loja = 0x7f0a02cf;

    public static final int imagem_loja_progress = 0x7f0a02d0;

    public static final int imagem_onyo = 0x7f0a02d1;

    public static final int imagem_servico_shopping = 0x7f0a02d2;

    public static final int img_ico_valor = 0x7f0a02d5;

    public static final int img_powered_parceiro = 0x7f0a02d6;

    public static final int img_promo_estacionamento = 0x7f0a02d7;

    public static final int immediateStop = 0x7f0a02d8;

    public static final int included = 0x7f0a02d9;

    public static final int info = 0x7f0a02da;

    public static final int info_cliente = 0x7f0a02db;

    public static final int info_cliente_lista = 0x7f0a02dc;

    /**
     * informacao_numero_cartao_container and _texto (0x7f0a02dd and 0x7f0a02de) precede
     * informcoes_pagamento_estacionamento_container (0x7f0a02df) because "informa" sorts below
     * "informc".
     */
    public static final int informacao_numero_cartao_container = 0x7f0a02dd;

    public static final int informacao_numero_cartao_texto = 0x7f0a02de;

    public static final int informcoes_pagamento_estacionamento_container = 0x7f0a02df;

    public static final int inline = 0x7f0a02e0;

    public static final int instalar_onyo = 0x7f0a02e1;

    /**
     * The instrucao_ fields run contiguously from 0x7f0a02e2 to 0x7f0a02fa. The instrucoes_ fields
     * follow from 0x7f0a02fb to 0x7f0a02ff, since "instrucao" sorts before "instrucoe".
     */
    public static final int instrucao_descricao = 0x7f0a02e2;

    public static final int instrucao_imagem = 0x7f0a02e3;

    public static final int instrucao_intervencao_descricao = 0x7f0a02e4;

    public static final int instrucao_intervencao_titulo = 0x7f0a02e5;

    public static final int instrucao_migracao_cancelar = 0x7f0a02e6;

    public static final int instrucao_migracao_descricao = 0x7f0a02e7;

    public static final int instrucao_migracao_divisor = 0x7f0a02e8;

    public static final int instrucao_migracao_imagem = 0x7f0a02e9;

    /**
     * The eight instrucao_migracao_ntk_ fields (0x7f0a02ea to 0x7f0a02f1) interrupt the
     * instrucao_migracao_ run. "ntk_" sorts after "imagem" and before "proximo", so
     * instrucao_migracao_proximo resumes at 0x7f0a02f2.
     */
    public static final int instrucao_migracao_ntk_cancelar = 0x7f0a02ea;

    public static final int instrucao_migracao_ntk_descricao = 0x7f0a02eb;

    public static final int instrucao_migracao_ntk_divisor = 0x7f0a02ec;

    public static final int instrucao_migracao_ntk_imagem = 0x7f0a02ed;

    public static final int instrucao_migracao_ntk_proximo = 0x7f0a02ee;

    public static final int instrucao_migracao_ntk_rodape = 0x7f0a02ef;

    public static final int instrucao_migracao_ntk_titulo = 0x7f0a02f0;

    public static final int instrucao_migracao_ntk_wrapper = 0x7f0a02f1;

    public static final int instrucao_migracao_proximo = 0x7f0a02f2;

    public static final int instrucao_migracao_rodape = 0x7f0a02f3;

    public static final int instrucao_migracao_termo = 0x7f0a02f4;

    public static final int instrucao_migracao_termo_check = 0x7f0a02f5;

    public static final int instrucao_migracao_titulo = 0x7f0a02f6;

    public static final int instrucao_migracao_wrapper = 0x7f0a02f7;

    public static final int instrucao_qrcode = 0x7f0a02f8;

    public static final int instrucao_titulo = 0x7f0a02f9;

    public static final int instrucao_wrapper = 0x7f0a02fa;

    public static final int instrucoes_cancelar = 0x7f0a02fb;

    public static final int instrucoes_divisor = 0x7f0a02fc;

    public static final int instrucoes_proximo = 0x7f0a02fd;

    public static final int instrucoes_rodape = 0x7f0a02fe;

    public static final int instrucoes_rodape_notas = 0x7f0a02ff;

    /**
     * The fifteen intervencao_ fields fill 0x7f0a0300 to 0x7f0a030e without a gap. The
     * mobilicidade_ and ntk_ subgroups sit between intervencao_imagem and intervencao_termo.
     */
    public static final int intervencao_autorizar = 0x7f0a0300;

    public static final int intervencao_cancelar = 0x7f0a0301;

    public static final int intervencao_entrar = 0x7f0a0302;

    public static final int intervencao_imagem = 0x7f0a0303;

    public static final int intervencao_mobilicidade_beneficio_imagem = 0x7f0a0304;

    public static final int intervencao_mobilicidade_layout = 0x7f0a0305;

    public static final int intervencao_ntk_autorizar = 0x7f0a0306;

    public static final int intervencao_ntk_beneficio_imagem = 0x7f0a0307;

    public static final int intervencao_ntk_entrar = 0x7f0a0308;

    public static final int intervencao_ntk_termo = 0x7f0a0309;

    public static final int intervencao_ntk_termo_check = 0x7f0a030a;

    public static final int intervencao_ntk_wrapper_entrar = 0x7f0a030b;

    public static final int intervencao_termo = 0x7f0a030c;

    public static final int intervencao_termo_check = 0x7f0a030d;

    public static final int intervencao_wrapper_entrar = 0x7f0a030e;

    public static final int invisible = 0x7f0a030f;

    public static final int inward = 0x7f0a0310;

    public static final int italic = 0x7f0a0311;

    /**
     * itemContatoEspecial and itemTelefone (0x7f0a0312 and 0x7f0a0313) precede item_button and
     * item_touch_helper_previous_elevation, because capitals sort below the underscore.
     */
    public static final int itemContatoEspecial = 0x7f0a0312;

    public static final int itemTelefone = 0x7f0a0313;

    public static final int item_button = 0x7f0a0314;

    public static final int item_touch_helper_previous_elevation = 0x7f0a0315;

    public static final int jumpToEnd = 0x7f0a0316;

    public static final int jumpToStart = 0x7f0a0317;

    public static final int labeled = 0x7f0a0318;

    public static final int large = 0x7f0a0319;

    public static final int layout = 0x7f0a031a;

    /**
     * The four layoutFundo fields (Bottom, Left, Right, Top) take 0x7f0a031b to 0x7f0a031e, ahead
     * of layout_busca at 0x7f0a031f.
     */
    public static final int layoutFundoBottom = 0x7f0a031b;

    public static final int layoutFundoLeft = 0x7f0a031c;

    public static final int layoutFundoRight = 0x7f0a031d;

    public static final int layoutFundoTop = 0x7f0a031e;

    public static final int layout_busca = 0x7f0a031f;

    /**
     * The layout_ fields from layout_cupom to layout_titulo_shopping cover 0x7f0a0321 to
     * 0x7f0a032e. layout_busca is 0x7f0a031f, so one value lies unused just before this run.
     */
    public static final int layout_cupom = 0x7f0a0321;

    public static final int layout_cupom_emitido_redondo = 0x7f0a0322;

    public static final int layout_cupom_esgotado = 0x7f0a0323;

    public static final int layout_cupom_instantaneo = 0x7f0a0324;

    public static final int layout_cupom_instantaneo_info = 0x7f0a0325;

    public static final int layout_cupom_relacionado = 0x7f0a0326;

    public static final int layout_email_shopping = 0x7f0a0327;

    public static final int layout_endereco_shopping = 0x7f0a0328;

    public static final int layout_img_shopping = 0x7f0a0329;

    public static final int layout_para_foto = 0x7f0a032a;

    public static final int layout_para_foto_cupom = 0x7f0a032b;

    public static final int layout_site_shopping = 0x7f0a032c;

    public static final int layout_telefone_shopping = 0x7f0a032d;

    public static final int layout_titulo_shopping = 0x7f0a032e;

    /**
     * left and leftToRight take 0x7f0a032f and 0x7f0a0330, and leitorQrCodeImageView jumps to
     * 0x7f0a0332 because "lef" sorts before "lei".
     */
    public static final int left = 0x7f0a032f;

    public static final int leftToRight = 0x7f0a0330;

    public static final int leitorQrCodeImageView = 0x7f0a0332;

    public static final int light = 0x7f0a0333;

    public static final int line1 = 0x7f0a0334;

    public static final int line3 = 0x7f0a0335;

    public static final int linear = 0x7f0a0336;

    /**
     * listMode (0x7f0a0338) and list_item (0x7f0a0339) come before listaTelefones and
     * listaWhatsapps (0x7f0a033a and 0x7f0a033b). Capital 'M' sorts below the underscore, and the
     * underscore sorts below 'a'.
     */
    public static final int listMode = 0x7f0a0338;

    public static final int list_item = 0x7f0a0339;

    public static final int listaTelefones = 0x7f0a033a;

    public static final int listaWhatsapps = 0x7f0a033b;

    /**
     * The twenty-six lista_ fields run contiguously from 0x7f0a033c to 0x7f0a0355, and
     * listar_lojas_busca follows at 0x7f0a0356 because the underscore sorts below 'r'.
     */
    public static final int lista_cupons_layout = 0x7f0a033c;

    public static final int lista_espetaculos_layout = 0x7f0a033d;

    public static final int lista_eventos_layout = 0x7f0a033e;

    public static final int lista_favoritos_layout = 0x7f0a033f;

    public static final int lista_filmes_layout = 0x7f0a0340;

    /**
     * The eight lista_lojas_ fields, from bkg_thumb to tags, take 0x7f0a0341 to 0x7f0a0348.
     */
    public static final int lista_lojas_bkg_thumb = 0x7f0a0341;

    public static final int lista_lojas_img_cupom = 0x7f0a0342;

    public static final int lista_lojas_img_onyo = 0x7f0a0343;

    public static final int lista_lojas_img_promocao = 0x7f0a0344;

    public static final int lista_lojas_img_thumb = 0x7f0a0345;

    public static final int lista_lojas_img_vitrine = 0x7f0a0346;

    public static final int lista_lojas_layout = 0x7f0a0347;

    public static final int lista_lojas_tags = 0x7f0a0348;

    public static final int lista_meus_cupons_layout = 0x7f0a0349;

    public static final int lista_notas_layout = 0x7f0a034a;

    public static final int lista_noticias_layout = 0x7f0a034b;

    public static final int lista_ofertas_layout = 0x7f0a034c;

    public static final int lista_pesquisa_inteligente = 0x7f0a034d;

    public static final int lista_promocoes_estacionamento_layout = 0x7f0a034e;

    public static final int lista_promocoes_layout = 0x7f0a034f;

    public static final int lista_servicos_shopping_layout = 0x7f0a0350;

    public static final int lista_ultimas_notas_frag = 0x7f0a0351;

    /**
     * The four lista_vazia_ fields take 0x7f0a0352 to 0x7f0a0355 and end the lista_ run. sub_texto
     * precedes texto.
     */
    public static final int lista_vazia_img = 0x7f0a0352;

    public static final int lista_vazia_layout = 0x7f0a0353;

    public static final int lista_vazia_sub_texto = 0x7f0a0354;

    public static final int lista_vazia_texto = 0x7f0a0355;

    public static final int listar_lojas_busca = 0x7f0a0356;

    public static final int localizacao_servico_shopping = 0x7f0a0357;

    /**
     * The login_ fields run from 0x7f0a0358 to 0x7f0a0365: two login_fidelidade_, five
     * login_mobilicidade_ and seven login_ntk_, grouped by that middle word.
     */
    public static final int login_fidelidade_entrar = 0x7f0a0358;

    public static final int login_fidelidade_layout = 0x7f0a0359;

    public static final int login_mobilicidade_cadastro = 0x7f0a035a;

    public static final int login_mobilicidade_email = 0x7f0a035b;

    public static final int login_mobilicidade_imagem = 0x7f0a035c;

    public static final int login_mobilicidade_layout = 0x7f0a035d;

    public static final int login_mobilicidade_senha = 0x7f0a035e;

    public static final int login_ntk_cadastro = 0x7f0a035f;

    public static final int login_ntk_email = 0x7f0a0360;

    public static final int login_ntk_esqueci_senha = 0x7f0a0361;

    public static final int login_ntk_imagem = 0x7f0a0362;

    public static final int login_ntk_senha = 0x7f0a0363;

    public static final int login_ntk_topo = 0x7f0a0364;

    public static final int login_ntk_wrapper_cadastro = 0x7f0a0365;

    /**
     * logo_cupom_instantaneo and logo_cupom_instantaneo_info (0x7f0a0366 and 0x7f0a0367) follow
     * every login_ field, since "logi" sorts before "logo".
     */
    public static final int logo_cupom_instantaneo = 0x7f0a0366;

    public static final int logo_cupom_instantaneo_info = 0x7f0a0367;

    public static final int logo_shopping = 0x7f0a0368;

    public static final int logo_shopping_conta_header = 0x7f0a0369;

    public static final int loja = 0x7f0a036a;

    public static final int loja_layout = 0x7f0a036b;

    public static final int loja_separador = 0x7f0a036c;

    /**
     * lojas_detalhes_frag through lojas_wrapper_layout fill 0x7f0a036d to 0x7f0a0371, after
     * loja_separador, because the plural 's' sorts above the underscore.
     */
    public static final int lojas_detalhes_frag = 0x7f0a036d;

    public static final int lojas_lista_frag = 0x7f0a036e;

    public static final int lojas_radio_button = 0x7f0a036f;

    public static final int lojas_recycle_view = 0x7f0a0370;

    public static final int lojas_wrapper_layout = 0x7f0a0371;

    public static final int lottie_layer_name = 0x7f0a0372;

    public static final int main_wrapper_loja = 0x7f0a0373;

    public static final int map = 0x7f0a0374;

    public static final int map_container = 0x7f0a0375;

    public static final int masked = 0x7f0a0376;

    public static final int match_constraint = 0x7f0a0377;

    public static final int match_parent = 0x7f0a0378;

    /**
     * The nineteen material_ fields fill 0x7f0a0379 to 0x7f0a038b with no gap. The clock_,
     * timepicker_ and hour_/minute_ names are interleaved by plain string order, not grouped by
     * widget.
     */
    public static final int material_clock_display = 0x7f0a0379;

    public static final int material_clock_face = 0x7f0a037a;

    public static final int material_clock_hand = 0x7f0a037b;

    public static final int material_clock_period_am_button = 0x7f0a037c;

    public static final int material_clock_period_pm_button = 0x7f0a037d;

    public static final int material_clock_period_toggle = 0x7f0a037e;

    public static final int material_hour_text_input = 0x7f0a037f;

    public static final int material_hour_tv = 0x7f0a0380;

    public static final int material_label = 0x7f0a0381;

    public static final int material_minute_text_input = 0x7f0a0382;

    public static final int material_minute_tv = 0x7f0a0383;

    public static final int material_textinput_timepicker = 0x7f0a0384;

    public static final int material_timepicker_cancel_button = 0x7f0a0385;

    public static final int material_timepicker_container = 0x7f0a0386;

    public static final int material_timepicker_edit_text = 0x7f0a0387;

    public static final int material_timepicker_mode_button = 0x7f0a0388;

    public static final int material_timepicker_ok_button = 0x7f0a0389;

    public static final int material_timepicker_view = 0x7f0a038a;

    public static final int material_value_index = 0x7f0a038b;

    public static final int media_actions = 0x7f0a038c;

    /**
     * mensagem (0x7f0a038d) precedes mensagemTextView (0x7f0a038e) because the shorter name sorts
     * first.
     */
    public static final int mensagem = 0x7f0a038d;

    public static final int mensagemTextView = 0x7f0a038e;

    /**
     * menu_alimentacao is 0x7f0a0390 and menu_alimentacao_expansao 0x7f0a0391. Both sort before
     * the menu_bt_ block because "al" sorts below "bt".
     */
    public static final int menu_alimentacao = 0x7f0a0390;

    public static final int menu_alimentacao_expansao = 0x7f0a0391;

    /**
     * The thirty-five menu_bt_ fields fill 0x7f0a0392 to 0x7f0a03b4 without a gap. comprovantes
     * precedes its linkc, mobilicidade, nepos and ntk variants because the shorter name sorts
     * first.
     */
    public static final int menu_bt_alterar_senha = 0x7f0a0392;

    public static final int menu_bt_apagar_cartao = 0x7f0a0393;

    public static final int menu_bt_aplicar = 0x7f0a0394;

    public static final int menu_bt_atualizar = 0x7f0a0395;

    public static final int menu_bt_busca = 0x7f0a0396;

    public static final int menu_bt_cadastrar_fidelidade = 0x7f0a0397;

    public static final int menu_bt_calendario = 0x7f0a0398;

    public static final int menu_bt_compartilhar = 0x7f0a0399;

    public static final int menu_bt_comprovantes = 0x7f0a039a;

    public static final int menu_bt_comprovantes_linkc = 0x7f0a039b;

    public static final int menu_bt_comprovantes_mobilicidade = 0x7f0a039c;

    public static final int menu_bt_comprovantes_nepos = 0x7f0a039d;

    public static final int menu_bt_comprovantes_ntk = 0x7f0a039e;

    public static final int menu_bt_convidar = 0x7f0a039f;

    public static final int menu_bt_enviar = 0x7f0a03a0;

    public static final int menu_bt_esqueci_senha = 0x7f0a03a1;

    public static final int menu_bt_excluir = 0x7f0a03a2;

    public static final int menu_bt_excluir_conta = 0x7f0a03a3;

    public static final int menu_bt_filtrar = 0x7f0a03a4;

    public static final int menu_bt_filtro_planta = 0x7f0a03a5;

    public static final int menu_bt_logout = 0x7f0a03a6;

    public static final int menu_bt_mais_opcoes = 0x7f0a03a7;

    public static final int menu_bt_mais_opcoes_conta = 0x7f0a03a8;

    public static final int menu_bt_menu_lateral = 0x7f0a03a9;

    public static final int menu_bt_mobilicidade_opcoes = 0x7f0a03aa;

    public static final int menu_bt_nepos_opcoes = 0x7f0a03ab;

    public static final int menu_bt_nova_nota = 0x7f0a03ac;

    public static final int menu_bt_ntk_opcoes = 0x7f0a03ad;

    public static final int menu_bt_pular = 0x7f0a03ae;

    public static final int menu_bt_regulamento_fidelidade = 0x7f0a03af;

    public static final int menu_bt_sair = 0x7f0a03b0;

    public static final int menu_bt_selecionar_todos = 0x7f0a03b1;

    public static final int menu_bt_sobre_mobilicidade = 0x7f0a03b2;

    public static final int menu_bt_termos_de_uso = 0x7f0a03b3;

    public static final int menu_bt_trocar_senha = 0x7f0a03b4;

    /**
     * The only field not given a hex literal: its value is read from another generated resource
     * class, so the name-ordered sequence around it says nothing about its number.
     * menu_bt_trocar_senha at 0x7f0a03b4 and menu_como_chegar at 0x7f0a03b5 are consecutive
     * integers. Look up its value in that class instead of inferring it from its neighbours.
     */
    public static final int menu_cartao_estacionamento = br.com.ralratro.mobitsplaza.R.id.menu_cartao_estacionamento;

    /**
     * The lettered menu_ fields from menu_como_chegar resume the literal run at 0x7f0a03b5 and
     * continue in name order to menu_youtube at 0x7f0a03d5.
     */
    public static final int menu_como_chegar = 0x7f0a03b5;

    public static final int menu_cupons = 0x7f0a03b6;

    public static final int menu_destaques = 0x7f0a03b7;

    public static final int menu_espetaculos = 0x7f0a03b8;

    public static final int menu_estacionamento = 0x7f0a03b9;

    public static final int menu_eventos = 0x7f0a03ba;

    public static final int menu_facebook = 0x7f0a03bb;

    public static final int menu_favoritos = 0x7f0a03bc;

    public static final int menu_fidelidade = 0x7f0a03bd;

    public static final int menu_filmes = 0x7f0a03be;

    /**
     * menu_instagram is 0x7f0a03c6, eight above menu_filmes at 0x7f0a03be. Code that walks menu
     * fields must use the named constants, not a value range.
     */
    public static final int menu_instagram = 0x7f0a03c6;

    public static final int menu_lojas = 0x7f0a03c7;

    public static final int menu_lojas_expansao = 0x7f0a03c8;

    public static final int menu_meus_cupons = 0x7f0a03c9;

    public static final int menu_noticias = 0x7f0a03ca;

    public static final int menu_onyo = 0x7f0a03cb;

    public static final int menu_planta = 0x7f0a03cc;

    public static final int menu_promocoes = 0x7f0a03cd;

    public static final int menu_qrcode = 0x7f0a03ce;

    public static final int menu_servicos_shopping = 0x7f0a03cf;

    public static final int menu_shopping = 0x7f0a03d0;

    public static final int menu_site = 0x7f0a03d1;

    /**
     * menu_site and menu_site_2 take 0x7f0a03d1 and 0x7f0a03d2. The shorter name sorts first and
     * gets the lower value.
     */
    public static final int menu_site_2 = 0x7f0a03d2;

    public static final int menu_sobre = 0x7f0a03d3;

    public static final int menu_twitter = 0x7f0a03d4;

    public static final int menu_youtube = 0x7f0a03d5;

    public static final int message = 0x7f0a03d6;

    /**
     * The four meu_cartao_ fields (cpf, plano, titular, validade) take 0x7f0a03d7 to 0x7f0a03da,
     * before the meus_cupons_ fields, since the underscore sorts below 's'.
     */
    public static final int meu_cartao_cpf = 0x7f0a03d7;

    public static final int meu_cartao_plano = 0x7f0a03d8;

    public static final int meu_cartao_titular = 0x7f0a03d9;

    public static final int meu_cartao_validade = 0x7f0a03da;

    public static final int meus_cupons_detalhes_frag = 0x7f0a03db;

    public static final int meus_cupons_lista_frag = 0x7f0a03dc;

    public static final int meus_cupons_wrapper_layout = 0x7f0a03dd;

    public static final int middle = 0x7f0a03de;

    public static final int midias_sociais_lista_frag = 0x7f0a03df;

    /**
     * The five minha_conta_ fields take 0x7f0a03e0 to 0x7f0a03e4, and mini follows at 0x7f0a03e5
     * because "minh" sorts before "mini".
     */
    public static final int minha_conta_celulas = 0x7f0a03e0;

    public static final int minha_conta_editar_cadastro = 0x7f0a03e1;

    public static final int minha_conta_fidelidade_container = 0x7f0a03e2;

    public static final int minha_conta_layout = 0x7f0a03e3;

    public static final int minha_conta_ofertas_fulllab_container = 0x7f0a03e4;

    public static final int mini = 0x7f0a03e5;

    public static final int mixed = 0x7f0a03e6;

    /**
     * The six month_ fields fill 0x7f0a03e7 to 0x7f0a03ec. grid sorts before navigation_bar, and
     * title closes the group.
     */
    public static final int month_grid = 0x7f0a03e7;

    public static final int month_navigation_bar = 0x7f0a03e8;

    public static final int month_navigation_fragment_toggle = 0x7f0a03e9;

    public static final int month_navigation_next = 0x7f0a03ea;

    public static final int month_navigation_previous = 0x7f0a03eb;

    public static final int month_title = 0x7f0a03ec;

    public static final int motion_base = 0x7f0a03ed;

    /**
     * The twenty-three mtrl_ fields run contiguously from 0x7f0a03ee to 0x7f0a0404, calendar_
     * names first, then picker_ names, then view_tag_bottom_padding.
     */
    public static final int mtrl_anchor_parent = 0x7f0a03ee;

    public static final int mtrl_calendar_day_selector_frame = 0x7f0a03ef;

    public static final int mtrl_calendar_days_of_week = 0x7f0a03f0;

    public static final int mtrl_calendar_frame = 0x7f0a03f1;

    public static final int mtrl_calendar_main_pane = 0x7f0a03f2;

    public static final int mtrl_calendar_months = 0x7f0a03f3;

    public static final int mtrl_calendar_selection_frame = 0x7f0a03f4;

    public static final int mtrl_calendar_text_input_frame = 0x7f0a03f5;

    public static final int mtrl_calendar_year_selector_frame = 0x7f0a03f6;

    public static final int mtrl_card_checked_layer_id = 0x7f0a03f7;

    public static final int mtrl_child_content_container = 0x7f0a03f8;

    public static final int mtrl_internal_children_alpha_tag = 0x7f0a03f9;

    public static final int mtrl_motion_snapshot_view = 0x7f0a03fa;

    public static final int mtrl_picker_fullscreen = 0x7f0a03fb;

    public static final int mtrl_picker_header = 0x7f0a03fc;

    public static final int mtrl_picker_header_selection_text = 0x7f0a03fd;

    public static final int mtrl_picker_header_title_and_selection = 0x7f0a03fe;

    public static final int mtrl_picker_header_toggle = 0x7f0a03ff;

    public static final int mtrl_picker_text_input_date = 0x7f0a0400;

    public static final int mtrl_picker_text_input_range_end = 0x7f0a0401;

    public static final int mtrl_picker_text_input_range_start = 0x7f0a0402;

    public static final int mtrl_picker_title_text = 0x7f0a0403;

    public static final int mtrl_view_tag_bottom_padding = 0x7f0a0404;

    public static final int multiply = 0x7f0a0405;

    public static final int nao_encontrado = 0x7f0a0406;

    public static final int nascimento_cliente_conta = 0x7f0a0407;

    public static final int nascimento_cliente_placeholder = 0x7f0a0408;

    public static final int nav_controller_view_tag = 0x7f0a0409;

    public static final int nav_host_fragment_container = 0x7f0a040a;

    public static final int navigation_bar_item_icon_view = 0x7f0a040b;

    public static final int navigation_bar_item_labels_group = 0x7f0a040c;

    public static final int navigation_bar_item_large_label_view = 0x7f0a040d;

    public static final int navigation_bar_item_small_label_view = 0x7f0a040e;

    public static final int navigation_header_container = 0x7f0a040f;

    public static final int nested_scroll_view = 0x7f0a0411;

    /**
     * neverCompleteToEnd and neverCompleteToStart (0x7f0a0413 and 0x7f0a0414) precede
     * never_display (0x7f0a0415) because the capital 'C' sorts below the underscore.
     */
    public static final int neverCompleteToEnd = 0x7f0a0413;

    public static final int neverCompleteToStart = 0x7f0a0414;

    public static final int never_display = 0x7f0a0415;

    /**
     * noState (0x7f0a0417) sits before nome (0x7f0a0418) because the capital 'S' sorts below the
     * lower-case 'm'.
     */
    public static final int noState = 0x7f0a0417;

    public static final int nome = 0x7f0a0418;

    public static final int nome_cliente_conta = 0x7f0a0419;

    public static final int nome_icone_loja = 0x7f0a041a;

    public static final int nome_loja = 0x7f0a041b;

    public static final int nome_loja_cupom = 0x7f0a041c;

    public static final int none = 0x7f0a041d;

    public static final int normal = 0x7f0a041e;

    public static final int north = 0x7f0a041f;

    /**
     * The sixteen nota_fidelidade_ fields fill 0x7f0a0420 to 0x7f0a042f. Each of chave_acesso,
     * data_compra, numero_nota and valor has _conteudo, _label and _layout in that order.
     */
    public static final int nota_fidelidade_chave_acesso_conteudo = 0x7f0a0420;

    public static final int nota_fidelidade_chave_acesso_label = 0x7f0a0421;

    public static final int nota_fidelidade_chave_acesso_layout = 0x7f0a0422;

    public static final int nota_fidelidade_data_compra_conteudo = 0x7f0a0423;

    public static final int nota_fidelidade_data_compra_label = 0x7f0a0424;

    public static final int nota_fidelidade_data_compra_layout = 0x7f0a0425;

    public static final int nota_fidelidade_data_e_valor_layout = 0x7f0a0426;

    public static final int nota_fidelidade_loja = 0x7f0a0427;

    public static final int nota_fidelidade_loja_conteudo = 0x7f0a0428;

    public static final int nota_fidelidade_loja_label = 0x7f0a0429;

    public static final int nota_fidelidade_numero_nota_conteudo = 0x7f0a042a;

    public static final int nota_fidelidade_numero_nota_label = 0x7f0a042b;

    public static final int nota_fidelidade_numero_nota_layout = 0x7f0a042c;

    public static final int nota_fidelidade_valor_conteudo = 0x7f0a042d;

    public static final int nota_fidelidade_valor_label = 0x7f0a042e;

    public static final int nota_fidelidade_valor_layout = 0x7f0a042f;

    public static final int nota_pagina = 0x7f0a0430;

    /**
     * The six noticia_ fields (0x7f0a0431 to 0x7f0a0436) precede the three noticias_ fields
     * (0x7f0a0437 to 0x7f0a0439), which in turn precede notification_background at 0x7f0a043a,
     * since 'c' sorts below 'f'.
     */
    public static final int noticia_lista_data = 0x7f0a0431;

    public static final int noticia_lista_descricao = 0x7f0a0432;

    public static final int noticia_lista_titulo = 0x7f0a0433;

    public static final int noticia_topo_data = 0x7f0a0434;

    public static final int noticia_topo_titulo = 0x7f0a0435;

    public static final int noticia_webview = 0x7f0a0436;

    public static final int noticias_detalhes_frag = 0x7f0a0437;

    public static final int noticias_lista_frag = 0x7f0a0438;

    public static final int noticias_wrapper_layout = 0x7f0a0439;

    public static final int notification_background = 0x7f0a043a;

    public static final int notification_main_column = 0x7f0a043b;

    public static final int notification_main_column_container = 0x7f0a043c;

    public static final int nova_nota_button = 0x7f0a043d;

    public static final int numero_codigo_seguranca = 0x7f0a043e;

    public static final int observacao_cupom = 0x7f0a043f;

    /**
     * The sixteen oferta_ fields run contiguously from 0x7f0a0440 to 0x7f0a044f, and the three
     * ofertas_ fields follow from 0x7f0a0450 to 0x7f0a0452.
     */
    public static final int oferta_botao_site = 0x7f0a0440;

    public static final int oferta_descricao_produto = 0x7f0a0441;

    public static final int oferta_descricao_wrapper = 0x7f0a0442;

    public static final int oferta_foto_item = 0x7f0a0443;

    public static final int oferta_galeria = 0x7f0a0444;

    public static final int oferta_galeria_foto = 0x7f0a0445;

    public static final int oferta_galeria_foto_progress = 0x7f0a0446;

    public static final int oferta_layout_wrapper = 0x7f0a0447;

    public static final int oferta_lista_descricao = 0x7f0a0448;

    public static final int oferta_lista_imagem = 0x7f0a0449;

    public static final int oferta_lista_imagem_moldura = 0x7f0a044a;

    public static final int oferta_lista_nome = 0x7f0a044b;

    public static final int oferta_lista_preco = 0x7f0a044c;

    public static final int oferta_nome_loja = 0x7f0a044d;

    public static final int oferta_nome_produto = 0x7f0a044e;

    public static final int oferta_preco_produto = 0x7f0a044f;

    public static final int ofertas_detalhes_frag = 0x7f0a0450;

    public static final int ofertas_lista_frag = 0x7f0a0451;

    public static final int ofertas_wrapper_layout = 0x7f0a0452;

    public static final int off = 0x7f0a0453;

    public static final int on = 0x7f0a0454;

    public static final int open_graph = 0x7f0a0455;

    public static final int ou = 0x7f0a0456;

    public static final int outline = 0x7f0a0457;

    public static final int outward = 0x7f0a0458;

    public static final int overshoot = 0x7f0a0459;

    public static final int packed = 0x7f0a045a;

    /**
     * The twenty-eight pagamento_ fields fill 0x7f0a045b to 0x7f0a0476. The three tarifa_ticket
     * fields sort as tarifa_ticket, tarifa_ticket_com_desconto, tarifa_ticket_original.
     */
    public static final int pagamento_bandeira_cartao = 0x7f0a045b;

    public static final int pagamento_botao_efetuar_recarga = 0x7f0a045c;

    public static final int pagamento_botao_pagar = 0x7f0a045d;

    public static final int pagamento_codigo_cartao = 0x7f0a045e;

    public static final int pagamento_desconto_ticket = 0x7f0a045f;

    public static final int pagamento_documento_cartao = 0x7f0a0460;

    public static final int pagamento_entrada_ticket = 0x7f0a0461;

    public static final int pagamento_excluir_cartao_salvo = 0x7f0a0462;

    public static final int pagamento_formulario = 0x7f0a0463;

    public static final int pagamento_guardar_cartao_check = 0x7f0a0464;

    public static final int pagamento_layout_cartao_salvo = 0x7f0a0465;

    public static final int pagamento_layout_erros = 0x7f0a0466;

    public static final int pagamento_layout_sem_cartao = 0x7f0a0467;

    public static final int pagamento_link_termo = 0x7f0a0468;

    public static final int pagamento_linkc = 0x7f0a0469;

    public static final int pagamento_mobilicidade = 0x7f0a046a;

    public static final int pagamento_nome_cartao = 0x7f0a046b;

    public static final int pagamento_numero_cartao = 0x7f0a046c;

    public static final int pagamento_numero_cartao_mascarado = 0x7f0a046d;

    public static final int pagamento_numero_ticket = 0x7f0a046e;

    public static final int pagamento_tarifa_ticket = 0x7f0a046f;

    public static final int pagamento_tarifa_ticket_com_desconto = 0x7f0a0470;

    public static final int pagamento_tarifa_ticket_original = 0x7f0a0471;

    public static final int pagamento_texto_erros = 0x7f0a0472;

    public static final int pagamento_validade_cartao = 0x7f0a0473;

    public static final int pagamento_wraper_botoes_formulario = 0x7f0a0474;

    public static final int pagamento_wrapper_tarifa_com_desconto = 0x7f0a0475;

    public static final int pagamento_wrapper_tarifa_sem_desconto = 0x7f0a0476;

    /**
     * The four pagar_estacionamento_ fields take 0x7f0a0477 to 0x7f0a047a, ordered linkc,
     * mobilicidade, nepos, wps.
     */
    public static final int pagar_estacionamento_linkc_layout = 0x7f0a0477;

    public static final int pagar_estacionamento_mobilicidade_layout = 0x7f0a0478;

    public static final int pagar_estacionamento_nepos_layout = 0x7f0a0479;

    public static final int pagar_estacionamento_wps_layout = 0x7f0a047a;

    public static final int page = 0x7f0a047b;

    public static final int pageView = 0x7f0a047c;

    public static final int paginacaoRadioGroup = 0x7f0a047d;

    public static final int parallax = 0x7f0a047e;

    /**
     * The seven parceiro_ fields take 0x7f0a047f to 0x7f0a0485, and parceiros_lista follows at
     * 0x7f0a0486.
     */
    public static final int parceiro_autorizacao = 0x7f0a047f;

    public static final int parceiro_autorizacao_image = 0x7f0a0480;

    public static final int parceiro_dados_descricao = 0x7f0a0481;

    public static final int parceiro_dados_titulo = 0x7f0a0482;

    public static final int parceiro_revogar = 0x7f0a0483;

    public static final int parceiro_subtitulo = 0x7f0a0484;

    public static final int parceiro_titulo = 0x7f0a0485;

    public static final int parceiros_lista = 0x7f0a0486;

    /**
     * parent, parentPanel, parentRelative and parent_matrix (0x7f0a0487 to 0x7f0a048a) follow the
     * order empty suffix, capital 'P', capital 'R', underscore.
     */
    public static final int parent = 0x7f0a0487;

    public static final int parentPanel = 0x7f0a0488;

    public static final int parentRelative = 0x7f0a0489;

    public static final int parent_matrix = 0x7f0a048a;

    public static final int password_toggle = 0x7f0a048b;

    public static final int path = 0x7f0a048c;

    public static final int pathRelative = 0x7f0a048d;

    public static final int percent = 0x7f0a048f;

    public static final int performance = 0x7f0a0490;

    public static final int pesquisa_layout = 0x7f0a0491;

    public static final int pesquisa_progress_spinner = 0x7f0a0492;

    public static final int pesquisa_progress_spinner_cupom = 0x7f0a0493;

    public static final int pin = 0x7f0a0494;

    /**
     * The five planta_ fields take 0x7f0a0495 to 0x7f0a0499, ordered barra_com_botoes_piso,
     * bt_descer, bt_subir, layout, nome_piso.
     */
    public static final int planta_barra_com_botoes_piso = 0x7f0a0495;

    public static final int planta_bt_descer = 0x7f0a0496;

    public static final int planta_bt_subir = 0x7f0a0497;

    public static final int planta_layout = 0x7f0a0498;

    public static final int planta_nome_piso = 0x7f0a0499;

    /**
     * pontoRectBracode1 to pontoRectBracode4 take 0x7f0a049a to 0x7f0a049d in numeric order, since
     * one-digit suffixes also sort numerically. pontos follows at 0x7f0a049e because capital 'R'
     * sorts below 's'.
     */
    public static final int pontoRectBracode1 = 0x7f0a049a;

    public static final int pontoRectBracode2 = 0x7f0a049b;

    public static final int pontoRectBracode3 = 0x7f0a049c;

    public static final int pontoRectBracode4 = 0x7f0a049d;

    public static final int pontos = 0x7f0a049e;

    public static final int position = 0x7f0a049f;

    public static final int postLayout = 0x7f0a04a0;

    public static final int poweredbyView = 0x7f0a04a1;

    public static final int preview = 0x7f0a04a5;

    /**
     * progressBar5 (0x7f0a04a6) precedes the progress_ fields because the capital 'B' sorts below
     * the underscore, and progressbar_img_shopping (0x7f0a04ab) comes after them because the
     * underscore sorts below 'b'.
     */
    public static final int progressBar5 = 0x7f0a04a6;

    public static final int progress_bar = 0x7f0a04a7;

    public static final int progress_circular = 0x7f0a04a8;

    public static final int progress_horizontal = 0x7f0a04a9;

    public static final int progress_recomendado = 0x7f0a04aa;

    public static final int progressbar_img_shopping = 0x7f0a04ab;

    public static final int progressbar_qrcode_cupom = 0x7f0a04ac;

    /**
     * The thirty-eight promocao_ fields fill 0x7f0a04ad to 0x7f0a04d2 with no gap. The fourteen
     * promocao_estacionamento_ fields (0x7f0a04b4 to 0x7f0a04c1) sit between promocao_divisor_site
     * and promocao_imagem.
     */
    public static final int promocao_bt_antecipado = 0x7f0a04ad;

    public static final int promocao_bt_loja = 0x7f0a04ae;

    public static final int promocao_bt_site = 0x7f0a04af;

    public static final int promocao_descricao = 0x7f0a04b0;

    public static final int promocao_detalhes = 0x7f0a04b1;

    public static final int promocao_divisor = 0x7f0a04b2;

    public static final int promocao_divisor_site = 0x7f0a04b3;

    public static final int promocao_estacionamento_bt_enviar_cupons = 0x7f0a04b4;

    public static final int promocao_estacionamento_bt_regulamento = 0x7f0a04b5;

    public static final int promocao_estacionamento_bt_utilizar_desconto = 0x7f0a04b6;

    public static final int promocao_estacionamento_detalhes = 0x7f0a04b7;

    public static final int promocao_estacionamento_imagem = 0x7f0a04b8;

    public static final int promocao_estacionamento_imagem_fundo = 0x7f0a04b9;

    public static final int promocao_estacionamento_imagem_progress = 0x7f0a04ba;

    public static final int promocao_estacionamento_main_wrapper = 0x7f0a04bb;

    public static final int promocao_estacionamento_titulo = 0x7f0a04bc;

    public static final int promocao_estacionamento_validade = 0x7f0a04bd;

    public static final int promocao_estacionamento_validade_static = 0x7f0a04be;

    public static final int promocao_estacionamento_wrapper_img = 0x7f0a04bf;

    public static final int promocao_estacionamento_wrapper_regulamento = 0x7f0a04c0;

    public static final int promocao_estacionamento_wrapper_validade = 0x7f0a04c1;

    public static final int promocao_imagem = 0x7f0a04c2;

    public static final int promocao_imagem_fundo = 0x7f0a04c3;

    public static final int promocao_imagem_progress = 0x7f0a04c4;

    public static final int promocao_layout = 0x7f0a04c5;

    public static final int promocao_main_wrapper = 0x7f0a04c6;

    public static final int promocao_nome = 0x7f0a04c7;

    public static final int promocao_subtitulo = 0x7f0a04c8;

    public static final int promocao_titulo = 0x7f0a04c9;

    public static final int promocao_validade = 0x7f0a04ca;

    public static final int promocao_validade_static = 0x7f0a04cb;

    public static final int promocao_wrapper_antecipado = 0x7f0a04cc;

    public static final int promocao_wrapper_img = 0x7f0a04cd;

    public static final int promocao_wrapper_loja = 0x7f0a04ce;

    public static final int promocao_wrapper_para_tablet = 0x7f0a04cf;

    public static final int promocao_wrapper_sem_suporte = 0x7f0a04d0;

    public static final int promocao_wrapper_site = 0x7f0a04d1;

    public static final int promocao_wrapper_validade = 0x7f0a04d2;

    /**
     * The six promocoes_ fields take 0x7f0a04d3 to 0x7f0a04d8. The four promocoes_estacionamento_
     * fields sort between promocoes_detalhes_frag and promocoes_lista_frag.
     */
    public static final int promocoes_detalhes_frag = 0x7f0a04d3;

    public static final int promocoes_estacionamento_detalhes_frag = 0x7f0a04d4;

    public static final int promocoes_estacionamento_lista_frag = 0x7f0a04d5;

    public static final int promocoes_estacionamento_wrapper_layout = 0x7f0a04d6;

    public static final int promocoes_lista_frag = 0x7f0a04d7;

    public static final int promocoes_wrapper_layout = 0x7f0a04d8;

    /**
     * qr_code_cupom (0x7f0a04d9) precedes the nine qrcode_ fields (0x7f0a04da to 0x7f0a04e2),
     * because the underscore after "qr" sorts below 'c'.
     */
    public static final int qr_code_cupom = 0x7f0a04d9;

    public static final int qrcode_default_result = 0x7f0a04da;

    public static final int qrcode_img_qrcode_fixa = 0x7f0a04db;

    public static final int qrcode_layout = 0x7f0a04dc;

    public static final int qrcode_result = 0x7f0a04dd;

    public static final int qrcode_result_email = 0x7f0a04de;

    public static final int qrcode_result_img = 0x7f0a04df;

    public static final int qrcode_result_site = 0x7f0a04e0;

    public static final int qrcode_result_sms = 0x7f0a04e1;

    public static final int qrcode_result_tel = 0x7f0a04e2;

    /**
     * radio, radioButton0 to radioButton3 and radiogroup take 0x7f0a04e3 to 0x7f0a04e8. The
     * capital 'B' sorts below the lower-case 'g'.
     */
    public static final int radio = 0x7f0a04e3;

    public static final int radioButton0 = 0x7f0a04e4;

    public static final int radioButton1 = 0x7f0a04e5;

    public static final int radioButton2 = 0x7f0a04e6;

    public static final int radioButton3 = 0x7f0a04e7;

    public static final int radiogroup = 0x7f0a04e8;

    public static final int realtabcontent = 0x7f0a04ea;

    public static final int recarga_layout_cartao_credito = 0x7f0a04eb;

    public static final int recarga_nome_titular = 0x7f0a04ec;

    public static final int recarga_numero_cartao_pre_pago = 0x7f0a04ed;

    public static final int recarga_saldo_cartao_pre_pago = 0x7f0a04ee;

    public static final int recarregar_cartao_estacionamento_layout = 0x7f0a04ef;

    /**
     * reciboLayout (0x7f0a04f0) precedes every recibo_ field, since the capital 'L' sorts below
     * the underscore.
     */
    public static final int reciboLayout = 0x7f0a04f0;

    /**
     * The seventy-one recibo_ fields fill 0x7f0a04f1 to 0x7f0a0537 without a gap, the largest
     * contiguous prefix group here.
     */
    public static final int recibo_cnpj_estabelecimento = 0x7f0a04f1;

    public static final int recibo_cod_autorizacao = 0x7f0a04f2;

    public static final int recibo_cod_autorizacao_label = 0x7f0a04f3;

    public static final int recibo_cpf_cnpj = 0x7f0a04f4;

    public static final int recibo_cpf_cnpj_label = 0x7f0a04f5;

    public static final int recibo_cpf_cnpj_wrapper = 0x7f0a04f6;

    public static final int recibo_data = 0x7f0a04f7;

    public static final int recibo_data_entrada = 0x7f0a04f8;

    public static final int recibo_data_entrada_layout = 0x7f0a04f9;

    public static final int recibo_data_pagamento = 0x7f0a04fa;

    public static final int recibo_data_pagamento_layout = 0x7f0a04fb;

    public static final int recibo_data_saida_ate = 0x7f0a04fc;

    public static final int recibo_data_saida_ate_layout = 0x7f0a04fd;

    public static final int recibo_maquina_entrada = 0x7f0a04fe;

    /**
     * The twenty-one recibo_nepos_ fields fill 0x7f0a04ff to 0x7f0a0513. They do not mirror the
     * ntk group name for name: this group has saida_ate_destaque_parent, while recibo_ntk_ has
     * saida_ate and saida_ate_destaque.
     */
    public static final int recibo_nepos_cartao = 0x7f0a04ff;

    public static final int recibo_nepos_cartao_destaque = 0x7f0a0500;

    public static final int recibo_nepos_ccm_estabelecimento = 0x7f0a0501;

    public static final int recibo_nepos_cnpj_estabelecimento = 0x7f0a0502;

    public static final int recibo_nepos_cod_barras = 0x7f0a0503;

    public static final int recibo_nepos_data_entrada = 0x7f0a0504;

    public static final int recibo_nepos_data_pagamento = 0x7f0a0505;

    public static final int recibo_nepos_endereco_estabelecimento = 0x7f0a0506;

    public static final int recibo_nepos_gate2all = 0x7f0a0507;

    public static final int recibo_nepos_ie_estabelecimento = 0x7f0a0508;

    public static final int recibo_nepos_nome_estabelecimento = 0x7f0a0509;

    public static final int recibo_nepos_numero_autorizacao = 0x7f0a050a;

    public static final int recibo_nepos_operador = 0x7f0a050b;

    public static final int recibo_nepos_periodo_total = 0x7f0a050c;

    public static final int recibo_nepos_rps = 0x7f0a050d;

    public static final int recibo_nepos_saida_ate_destaque = 0x7f0a050e;

    public static final int recibo_nepos_saida_ate_destaque_parent = 0x7f0a050f;

    public static final int recibo_nepos_serie = 0x7f0a0510;

    public static final int recibo_nepos_tid = 0x7f0a0511;

    public static final int recibo_nepos_valor_pago = 0x7f0a0512;

    public static final int recibo_nepos_valor_total = 0x7f0a0513;

    /**
     * The four recibo_nfse_ fields take 0x7f0a0514 to 0x7f0a0517. Each value field precedes its
     * _label field because the shorter name sorts first.
     */
    public static final int recibo_nfse_cod_verificacao = 0x7f0a0514;

    public static final int recibo_nfse_cod_verificacao_label = 0x7f0a0515;

    public static final int recibo_nfse_numero = 0x7f0a0516;

    public static final int recibo_nfse_numero_label = 0x7f0a0517;

    public static final int recibo_nsu = 0x7f0a0518;

    public static final int recibo_nsu_label = 0x7f0a0519;

    /**
     * The twenty-one recibo_ntk_ fields fill 0x7f0a051a to 0x7f0a052e, after recibo_nsu and
     * recibo_nsu_label, since "nsu" sorts below "ntk".
     */
    public static final int recibo_ntk_cartao = 0x7f0a051a;

    public static final int recibo_ntk_cartao_destaque = 0x7f0a051b;

    public static final int recibo_ntk_ccm_estabelecimento = 0x7f0a051c;

    public static final int recibo_ntk_cnpj_estabelecimento = 0x7f0a051d;

    public static final int recibo_ntk_cod_barras = 0x7f0a051e;

    public static final int recibo_ntk_data_entrada = 0x7f0a051f;

    public static final int recibo_ntk_data_pagamento = 0x7f0a0520;

    public static final int recibo_ntk_endereco_estabelecimento = 0x7f0a0521;

    public static final int recibo_ntk_gate2all = 0x7f0a0522;

    public static final int recibo_ntk_ie_estabelecimento = 0x7f0a0523;

    public static final int recibo_ntk_nome_estabelecimento = 0x7f0a0524;

    public static final int recibo_ntk_numero_autorizacao = 0x7f0a0525;

    public static final int recibo_ntk_operador = 0x7f0a0526;

    public static final int recibo_ntk_periodo_total = 0x7f0a0527;

    public static final int recibo_ntk_rps = 0x7f0a0528;

    public static final int recibo_ntk_saida_ate = 0x7f0a0529;

    public static final int recibo_ntk_saida_ate_destaque = 0x7f0a052a;

    public static final int recibo_ntk_serie = 0x7f0a052b;

    public static final int recibo_ntk_tid = 0x7f0a052c;

    public static final int recibo_ntk_valor_pago = 0x7f0a052d;

    public static final int recibo_ntk_valor_total = 0x7f0a052e;

    public static final int recibo_numero_ticket = 0x7f0a052f;

    public static final int recibo_permanencia = 0x7f0a0530;

    public static final int recibo_rps = 0x7f0a0531;

    public static final int recibo_rps_label = 0x7f0a0532;

    public static final int recibo_rps_wrapper = 0x7f0a0533;

    public static final int recibo_serie_rps = 0x7f0a0534;

    public static final int recibo_valor_desconto = 0x7f0a0535;

    public static final int recibo_valor_original = 0x7f0a0536;

    public static final int recibo_valor_pago = 0x7f0a0537;

    public static final int rectangles = 0x7f0a0538;

    public static final int recycle_view_cupom_recomendado = 0x7f0a0539;

    public static final int regulamento_estacionamento_detalhes = 0x7f0a053a;

    public static final int relative_layout = 0x7f0a053b;

    public static final int relative_pesquisa_inteligente = 0x7f0a053c;

    public static final int resgatar_cupom = 0x7f0a053f;

    public static final int restart = 0x7f0a0540;

    public static final int reverse = 0x7f0a0541;

    public static final int reverseSawtooth = 0x7f0a0542;

    public static final int right = 0x7f0a0543;

    public static final int rightToLeft = 0x7f0a0544;

    public static final int right_icon = 0x7f0a0545;

    public static final int right_side = 0x7f0a0546;

    public static final int rodape = 0x7f0a0547;

    public static final int rounded = 0x7f0a0548;

    public static final int row_index_key = 0x7f0a0549;

    public static final int satellite = 0x7f0a054a;

    public static final int save_non_transition_alpha = 0x7f0a054b;

    public static final int save_overlay_view = 0x7f0a054c;

    public static final int sawtooth = 0x7f0a054d;

    public static final int scale = 0x7f0a054e;

    public static final int screen = 0x7f0a054f;

    /**
     * scrollIndicatorDown, scrollIndicatorUp, scrollView, scrollView2 and scrollView_cupom come
     * before scrollable (0x7f0a0556), since every capital sorts below the lower-case 'a'.
     */
    public static final int scrollIndicatorDown = 0x7f0a0551;

    public static final int scrollIndicatorUp = 0x7f0a0552;

    public static final int scrollView = 0x7f0a0553;

    public static final int scrollView2 = 0x7f0a0554;

    public static final int scrollView_cupom = 0x7f0a0555;

    public static final int scrollable = 0x7f0a0556;

    /**
     * The ten search_ fields fill 0x7f0a0557 to 0x7f0a0560, ordered badge, bar, button, close_btn,
     * edit_frame, go_btn, mag_icon, plate, src_text, voice_btn.
     */
    public static final int search_badge = 0x7f0a0557;

    public static final int search_bar = 0x7f0a0558;

    public static final int search_button = 0x7f0a0559;

    public static final int search_close_btn = 0x7f0a055a;

    public static final int search_edit_frame = 0x7f0a055b;

    public static final int search_go_btn = 0x7f0a055c;

    public static final int search_mag_icon = 0x7f0a055d;

    public static final int search_plate = 0x7f0a055e;

    public static final int search_src_text = 0x7f0a055f;

    public static final int search_voice_btn = 0x7f0a0560;

    public static final int segmento_piso_loja = 0x7f0a0561;

    /**
     * select_dialog_listview, selected and selection_type take 0x7f0a0562 to 0x7f0a0564, ordered
     * by the underscore, then 'e', then 'i' at the seventh character.
     */
    public static final int select_dialog_listview = 0x7f0a0562;

    public static final int selected = 0x7f0a0563;

    public static final int selection_type = 0x7f0a0564;

    public static final int sem_internet_layout = 0x7f0a0565;

    public static final int servicos_shopping_wrapper_layout = 0x7f0a0566;

    public static final int sharedValueSet = 0x7f0a0567;

    public static final int sharedValueUnset = 0x7f0a0568;

    public static final int shopping_layout = 0x7f0a0569;

    public static final int shopping_principal_frag = 0x7f0a056a;

    public static final int shopping_servicos_frag = 0x7f0a056b;

    public static final int shopping_wrapper_layout = 0x7f0a056c;

    public static final int shortcut = 0x7f0a056d;

    public static final int sin = 0x7f0a0571;

    public static final int site_separador = 0x7f0a0572;

    public static final int site_shopping = 0x7f0a0573;

    public static final int skipped = 0x7f0a0575;

    public static final int slide = 0x7f0a0576;

    public static final int small = 0x7f0a0577;

    public static final int snackbar_action = 0x7f0a0578;

    public static final int snackbar_text = 0x7f0a0579;

    /**
     * The six sobre_ fields take 0x7f0a057c to 0x7f0a0581 in name order, ending with sobre_versao.
     */
    public static final int sobre_bt_avalie = 0x7f0a057c;

    public static final int sobre_bt_contato = 0x7f0a057d;

    public static final int sobre_bt_ir_site_ralratro_plaza = 0x7f0a057e;

    public static final int sobre_foto_ralratro_plaza = 0x7f0a057f;

    public static final int sobre_mobilicidade_telefone = 0x7f0a0580;

    public static final int sobre_versao = 0x7f0a0581;

    public static final int social_lista_foto = 0x7f0a0582;

    public static final int social_lista_nome = 0x7f0a0583;

    public static final int software = 0x7f0a0584;

    public static final int south = 0x7f0a0585;

    public static final int spacer = 0x7f0a0586;

    public static final int special_effects_controller_view_tag = 0x7f0a0587;

    public static final int splash_layout = 0x7f0a0588;

    public static final int spline = 0x7f0a0589;

    public static final int split_action_bar = 0x7f0a058a;

    public static final int spread = 0x7f0a058b;

    public static final int spread_inside = 0x7f0a058c;

    public static final int spring = 0x7f0a058d;

    public static final int square = 0x7f0a058e;

    public static final int src_atop = 0x7f0a058f;

    public static final int src_in = 0x7f0a0590;

    public static final int src_over = 0x7f0a0591;

    public static final int standard = 0x7f0a0592;

    /**
     * start, startHorizontal, startToEnd and startVertical take 0x7f0a0593 to 0x7f0a0596, ordered
     * by the capital letters H, T and V. staticLayout follows because "star" sorts before "stat".
     */
    public static final int start = 0x7f0a0593;

    public static final int startHorizontal = 0x7f0a0594;

    public static final int startToEnd = 0x7f0a0595;

    public static final int startVertical = 0x7f0a0596;

    public static final int staticLayout = 0x7f0a0597;

    public static final int staticPostLayout = 0x7f0a0598;

    public static final int status_bar_latest_event_content = 0x7f0a0599;

    public static final int stop = 0x7f0a059a;

    public static final int stretch = 0x7f0a059b;

    public static final int submenuarrow = 0x7f0a059c;

    public static final int submit_area = 0x7f0a059d;

    public static final int subtituloTextView = 0x7f0a059e;

    public static final int subtitulo_cliente_conta = 0x7f0a059f;

    public static final int tabMode = 0x7f0a05a1;

    public static final int tab_layout = 0x7f0a05a2;

    /**
     * The thirteen tag_ fields fill 0x7f0a05a3 to 0x7f0a05af. The four tag_accessibility_ names
     * sort first and tag_window_insets_animation_callback last.
     */
    public static final int tag_accessibility_actions = 0x7f0a05a3;

    public static final int tag_accessibility_clickable_spans = 0x7f0a05a4;

    public static final int tag_accessibility_heading = 0x7f0a05a5;

    public static final int tag_accessibility_pane_title = 0x7f0a05a6;

    public static final int tag_on_apply_window_listener = 0x7f0a05a7;

    public static final int tag_on_receive_content_listener = 0x7f0a05a8;

    public static final int tag_on_receive_content_mime_types = 0x7f0a05a9;

    public static final int tag_screen_reader_focusable = 0x7f0a05aa;

    public static final int tag_state_description = 0x7f0a05ab;

    public static final int tag_transition_group = 0x7f0a05ac;

    public static final int tag_unhandled_key_event_manager = 0x7f0a05ad;

    public static final int tag_unhandled_key_listeners = 0x7f0a05ae;

    public static final int tag_window_insets_animation_callback = 0x7f0a05af;

    public static final int telefone_shopping = 0x7f0a05b0;

    /**
     * The six termo_de_uso_ fields take 0x7f0a05b1 to 0x7f0a05b6. terrain follows at 0x7f0a05b7
     * because "term" sorts before "terr".
     */
    public static final int termo_de_uso_aceitar = 0x7f0a05b1;

    public static final int termo_de_uso_layout = 0x7f0a05b2;

    public static final int termo_de_uso_layout_botao = 0x7f0a05b3;

    public static final int termo_de_uso_recusar = 0x7f0a05b4;

    public static final int termo_de_uso_webview = 0x7f0a05b5;

    public static final int termo_de_uso_webview_progress = 0x7f0a05b6;

    public static final int terrain = 0x7f0a05b7;

    /**
     * The four test_ fields take 0x7f0a05b8 to 0x7f0a05bb, the checkbox pair first, each ordered
     * android_button_tint before app_button_tint.
     */
    public static final int test_checkbox_android_button_tint = 0x7f0a05b8;

    public static final int test_checkbox_app_button_tint = 0x7f0a05b9;

    public static final int test_radiobutton_android_button_tint = 0x7f0a05ba;

    public static final int test_radiobutton_app_button_tint = 0x7f0a05bb;

    /**
     * text, text2, textSpacerNoButtons and textSpacerNoTitle are ordered empty suffix, digit, then
     * capital 'S'. text2 is 0x7f0a05bd, and the next value used is 0x7f0a05bf.
     */
    public static final int text = 0x7f0a05bc;

    public static final int text2 = 0x7f0a05bd;

    public static final int textSpacerNoButtons = 0x7f0a05bf;

    public static final int textSpacerNoTitle = 0x7f0a05c0;

    /**
     * The three text_input_ fields (0x7f0a05c3 to 0x7f0a05c5) precede the six textinput_ fields
     * (0x7f0a05c6 to 0x7f0a05cb), since the underscore sorts below 'i'. texto_cupom_instantaneo
     * follows at 0x7f0a05cd.
     */
    public static final int text_input_end_icon = 0x7f0a05c3;

    public static final int text_input_error_icon = 0x7f0a05c4;

    public static final int text_input_start_icon = 0x7f0a05c5;

    public static final int textinput_counter = 0x7f0a05c6;

    public static final int textinput_error = 0x7f0a05c7;

    public static final int textinput_helper_text = 0x7f0a05c8;

    public static final int textinput_placeholder = 0x7f0a05c9;

    public static final int textinput_prefix_text = 0x7f0a05ca;

    public static final int textinput_suffix_text = 0x7f0a05cb;

    public static final int texto_cupom_instantaneo = 0x7f0a05cd;

    public static final int time = 0x7f0a05ce;

    public static final int tipo_envio_nota_conteudo_layout = 0x7f0a05cf;

    public static final int tipo_envio_nota_layout = 0x7f0a05d0;

    /**
     * title, titleDividerNoCustom and title_template take 0x7f0a05d1 to 0x7f0a05d3, all before
     * titulo, since "title" sorts below "titul".
     */
    public static final int title = 0x7f0a05d1;

    public static final int titleDividerNoCustom = 0x7f0a05d2;

    public static final int title_template = 0x7f0a05d3;

    /**
     * titulo (0x7f0a05d4) and the titulo_ fields up to titulo_shopping (0x7f0a05e1) precede
     * titulosLayout (0x7f0a05e2), because the underscore sorts below 's'.
     */
    public static final int titulo = 0x7f0a05d4;

    public static final int titulo_cupom = 0x7f0a05d5;

    public static final int titulo_cupom_campanha = 0x7f0a05d6;

    public static final int titulo_cupom_categoria = 0x7f0a05d7;

    public static final int titulo_cupom_destaques = 0x7f0a05d8;

    public static final int titulo_cupom_instantaneo = 0x7f0a05d9;

    public static final int titulo_cupom_lojas = 0x7f0a05da;

    public static final int titulo_cupom_recomendado = 0x7f0a05db;

    public static final int titulo_cupom_todos = 0x7f0a05dc;

    public static final int titulo_instrucao_cupom = 0x7f0a05dd;

    public static final int titulo_ofertas_especiais = 0x7f0a05de;

    public static final int titulo_onyo = 0x7f0a05df;

    public static final int titulo_servico_shopping = 0x7f0a05e0;

    public static final int titulo_shopping = 0x7f0a05e1;

    public static final int titulosLayout = 0x7f0a05e2;

    public static final int todos_cupons = 0x7f0a05e3;

    public static final int toolbar = 0x7f0a05e5;

    public static final int top = 0x7f0a05e6;

    public static final int topLayout = 0x7f0a05e7;

    public static final int topPanel = 0x7f0a05e8;

    public static final int touch_outside = 0x7f0a05e9;

    /**
     * The five transition_ fields take 0x7f0a05ec to 0x7f0a05f0, and triangle follows at
     * 0x7f0a05f1 because "tra" sorts before "tri".
     */
    public static final int transition_current_scene = 0x7f0a05ec;

    public static final int transition_layout_save = 0x7f0a05ed;

    public static final int transition_position = 0x7f0a05ee;

    public static final int transition_scene_layoutid_cache = 0x7f0a05ef;

    public static final int transition_transform = 0x7f0a05f0;

    public static final int triangle = 0x7f0a05f1;

    /**
     * The six trocar_senha_conta_ fields take 0x7f0a05f2 to 0x7f0a05f7, and
     * trocar_senha_hint_senha ends the group at 0x7f0a05f9. nova_senha sorts before
     * nova_senha_confirmacao.
     */
    public static final int trocar_senha_conta_editar = 0x7f0a05f2;

    public static final int trocar_senha_conta_layout = 0x7f0a05f3;

    public static final int trocar_senha_conta_layout_erros = 0x7f0a05f4;

    public static final int trocar_senha_conta_nova_senha = 0x7f0a05f5;

    public static final int trocar_senha_conta_nova_senha_confirmacao = 0x7f0a05f6;

    public static final int trocar_senha_conta_senha_atual = 0x7f0a05f7;

    public static final int trocar_senha_conta_texto_erros = 0x7f0a05f8;

    public static final int trocar_senha_hint_senha = 0x7f0a05f9;

    public static final int ultimo_divisor_contato_servico_shopping = 0x7f0a05fa;

    public static final int ultimo_divisor_servico_shopping = 0x7f0a05fb;

    public static final int unchecked = 0x7f0a05fc;

    public static final int uniform = 0x7f0a05fd;

    public static final int unknown = 0x7f0a05fe;

    public static final int unlabeled = 0x7f0a05ff;

    public static final int up = 0x7f0a0600;

    public static final int usar_outro_cartao = 0x7f0a0601;

    /**
     * validadeLayout (0x7f0a0603) precedes the validade_ fields at 0x7f0a0604 to 0x7f0a0606, since
     * the capital 'L' sorts below the underscore.
     */
    public static final int validadeLayout = 0x7f0a0603;

    public static final int validade_cartao_ano = 0x7f0a0604;

    public static final int validade_cartao_mes = 0x7f0a0605;

    public static final int validade_erro = 0x7f0a0606;

    public static final int valor_a_pagar_layout = 0x7f0a0607;

    public static final int valor_recarga = 0x7f0a0608;

    public static final int ver_cupom_detalhes_frag = 0x7f0a0609;

    public static final int ver_cupom_layout = 0x7f0a060a;

    public static final int ver_notas_button = 0x7f0a060b;

    public static final int vertical_only = 0x7f0a060c;

    public static final int video = 0x7f0a060d;

    public static final int view_offset_helper = 0x7f0a060e;

    public static final int view_transition = 0x7f0a060f;

    public static final int view_tree_lifecycle_owner = 0x7f0a0610;

    public static final int view_tree_saved_state_registry_owner = 0x7f0a0611;

    public static final int view_tree_view_model_store_owner = 0x7f0a0612;

    /**
     * viewpager (0x7f0a0613) comes after all the view_ fields, whose underscore sorts below 'p'.
     * visible and visible_removing_fragment_view_tag follow at 0x7f0a0614 and 0x7f0a0615.
     */
    public static final int viewpager = 0x7f0a0613;

    public static final int visible = 0x7f0a0614;

    public static final int visible_removing_fragment_view_tag = 0x7f0a0615;

    /**
     * The eight webview_ fields fill 0x7f0a0616 to 0x7f0a061d. The bt_ fields sort as atualizar,
     * proximo, voltar, and simples_layout precedes simples_zoom.
     */
    public static final int webview_barra_com_botoes_navegacao = 0x7f0a0616;

    public static final int webview_bt_atualizar = 0x7f0a0617;

    public static final int webview_bt_proximo = 0x7f0a0618;

    public static final int webview_bt_voltar = 0x7f0a0619;

    public static final int webview_exibicao = 0x7f0a061a;

    public static final int webview_progress_nota = 0x7f0a061b;

    public static final int webview_simples_layout = 0x7f0a061c;

    public static final int webview_simples_zoom = 0x7f0a061d;

    public static final int west = 0x7f0a061e;

    public static final int wide = 0x7f0a061f;

    public static final int withinBounds = 0x7f0a0621;

    /**
     * wrap, wrap_content and wrap_content_constrained take 0x7f0a0622 to 0x7f0a0624, each longer
     * name just above the shorter one.
     */
    public static final int wrap = 0x7f0a0622;

    public static final int wrap_content = 0x7f0a0623;

    public static final int wrap_content_constrained = 0x7f0a0624;

    /**
     * The nine wrapper_ fields fill 0x7f0a0625 to 0x7f0a062d. The six wrapper_recibo_ fields sort
     * between wrapper_desconto and wrapper_valor_a_pagar.
     */
    public static final int wrapper_contato_servico_shopping = 0x7f0a0625;

    public static final int wrapper_desconto = 0x7f0a0626;

    public static final int wrapper_recibo_cod_autorizacao = 0x7f0a0627;

    public static final int wrapper_recibo_cpf_cnpj = 0x7f0a0628;

    public static final int wrapper_recibo_nfse_cod_verificacao = 0x7f0a0629;

    public static final int wrapper_recibo_nfse_numero = 0x7f0a062a;

    public static final int wrapper_recibo_nsu = 0x7f0a062b;

    public static final int wrapper_recibo_rps = 0x7f0a062c;

    public static final int wrapper_valor_a_pagar = 0x7f0a062d;

    /**
     * x_left and x_right take 0x7f0a062e and 0x7f0a062f, ordered by 'l' before 'r'.
     */
    public static final int x_left = 0x7f0a062e;

    public static final int x_right = 0x7f0a062f;

    /**
     * zero_corner_chip is the last field and, at 0x7f0a0630, the highest literal value in the
     * class. No field here has a value above it.
     */
    public static final int zero_corner_chip = 0x7f0a0630;
}
