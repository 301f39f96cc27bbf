/*
 * Stand-in for Twitter API ME (com.twitterapime), which no registry serves: posts tweets for the
 * signed-in user of a UserAccountManager.
 */
package com.twitterapime.rest;

import com.twitterapime.search.Tweet;

public class TweetER {
	
	private final UserAccountManager uam;
	
	private TweetER(UserAccountManager uam) {
		this.uam = uam;
	}
	
	public static TweetER getInstance(UserAccountManager uam) {
		return new TweetER(uam);
	}
	
	public Tweet post(Tweet tweet) {
		uam.tweets.add(tweet.toString());
		return tweet;
	}
	
}
