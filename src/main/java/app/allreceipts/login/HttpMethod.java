/*
 * Names the two HTTP request methods, GET and POST.
 */
package app.allreceipts.login;

public enum HttpMethod {
	GET,
	POST
}
