/*
 * A HorizontalScrollView that keeps a horizontal drag from being taken by its parent and sizes
 * itself to the chart it holds. On ACTION_DOWN it asks its parent to stop intercepting touch
 * events, and on ACTION_UP it lets the parent intercept again, while the base class does the
 * scrolling. onMeasure expects a RelativeLayout as its child.
 */
package com.dev.team.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.dev.team.util.LogUtil;

public class CustomHorizontalScrollView extends HorizontalScrollView {

	private static final String TAG = "CustomHorizontalScrollView";
	
	public CustomHorizontalScrollView(Context context) {
		super(context);
	}
	
	public CustomHorizontalScrollView(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public CustomHorizontalScrollView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		LogUtil.e("start onTouch");
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.getParent().requestDisallowInterceptTouchEvent(true);
			LogUtil.e("view.getMeasuredWidth() = " + getChildAt(0).getMeasuredWidth());
			break;
		case MotionEvent.ACTION_UP:
			this.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		super.onTouchEvent(ev);
		// Returns true for every event, so the whole gesture stays with this view whatever the
		// base class reported.
		return true;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec ,int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if ( getChildCount() > 0) {
			RelativeLayout rl = (RelativeLayout) getChildAt(0);
			if ( rl.getChildCount() > 0) {
				View view = rl.getChildAt(0);
				LogUtil.e("CustomHorizontalScrollView width= " + view.getMeasuredWidth() + ", getMeasuredWidth() = " + getMeasuredWidth() + ", getMeasuredHeight() = " + getMeasuredHeight());
				// Width comes from the RelativeLayout's first child, and height from the base
				// measurement. Without a child, or with an empty RelativeLayout, the base result
				// stands.
				setMeasuredDimension(view.getMeasuredWidth(), getMeasuredHeight()); 
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
}
