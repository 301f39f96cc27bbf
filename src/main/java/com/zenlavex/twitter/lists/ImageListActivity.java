/*
 * Shows a list of users (name, @username and a rounded avatar) passed in as parallel String arrays
 * through the launching Intent. The user can follow or unfollow them by swiping, tapping or using
 * a context menu. Swipes, the follow dialog and the Unfollow menu item all end in removeUser. It
 * deletes the row from the FollowData list chosen by followList and from the four local arrays,
 * then starts a UserActionTask that shows a toast on success. The adapter reads the arrays
 * directly, so callers of removeUser call notifyDataSetChanged afterward.
 */
package com.zenlavex.twitter.lists;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.zenlavex.twitter.R;
import com.zenlavex.twitter.data.Constants;
import com.zenlavex.twitter.data.FollowData;
import com.zenlavex.twitter.data.UserAccountUtils;
import com.zenlavex.twitter.listeners.SwipeDismissListViewTouchListener;
import com.zenlavex.twitter.tasks.UserActionTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.twitterapime.rest.UserAccount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageListActivity extends AbsListViewBaseActivity {
	
	/**
	 * Scanned by getUser and by the Mention menu action; it is static, so it must be set before
	 * this screen handles those actions.
	 */
	public static UserAccount[] accounts;
	
	DisplayImageOptions options;
	
	ItemAdapter adapter = null;
	
	/**
	 * Parallel arrays from the Intent: index i in each describes the same user, and removeUser
	 * shrinks all four together to keep them aligned.
	 */
	private String[] ids = null;
	private String[] displayNames = null;
	private String[] images = null;
	private String[] usernames = null;
	
	/**
	 * Selects the FollowData list to edit: 1 is fansList, 0 is unloyalList and any other value is
	 * unfollowerList; 2 also decrements FollowData.unfollowed after an unfollow.
	 */
	private int followList = 1;
	/**
	 * True selects unfollow behaviour (context menu and unfollow task); false selects follow
	 * behaviour (confirmation dialog and follow task).
	 */
	private boolean unfollowContext = false;
	
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so URIs seen by any instance skip the fade; it is cleared when
		 * leaving via Home or Back so the next screen fades images again.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Fades an image in only the first time its URI loads, so rows recycled during
				// scrolling don't animate again.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	class ItemAdapter extends BaseAdapter {

		private class ViewHolder {
			public TextView displayNameText;
			public TextView usernameText;
			public ImageView image;
		}

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		@Override
		public int getCount() {
			// The row count follows the ids array, which removeUser replaces with a shorter copy.
			return ids.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Delegates to the activity's removeUser and does not notify the adapter, so the caller
		 * must.
		 */
		public void remove(int position){
			removeUser(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = convertView;
			final ViewHolder holder;
			// Child views are inflated and cached only for new rows; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.user_list_item, parent, false);
				holder = new ViewHolder();
				holder.displayNameText = (TextView) view.findViewById(R.id.list_display_name);
				holder.usernameText = (TextView) view.findViewById(R.id.list_user_name);
				holder.image = (ImageView) view.findViewById(R.id.list_image);
				view.setTag(holder);
					
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			holder.displayNameText.setText(displayNames[position]);
			holder.usernameText.setText(" @" + usernames[position]);
			// The loader shows the stub until the image arrives; options enable memory and disk
			// caching.
			imageLoader.displayImage(images[position], holder.image, options, animateFirstListener);

			return view;
		}
		
		
	}
	
	
	/**
	 * Display name and position of the last tapped row, used by the dialog, the context menu and
	 * their actions.
	 */
	private String listItem = "";
	
	private int listIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_list);
		
		ActionBar bar = getSupportActionBar();
		
		bar.setDisplayHomeAsUpEnabled(true);

		// The process-wide ImageLoader singleton is set up here with the default configuration.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		//Retrieve the data we need to display the list
		Bundle b = getIntent().getExtras();
		// The four arrays must have equal length, because getView indexes all of them with the
		// same position.
		this.ids = b.getStringArray("ids");
		this.displayNames = b.getStringArray("displayNames");
		this.images = b.getStringArray("images");
		this.usernames = b.getStringArray("usernames");
		this.followList = b.getInt("followList");
		this.unfollowContext = b.getBoolean("context");
		//display what the list is
		if(this.unfollowContext)
			bar.setTitle("Swipe to unfollow");
		else
			bar.setTitle("Swipe to follow");
		//stub image for when we've got nothing to display
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.bird_list_stub)
		.showImageForEmptyUri(R.drawable.bird_list_stub)
		.showImageOnFail(R.drawable.bird_list_stub)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();

		//Initialize our adapter that we use to display the list
		this.adapter = new ItemAdapter();
		listView = (ListView) this.findViewById(android.R.id.list);
        listView.setAdapter(this.adapter);
   
        //Create our touchlistener
		SwipeDismissListViewTouchListener touchListener =
                new SwipeDismissListViewTouchListener(
                        ((ListView) listView),
                        new SwipeDismissListViewTouchListener.OnDismissCallback() {
                            @Override
                            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                                // Positions arrive highest first, so each removal leaves the lower
                                // indices valid; for example [5, 2] removes row 5 and then row 2.
                                for (int position : reverseSortedPositions) {
                                    removeUser(position);
                                }
                                // A single notify after all removals refreshes the list once.
                                adapter.notifyDataSetChanged();
                            }
                        });
        //Create our onclicklistener
        AdapterView.OnItemClickListener onItemClickListener =
                new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapter, View view, int index,
							long id) {
						//set the index and username
						listIndex = index;
						listItem = displayNames[index];
						if(unfollowContext){
                			//call the context menu if we are removing users
							openContextMenu(view);
                		}else{
                			//call the check follow dialog if we are adding users
                			displayFollow();
                		}
					}
        };
        //join all the listeners
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnTouchListener(touchListener);
        listView.setOnScrollListener(touchListener.makeScrollListener());
        //register the context menu
        registerForContextMenu(listView);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case android.R.id.home:
	        	//remove all of the loaded image information so we can re-use the 
	        	// screen
	        	AnimateFirstDisplayListener.displayedImages.clear();
	            finish();
	            return false;
	        default:
	            return super.onOptionsItemSelected(item);
        }
    }

    public void onBackPressed() {
        AnimateFirstDisplayListener.displayedImages.clear();
        super.onBackPressed();   
    }
	
	//creates a normal follow dialog
	public void displayFollow(){
		

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// setCancelable(false) forces a Yes or No choice; Yes follows the user through removeUser
		// at the stored listIndex.
		builder.setMessage("Are you sure you want to follow " + listItem + "?")
			   .setCancelable(false)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                ImageListActivity.this.removeUser(listIndex);
		                adapter.notifyDataSetChanged();
		           }
		       })
		       .setNegativeButton("No", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	//creates the context menu for when we long click an entry
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
	    // The header uses listItem, which the last tap set.
	    menu.setHeaderTitle("User options for: " + listItem);
	    
	    String[] menuItems = {"Unfollow", "Mention for follow back", "Cancel"};
	    for (int i = 0; i<menuItems.length; i++) {
	      // Item IDs equal the array indices, which onContextItemSelected compares: 0 is Unfollow,
	      // 1 is Mention and 2 is Cancel.
	      menu.add(0, i, i, menuItems[i]);
	    }
	}
	
	//handles click on the context menu options
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
	  int menuItemIndex = item.getItemId();
	  // Cancel (2) matches no branch; returning true marks every item as handled.
	  if(menuItemIndex == 0){
		   ImageListActivity.this.removeUser(listIndex);
           adapter.notifyDataSetChanged();
		  
	  }else if(menuItemIndex == 1){
		  // Runs action 2 with the account found in accounts by ID; findUser returns null if the
		  // ID is not there.
		  new UserActionTask(2, UserAccountUtils.findUser(ids[listIndex], ImageListActivity.accounts)).execute();
	  }
	 
	  return true;
	}
	
	//converts a string array to an array list of strings for easy handling of modification
	public ArrayList<String> asList(String[] inputArray) {
      
        ArrayList<String> returnList = new ArrayList<String>();

        for (String current : inputArray) {
        	returnList.add(current);
        }
        return returnList;
    }
	
	//gets a user by the specified ID
	public UserAccount getUser(String id){
		for(UserAccount acc : ImageListActivity.accounts){
			// Matches the ID case-insensitively and falls back to a new account built from the ID
			// alone when none matches.
			if(acc.getString("USERACCOUNT_ID").equalsIgnoreCase(id)){
				return acc;
			}
		}
		return new UserAccount(id);
	}
	
	public synchronized void removeUser(int position){
		List<UserAccount> tempList = null;
		if(this.followList == 1){
			tempList = FollowData.fansList;
		}else if(this.followList == 0){
			tempList = FollowData.unloyalList;
		}else{
			tempList = FollowData.unfollowerList;
		}
		//safety
		if(position < tempList.size()){
			
			if(tempList == null || tempList.size() <= position){
				return;
			}
			
			//ensure a synchronized list, so we don't get concurrency exceptions
			tempList = Collections.synchronizedList(tempList);
			// Removes by index, shifting later entries down, which matches the array removals
			// below.
			tempList.remove(position);
			// The wrapper is stored back into FollowData, so later removals go through the
			// synchronized list.
			if(this.followList == 1){
				FollowData.fansList = tempList;
			}else if(this.followList == 0){
				FollowData.unloyalList = tempList;
			}else{
				FollowData.unfollowerList = tempList;	
			}
			//set up what's shown in the toast
			final String displayName = displayNames[position];
			//get the user to pass into the usertaskaction
			UserAccount userAccount = this.getUser(ids[position]);
			//display a different toast and task action based on the current context
			if(this.unfollowContext){
				// Action 1 unfollows and action 0 follows; the toast appears only when the task
				// reports success.
				new UserActionTask(1, userAccount){
	        		@Override
	    	        public void onPostExecute(Boolean result){
						//toast
						if(result){
							Toast.makeText(ImageListActivity.this, "Unfollowed " + displayName, Toast.LENGTH_SHORT).show();
						}
						
						if(followList == 2){
							// Only the unfollower list (2) changes the unfollowed counter,
							// whatever the result.
							FollowData.unfollowed--;
						}
	    	        }
	        	}.execute();
			}else{
				new UserActionTask(0, userAccount){
	        		@Override
	    	        public void onPostExecute(Boolean result){
						//toast
						if(result){
							Toast.makeText(ImageListActivity.this, "Followed " + displayName, Toast.LENGTH_SHORT).show();
						}
	    	        }
	        	}.execute();
			}
			//alright. next, convert to aray lists
			ArrayList<String> tempIDs = asList(ids);
			ArrayList<String> tempDisplayNames = asList(displayNames);
			ArrayList<String> tempImages = asList(images);
			ArrayList<String> tempUsernames = asList(usernames);
			//now remove the members
			tempIDs.remove(position);
			tempDisplayNames.remove(position);
			tempImages.remove(position);
			tempUsernames.remove(position);
			
			//finally, convert back to arrays
			ids = tempIDs.toArray(Constants.EMPTY_STR);
			displayNames = tempDisplayNames.toArray(Constants.EMPTY_STR);
			images = tempImages.toArray(Constants.EMPTY_STR);
			usernames = tempUsernames.toArray(Constants.EMPTY_STR);
			
		}
		
		
	}
	
}
