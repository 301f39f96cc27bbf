package com.zenlavex.twitter.lists;

import android.widget.AbsListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the list screens: holds the image loader and the list that a subclass sets up.
 */
public abstract class AbsListViewBaseActivity extends SherlockActivity {
	
	protected ImageLoader imageLoader;
	
	protected AbsListView listView;
	
}
