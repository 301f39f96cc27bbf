/*
 * Stand-in for Twitter API ME (com.twitterapime), which no registry serves: a query's parameters.
 */
package com.twitterapime.search;

public class Query {
	
	private final String query;
	
	public Query(String query) {
		this.query = query;
	}
	
	@Override
	public String toString() {
		return query;
	}
	
}
