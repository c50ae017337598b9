/*
 * Activity whose onCreate logs a start message and runs two empty setup steps, the first before
 * super.onCreate; it sets no content view.
 */
package com.dev.team.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dev.team.util.LogUtil;

public class TempActivity extends Activity {
	
	public static final String TAG = TempActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreate::START");
		initDefaultData();
		
		super.onCreate(savedInstanceState);
		
		initDefaultView();
	}

	private void initDefaultData()
	{
	}
	
	private void initDefaultView()
	{
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			return ;
		}
	};
}
