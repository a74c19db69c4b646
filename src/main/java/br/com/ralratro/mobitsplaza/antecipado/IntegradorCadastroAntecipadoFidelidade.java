/*
 * Loyalty-program variant, chosen by the factory for ANTECIPADO_FIDELIDADE. It reads its app id
 * and secret from the fidelidade string resources, posts to the fidelidade registration path, and
 * sends screen index 102 when registration is needed.
 */
package br.com.ralratro.mobitsplaza.antecipado;

import app.core.BaseRalratroActivity;
import app.core.ResourceIds;

public class IntegradorCadastroAntecipadoFidelidade extends IntegradorCadastroAntecipado {
    @Override
    public String getAppId() {
        return activity.getString(ResourceIds.antecipado_fidelidade_app_id);
    }

    @Override
    public String getAppSecret() {
        return activity.getString(ResourceIds.antecipado_fidelidade_app_secret);
    }

    @Override
    public int escolherFonte() {
        return 102;
    }

    @Override
    public String getUrl() {
        return "/api/v1/prizor/fidelidade/registrar.json";
    }

    public IntegradorCadastroAntecipadoFidelidade(BaseRalratroActivity activity) {
        super(activity);
    }
}
