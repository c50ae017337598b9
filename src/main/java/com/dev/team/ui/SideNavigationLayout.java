/*
 * Side menu panel that inflates its layout, absorbs every touch on itself and routes its button
 * clicks. Close is reported to the OnSideNavigationListener set by the host. Four buttons each
 * open a DialogItems settings dialog of their own type. Share logs an event through
 * App.contentsLogQuery and opens the system share chooser with a plain-text message.
 */
package com.dev.team.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dev.team.App;
import com.dev.team.util.LogUtil;
import com.teltator.water15.R;

public class SideNavigationLayout extends LinearLayout implements View.OnClickListener {
	private static final String TAG = "SideNavigationLayout";
	
	private Context context	= null;
	private DialogItems dialogSettings;
	
	private Button	btnClose, btnMenuWaterType, btnMenuWeightType, btnMenuLanguage, btnMenuReset, btnMenuShare;
	
	public SideNavigationLayout(Context context) {
		super(context);
		this.context	= context;
		initView();
	}
	
	public SideNavigationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context	= context;
		initView();
	}
	
	/**
	 * Host callbacks; only onClickSideMenuClose is called from this class.
	 */
	public interface OnSideNavigationListener {
		void onClickSideMenuOpen();
		void onClickSideMenuClose();
	}
	
	private OnSideNavigationListener listener;
	
	public void setOnSideNavigationListener(OnSideNavigationListener listener) { this.listener = listener; }
	
    private void initView() {
    	try {
	        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        inflater.inflate(R.layout.view_side_navigation, this, true);
	        
	        this.setOnTouchListener(new View.OnTouchListener() {
	        	// Returning true consumes touches that reach the panel itself, so they do not pass
	        	// to views behind it.
	        	@Override public boolean onTouch(View view, MotionEvent motionEvent) { return true; }
	        });
	        
	        btnClose	= (Button)findViewById(R.id.btn_close);
	        btnClose	.setOnClickListener(this);
	        btnMenuWaterType	= (Button)findViewById(R.id.btn_menu_water_type);
	        btnMenuWaterType	.setOnClickListener(this);
	        btnMenuWeightType	= (Button)findViewById(R.id.btn_menu_weight_type);
	        btnMenuWeightType	.setOnClickListener(this);
	        btnMenuLanguage	= (Button)findViewById(R.id.btn_menu_language);
	        btnMenuLanguage	.setOnClickListener(this);
	        btnMenuReset	= (Button)findViewById(R.id.btn_menu_reset);
	        btnMenuReset	.setOnClickListener(this);
	        btnMenuShare	= (Button)findViewById(R.id.btn_menu_share);
	        btnMenuShare	.setOnClickListener(this);
    	} catch(Throwable e) {
			LogUtil.e(e);
		}
    }
	
	@Override
	public void onClick(View view) {
		
		// Dialog types: 0 water unit, 1 weight unit, 2 language, 3 reset
		if(view.equals(btnClose)) {
			if(listener != null) listener.onClickSideMenuClose();
		} else if(view.equals(btnMenuWaterType)) {
			showDialogSettings(DialogItems.TYPE_WATER_SET);
		} else if(view.equals(btnMenuWeightType)) {
			showDialogSettings(DialogItems.TYPE_WEIGHT_SET);
		} else if(view.equals(btnMenuLanguage)) {
			showDialogSettings(DialogItems.TYPE_LANGUAGE_SET);
		} else if(view.equals(btnMenuReset)) {
			showDialogSettings(DialogItems.TYPE_RESET);
		} else if(view.equals(btnMenuShare)) {
			try {
				
				// The resource string is parsed as an integer. If that throws, the empty catch
				// below also skips the share.
				App.contentsLogQuery(context, Integer.valueOf(context.getString(R.string.kakao_banner_id)));
				
				Intent msg	= new Intent();
				msg	.setAction(Intent.ACTION_SEND);
				msg	.putExtra(Intent.EXTRA_SUBJECT, "[" + context.getString(R.string.app_name) + "]");
				msg	.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.side_navigation_layout_kakaotalk_share), context.getString(R.string.app_name)) + "\n" + context.getString(R.string.side_navigation_layout_kakaotalk_share_url));
				msg.setType("text/plain");
				context.startActivity(Intent.createChooser(msg, context.getString(R.string.side_navigation_layout_text_share)));
			}catch (Exception e){}
		}
	}
	
	private void showDialogSettings(int type) {
		// Each click creates a new DialogItems; the field holds only the most recent one.
		dialogSettings	= new DialogItems(context, type, true);
		dialogSettings.show();
	}
}
