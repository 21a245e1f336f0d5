/*
 * Transaction outcome record that adds card, authorisation and reference fields to
 * ReportingResult; the fields are public and set directly by callers. The no-argument constructor
 * starts lineItems and extraFields as empty collections, while the request-and-response
 * constructor leaves both null and passes everything to the superclass. toString renders one
 * labelled line per field, ending with inherited response and transport values.
 */
package net.gartelix.aim.emv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import account.AccountType;
import reporting.ReportingResult;
import request.TransactionRequest;
import response.CavvResultCode;

public final class TransactionResult extends ReportingResult {
    public String accountNumber;
    public AccountType accountType;
    public String authCode;
    public String authorizedAmount;

    public CavvResultCode cavvResult;
    public String entryMode;
    public String referenceNumber;
    public String transactionId;
    public String transactionHash;

    public ArrayList lineItems;
    public HashMap extraFields;

	public TransactionResult() {
		super();
		new Hashtable<String,String>();
		new ArrayList();
        lineItems = new ArrayList();
		extraFields = new HashMap();
    }

	/**
	 * lineItems and extraFields stay null with this constructor, unlike the no-argument one.
	 */
	public TransactionResult(TransactionRequest request, String response) {
		super(request, response);
	}


	@Override
	public String toString() {
		String auth = "";
        auth += "Account Number: " + accountNumber + "\n";
        // accountType and transactionType print as null when they are not set.
        auth += "Account Type: " + (accountType == null ? null : accountType.name()) + "\n";
        auth += "Auth Code: " + authCode + "\n";
        auth += "Authorized Amount :$" + authorizedAmount + "\n";
        auth += "CAVV Result Code :" + cavvResult + "\n";
        auth += "Entry Mode: " + entryMode + "\n";
		auth += "Transaction ID: " + transactionId + "\n";
		auth += "Transaction Hash: " + transactionHash + "\n";
        auth += "Transaction Type:" + (transactionType == null ? null : transactionType.name()) + "\n";
        auth += "Response Code: " + responseCode + "\n";
        auth += "Result Code:" + responseCode + "\n";
	    // Inherited transport text comes last, under its label and a line break, so multi-line
	    // text stays readable.
	    auth += "XML Response: \n" + transport + "\n";
        return auth;
	}

}
