/*
 * Stand-in for Twitter API ME (com.twitterapime), which no registry serves: a Twitter account,
 * its fields read by key.
 */
package com.twitterapime.rest;

import java.util.HashMap;
import java.util.Map;

public class UserAccount {
	
	private final Map<String, String> fields = new HashMap<String, String>();
	
	/** An account known only by its ID. */
	public UserAccount(String id) {
		fields.put("USERACCOUNT_ID", id);
	}
	
	/** An account as the service stores it. */
	public UserAccount(String id, String userName, String name, String pictureUri) {
		this(id);
		fields.put("USERACCOUNT_USER_NAME", userName);
		fields.put("USERACCOUNT_NAME", name);
		fields.put("USERACCOUNT_PICTURE_URI", pictureUri);
	}
	
	public String getString(String key) {
		return fields.get(key);
	}
	
}
