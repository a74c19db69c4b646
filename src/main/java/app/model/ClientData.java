/*
 * Wraps a customer record held as a JSON object and exposes each field through a getter that
 * swallows JSON and date-parse errors. Most string getters fall back to "" when a key is missing,
 * null, empty or of the wrong shape. Dates, balances and a few codes fall back to null or to the
 * epoch instead. Nested objects such as identidade_nepos, identidade_ntk and
 * identidade_mobilicidade hold per-service keys, codes and tokens. save writes the record as text
 * into the "cliente" preferences, and the Context constructor reads it back, so a saved record can
 * be rebuilt wherever a Context is available.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import app.analytics.AppHelper;
import app.core.ResourceIds;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientData {
    /**
     * Backing record read by every getter; it is public, so callers may replace or edit it, and
     * the next getter call or save sees the change.
     */
    public JSONObject json;
    /**
     * Set by save and by the Context constructor to the "cliente" preferences; it stays null for
     * objects built from a JSONObject or with no arguments until save runs.
     */
    public SharedPreferences preferences;

    /**
     * isNull is true for both a missing key and an explicit JSON null, so either case, like an
     * empty value, yields "".
     */
    public String getBairro() {
        String bairro = "";

        try {
            if (!json.isNull("bairro") && !json.getString("bairro").equalsIgnoreCase(""))
                bairro = json.getString("bairro");
        } catch (JSONException e) { }

        return bairro;
    }

    public String getCep() {
        String cep = "";

        try {
            if (!json.isNull("cep") && !json.getString("cep").equalsIgnoreCase(""))
                cep = json.getString("cep");
        } catch (JSONException e) { }

        return cep;
    }

    /**
     * Unlike getBairro, an empty stored value is returned as is; only a missing or null key gives
     * "".
     */
    public String getCpf() {
        String cpf = "";

        try {
            if (!json.isNull("cpf"))
                cpf = json.getString("cpf");
        } catch (JSONException e) { }

        return cpf;
    }

    /**
     * Each step re-reads identidade_nepos; if that key holds something other than an object,
     * getJSONObject throws and the method returns "". A present but empty chave also gives "".
     */
    public String getChaveNepos() {
        String chave = "";

        try {
            if (!json.isNull("identidade_nepos") &&
                    !json.getJSONObject("identidade_nepos").isNull("chave") &&
                    !json.getJSONObject("identidade_nepos").getString("chave").equalsIgnoreCase(""))
                chave = json.getJSONObject("identidade_nepos").getString("chave");
        } catch (JSONException e) { }

        return chave;
    }

    /**
     * Same lookup as getChaveNepos, applied to identidade_ntk.
     */
    public String getChaveNtk() {
        String chave = "";

        try {
            if (!json.isNull("identidade_ntk") &&
                    !json.getJSONObject("identidade_ntk").isNull("chave") &&
                    !json.getJSONObject("identidade_ntk").getString("chave").equalsIgnoreCase(""))
                chave = json.getJSONObject("identidade_ntk").getString("chave");
        } catch (JSONException e) { }

        return chave;
    }

    public String getCidade() {
        String cidade = "";

        try {
            if (!json.isNull("cidade") && !json.getString("cidade").equalsIgnoreCase(""))
                cidade = json.getString("cidade");
        } catch (JSONException e) { }

        return cidade;
    }

    /**
     * Reads codigo inside identidade_mobilicidade; the same object also supplies
     * getTokenMobilicidade and getRefreshToken.
     */
    public String getCodigoMobilicidade() {
        String codigo = "";

        try {
            if (!json.isNull("identidade_mobilicidade") &&
                    !json.getJSONObject("identidade_mobilicidade").isNull("codigo") &&
                    !json.getJSONObject("identidade_mobilicidade").getString("codigo").equalsIgnoreCase(""))
                codigo = json.getJSONObject("identidade_mobilicidade").getString("codigo");
        } catch (JSONException e) { }

        return codigo;
    }

    /**
     * There is no empty check here, so an empty codigo_modalidade comes back unchanged.
     */
    public String getCodigoModalidade() {
        String codigo = "";

        try {
            if (!json.isNull("codigo_modalidade"))
                codigo = json.getString("codigo_modalidade");
        } catch (JSONException e) { }

        return codigo;
    }

    public String getCodigoNepos() {
        String codigo = "";

        try {
            if (!json.isNull("identidade_nepos") &&
                    !json.getJSONObject("identidade_nepos").isNull("codigo") &&
                    !json.getJSONObject("identidade_nepos").getString("codigo").equalsIgnoreCase(""))
                codigo = json.getJSONObject("identidade_nepos").getString("codigo");
        } catch (JSONException e) { }

        return codigo;
    }

    public String getCodigoNtk() {
        String codigo = "";

        try {
            if (!json.isNull("identidade_ntk") &&
                    !json.getJSONObject("identidade_ntk").isNull("codigo") &&
                    !json.getJSONObject("identidade_ntk").getString("codigo").equalsIgnoreCase(""))
                codigo = json.getJSONObject("identidade_ntk").getString("codigo");
        } catch (JSONException e) { }

        return codigo;
    }

    public String getComplemento() {
        String complemento = "";

        try {
            if (!json.isNull("complemento") && !json.getString("complemento").equalsIgnoreCase(""))
                complemento = json.getString("complemento");
        } catch (JSONException e) { }

        return complemento;
    }

    public String getDdd() {
        String ddd = "";

        try {
            if (!json.isNull("ddd") && !json.getString("ddd").equalsIgnoreCase(""))
                ddd = json.getString("ddd");
        } catch (JSONException e) { }

        return ddd;
    }

    /**
     * Returns null rather than "" when the value is missing, empty or rejected by
     * formatDateTimeShort, so callers can tell "no update time" from a formatted one.
     */
    public String getDataAtualizacaoSaldo() {
        String dataAtualizacaoSaldo = null;

        try {
            if (!json.isNull("data_atualizacao_saldo") && !json.getString("data_atualizacao_saldo").equalsIgnoreCase("")) {
                dataAtualizacaoSaldo = AppHelper.formatDateTimeShort(json.getString("data_atualizacao_saldo"));
            }
        } catch (JSONException | ParseException e) { }

        return dataAtualizacaoSaldo;
    }

    /**
     * Reads termo_aceito_em inside identidade_nepos through parseTimestamp. When either level is
     * missing or parsing fails, the result is new Date(0), the epoch, rather than null.
     */
    public Date getDataAceiteTermo() {
        try {
            if (!json.isNull("identidade_nepos")) {
                JSONObject identidadeNepos = json.getJSONObject("identidade_nepos");

                if (!identidadeNepos.isNull("termo_aceito_em")) {
                    return AppHelper.parseTimestamp(identidadeNepos.getString("termo_aceito_em"));
                }
            }
        } catch (JSONException | ParseException e) { }

        return new Date(0);
    }

    /**
     * Same as getDataAceiteTermo for termo_revogado_em, with the same epoch fallback.
     */
    public Date getDataRevogacaoTermo() {
        try {
            if (!json.isNull("identidade_nepos")) {
                JSONObject identidadeNepos = json.getJSONObject("identidade_nepos");

                if (!identidadeNepos.isNull("termo_revogado_em")) {
                    return AppHelper.parseTimestamp(identidadeNepos.getString("termo_revogado_em"));
                }
            }
        } catch (JSONException | ParseException e) { }

        return new Date(0);
    }

    /**
     * Reformats data_expirar through formatIsoDate; an unparseable value yields "" because
     * ParseException is caught together with JSONException.
     */
    public String getDataExpirar() {
        String dataExpirar = "";

        try {
            if (!json.isNull("data_expirar") && !json.getString("data_expirar").equalsIgnoreCase("")) {
                dataExpirar = AppHelper.formatIsoDate(json.getString("data_expirar"));
            }
        } catch (JSONException | ParseException e) { }

        return dataExpirar;
    }

    public String getDataNascimento() {
        String dataNascimento = "";

        try {
            if (!json.isNull("data_nascimento") && !json.getString("data_nascimento").equalsIgnoreCase("")) {
                dataNascimento = AppHelper.formatIsoDate(json.getString("data_nascimento"));
            }
        } catch (JSONException | ParseException e) { }

        return dataNascimento;
    }

    /**
     * Boxed so that a missing balance is null and distinct from a stored 0.0; a non-numeric value
     * also yields null.
     */
    public Double getSaldoExpirar() {
        Double saldoExpirar = null;

        try {
            if (!json.isNull("saldo_expirar")) {
                saldoExpirar = json.getDouble("saldo_expirar");
            }
        } catch (JSONException e) { }

        return saldoExpirar;
    }

    /**
     * Maps the stored letter to a resource id: "f" or "F" gives cadastro_feminino, "m" or "M"
     * gives cadastro_masculino, and "" gives cadastro_prefiro_nao_informar. A missing key or any
     * other text keeps the default cadastro_sexo.
     */
    public Integer getSexo() {
        Integer sexo = ResourceIds.cadastro_sexo;

        try {
            if (!json.isNull("sexo")) {
                String sexoCliente = json.getString("sexo");

                if (sexoCliente.equalsIgnoreCase("F")) {
                    sexo = ResourceIds.cadastro_feminino;
                } else if (sexoCliente.equalsIgnoreCase("M")) {
                    sexo = ResourceIds.cadastro_masculino;
                } else if (sexoCliente.equalsIgnoreCase("")) {
                    sexo = ResourceIds.cadastro_prefiro_nao_informar;
                }
            }
        } catch (JSONException e) { }

        return sexo;
    }

    public String getTelefone() {
        String telefone = "";

        try {
            if (!json.isNull("telefone") && !json.getString("telefone").equalsIgnoreCase(""))
                telefone = json.getString("telefone");
        } catch (JSONException e) { }

        return telefone;
    }

    public String getTipoLogradouro() {
        String tipoLogradouro = "";

        try {
            if (!json.isNull("tipo_logradouro") && !json.getString("tipo_logradouro").equalsIgnoreCase(""))
                tipoLogradouro = json.getString("tipo_logradouro");
        } catch (JSONException e) { }

        return tipoLogradouro;
    }

    /**
     * Token from identidade_mobilicidade; "" when the object, the field or its text is missing or
     * empty.
     */
    public String getTokenMobilicidade() {
        String token = "";

        try {
            if (!json.isNull("identidade_mobilicidade") &&
                    !json.getJSONObject("identidade_mobilicidade").isNull("token") &&
                    !json.getJSONObject("identidade_mobilicidade").getString("token").equalsIgnoreCase(""))
                token = json.getJSONObject("identidade_mobilicidade").getString("token");
        } catch (JSONException e) { }

        return token;
    }

    public String getTokenNepos() {
        String token = "";

        try {
            if (!json.isNull("identidade_nepos") &&
                    !json.getJSONObject("identidade_nepos").isNull("token") &&
                    !json.getJSONObject("identidade_nepos").getString("token").equalsIgnoreCase(""))
                token = json.getJSONObject("identidade_nepos").getString("token");
        } catch (JSONException e) { }

        return token;
    }

    public String getTokenNtk() {
        String token = "";

        try {
            if (!json.isNull("identidade_ntk") &&
                    !json.getJSONObject("identidade_ntk").isNull("token") &&
                    !json.getJSONObject("identidade_ntk").getString("token").equalsIgnoreCase(""))
                token = json.getJSONObject("identidade_ntk").getString("token");
        } catch (JSONException e) { }

        return token;
    }

    /**
     * There is no isNull check here: a missing key makes getString throw, and the method returns
     * "".
     */
    public String getUuid() {
        String uuid = "";

        try {
            uuid = json.getString("uuid");
        } catch (JSONException e) { }

        return uuid;
    }

    /**
     * Formatted like getDataExpirar; "" when validade is missing, empty or not parseable.
     */
    public String getValidade() {
        String validade = "";

        try {
            if (!json.isNull("validade") && !json.getString("validade").equalsIgnoreCase("")) {
                validade = AppHelper.formatIsoDate(json.getString("validade"));
            }
        } catch (JSONException | ParseException e) { }

        return validade;
    }

    /**
     * Returns null when codigo_integracao is missing, while a stored empty string is returned
     * unchanged.
     */
    public String getCodigoIntegracao() {
        String codigoIntegracao = null;

        try {
            if (!json.isNull("codigo_integracao")) {
                codigoIntegracao = json.getString("codigo_integracao");
            }
        } catch (JSONException e) { }

        return codigoIntegracao;
    }

    /**
     * True when identidade_nepos holds either termo_aceito_em or termo_revogado_em, so a record
     * with only a revocation time also yields true. False when the object is missing or neither
     * timestamp is set.
     */
    public boolean isTermoNepos() {
        boolean aceito = false;

        try {
            if (!json.isNull("identidade_nepos")) {
                JSONObject identidadeNepos = json.getJSONObject("identidade_nepos");

                aceito = !(identidadeNepos.isNull("termo_aceito_em") && identidadeNepos.isNull("termo_revogado_em"));
            }
        } catch (JSONException e) { }

        return aceito;
    }

    /**
     * Same rule as isTermoNepos, applied to its own identity object.
     */
    public boolean isTermoOnyoWeb() {
        boolean aceito = false;

        try {
            if (!json.isNull("identidade_onyo_web")) {
                JSONObject identidadeOnyoWeb = json.getJSONObject("identidade_onyo_web");

                aceito = !(identidadeOnyoWeb.isNull("termo_aceito_em") && identidadeOnyoWeb.isNull("termo_revogado_em"));
            }
        } catch (JSONException e) { }

        return aceito;
    }

    /**
     * Same rule as isTermoNepos, applied to identidade_scardlet.
     */
    public boolean isTermoScardlet() {
        boolean aceito = false;

        try {
            if (!json.isNull("identidade_scardlet")) {
                JSONObject identidadeScardlet = json.getJSONObject("identidade_scardlet");

                aceito = !(identidadeScardlet.isNull("termo_aceito_em") && identidadeScardlet.isNull("termo_revogado_em"));
            }
        } catch (JSONException e) { }

        return aceito;
    }

    public boolean isTermoTagme() {
        boolean aceito = false;

        try {
            if (!json.isNull("identidade_tagme")) {
                JSONObject identidadeTagme = json.getJSONObject("identidade_tagme");

                aceito = !(identidadeTagme.isNull("termo_aceito_em") && identidadeTagme.isNull("termo_revogado_em"));
            }
        } catch (JSONException e) { }

        return aceito;
    }

    /**
     * getBoolean throws for a missing or null key, which becomes false here.
     */
    public boolean isRegulamentoAceito() {
        boolean aceito = false;

        try {
            aceito = json.getBoolean("regulamento_aceito");
        } catch (JSONException e) { }

        return aceito;
    }

    public boolean isTermoAceito() {
        boolean aceito = false;

        try {
            aceito = json.getBoolean("termo_aceito");
        } catch (JSONException e) { }

        return aceito;
    }

    public String getEmail() {
        String email = "";

        try {
            if (!json.isNull("email") && !json.getString("email").equalsIgnoreCase(""))
                email = json.getString("email");
        } catch (JSONException e) { }

        return email;
    }

    public String getEstado() {
        String estado = "";

        try {
            if (!json.isNull("estado") && !json.getString("estado").equalsIgnoreCase(""))
                estado = json.getString("estado");
        } catch (JSONException e) { }

        return estado;
    }

    /**
     * Returns null when extrato_fidelidade is missing and an empty list for an empty array. Each
     * entry's dates go through formatIsoDate, and any absent field is simply left unassigned on
     * that entry.
     */
    public ArrayList<LoyaltyStatementEntry> getExtratoFidelidade() {
        ArrayList<LoyaltyStatementEntry> entries = null;

        try {
            if (!json.isNull("extrato_fidelidade")) {
                JSONArray statementJson = json.getJSONArray("extrato_fidelidade");

                entries = new ArrayList<>();

                // On a parse error the entries read so far are kept
                for (int i = 0; i < statementJson.length(); i++) {
                    JSONObject entryJson = statementJson.getJSONObject(i);
                    LoyaltyStatementEntry entry = new LoyaltyStatementEntry();

                    if (!entryJson.isNull("data"))
                        entry.date = AppHelper.formatIsoDate(entryJson.getString("data"));
                    if (!entryJson.isNull("descricao"))
                        entry.description = entryJson.getString("descricao");
                    if (!entryJson.isNull("expira_em"))
                        entry.expiresAt = AppHelper.formatIsoDate(entryJson.getString("expira_em"));
                    if (!entryJson.isNull("pontos"))
                        entry.points = entryJson.getDouble("pontos");
                    if (!entryJson.isNull("total"))
                        entry.total = entryJson.getDouble("total");

                    // An entry is added only after all its fields are read, so an entry that fails
                    // part-way is not in the list.
                    entries.add(entry);
                }
            }
        } catch (JSONException | ParseException e) { }

        return entries;
    }

    /**
     * Returns 0 when id is missing or cannot be read as an int.
     */
    public int getId() {
        int id = 0;

        try {
            id = json.getInt("id");
        } catch (JSONException e) { }

        return id;
    }

    public String getLogradouro() {
        String logradouro = "";

        try {
            if (!json.isNull("logradouro") && !json.getString("logradouro").equalsIgnoreCase(""))
                logradouro = json.getString("logradouro");
        } catch (JSONException e) { }

        return logradouro;
    }

    public String getModalidade() {
        String modalidade = "";

        try {
            if (!json.isNull("modalidade") && !json.getString("modalidade").equalsIgnoreCase(""))
                modalidade = json.getString("modalidade");
        } catch (JSONException e) { }

        return modalidade;
    }

    /**
     * Like getCpf: only a missing or null key gives "", and a stored empty name is returned as is.
     */
    public String getNome() {
        String nome = "";

        try {
            if (!json.isNull("nome"))
                nome = json.getString("nome");
        } catch (JSONException e) { }

        return nome;
    }

    public String getNumero() {
        String numero = "";

        try {
            if (!json.isNull("numero") && !json.getString("numero").equalsIgnoreCase(""))
                numero = json.getString("numero");
        } catch (JSONException e) { }

        return numero;
    }

    public String getRg() {
        String rg = "";

        try {
            if (!json.isNull("rg"))
                rg = json.getString("rg");
        } catch (JSONException e) { }

        return rg;
    }

    /**
     * Reads refresh_token from identidade_mobilicidade, the same object that holds the token and
     * code used by the other mobilicidade getters.
     */
    public String getRefreshToken() {
        String refreshToken = "";

        try {
            if (!json.isNull("identidade_mobilicidade") &&
                    !json.getJSONObject("identidade_mobilicidade").isNull("refresh_token") &&
                    !json.getJSONObject("identidade_mobilicidade").getString("refresh_token").equalsIgnoreCase(""))
                refreshToken = json.getJSONObject("identidade_mobilicidade").getString("refresh_token");
        } catch (JSONException e) { }

        return refreshToken;
    }

    /**
     * False when troca_senha is missing or not a boolean.
     */
    public boolean isTrocaSenha() {
        boolean trocaSenha = false;

        try {
            trocaSenha = json.getBoolean("troca_senha");
        } catch (JSONException e) { }

        return trocaSenha;
    }

    /**
     * Boxed like getSaldoExpirar, with null meaning there is no saldo_atual value.
     */
    public Double getSaldoAtual() {
        Double saldoAtual = null;

        try {
            if (!json.isNull("saldo_atual")) {
                saldoAtual = json.getDouble("saldo_atual");
            }
        } catch (JSONException e) { }

        return saldoAtual;
    }

    /**
     * Stores json as text under "cliente_objeto" in the "cliente" preferences with mode 0
     * (private), the same place the Context constructor reads. commit writes synchronously, so the
     * record is stored before updateContactKey receives this object.
     */
    public void save(Context context) {
        preferences = context.getSharedPreferences("cliente", 0);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("cliente_objeto", this.json.toString());
        editor.commit();
        AppHelper.updateContactKey(this, context);
    }

    /**
     * Alias of save.
     */
    public void salvar(Context context) { save(context); }

    /**
     * Starts from an empty object, so each getter returns its fallback until fields are put into
     * json.
     */
    public ClientData() {
        json = new JSONObject();
    }

    // Loads the client JSON cached in preferences
    public ClientData(Context context) {
        preferences = context.getSharedPreferences("cliente", 0);

        // json has no value yet at construction time, so this branch runs and parses the stored
        // text.
        if (this.json == null || this.json.length() == 0) {
            try {
                this.json = new JSONObject(preferences.getString("cliente_objeto", ""));
            } catch (JSONException e) {
                this.json = new JSONObject();
            }
        }
    }

    /**
     * Keeps the given object as the backing record by reference; preferences stays null until
     * save.
     */
    public ClientData(JSONObject json) {
        this.json = json;
    }
}
