/*
 * Promotion variant and the factory's default. It reads the promotion app id and secret resources,
 * posts to the promo registration path, and sends screen index 103 when the user must register
 * first.
 */
package br.com.ralratro.mobitsplaza.antecipado;

import app.core.BaseRalratroActivity;
import app.core.ResourceIds;

public class IntegradorCadastroAntecipadoPromocao extends IntegradorCadastroAntecipado {
    @Override
    public String getAppId() {
        return activity.getString(ResourceIds.antecipado_app_id);
    }

    @Override
    public String getAppSecret() {
        return activity.getString(ResourceIds.antecipado_app_secret);
    }

    @Override
    public int escolherFonte() {
        return 103;
    }

    @Override
    public String getUrl() {
        return"/api/v1/prizor/promo/registrar.json";
    }

    public IntegradorCadastroAntecipadoPromocao(BaseRalratroActivity activity) {
        super(activity);
    }
}
