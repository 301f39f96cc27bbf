package com.zenlavex.twitter.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.twitterapime.rest.FriendshipManager;
import com.twitterapime.rest.TweetER;
import com.twitterapime.rest.UserAccount;
import com.twitterapime.rest.UserAccountManager;
import com.twitterapime.search.Tweet;
import com.zenlavex.twitter.data.Constants;

/**
 * Acts on one user through the signed-in account manager: action 0 follows, 1 unfollows and 2
 * mentions the user asking for a follow back. The result says whether it was done.
 */
public class UserActionTask extends AsyncTask<Void, Void, Boolean> {
	
	/**
	 * Static. Set when the user signs in; every action goes through it.
	 */
	public static UserAccountManager accountManager;
	
	private int action;
	private UserAccount account;
	
	public UserActionTask(int action, UserAccount account) {
		this.action = action;
		this.account = account;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try{
			if(action == 0){
				FriendshipManager.getInstance(accountManager).follow(account);
			}else if(action == 1){
				FriendshipManager.getInstance(accountManager).unfollow(account);
			}else{
				TweetER.getInstance(accountManager).post(new Tweet("@" + account.getString("USERACCOUNT_USER_NAME") + " " + Constants.FOLLOW_BACK));
			}
			return true;
			
		} catch(Exception e){
			Log.e("UserActionTask", "doInBackground()->action " + action, e);
		}
		return false;
	}
	
}
