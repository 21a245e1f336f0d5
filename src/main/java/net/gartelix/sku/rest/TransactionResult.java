/*
 * Wraps the reply to an API request. A constructor takes either a raw HttpResponse or a prepared
 * list and stores the body as a string. It marks the result "Ok" when EmvTags.isJson accepts the
 * body and "Error" otherwise, and records any session token. The parsed tree is built lazily by
 * createJsonResponseObject and cached in a transient field, so after serialization only the string
 * survives and the tree is rebuilt on demand.
 */
package net.gartelix.sku.rest;

import emv.EmvTags;
import response.ResponseCode;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import net.gartelix.sku.ApiRequest;
import net.gartelix.sku.Request;
import net.gartelix.sku.TransactionBase;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class TransactionResult extends TransactionBase {

	private static final long serialVersionUID = 2L;
	public static final String OK = "Ok";
	public static final String ERROR = "Error";

	/**
	 * Only the constructors set this field, and isResponseOk and isResponseError compare against
	 * its literal values.
	 */
	protected String resultCode = null; // Ok|Error

	/**
	 * This field is transient, so Java serialization leaves it out; createJsonResponseObject
	 * refills it from jsonResponseString.
	 */
	protected transient Object jsonResponseObject;

	protected String jsonResponseString;

	protected String sessionToken = null; 

	protected ResponseCode responseCode;

	protected Enum<?> requestTransactionType;


	/**
	 * The request must be an ApiRequest, because its operation is copied as the transaction type.
	 * The list holds the body at index 0 and the token at index 1. Index 1 is read only when the
	 * body passes the JSON check, so an error reply needs no second element.
	 */
	public TransactionResult(Request requestTransaction, ArrayList responsePackage) {

		this.requestTransaction 	= requestTransaction;

		this.requestTransactionType = ((ApiRequest)requestTransaction).operation;

		if((jsonResponseString = (String) responsePackage.get(0)) != null && EmvTags.isJson(jsonResponseString))
		{
			resultCode = "Ok";
			importSessionToken((String) responsePackage.get(1));
		}
		else
		{
			resultCode = "Error";
		}
	}

	public void importSessionToken(String subjectHeader)
	{
		if(subjectHeader == null)
		{
			sessionToken = null;
		}
		else
		{
			sessionToken = subjectHeader;
		}
	}

	/**
	 * Reads the body through createJSONResponseString, which substitutes error JSON when reading
	 * throws. Headers are checked for a token only when the result is Ok.
	 */
	public TransactionResult(Request requestTransaction, HttpResponse response) {
		
		this.requestTransaction 	= requestTransaction;	

		this.requestTransactionType = ((ApiRequest)requestTransaction).operation;
		
		if((jsonResponseString = createJSONResponseString(response)) != null && EmvTags.isJson(jsonResponseString))
		{
			resultCode = "Ok";
			importSessionToken(response);
		}
		else
		{
			resultCode = "Error";
		}
	}

	public TransactionResult() {
	}
	
	/**
	 * Takes the first X-SessionToken header and keeps the second space-separated token of its
	 * string form; a header printed as "X-SessionToken: abc" gives "abc". With no response or no
	 * such header, the token becomes null.
	 */
	public void importSessionToken(HttpResponse response)
	{
		Header[] tempStore = null;
		if(response == null || (tempStore = response.getHeaders("X-SessionToken")) == null || tempStore.length == 0 || tempStore[0] == null)
		{
			sessionToken = null;
		}
		else
		{
			sessionToken = tempStore[0].toString().split(" ")[1];
		}
	}
	
	/**
	 * Builds an error object by concatenating strings. For code 0 and the reason "HTTP Response is
	 * null." it returns { "success": false,"error": {"code": "0","message": "HTTP Response is
	 * null."}}, with the code written as a quoted string.
	 */
	public static String buildErrorJson(int responseStatusCode, String reason)
	{

		String code = "\"code\": \""+responseStatusCode+"\",";
		
		String resCode = "\"message\": \""+reason+"\"}}";
		
		String response = "{ \"success\": false,"+
						"\"error\": {"+code+resCode;
		
		return response;
	}

	public static TransactionResult createResult(Request requestTransaction, HttpResponse response) {
		return new TransactionResult( requestTransaction,response);
	}

	/**
	 * Method: clearJsonResponse()
	 * Desc: efficiency method to clear res
	 */
	public void clearJsonResponse(){
		// clear json string and the object variables
		jsonResponseString = null;
		jsonResponseObject = null;
	}

	/**
	 * Method: clearRequest()
	 * Desc: efficiency method to clear req
	 */
	public void clearRequest(){
		requestTransaction = null;
	}

	/**
	 * method creates the json string from the response
	 * @param response the rest call response object
	 * @return the response body, or an error json string
	 */
	public String createJSONResponseString(HttpResponse response) {
		String jsonString;

		if(response != null)
		{
			try {
				// A response with no entity gives a null body, which the constructor then treats
				// as an error.
				jsonString = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity());

			} catch (IOException e) {

				// unknown internal error occurred.
				String message;
				int code;
				e.printStackTrace();

				code = 0;

				message = e.getMessage();

				// A read failure is turned into error JSON with code 0 and the exception message,
				// so the method returns text instead of throwing.
				jsonString = buildErrorJson(code,"Unknown Internal Error: "+message);
			}
		}
		else
		{
			String message;
			int code;

			if(response == null)
			{
				code = 0;
				message = "HTTP Response is null.";
			}
			else
			{
				code = response.getStatusLine().getStatusCode();
				message = response.getStatusLine().getReasonPhrase();
			}

			jsonString = buildErrorJson(code,message);
		}


		return jsonString;

	}


	/**
	 * Returns the cached tree when one is present; otherwise it parses jsonResponseString. It
	 * returns null when there is no body, when the body fails the JSON check, or when parsing
	 * throws.
	 */
	public Object createJsonResponseObject(){

		if(jsonResponseObject != null)
			return jsonResponseObject; // return directly if cached

		if(jsonResponseString == null){
			return null;
		}


		if(EmvTags.isJson(jsonResponseString))
		{

		}
		else
		{
			return null;
		}

		// parse and cache the response
		try {

			JsonParser parser = new JsonParser();

			JsonElement jsonElement = parser.parse(jsonResponseString);

			if(jsonElement instanceof JsonObject)
			{
				jsonResponseObject = (JsonObject) jsonElement;
			}
			else
			{
				jsonResponseObject = (JsonArray) jsonElement;
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}


		return jsonResponseObject;

	}

	public String getJsonResponseString() {
		return jsonResponseString;
	}

	public String getResultCode() {
		return resultCode;
	}


	public String getSessionToken()
	{
		return sessionToken;
	}

	/**
	 * These checks compare responseCode with ResponseCode constants and return false while
	 * responseCode is null.
	 */
	public boolean isApproved() {
		return ResponseCode.APPROVED.equals(responseCode);
	}

	public boolean isDeclined(){
		return ResponseCode.DECLINED.equals(responseCode);
	}

	public boolean isError(){
		return ResponseCode.ERROR.equals(responseCode);
	}

	/**
	 * isOk is final and only defers to isResponseOk, so the two always agree.
	 */
	public final boolean isOk() {
		return isResponseOk();
	}

	public final boolean isResponseError() {
		return "Error".equals(resultCode);
	}

	public final boolean isResponseOk() {
		return "Ok".equals(resultCode);
	}

	public boolean isReview(){
		return ResponseCode.REVIEW.equals(responseCode);
	}

}
