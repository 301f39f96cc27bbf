/*
 * Launches the list screen with the shared state its earlier screens leave, and checks rows,
 * titles and what reached the account manager. Each test calls start, acts through drag, tap or
 * dialog clicks, then idles the main looper before asserting; following and tweets on uam show
 * which UserActionTask ran.
 */
package com.zenlavex.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.twitterapime.rest.UserAccount;
import com.twitterapime.rest.UserAccountManager;
import com.zenlavex.twitter.data.FollowData;
import com.zenlavex.twitter.data.UserAccountUtils;
import com.zenlavex.twitter.lists.ImageListActivity;
import com.zenlavex.twitter.tasks.UserActionTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The list screen, started as the app's earlier screens start it: signed in to the Twitter
 * stand-in in stubs/, with the users looked up and the process-wide state filled.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageListActivityTest {
	
	/**
	 * Only Alan gets this absolute file URI, so his is the one picture to load.
	 */
	static final String AVATAR = "file://" + new File("src/main/res/drawable/bird_list_stub.png").getAbsolutePath();
	
	UserAccountManager uam;
	ImageListActivity activity;
	ListView list;
	
	/**
	 * Statics outlive a test, so each test begins with them empty. The executor override runs each
	 * AsyncTask's background work in line and leaves its result to the main looper.
	 */
	@Before
	public void reset() {
		FollowData.fansList = new ArrayList<UserAccount>();
		FollowData.unloyalList = new ArrayList<UserAccount>();
		FollowData.unfollowerList = new ArrayList<UserAccount>();
		FollowData.unfollowed = 0;
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		// opensTheList expects this static record to hold only its own image.
		fadeInRecord().clear();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}
	
	/** Does the earlier screens' part, then launches the list screen. */
	void start(int followList, boolean context) {
		uam = new UserAccountManager(
				new UserAccount("11", "ada", "Ada Lovelace", ""),
				new UserAccount("22", "alan", "Alan Turing", AVATAR),
				new UserAccount("33", "grace", "Grace Hopper", ""));
		// UserActionTask reads its manager from this static, so follows and posts land in uam.
		UserActionTask.accountManager = uam;
		UserAccount[] users = UserAccountUtils.lookupUsers(new String[]{"11", "22", "33"}, uam);
		ImageListActivity.accounts = users;
		// 1 fills fansList, 0 fills unloyalList, anything else fills unfollowerList.
		List<UserAccount> selected = followList == 1 ? FollowData.fansList
				: followList == 0 ? FollowData.unloyalList : FollowData.unfollowerList;
		for (UserAccount user : users) {
			selected.add(user);
		}
		// Parallel arrays: index i of each extra is the same user.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageListActivity.class)
				.putExtra("ids", UserAccountUtils.ids(users))
				.putExtra("displayNames", UserAccountUtils.displayNames(users))
				.putExtra("images", UserAccountUtils.imageURLs(users))
				.putExtra("usernames", UserAccountUtils.usernames(users))
				.putExtra("followList", followList)
				.putExtra("context", context);
		activity = Robolectric.buildActivity(ImageListActivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(android.R.id.list);
		idle();
	}
	
	/**
	 * Returns the live static list of the activity's nested listener through reflection, so clear
	 * and add change the activity's own record.
	 */
	@SuppressWarnings("unchecked")
	static List<String> fadeInRecord() {
		try {
			java.lang.reflect.Field field = Class.forName(ImageListActivity.class.getName() + "$AnimateFirstDisplayListener")
					.getDeclaredField("displayedImages");
			field.setAccessible(true);
			return (List<String>) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
	
	/**
	 * Moves the paused main looper one second ahead, running all that falls due in that time.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
	
	String row(int position) {
		View row = list.getChildAt(position);
		return ((TextView) row.findViewById(R.id.list_display_name)).getText() + ""
				+ ((TextView) row.findViewById(R.id.list_user_name)).getText();
	}
	
	/** Drags a row sideways by dx pixels over the given time, then lets the animations run. */
	void drag(int position, float dx, int millis) {
		// Presses at x 10 in the middle of the row, then sends ten moves evenly spaced in distance
		// and time and an up at dx. The swipe listener dismisses a row past half the width or on a
		// fast enough fling.
		View row = list.getChildAt(position);
		float x = 10, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * millis / 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x + dx, y, 0));
		idle();
	}
	
	/**
	 * Goes straight to the item click path, not through touch.
	 */
	void tap(int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}
	
	@Test
	public void opensTheList() {
		start(1, false);
		// Images load off the main thread, so this polls until one has been recorded.
		for (int i = 0; i < 50 && fadeInRecord().isEmpty(); i++) {
			SystemClock.sleep(100);
			idle();
		}
		assertEquals(3, list.getChildCount());
		assertEquals("Ada Lovelace @ada", row(0));
		assertEquals("Grace Hopper @grace", row(2));
		// Ada has no picture URI, so her row keeps the bird_list_stub resource.
		assertEquals(R.drawable.bird_list_stub,
				shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.list_image)).getDrawable()).getCreatedFromResId());
		assertEquals(List.of(AVATAR), fadeInRecord());
		assertEquals("Swipe to follow", activity.getSupportActionBar().getTitle());
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
	}
	
	@Test
	public void leavesByHomeOrBack() {
		start(1, false);
		fadeInRecord().add(AVATAR);
		// Home and back must each empty the record and finish; start makes a fresh activity for
		// the second route.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(fadeInRecord().isEmpty());
		assertTrue(activity.isFinishing());
		
		start(1, false);
		fadeInRecord().add(AVATAR);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(fadeInRecord().isEmpty());
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void swipeFollowsInFollowMode() {
		start(1, false);
		// 30 px over a second is neither half the width nor a fling, so the row springs back.
		drag(1, 30, 1000);
		assertEquals(3, list.getChildCount());
		assertTrue(uam.following.isEmpty());
		
		// 80% of the width dismisses Alan: Grace moves up, and 22 is followed and leaves fansList.
		drag(1, list.getWidth() * 0.8f, 1000);
		assertEquals(2, list.getChildCount());
		assertEquals("Grace Hopper @grace", row(1));
		assertEquals(List.of("11", "33"), List.of(UserAccountUtils.ids(FollowData.fansList.toArray(new UserAccount[0]))));
		assertTrue(uam.following.contains("22"));
		assertEquals("Followed Alan Turing", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void swipeUnfollowsInUnfollowMode() {
		// The swipe must bring this count down from 3 to 2, and Grace must be followed so the
		// unfollow changes the set.
		FollowData.unfollowed = 3;
		start(2, true);
		uam.following.add("33");
		// -150 px in 100 ms is about 1500 px/s. That passes half the width only if the list is
		// under 300 px wide; otherwise the fling has to do it.
		drag(2, -150, 100);
		assertEquals("Swipe to unfollow", activity.getSupportActionBar().getTitle());
		assertEquals(2, list.getChildCount());
		assertEquals(2, FollowData.unfollowerList.size());
		assertTrue(uam.following.isEmpty());
		assertEquals("Unfollowed Grace Hopper", ShadowToast.getTextOfLatestToast());
		assertEquals(2, FollowData.unfollowed);
	}
	
	@Test
	public void tapAsksToFollow() {
		start(1, false);
		tap(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to follow Ada Lovelace?", shadowOf(dialog).getMessage());
		// The negative button must leave every row.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(3, list.getChildCount());
		
		tap(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, list.getChildCount());
		assertTrue(uam.following.contains("33"));
		assertEquals("Followed Grace Hopper", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void tapOpensUserMenu() {
		// Unloyal mode with context on opens a menu per tap; Ada is followed so that her unfollow
		// has something to undo.
		start(0, true);
		uam.following.add("11");
		tap(1);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("User options for: Alan Turing", shadowOf(menu).getTitle());
		assertEquals("Cancel", menu.getListView().getAdapter().getItem(2).toString());
		// After Cancel, item 1 of the latest dialog must post Alan's follow-back mention and keep
		// his row.
		shadowOf(menu).clickOnItem(2);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertEquals(3, list.getChildCount());
		assertEquals(List.of("@alan follow back"), uam.tweets);
		
		tap(0);
		// Item 0 unfollows Ada and drops her row.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals(2, list.getChildCount());
		assertTrue(uam.following.isEmpty());
		assertEquals("Unfollowed Ada Lovelace", ShadowToast.getTextOfLatestToast());
	}
	
}
