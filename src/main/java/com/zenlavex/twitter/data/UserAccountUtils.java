/*
 * Helpers around UserAccount. They read one field (ID, user name, display name or picture URI)
 * from each account into a String array, find an account by ID, and look accounts up by ID through
 * a UserAccountManager. lookupUsers breaks the ID list into batches of 100 with split and joins
 * the results, skipping batches whose lookup throws.
 */
package com.zenlavex.twitter.data;

import android.util.Log;

import com.twitterapime.rest.UserAccount;
import com.twitterapime.rest.UserAccountManager;
import com.twitterapime.search.QueryComposer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserAccountUtils {
	
	/**
	 * Returns the account's ID, or null when reading it throws or the value is null or empty.
	 */
	public static String getUID(UserAccount user) {
		String uid = null;
		
		try{
			uid = user.getString("USERACCOUNT_ID");
			 	  
		} catch(Exception e){
			Log.e("FollowersTask", "checkUnfollowers()->getUserAccount()", e);
		}
		
		if(uid == null || uid.length() < 1) uid = null;
		return uid;
	}
	
	
	/**
	 * Linear scan by exact ID match; returns the first matching account, or null if none matches.
	 */
	public static UserAccount findUser(String id, UserAccount[] users){
		
		UserAccount user = null;
		
		for(UserAccount account : users){
			String mid = account.getString("USERACCOUNT_ID");
			if(id.equals(mid)){
				user = account;
				break;
			}
		}
		
		return user;
	}
	
	
	/**
	 * Output arrays keep the input order, so index i in ids, usernames, displayNames and imageURLs
	 * describes the same account.
	 */
	public static String[] ids(UserAccount[] accounts){
		ArrayList<String> ids = new ArrayList<String>();
		
		for(UserAccount acc : accounts){
			ids.add(acc.getString("USERACCOUNT_ID"));
		}
		
		return ids.toArray(Constants.EMPTY_STR);
		
	}
	
	
	public static String[] usernames(UserAccount[] accounts){
		ArrayList<String> names = new ArrayList<String>();
		
		for(UserAccount acc : accounts){
			names.add(acc.getString("USERACCOUNT_USER_NAME"));
		}
		
		return names.toArray(Constants.EMPTY_STR);
		
	}
	
	
	public static String[] displayNames(UserAccount[] accounts){
		ArrayList<String> names = new ArrayList<String>();
		
		for(UserAccount acc : accounts){
			names.add(acc.getString("USERACCOUNT_NAME"));
		}
		
		return names.toArray(Constants.EMPTY_STR);
		
	}
	
	
	public static String[] imageURLs(UserAccount[] accounts){
		ArrayList<String> urls = new ArrayList<String>();
		
		for(UserAccount acc : accounts){
			urls.add(acc.getString("USERACCOUNT_PICTURE_URI"));
		}
		
		return urls.toArray(Constants.EMPTY_STR);
		
	}
	
	
	/**
	 * Makes one lookup call for all IDs; empty input or a failed lookup yields an empty array.
	 */
	public static UserAccount[] lookupUsers2(String[] ids, UserAccountManager uam){
		
		if (ids.length > 0) {
			try{
				return uam.lookup(QueryComposer.userIDs(ids));
					  
			} catch(Exception e){
				Log.e("FollowersTask", "checkUnfollowers()->lookup()", e);
			}
		}
		
		return new UserAccount[]{};
	}
	
	public static UserAccount[] lookupUsers(String[] ids, UserAccountManager uam){
		
		ArrayList<UserAccount> accounts = new ArrayList<UserAccount>();
		
		if (ids.length > 0) {
			
			// Example: 250 IDs become batches of 100, 100 and 50, with one lookup per batch.
			List<List<String>> split = split(Arrays.asList(ids), 100);
			
			for(List<String> list : split){
				UserAccount[] temp_accs = null;
				try{
					temp_accs = uam.lookup(QueryComposer.userIDs(list.toArray(Constants.EMPTY_STR)));
				}catch(Exception e){
					Log.e("FollowersTask", "checkUnfollowers()->lookup()", e);
				}
				
				// A failed or empty batch adds nothing, so the result can hold fewer accounts than
				// there were IDs.
				if(temp_accs != null && temp_accs.length > 0){
					for(UserAccount acc : temp_accs){
						accounts.add(acc);
					}
				}
			}
			
		}
		
		
		return accounts.toArray(new UserAccount[]{});
		
	}
	
	
	//splits the list into consecutive sub-list views of at most targetSize elements
	public static <T> List<List<T>> split(List<T> list, int targetSize) {
	    List<List<T>> lists = new ArrayList<List<T>>();
	    // For an empty list the loop never runs and an empty list of batches is returned.
	    for (int i = 0; i < list.size(); i += targetSize) {
	        lists.add(list.subList(i, Math.min(i + targetSize, list.size())));
	    }
	    return lists;
	}
	
	
}
