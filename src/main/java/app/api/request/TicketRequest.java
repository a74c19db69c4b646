/*
 * Base class for parking ticket requests, holding ticket code, signed key and udid. create chooses
 * the subclass from a boolean resource. When desconto_pagamento_wps is true it returns a
 * TicketValidationRequest limited to promotion types from a string array resource. Otherwise it
 * returns a TicketLookupRequest given only the ticket number.
 */
package app.api.request;

import android.content.Context;

import app.core.ArrayResourceIds;
import app.core.BooleanResourceIds;
import app.model.ParkingTicket;

public abstract class TicketRequest extends ConexaoTask {

	public String ticketCode;
	public String signedApiKey;
	public String udid;

	public static TicketRequest create(ResponseListener listener, Context c,
			String udid, ParkingTicket ticket) {
		boolean promocaoApp = c.getResources().getBoolean(
				BooleanResourceIds.desconto_pagamento_wps);
		if (promocaoApp) {
			String[] idsPermitidos = c.getResources().getStringArray(
					ArrayResourceIds.tipos_promocao_estacionamento_wps);
			return new TicketValidationRequest(listener, idsPermitidos, ticket,
					udid);
		} else {
			return new TicketLookupRequest(listener, ticket.ticketNumber, udid);
		}
	}

	public TicketRequest(ResponseListener listener) {
		super(listener);
	}
}
