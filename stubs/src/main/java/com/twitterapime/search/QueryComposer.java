/*
 * Stand-in for Twitter API ME (com.twitterapime), which no registry serves: builds queries.
 */
package com.twitterapime.search;

public class QueryComposer {
	
	/** A query for the accounts with these IDs. */
	public static Query userIDs(String[] ids) {
		StringBuilder query = new StringBuilder("user_id=");
		for (int i = 0; i < ids.length; i++) {
			query.append(i > 0 ? "," : "").append(ids[i]);
		}
		return new Query(query.toString());
	}
	
}
