/*
 * Stand-in for Twitter API ME (com.twitterapime), which no registry serves, and for Twitter's
 * service, which cannot be reached: a signed-in user's session with a service that holds its
 * accounts, the IDs the user follows and the tweets the user posted in memory.
 */
package com.twitterapime.rest;

import com.twitterapime.search.Query;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserAccountManager {
	
	/** The most IDs the service looks up in one request. */
	public static final int MAX_LOOKUP = 100;
	
	public final Map<String, UserAccount> accounts = new LinkedHashMap<String, UserAccount>();
	public final Set<String> following = new HashSet<String>();
	public final List<String> tweets = new ArrayList<String>();
	public int lookups = 0;
	
	/** Signs in to a service that holds the given accounts. */
	public UserAccountManager(UserAccount... accounts) {
		for (UserAccount account : accounts) {
			this.accounts.put(account.getString("USERACCOUNT_ID"), account);
		}
	}
	
	/** Returns the stored accounts whose IDs the query asks for ("user_id=1,2,3"). */
	public UserAccount[] lookup(Query query) throws IOException {
		String[] ids = query.toString().substring("user_id=".length()).split(",");
		if (ids.length > MAX_LOOKUP) {
			throw new IOException("Too many IDs: " + ids.length);
		}
		lookups++;
		List<UserAccount> found = new ArrayList<UserAccount>();
		for (String id : ids) {
			if (accounts.containsKey(id)) {
				found.add(accounts.get(id));
			}
		}
		return found.toArray(new UserAccount[found.size()]);
	}
	
	/** Returns the stored account, or throws when the service has none with that ID. */
	UserAccount stored(UserAccount account) throws IOException {
		UserAccount stored = accounts.get(account.getString("USERACCOUNT_ID"));
		if (stored == null) {
			throw new IOException("No such user: " + account.getString("USERACCOUNT_ID"));
		}
		return stored;
	}
	
}
