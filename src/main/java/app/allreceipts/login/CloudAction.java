/*
 * Enumerates six cloud operation kinds with no data or behaviour of their own.
 */
package app.allreceipts.login;

public enum CloudAction {
	Login,
	CreateAndConnect,
	Connect,
	UploadBitmap,
	UploadData,
	UpdateStatus
}
