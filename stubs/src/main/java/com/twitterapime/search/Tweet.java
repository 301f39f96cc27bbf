/*
 * Stand-in for Twitter API ME (com.twitterapime), which no registry serves: a tweet's text.
 */
package com.twitterapime.search;

public class Tweet {
	
	private final String content;
	
	public Tweet(String content) {
		this.content = content;
	}
	
	@Override
	public String toString() {
		return content;
	}
	
}
