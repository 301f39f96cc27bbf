/*
 * Stand-in for Twitter API ME (com.twitterapime), which no registry serves: follows and unfollows
 * accounts for the signed-in user of a UserAccountManager.
 */
package com.twitterapime.rest;

import java.io.IOException;

public class FriendshipManager {
	
	private final UserAccountManager uam;
	
	private FriendshipManager(UserAccountManager uam) {
		this.uam = uam;
	}
	
	public static FriendshipManager getInstance(UserAccountManager uam) {
		return new FriendshipManager(uam);
	}
	
	public UserAccount follow(UserAccount account) throws IOException {
		UserAccount stored = uam.stored(account);
		uam.following.add(stored.getString("USERACCOUNT_ID"));
		return stored;
	}
	
	public UserAccount unfollow(UserAccount account) throws IOException {
		UserAccount stored = uam.stored(account);
		uam.following.remove(stored.getString("USERACCOUNT_ID"));
		return stored;
	}
	
}
