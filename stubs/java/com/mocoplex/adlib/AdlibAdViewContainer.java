package com.mocoplex.adlib;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Adlib ad SDK's banner container: an empty view, since no ad network serves
 * banners here.
 */
public class AdlibAdViewContainer extends FrameLayout {
	public AdlibAdViewContainer(Context context, boolean autoBind) {
		super(context);
	}
}
