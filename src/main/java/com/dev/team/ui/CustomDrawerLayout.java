package com.dev.team.ui;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The main screen's side-menu drawer (activity_fragment_main). It behaves as a plain
 * DrawerLayout.
 */
public class CustomDrawerLayout extends DrawerLayout {

	public CustomDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
