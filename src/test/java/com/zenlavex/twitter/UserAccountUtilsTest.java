/*
 * Checks UserAccountUtils against the in-memory account manager. Its lookups counter shows how
 * many requests each call made, and it refuses more than 100 IDs per request.
 */
package com.zenlavex.twitter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.twitterapime.rest.UserAccount;
import com.twitterapime.rest.UserAccountManager;
import com.twitterapime.search.Query;
import com.zenlavex.twitter.data.UserAccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class UserAccountUtilsTest {
	
	/**
	 * IDs count up from 1000, e.g. 3 gives 1000, 1001, 1002.
	 */
	static String[] ids(int count) {
		String[] ids = new String[count];
		for (int i = 0; i < count; i++) {
			ids[i] = "" + (1000 + i);
		}
		return ids;
	}
	
	/**
	 * Account i gets user name useri and name User i.
	 */
	static UserAccount[] accounts(String[] ids) {
		UserAccount[] accounts = new UserAccount[ids.length];
		for (int i = 0; i < ids.length; i++) {
			accounts[i] = new UserAccount(ids[i], "user" + i, "User " + i, "");
		}
		return accounts;
	}
	
	@Test
	public void lookupUsersBatchesByHundred() {
		String[] ids = ids(250);
		UserAccountManager uam = new UserAccountManager(accounts(ids));
		UserAccount[] found = UserAccountUtils.lookupUsers(ids, uam);
		assertArrayEquals(ids, UserAccountUtils.ids(found));
		// 250 IDs at 100 per request make batches of 100, 100 and 50: three lookups, with input
		// order kept.
		assertEquals(3, uam.lookups);
		assertEquals(0, UserAccountUtils.lookupUsers(new String[]{}, uam).length);
	}
	
	@Test
	public void lookupUsersSkipsAFailedBatch() {
		String[] ids = ids(250);
		UserAccountManager uam = new UserAccountManager(accounts(ids)) {
			@Override
			public UserAccount[] lookup(Query query) throws IOException {
				// Only the second batch, 1100 to 1199, contains 1100, so its 100 accounts are lost
				// and 150 come back.
				if (query.toString().contains("1100")) {
					throw new IOException("rate limited");
				}
				return super.lookup(query);
			}
		};
		assertEquals(150, UserAccountUtils.lookupUsers(ids, uam).length);
	}
	
	@Test
	public void lookupUsers2MakesOneLookup() {
		String[] ids = ids(250);
		UserAccountManager uam = new UserAccountManager(accounts(ids));
		// 250 IDs in one request are refused before counting, and the empty call makes no request.
		// The unknown 999 is dropped and order follows the request, so one lookup is made in all.
		assertEquals(0, UserAccountUtils.lookupUsers2(ids, uam).length);
		assertEquals(0, UserAccountUtils.lookupUsers2(new String[]{}, uam).length);
		UserAccount[] found = UserAccountUtils.lookupUsers2(new String[]{"1002", "1000", "999"}, uam);
		assertArrayEquals(new String[]{"user2", "user0"}, UserAccountUtils.usernames(found));
		assertArrayEquals(new String[]{"User 2", "User 0"}, UserAccountUtils.displayNames(found));
		assertEquals(1, uam.lookups);
	}
	
	@Test
	public void findUserAndGetUID() {
		UserAccount[] accounts = accounts(ids(3));
		// findUser returns the stored instance itself.
		assertSame(accounts[1], UserAccountUtils.findUser("1001", accounts));
		assertNull(UserAccountUtils.findUser("1003", accounts));
		assertEquals("1002", UserAccountUtils.getUID(accounts[2]));
		assertNull(UserAccountUtils.getUID(new UserAccount("")));
		assertNull(UserAccountUtils.getUID(null));
	}
	
}
