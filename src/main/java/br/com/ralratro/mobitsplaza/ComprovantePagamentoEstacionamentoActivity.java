/*
 * Shows a parking payment receipt built from the ParkingTicket Parcelable passed in the "ticket"
 * extra: its number, its receipt text and, when set, its exit time in Brazilian date-time format.
 * Navigation is attached after the content is set, and the screen is tracked on each resume.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.widget.TextView;

import app.analytics.AppHelper;

import app.model.ParkingTicket;
import app.core.ViewIds;
import app.core.LayoutIds;
import app.core.BaseRalratroActivity;
import app.core.ResourceIds;
import app.nav.NavigationHelper;

import java.util.Date;

public class ComprovantePagamentoEstacionamentoActivity extends BaseRalratroActivity {

    public ParkingTicket ticket;

    public TextView numeroTicket;
    public TextView textoComprovante;
    public TextView horaSaida;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.comprovante_pagamento_estacionamento);

        if (getIntent() != null) {
            // Every field below reads this ticket, so it must be present in the extras.
            ticket = getIntent().getExtras().getParcelable("ticket");

            numeroTicket = (TextView) findViewById(ViewIds.comprovante_numero_ticket);
            textoComprovante = (TextView) findViewById(ViewIds.comprovante_texto);
            horaSaida = (TextView) findViewById(ViewIds.comprovante_hora_de_saida);
            numeroTicket.setText(ticket.ticketNumber);
            textoComprovante.setText(ticket.getReceipt());

            Date exitDate = ticket.exitDateTime;
            // Without an exit time the label keeps whatever text the layout gives it.
            if (exitDate != null) {
                horaSaida.setText(AppHelper.formatDateTimeBr(exitDate));
            }
        }

        NavigationHelper.attachNavigation(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.trackScreen(this, getApplication().getString(ResourceIds.ga_comprovante_estacionamento));
    }
}
