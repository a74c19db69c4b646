/*
 * Holds named int constants, one per array name, with no behavior. The 21 values run in
 * declaration order from 2130903040 to 2130903060, each one more than the last, and the names are
 * listed alphabetically.
 */
package app.resources;

/**
 * As static final ints set from literals, these are compile-time constants inlined into the
 * classes that use them, so a changed value reaches those classes only when they are recompiled.
 */
public final class ArrayResources {

    public static final int bandeiras_cartao = 2130903040;
    public static final int bandeiras_linkc = 2130903041;
    public static final int bandeiras_ntk = 2130903042;
    /**
     * The four conta_cadastro and conta_edicao entries sit next to each other, 2130903043 through
     * 2130903046.
     */
    public static final int conta_cadastro_campos_obrigatorios = 2130903043;
    public static final int conta_cadastro_campos_visiveis = 2130903044;
    public static final int conta_edicao_campos_obrigatorios = 2130903045;
    public static final int conta_edicao_campos_visiveis = 2130903046;
    public static final int conta_instrucoes_cor_fundo = 2130903047;
    public static final int conta_instrucoes_descricoes = 2130903048;
    public static final int conta_instrucoes_imagens = 2130903049;
    public static final int conta_instrucoes_titulos = 2130903050;
    public static final int escolher_compartilhamento = 2130903051;
    public static final int escolher_convite = 2130903052;
    public static final int escolher_origem_foto = 2130903053;
    public static final int estados = 2130903054;
    public static final int fidelidade_instrucoes_descricoes = 2130903055;
    public static final int fidelidade_instrucoes_imagens = 2130903056;
    public static final int fidelidade_instrucoes_titulos = 2130903057;
    public static final int renovar_cartao_spinner_opcoes = 2130903058;
    public static final int sexo = 2130903059;
    /**
     * The final entry, 2130903060.
     */
    public static final int tipos_promocao_estacionamento_wps = 2130903060;
}
