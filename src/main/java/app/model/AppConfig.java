/*
 * Holds the app's server-sent configuration as a JSONObject, stored in the private
 * SharedPreferences file configuracao_app under the key config_app_objeto. The constructor reloads
 * the last stored object. update replaces that object with a new one from the server and stores it
 * again, and also copies the clientes password hints into their own preference keys. The getters
 * each read one string from the versao section. Every read and write swallows JSONException, so a
 * missing section or key yields an empty string or leaves a stored hint unchanged instead of
 * failing.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    public SharedPreferences prefs;
    public JSONObject config;

    public static AppConfig instance = null;

    public AppConfig(Context context) {
        prefs = context.getSharedPreferences("configuracao_app", Context.MODE_PRIVATE);

        String persistedConfig;

        // Starts empty so that when nothing was stored yet, or the stored text is not valid JSON,
        // the JSONException below leaves an empty object rather than null, and the getters then
        // return empty strings.
        config = new JSONObject();
        try {
            // Carregar configurações persistidas a partir do arquivo de configuração
            persistedConfig = prefs.getString("config_app_objeto", "");
            config = new JSONObject(persistedConfig);
        } catch (JSONException e) {
        }
    }

    /**
     * Atualizar as configurações do app a partir das configurações obtidas do servidor
     *
     * @param config: Configurações a serem atualizadas
     */
    public void update(JSONObject config) {
        String FACHADA = "fachada";
        String CLIENTES = "clientes";

        String newUrl = "";
        String url = "";

        try {
            if (!config.getJSONObject(FACHADA).isNull("url_smartphone"))
                newUrl = config.getJSONObject(FACHADA).getString("url_smartphone");
        } catch (JSONException e) { }

        // Novo valor para o hint senha
        try {
            // Each hint is written under its own key, with an empty string when the server sends
            // null, so an earlier hint is cleared rather than kept; if the clientes section is
            // absent, getJSONObject throws and neither hint key is touched.
            if (config.getJSONObject(CLIENTES).isNull("hint_senha")) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("config_app_hint_senha", "");
                editor.apply();
            }
            else {
                
                String hint_senha = config.getJSONObject(CLIENTES).getString("hint_senha");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("config_app_hint_senha", hint_senha);
                editor.apply();
                
            }


            if (config.getJSONObject(CLIENTES).isNull("hint_senha_en")) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("config_app_hint_senha_en", "");
                editor.apply();
            }
            else {

                String hint_senha = config.getJSONObject(CLIENTES).getString("hint_senha_en");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("config_app_hint_senha_en", hint_senha);
                editor.apply();

            }

        }
        catch (JSONException e) { }

        try {
            if (!this.config.getJSONObject(FACHADA).isNull("url_smartphone"))
                url = this.config.getJSONObject(FACHADA).getString("url_smartphone");
        } catch (JSONException e) {
        }
        if (!url.equals(newUrl))
            url = newUrl;
        // The parameter shadows the field, so this.config is required here; the new object
        // replaces the old one whole and is written back under the key the constructor reads, so
        // it is restored after a restart, with apply writing asynchronously.
        this.config = config;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("config_app_objeto", this.config.toString());
        editor.apply();
    }

    /**
     * Returns versao.mensagem_obrigatoria, or an empty string when the value is null, the key is
     * absent or the versao section is missing; the getters below follow the same pattern for their
     * own keys.
     */
    public String getMandatoryMessage() {
        String VERSAO = "versao";
        String mensagemObrigatoria = "";
        try {
            mensagemObrigatoria = (config.getJSONObject(VERSAO).isNull("mensagem_obrigatoria")) ? "" : config.getJSONObject(VERSAO).
                    getString("mensagem_obrigatoria");
        } catch (JSONException e) { }
        return mensagemObrigatoria;
    }

    public String getRecommended() {
        String VERSAO = "versao";
        String recomendada = "";
        try {
            recomendada = (config.getJSONObject(VERSAO).isNull("recomendada")) ? "" : config.getJSONObject(VERSAO).
                    getString("recomendada");
        } catch (JSONException e) { }
        return recomendada;
    }

    public String getMandatory() {
        String VERSAO = "versao";
        String obrigatoria = "";
        try {
            obrigatoria = (config.getJSONObject(VERSAO).isNull("obrigatoria")) ? "" : config.getJSONObject(VERSAO).
                    getString("obrigatoria");
        } catch (JSONException e) { }
        return obrigatoria;
    }

    public String getVersionUrl() {
        String VERSAO = "versao";
        String url = "";
        try {
            url = (config.getJSONObject(VERSAO).isNull("url")) ? "" : config.getJSONObject(VERSAO).
                    getString("url");
        } catch (JSONException e) { }
        return url;
    }

    public String getRecommendedMessage() {
        String VERSAO = "versao";
        String mensagemRecomendada = "";
        try {
            mensagemRecomendada = (config.getJSONObject(VERSAO).isNull("mensagem_recomendada")) ? "" : config.getJSONObject(VERSAO).
                    getString("mensagem_recomendada");
        } catch (JSONException e) { }
        return mensagemRecomendada;
    }
}
