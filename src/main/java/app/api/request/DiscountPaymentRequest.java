/*
 * Builds discount payment requests. The static factory reads a boolean resource flag, picks the
 * card-based or the ticket-based subclass, and fills the shared public fields from the client and
 * ticket data. The caller can set other fields, such as the password, afterwards.
 */
package app.api.request;

import android.content.Context;

import app.core.BooleanResourceIds;

import app.model.ClientData;
import app.model.ParkingTicket;

import app.nav.CardHelper;

public abstract class DiscountPaymentRequest extends ConexaoTask 
{
	public String ticketCode;
	public String udid;
	public String amount;
	public int email;
	public String securityCode;
	public String transactionId;
	public String apiKey;
	public String cardSecurityCode;
	public String password;
	public String encryptedCard;
	public String brand;
	public String recurring;
	public String ipAddress;
	
	public static DiscountPaymentRequest create(ResponseListener context,	
			Context contextApp, ClientData client, ParkingTicket ticket, boolean enableRecurring)
	{
		DiscountPaymentRequest request = null;		
		// When the flag is true, the ticket number and fare difference are not copied. Otherwise
		// the amount is the ticket's fare difference as text.
		if (contextApp.getResources().getBoolean(BooleanResourceIds.desconto_pagamento_wps))
		{
			request = new CardPaymentRequest(context, ticket);			
			// Spaces in the client's name become plus signs, so "Ana Souza" becomes "Ana+Souza".
			request.transactionId = client.getNome().replace(" ", "+");
			request.udid = client.getUuid();
			request.brand = CardHelper.generateTransactionId(request.udid);
		}
		else
		{
			request = new TicketDiscountPaymentRequest(context);
			request.ticketCode = ticket.ticketNumber;
			request.amount = String.valueOf(ticket.getFareDifference());
			// When recurring payment is off, transactionId stays null.
			if (enableRecurring)
			{
				request.transactionId = client.getNome().replace(" ", "+"); /* Informado somente para pagamento recorrente */
			}		
			request.udid = client.getUuid();
			request.brand = CardHelper.generateTransactionId(request.udid);
		}
		return request;
	}
	
	public DiscountPaymentRequest(ResponseListener context)
	{
		super(context);
	}
	
	public void setPassword(String password)
	{
		// A null password throws NullPointerException here.
		this.password = password.toLowerCase();
	}
}
