/*
 * Represents a map filter by a lowercased name and the MapFilterType constant whose name matches
 * it, and orders filters for listing. setFilterByName resolves a name to a type by comparing
 * lowercased names and is reused by both the String and Parcel constructors, so only the name and
 * the loaded flag are parcelled and the type is rebuilt on read. compare puts "loja" first,
 * "alimentacao" second and every other name after them, alphabetically ignoring case. Each type
 * carries an icon id and a label resource id.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.DrawableIds;
import app.core.ResourceIds;

import java.util.Comparator;

public class MapFilter implements Parcelable, Comparator {

    public String filterName;
    public MapFilterType filterType;
    public boolean loaded;

    public MapFilter(Parcel in) {
        this.filterName = in.readString();
        // Re-resolves filterType from the name, which also forces loaded to true; the byte read
        // next then overwrites loaded with the parcelled value, so this call must come before it.
        setFilterByName(this.filterName);
        if (in.readByte() == (byte) 1) {
            this.loaded = true;
        } else {
            this.loaded = false;
        }
    }

    public MapFilter(String filterName) {
        setFilterByName(filterName);
    }

    public void setFilterByName(String filterName) {
        // A null name clears only the type; filterName and loaded keep their previous values.
        if (filterName == null) {
            this.filterType = null;
            return;
        }

        MapFilterType[] mapFilterTypes = MapFilterType.values();
        // The name is stored lowercased and marked loaded whether or not a type matches; for
        // example "Praca_De_Alimentacao" becomes "praca_de_alimentacao" and matches
        // PRACA_DE_ALIMENTACAO, while "lojas" matches nothing and leaves filterType null.
        String filtro = filterName.toLowerCase();

        this.filterName = filtro;
        this.loaded = true;

        for (int i = 0; i < mapFilterTypes.length; i++) {
            // The enum declares no toString override, so this compares against the lowercased
            // constant name.
            if (filtro.equals(mapFilterTypes[i].toString().toLowerCase())) {
                this.filterType = mapFilterTypes[i];
                return;
            }
        }

        this.filterType = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Orders by filterRank first, then by name ignoring case. For example "loja" against
     * "banheiro" gives ranks 0 and 2 and returns -1, while "elevador" against "banheiro" share
     * rank 2 and fall through to compareToIgnoreCase, which returns a positive value. Both
     * arguments must be MapFilter instances with non-null names.
     */
    @Override
    public int compare(Object lhs, Object rhs) {

        MapFilter object1 = (MapFilter) lhs;
        MapFilter object2 = (MapFilter) rhs;

        int rank1 = filterRank(object1.filterName);
        int rank2 = filterRank(object2.filterName);
        if (rank1 == rank2) {
            if (object2.filterName.equalsIgnoreCase(object1.filterName)) {
                return 0;
            } else {
                return object1.filterName.compareToIgnoreCase(object2.filterName);
            }
        } else {
            if (rank1 < rank2) {
                return -1;
            }
            return 1;
        }
    }

    /**
     * Only these two names get an early rank, matched ignoring case; "praca_de_alimentacao" and
     * every other name share rank 2.
     */
    private static int filterRank(String name) {
        if (name.equalsIgnoreCase("loja")) {
            return 0;
        }
        if (name.equalsIgnoreCase("alimentacao")) {
            return 1;
        }
        return 2;
    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order, name then loaded byte, must match the reads in the Parcel constructor.
		dest.writeString(this.filterName);
		dest.writeByte((byte) (this.loaded ? 1 : 0));
	}

    public static final Parcelable.Creator<MapFilter> CREATOR = new Parcelable.Creator() {

        public MapFilter createFromParcel(Parcel in) {
            return new MapFilter(in);
        }

        public MapFilter[] newArray(int size) {
            return new MapFilter[size];
        }

    };

    /**
     * Constant names double as the filter names accepted by setFilterByName, so renaming a
     * constant changes which names resolve. Each constant pairs an icon drawable id with a label
     * resource id.
     */
    public enum MapFilterType {

        ACHADOS_E_PERDIDOS(
                DrawableIds.planta_filtro_achados_e_perdidos,
                ResourceIds.planta_achados_e_perdidos
        ),

        AMBULATORIO(
                DrawableIds.planta_filtro_ambulatorio,
                ResourceIds.planta_ambulatorio
        ),

        BANHEIRO(
                DrawableIds.planta_filtro_banheiro_unissex,
                ResourceIds.planta_banheiro
        ),

        BANHEIRO_DEFICIENTE(
                DrawableIds.planta_filtro_banheiro_cadeirante,
                ResourceIds.planta_banheiro_deficiente
        ),

        BANHEIRO_FEMININO(
                DrawableIds.planta_filtro_banheiro_feminino,
                ResourceIds.planta_banheiro_feminino
        ),
        BANHEIRO_MASCULINO(
                DrawableIds.planta_filtro_banheiro_masculino,
                ResourceIds.planta_banheiro_masculino
        ),


        BICICLETARIO(
                DrawableIds.planta_filtro_bicicletario,
                ResourceIds.planta_bicicletario
        ),
        CAIXA_ELETRONICO(
                DrawableIds.planta_filtro_caixa_eletronico,
                ResourceIds.planta_caixa_eletronico
        ),

        ELEVADOR(
                DrawableIds.planta_filtro_elevador,
                ResourceIds.planta_elevador
        ),

        ESCADA(
                DrawableIds.planta_filtro_escada,
                ResourceIds.planta_escada
        ), ESCADA_DE_EMERGENCIA(
        DrawableIds.planta_filtro_escada_de_emergencia,
        ResourceIds.planta_escada_de_emergencia
        ),

        ESCADA_ROLANTE(
                DrawableIds.planta_filtro_escada_rolante_subindo_e_descendo,
                ResourceIds.planta_escada_rolante
        ),

        ESCADA_ROLANTE_DESCENDO(
                DrawableIds.planta_filtro_escada_rolante_descendo,
                ResourceIds.planta_escada_rolante_descendo
        ),

        ESCADA_ROLANTE_SUBINDO(
                DrawableIds.planta_filtro_escada_rolante_subindo,
                ResourceIds.planta_escada_rolante_subindo
        ),

        ESTACIONAMENTO_VIP(
                DrawableIds.planta_filtro_estacionamento_vip,
                ResourceIds.planta_estacionamento_vip
        ),


        FRALDARIO(
                DrawableIds.planta_filtro_fraldario,
                ResourceIds.planta_fraldario
        ),
        GUICHE_ESTACIONAMENTO(
                DrawableIds.planta_filtro_guiche_estacionamento,
                ResourceIds.planta_guiche_estacionamento
        ),
        PONTO_DE_TAXI(
                DrawableIds.planta_filtro_taxi,
                ResourceIds.planta_ponto_de_taxi
        ),

        PRACA_DE_ALIMENTACAO(
                DrawableIds.planta_filtro_praca_de_alimentacao,
                ResourceIds.planta_praca_de_alimentacao
        ),

        SAC(
                DrawableIds.planta_filtro_atendimento_ao_cliente,
                ResourceIds.planta_sac
        ),

        SAIDA(
                DrawableIds.planta_filtro_saida,
                ResourceIds.planta_saida
        ),

        SAIDA_DE_EMERGENCIA(
                DrawableIds.planta_filtro_saida_de_emergencia,
                ResourceIds.planta_saida_de_emergencia
        ),

        VISTA_PANORAMICA(
                DrawableIds.planta_filtro_vista_panoramica,
                ResourceIds.planta_vista_panoramica
        ),

        /**
         * LOJA and ALIMENTACAO are the names that filterRank sorts ahead of all others.
         */
        LOJA(DrawableIds.planta_filtro_lojas, ResourceIds.planta_loja),

        ALIMENTACAO(DrawableIds.planta_filtro_alimentacao, ResourceIds.planta_restaurante);

        public int iconRes;
        public int labelRes;

        MapFilterType(int iconRes, int labelRes) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }
    }

    /**
     * Leaves filterName and filterType null and loaded false.
     */
    public MapFilter() {
    }
}
