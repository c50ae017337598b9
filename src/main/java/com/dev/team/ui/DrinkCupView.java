/*
 * Draws a cup as a stack of coloured bars, one per water history entry, each sized in proportion
 * to its volume against the daily goal. showDrinkCupView stores the data, raises isDrow and
 * invalidates the view. onDraw then rebuilds layoutCup's children once and clears the flag. A wave
 * image for the kind of the list's last entry is inserted ahead of the bars. startAnimation sets a
 * reversed, staggered layout animation on the bars, and moveX shifts the view through its
 * LinearLayout margin.
 */
package com.dev.team.ui;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dev.team.util.DialogUtils;
import com.dev.team.util.LogUtil;
import com.dev.team.value.CodeValues;
import com.dev.team.vo.WaterHistoryData;
import com.teltator.water15.R;

import java.util.ArrayList;

public class DrinkCupView extends RelativeLayout {
	public static final String TAG = "DrinkCupView";
	
	private LayoutAnimationController animController;
	private LinearLayout layoutCup;
	private Context context;
	private ArrayList<WaterHistoryData> dataList;
	private double goalDay;
	
	/**
	 * onDraw uses this flag to rebuild children only once per showDrinkCupView call, even though
	 * adding views causes more layout and draw passes.
	 */
	private boolean isDrow = false;
	
	public DrinkCupView(Context context) {
		super(context);
		init(context);
	}
	
	public DrinkCupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// A ViewGroup skips onDraw by default, and the rebuild depends on onDraw running.
		setWillNotDraw(false);
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(R.layout.view_drink_cup, this, true);
		
		layoutCup = (LinearLayout) view.findViewById(R.id.layout_cup);
		
	}
	
	public void showDrinkCupView(ArrayList<WaterHistoryData> dataList, double goalDay) {
		try {
			this.dataList = dataList;
			this.goalDay = goalDay;

			isDrow = true;
			// The rebuild waits for onDraw so that layoutCup's measured height is known when the
			// bar heights are computed.
			invalidate();
		} catch (SQLiteException  e1 ) {
			DialogUtils.showDialog(context, "", context.getString(R.string.message_app_not_externalstoragestate), "확인");
			
		} catch ( Exception e2 ) { 
			
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		LogUtil.d("layoutCup.getMeasuredHeight() = " + layoutCup.getMeasuredHeight());
		if(isDrow) {
			layoutCup.removeAllViews();
			
			if(dataList != null && dataList.size() > 0 && goalDay > 0) {
				// 60 px of the measured height is left out of the space shared by the bars.
				int maxHeight = layoutCup.getMeasuredHeight() - 60;
				
				double saveVolume = 0;
				
				for(int i = dataList.size() - 1; i >= 0; i--) {
					saveVolume += dataList.get(i).getKindData().getWaterVolume();
				}
				
				// When the total exceeds the goal, the bars scale to the total so they still fit.
				// For example, with maxHeight 540, a goal of 2000 and a total of 2500, gap is
				// 0.216 and a 250 bar is 54 px. The field is overwritten, so the raised goal stays
				// until the next showDrinkCupView call.
				if(goalDay < saveVolume) {
					goalDay = saveVolume;
				}

				// The int is divided by a double, so the division keeps its fraction. With
				// maxHeight 540 and a goal of 2000, gap is 0.27 and a 250 bar rounds 67.5 to 68
				// px.
				double gap = maxHeight / goalDay;
				
				LogUtil.d("dataList.size() = " + dataList.size() 
						+ "maxHeight = " + maxHeight
						+ "gap = " + gap);
				for (int i = dataList.size() - 1; i >= 0; i--) {
					ImageView view = new ImageView(context);
					view.setBackgroundColor(Color.parseColor(CodeValues.getWaterKindColor(context, dataList.get(i).getKindData().getWaterKind())));
					
					layoutCup.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) Math.round((dataList.get(i).getKindData().getWaterVolume() * gap))));
				}
				
				ImageView view = new ImageView(context);
				view.setBackgroundResource(CodeValues.getWaterKindWaveImage(context, dataList.get(dataList.size() - 1).getKindData().getWaterKind()));
				// Index 0 places the wave before every bar, including the bar of the last list
				// entry, which was added first.
				layoutCup.addView(view, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			
			
			
			isDrow = false;
			
		}
		
		super.onDraw(canvas);
	}

	public void startAnimation() {
		if(layoutCup != null) {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.add_up);
			// Each child starts a quarter of the animation's duration after the previous one, and
			// ORDER_REVERSE begins with the last child.
			animController = new LayoutAnimationController(animation, 0.25f);
			animController.setOrder(LayoutAnimationController.ORDER_REVERSE);
			layoutCup.setLayoutAnimation(animController);
		}
		
	}
	public void stopAnimation() {
		if(layoutCup != null) {
			layoutCup.clearAnimation();
		}
	}

	public void moveX(float dx) {
		// The cast requires the parent to be a LinearLayout. The new margin is truncated to int,
		// so a margin of 10 moved by 3.7 becomes 13.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
		params.leftMargin = (int) (params.leftMargin + dx);
		this.setLayoutParams(params);
		
		this.invalidate();
	}
	
}
