/*
 * Four service mode names; no constant carries data.
 */
package app.device;

public enum ServiceMode {

 
	VAS , 
 
	DUAL ,
 
	SINGLE , 
 
	PAYMENT

     
}
