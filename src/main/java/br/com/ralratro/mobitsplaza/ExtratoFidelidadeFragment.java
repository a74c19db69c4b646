/*
 * Renders the loyalty statement from a ClientData built from the host activity. onCreateView
 * inflates one row per statement entry into the list layout and sets the current balance.
 * preencherRodape then fills the plan, validity, expiry and the three point totals. All numbers
 * share one DecimalFormat, and missing values show as "-" or 0.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.ClientData;
import app.model.LoyaltyStatementEntry;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;

public class ExtratoFidelidadeFragment extends RalratroPlazaFragment {

    public TextView saldo;
    public TextView plano;
    public TextView validade;
    public TextView dataExpiracao;
    public TextView saldoExpirar;
    public TextView totalAcumulado;
    public TextView totalExpirado;
    public TextView totalUtilizado;

    @Override
    public void onCreate(final Bundle arg0) {
        super.onCreate(arg0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        final View v = inflater.inflate(LayoutIds.extrato_fidelidade_frag, container, false);
        final ClientData clientData = new ClientData(getActivity());
        // Groups thousands and keeps at most two decimals, using the default locale's symbols; in
        // an English locale 1234.5 gives "1,234.5", 1234.567 gives "1,234.57" and 1500.0 gives
        // "1,500".
        final DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");
        final LinearLayout list = (LinearLayout) v.findViewById(ViewIds.fidelidade_layout_extrato);

        ArrayList<LoyaltyStatementEntry> statements;
        // A null statement list leaves the list empty; the balance and footer are still filled.
        if ((statements = clientData.getExtratoFidelidade()) != null) {
            for (final LoyaltyStatementEntry statement : clientData.getExtratoFidelidade()) {
                // Inflated without a parent, so the row's own layout_ attributes are not applied;
                // addView below attaches it with the list's default layout params.
                final View v_1 = LayoutInflater.from(getActivity()).inflate(
                        LayoutIds.item_extrato_fidelidade, null);
                final StringBuilder dateBuilder;
                ((TextView) v_1.findViewById(ViewIds.fidelidade_extrato_item))
                        .setText(statement.description);
                dateBuilder = new StringBuilder(statement.date);
                // With an expiry the line reads the date, " | ", the expira_em text, a space and
                // the expiry; without one it is the date alone.
                if (statement.getExpiresAt() != null) {
                    dateBuilder.append(" | ");
                    dateBuilder.append(getString(ResourceIds.expira_em));
                    dateBuilder.append(" ");
                    dateBuilder.append(statement.getExpiresAt());
                }
                ((TextView) v_1.findViewById(ViewIds.fidelidade_extrato_data)).setText(dateBuilder
                        .toString());
                final TextView points = ((TextView) v_1.findViewById(ViewIds.fidelidade_extrato_pontos));
                // Entries without points show "-" instead of a number.
                if(statement.getPoints() != null){

                    points.setText(decimalFormat.format(statement.getPoints()));
                } else {
                    points.setText("-");
                }
                list.addView(v_1);
            }
        }

        saldo = (TextView) v.findViewById(ViewIds.fidelidade_saldo_final);
        // A missing balance gets the same "-" fallback.
        if (clientData.getSaldoAtual() != null) {
            saldo.setText(decimalFormat.format(clientData.getSaldoAtual()));
        } else {
            saldo.setText("-");
        }

        preencherRodape(v, decimalFormat, clientData);
        return v;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    public void preencherRodape(final View view, final DecimalFormat formatador, final ClientData cliente) {
        plano = (TextView) view.findViewById(ViewIds.fidelidade_plano);
        plano.setText(cliente.getModalidade());

        validade = (TextView) view.findViewById(ViewIds.fidelidade_validade);
        final View validadeLayout = view.findViewById(ViewIds.validadeLayout);

        // The validity row is hidden for null or empty text, so no empty label is shown.
        if (cliente.getValidade() != null && !cliente.getValidade().isEmpty()) {

            validadeLayout.setVisibility(View.VISIBLE);
            validade.setText(cliente.getValidade());
        } else {
            validadeLayout.setVisibility(View.GONE);
        }

        dataExpiracao = (TextView) view.findViewById(ViewIds.fidelidade_data_expiracao);
        dataExpiracao.setText(cliente.getDataExpirar());

        saldoExpirar = (TextView) view.findViewById(ViewIds.fidelidade_saldo_expirar);
        saldoExpirar.setText(formatador.format(cliente.getSaldoExpirar()));

        totalAcumulado = (TextView) view.findViewById(ViewIds.fidelidade_total_acumulado);
        Double valorPontosCampo;
        // isNull is true for a missing key as well as a JSON null, so both give 0.0; getDouble
        // throws JSONException for a value that cannot be read as a number, which also gives 0.0.
        // A stored "pontos_acumulados" of 1500 shows "1,500".
        try {
            if (!cliente.json.isNull("pontos_acumulados")) {
                valorPontosCampo = cliente.json.getDouble("pontos_acumulados");
            }
            else {
                valorPontosCampo = 0.0;
            }
        } catch (final JSONException e) {
            valorPontosCampo = 0.0;
        }
        totalAcumulado.setText(formatador.format(valorPontosCampo));

        totalExpirado = (TextView) view.findViewById(ViewIds.fidelidade_total_expirado);
        // Expired points follow the same rule; valorPontosCampo is reused, so each try sets it
        // again before its setText.
        try {
            if (!cliente.json.isNull("pontos_expirados"))
                valorPontosCampo = cliente.json.getDouble("pontos_expirados");
            else
                valorPontosCampo = 0.0;
        } catch (final JSONException e) {
            valorPontosCampo = 0.0;
        }
        totalExpirado.setText(formatador.format(valorPontosCampo));

        totalUtilizado = (TextView) view.findViewById(ViewIds.fidelidade_total_utilizado);
        // Used points follow the same missing, null and non-numeric fallback to 0.0.
        try {
            if (!cliente.json.isNull("pontos_utilizados"))
                valorPontosCampo = cliente.json.getDouble("pontos_utilizados");
            else
                valorPontosCampo = 0.0;
        } catch (final JSONException e) {
            valorPontosCampo = 0.0;
        }
        totalUtilizado.setText(formatador.format(valorPontosCampo));
    }

}
