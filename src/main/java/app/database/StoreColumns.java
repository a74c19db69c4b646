/*
 * Lists the columns of the lojas table that StoreDao selects, so every column mapCursor reads by
 * name must appear here.
 */
package app.database;

public class StoreColumns {
    /**
     * The array is public and not final, so code elsewhere can change the shared projection for
     * all StoreDao queries.
     */
    public static String[] columns = {
            "_id",
            "nome",
            "segmento",
            "descricao",
            "url",
            "email",
            "imagem_url",
            "latitude",
            "longitude",
            "localizacao_piso_id",
            "is_alimentacao",
            "tem_vitrine",
            "tem_promocao",
            "telefones",
            "whatsapps",
            "contatos_especiais",
            "pisos",
            "onyo_ativo",
            "localizacao_piso_url",
            "tem_cupom",
            "area",
            "reserva_mesa_tipo",
            "reserva_mesa_url",
            "vitrine_parceiro_tipo",
            "vitrine_parceiro_url",
    };
}
