/*
 * Holds shared string constants: a preferences file name, OAuth consumer credentials and short
 * tweet markers.
 */
package com.zenlavex.twitter.data;

public class Constants {
	
	/**
	 * Passed to toArray calls so they return a String[] sized to the list.
	 */
	public static final String[] EMPTY_STR = new String[]{};
	
	public static final String PREFERENCES_FILE = "TweetersOAuthToken";
	
	public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	
	public static final String UNFOLLOWED_TWEET = "#uf";
	public static final String FOLLOW_BACK = "follow back";
	public static final String FOLLOWED_TWEET = "#nf";
	
}
