/*
 * Draws a pie chart in which each ChartCircleData entry becomes a wedge. Each wedge is sized by
 * its share of the summed values and colored by its kind code, and the wedges start at angle 0 and
 * follow list order. setData replaces the list and requests a redraw; with no data a single grey
 * disc is drawn instead.
 */
package com.dev.team.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dev.team.value.CodeValues;
import com.dev.team.vo.ChartCircleData;

import java.util.ArrayList;

public class ChartCircleView extends View {

    private final static String TAG = ChartCircleView.class.getSimpleName();

	private Context context;

	private ArrayList<ChartCircleData> dataList;

	public ChartCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChartCircleView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Paint paint = new Paint();

		canvas.drawColor(0xffe4e7e4);

		RectF oval = new RectF();
		// Both sides use the measured width, so the pie is a circle whose diameter equals the view
		// width; any extra height stays background.
		oval.set(0,0, getMeasuredWidth(), getMeasuredWidth());

		
		if (dataList != null && dataList.size() > 0) {
			paint.setColor(Color.BLUE);
			
			// The sum is the denominator of every wedge angle below, so a non-empty list is
			// expected to have a nonzero total.
			int totalValues = 0;
			for (int i = 0; i < dataList.size(); i++) {
				totalValues += dataList.get(i).getValues();
			}
			
			float oldAngle = 0;
			for (int j = 0; j < dataList.size(); j++) {
				paint.setColor(Color.parseColor(waterColor(dataList.get(j)
						.getKind())));
				
				// Each wedge gets its value's share of 360 degrees; for example, values 1 and 2
				// give a total of 3 and angles of 120 and 240.
				float angle = dataList.get(j).getValues()*360 / totalValues;
				Log.e(TAG, "totalValues = " + totalValues + " oldAngle = " + oldAngle + "angle = " + angle);
				// The last wedge takes whatever remains of 360 degrees, so any rounding in the
				// earlier angles cannot leave a gap or an overlap where the circle closes.
				if(j == dataList.size()-1){
					if(oldAngle + angle != 360){
						angle = 360-oldAngle;
					}
				}
				canvas.drawArc(oval, oldAngle, angle, true, paint);
				// The next wedge starts where this one ended.
				oldAngle += angle;
			}

		} else {
			paint.setColor(0xffbdbdbd);
			canvas.drawArc(oval, 0, 360, true, paint);
		}
	}

	public void setData(ArrayList<ChartCircleData> dataList) {
		// The list reference itself is kept, so later changes to that list appear on the next
		// draw.
		this.dataList = dataList;
		invalidate();
	}

	/**
	 * Maps a kind code to an entry of WATER_KIND_COLOR; any other code (a typed kind name) gives
	 * index 0, as CodeValues.getWaterKindColor does. waterType must not be null.
	 */
	private String waterColor(String waterType) {

		if (waterType.equals("S")) {
			return CodeValues.WATER_KIND_COLOR[5];
		} else if (waterType.equals("T")) {
			return CodeValues.WATER_KIND_COLOR[3];
		} else if (waterType.equals("C")) {
			return CodeValues.WATER_KIND_COLOR[4];
		} else if (waterType.equals("W")) {
			return CodeValues.WATER_KIND_COLOR[1];
		} else if (waterType.equals("B")) {
			return CodeValues.WATER_KIND_COLOR[6];
		} else if (waterType.equals("M")) {
			return CodeValues.WATER_KIND_COLOR[2];
		} else if (waterType.equals("W")) {
			return CodeValues.WATER_KIND_COLOR[0];
		} else {
			return CodeValues.WATER_KIND_COLOR[0];
		}
	}

}
