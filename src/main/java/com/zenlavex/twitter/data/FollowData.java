/*
 * Global static holders for follower counts and for lists of IDs and user accounts, shared across
 * the app; ImageListActivity picks fansList, unloyalList or unfollowerList by its followList value
 * and removes entries from it.
 */
package com.zenlavex.twitter.data;

import com.twitterapime.rest.UserAccount;

import java.util.ArrayList;
import java.util.List;

public class FollowData {
	public static int gained = 0;
	public static int unfollowed = 0;
	
	public static String[] followers;
	public static String[] following;
	
	public static List<String> followingList = new ArrayList<String>();
	public static List<String> followersList = new ArrayList<String>();
	
	public static List<UserAccount> fansList = new ArrayList<UserAccount>();
	public static List<UserAccount> gainedList = new ArrayList<UserAccount>();
	public static List<UserAccount> unloyalList = new ArrayList<UserAccount>();
	public static List<UserAccount> unfollowerList = new ArrayList<UserAccount>();
	
}
