package com.zenlavex.twitter.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lets the rows of a ListView be swiped away sideways. A row dragged past half the list's width,
 * or flung that way, slides out and collapses; when every row sliding out has collapsed, the
 * callback gets their positions, highest first. A shorter drag springs back, a tap still reaches
 * the list, and no swipe starts while the list scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {
	
	public interface OnDismissCallback {
		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}
	
	private static class PendingDismiss {
		int position;
		View view;
		int height;
	}
	
	private final ListView listView;
	private final OnDismissCallback callback;
	private final int slop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private final long animationTime;
	
	private final List<PendingDismiss> pendingDismisses = new ArrayList<PendingDismiss>();
	private int dismissAnimationCount = 0;
	
	private boolean paused = false;
	private boolean swiping = false;
	private float downX;
	private float downY;
	private int downPosition;
	private View downView;
	private VelocityTracker velocityTracker;
	
	public SwipeDismissListViewTouchListener(ListView listView, OnDismissCallback callback) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		this.slop = vc.getScaledTouchSlop();
		this.minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		this.animationTime = listView.getResources().getInteger(android.R.integer.config_shortAnimTime);
		this.listView = listView;
		this.callback = callback;
	}
	
	/**
	 * To be set as the list's scroll listener: it stops swipes from starting while the user scrolls.
	 */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int width = listView.getWidth();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
				if (!paused && position != ListView.INVALID_POSITION) {
					downView = listView.getChildAt(position - listView.getFirstVisiblePosition());
					downPosition = position;
					downX = event.getRawX();
					downY = event.getRawY();
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(event);
				}
				// The list gets the down too, so that a tap still clicks the row.
				return false;
				
			case MotionEvent.ACTION_MOVE:
				if (velocityTracker == null || paused) {
					break;
				}
				velocityTracker.addMovement(event);
				float deltaX = event.getRawX() - downX;
				float deltaY = event.getRawY() - downY;
				if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
					swiping = true;
					listView.requestDisallowInterceptTouchEvent(true);
					// The list forgets the press, so the swipe neither clicks nor scrolls.
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					listView.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (swiping) {
					downView.setTranslationX(deltaX);
					downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / width)));
					return true;
				}
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (velocityTracker == null) {
					break;
				}
				if (swiping) {
					velocityTracker.addMovement(event);
					velocityTracker.computeCurrentVelocity(1000);
					float velocityX = velocityTracker.getXVelocity();
					float absVelocityX = Math.abs(velocityX);
					float dragX = event.getRawX() - downX;
					boolean dismiss = false;
					boolean right = dragX > 0;
					if (event.getActionMasked() == MotionEvent.ACTION_UP) {
						if (Math.abs(dragX) > width / 2) {
							dismiss = true;
						} else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
								&& Math.abs(velocityTracker.getYVelocity()) < absVelocityX) {
							// A fling dismisses only in the direction of the drag.
							dismiss = (velocityX > 0) == right;
						}
					}
					if (dismiss) {
						final View dismissView = downView;
						final int dismissPosition = downPosition;
						dismissAnimationCount++;
						dismissView.animate().translationX(right ? width : -width).alpha(0)
								.setDuration(animationTime).setListener(new AnimatorListenerAdapter() {
									@Override
									public void onAnimationEnd(Animator animation) {
										collapse(dismissView, dismissPosition);
									}
								});
					} else {
						downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
					}
				}
				velocityTracker.recycle();
				velocityTracker = null;
				downView = null;
				swiping = false;
				break;
		}
		return false;
	}
	
	// Shrinks the row to nothing; the last collapse to end reports every pending row at once, so
	// that the positions are still those of the list the user saw.
	private void collapse(final View view, int position) {
		final ViewGroup.LayoutParams lp = view.getLayoutParams();
		PendingDismiss pending = new PendingDismiss();
		pending.position = position;
		pending.view = view;
		pending.height = lp.height;
		pendingDismisses.add(pending);
		
		ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), 1).setDuration(animationTime);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				lp.height = (Integer) animation.getAnimatedValue();
				view.setLayoutParams(lp);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (--dismissAnimationCount > 0) {
					return;
				}
				Collections.sort(pendingDismisses, new Comparator<PendingDismiss>() {
					@Override
					public int compare(PendingDismiss a, PendingDismiss b) {
						return b.position - a.position;
					}
				});
				int[] positions = new int[pendingDismisses.size()];
				for (int i = 0; i < positions.length; i++) {
					positions[i] = pendingDismisses.get(i).position;
				}
				callback.onDismiss(listView, positions);
				// The rows are reused by the list: put them back as they were.
				for (PendingDismiss done : pendingDismisses) {
					done.view.setAlpha(1f);
					done.view.setTranslationX(0);
					ViewGroup.LayoutParams doneLp = done.view.getLayoutParams();
					doneLp.height = done.height;
					done.view.setLayoutParams(doneLp);
				}
				pendingDismisses.clear();
			}
		});
		animator.start();
	}
	
}
