/*
 * A header map that starts with only a User-Agent of StarCloud.
 */
package app.allreceipts.login;

import java.util.HashMap;

public final class StarCloudHeaders extends HashMap<String, String> {
	public StarCloudHeaders(int kind) {
		this.put("User-Agent", "StarCloud");
	}
}
