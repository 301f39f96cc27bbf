/*
 * Runs each UserActionTask action on a manager that stores only Ada, and checks both the result
 * and what reached following or tweets.
 */
package com.zenlavex.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.twitterapime.rest.UserAccount;
import com.twitterapime.rest.UserAccountManager;
import com.zenlavex.twitter.tasks.UserActionTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UserActionTaskTest {
	
	UserAccount ada = new UserAccount("11", "ada", "Ada Lovelace", "");
	UserAccountManager uam;
	
	@Before
	public void signIn() {
		uam = new UserAccountManager(ada);
		UserActionTask.accountManager = uam;
	}
	
	/**
	 * get() blocks until the task's Boolean result is ready.
	 */
	static boolean run(int action, UserAccount account) throws Exception {
		return new UserActionTask(action, account).execute().get();
	}
	
	@Test
	public void followsAndUnfollows() throws Exception {
		// An ID-only account works because follow finds the stored one. 99 is unknown and null
		// fails; both give false and change nothing.
		assertTrue(run(0, new UserAccount("11")));
		assertEquals(Set.of("11"), uam.following);
		assertTrue(run(1, ada));
		assertTrue(uam.following.isEmpty());
		assertFalse(run(0, new UserAccount("99")));
		assertFalse(run(1, null));
		assertTrue(uam.following.isEmpty());
	}
	
	@Test
	public void mentionsForFollowBack() throws Exception {
		assertTrue(run(2, ada));
		assertEquals(List.of("@ada follow back"), uam.tweets);
		// null fails before posting, so one tweet remains.
		assertFalse(run(2, null));
		assertEquals(1, uam.tweets.size());
	}
	
}
