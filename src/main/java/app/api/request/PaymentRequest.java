/*
 * Holds the card payment fields that the ticket payment requests share, and chooses which concrete
 * request to build. create reads a boolean resource: when it is set, create builds a
 * ParkingPaymentRequest with the client's name as the cardholder, and otherwise a
 * TicketPaymentRequest. Either way it then copies in the client's uuid, a transaction id derived
 * from it, and the ticket's number, fare difference and encrypted card.
 */
package app.api.request;

import android.content.Context;

import app.model.ClientData;
import app.model.ParkingTicket;

import app.nav.CardHelper;

import app.core.BooleanResourceIds;

public abstract class PaymentRequest extends ConexaoTask {
    public String apiKey;
    public String brand;
    public String cpfCnpj;
    public String description;
    public String encryptedCard;
    public String installments;
    public String ipAddress;
    public String securityCode;
    public String paymentType;
    public String ticketNumber;
    public String transactionId;
    public String udid;
    public String value;
    public String cardholderName;

    /**
     * Lowercases the value, and a null brand throws NullPointerException; assigning the field
     * directly skips the lowercasing.
     */
    public void setBrand(String brand) {
        this.brand = brand.toLowerCase();
    }

    public PaymentRequest(ResponseListener listener) {
        super(listener);
    }

    public static PaymentRequest create(ResponseListener listener, Context context, ClientData client, ParkingTicket ticket) {
        PaymentRequest request = null;

        boolean isWps = context.getResources().getBoolean(BooleanResourceIds.desconto_pagamento_wps);

        if (isWps) {
            request = new ParkingPaymentRequest(listener, ticket);
            // Spaces become "+", so "First Last" becomes "First+Last"; only the parking request
            // gets a holder name here.
            request.cardholderName = client.getNome().replace(" ", "+");
        }
        else request = new TicketPaymentRequest(listener);

        request.udid = client.getUuid();
        // This must come after udid is set, because the id is derived from it.
        request.transactionId = CardHelper.generateTransactionId(request.udid);
        request.ticketNumber = ticket.ticketNumber;
        // Stored as the decimal string of the difference, which can be negative;
        // ParkingPaymentRequest builds its own "valor" from the ticket instead.
        request.value = String.valueOf(ticket.getFareDifference());
        request.encryptedCard = ticket.encryptedCard;

        return request;
    }
}
