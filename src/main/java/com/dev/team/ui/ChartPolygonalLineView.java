/*
 * Draws one month of weight values as a line chart wider than the screen. The chart sits in a
 * LinearLayout, scrolls by changing its left margin and zooms by changing its width. setData must
 * come first: it stores the values, builds the shaders and bitmaps that onDraw uses, sets the full
 * width and optionally the starting scroll. onDraw places day d at x = d × gapPointX and scales
 * weights so the month maximum reaches 60% of the plot height. It then paints the backgrounds,
 * goal line, selected-day marker, line, points and labels. moveX and zoom both edit the same
 * layout params, and zoom tracks its step in currentZoomValue, which setData resets.
 */
package com.dev.team.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.dev.team.App;
import com.dev.team.util.AndroidUtil;
import com.dev.team.util.LogUtil;
import com.dev.team.vo.ChartPoygonalLineData;
import com.teltator.water15.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ChartPolygonalLineView extends View {
	private final static String TAG = "[ChartPolygonalLineView]";
	private Context context;

	/**
	 * Values for dateType, read by getInitPointX to choose the starting scroll: DATE_BEFORE shows
	 * the right end, DATE_AFTER the left end, and anything else scrolls to nowDate.
	 */
	public final static String DATE_BEFORE = "B";
	public final static String DATE_AFTER = "A";
	public final static String DATE_NOW = "N";

	private String dateType = DATE_NOW;

	private BitmapDrawable bitmapBg1Drawable; // 목표이상의 배경
	private BitmapDrawable bitmapBg2Drawable; // 목표이하의 배경
	private BitmapDrawable dayLineDrawable; // 오늘 날짜에 라인 표시
	private BitmapDrawable cLineBitmapDrawalbe; // 목표선
	private BitmapDrawable pointDrawable; // 그래프의 찍히는 포인트
	private BitmapDrawable dayBoxDrawable; // 선택된 날의 배경

	// 목표 이상 배경
	private BitmapShader bg1BS;
	// 목표 이하 배경
	private BitmapShader bg2BS;
	// 당일 날짜 선
	private BitmapShader dayLineBS;
	// 목표선
	private BitmapShader cLineBS;

    private ArrayList<ChartPoygonalLineData> dataList;

	private float goalWeigh = 0.0f;
	private float maxMonthWeight = 0.0f;
	/**
	 * Number of days on the x axis; both the chart width and the per-day gap use maxDay + 1, which
	 * leaves one gap of margin.
	 */
	private int maxDay = 31;
	private String nowDate;

	/**
	 * At full width the screen holds defaultDayWidth + 1 day gaps, so about seven days are visible
	 * at once.
	 */
	private int defaultDayWidth = 7;

	public ChartPolygonalLineView(Context context) {
		super(context);
		init(context);
	}

	public ChartPolygonalLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setLayerType(View.LAYER_TYPE_NONE, null);
		// Uses the default maxDay of 31 until setData supplies the real count; for example, a 1080
		// px screen gives 1080 / 8 = 135 px per day and 135 × 32 = 4320 px.
		viewWidth = (int ) getMaxWidth();
	}
    /**
     * Full chart width computed at construction and reported as the width when measuring under
     * AT_MOST.
     */
    private int viewWidth = 0;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		int width = 0;

		int mode = MeasureSpec.getMode(heightMeasureSpec);
		switch (mode) {
		case MeasureSpec.AT_MOST:
			// Under AT_MOST the height is a fixed 20 px, so layouts should give this view an exact
			// height.
			height = 20;
			break;
		case MeasureSpec.UNSPECIFIED:
			// UNSPECIFIED has zero mode bits, so the raw spec equals its size.
			height = heightMeasureSpec;
			break;
		case MeasureSpec.EXACTLY:
			height = MeasureSpec.getSize(heightMeasureSpec);
			break;
		}

		mode = MeasureSpec.getMode(widthMeasureSpec);
		switch (mode) {
		case MeasureSpec.AT_MOST:
			// The parent's limit is ignored here so that the view can extend past the screen and
			// be scrolled through its margin.
			width = viewWidth;
			break;
		case MeasureSpec.UNSPECIFIED:
			width = widthMeasureSpec;
			break;
		case MeasureSpec.EXACTLY:
			width = MeasureSpec.getSize(widthMeasureSpec);
			break;
		}

		setMeasuredDimension(width, height);
	}

    @SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		LogUtil.d("width =" + width + ", height = " + height);

		Paint paint = new Paint();
		canvas.drawColor(Color.WHITE);

		// Integer division happens before the float conversion; for example, 4320 / 32 gives 135.
		float gapPointX = width / (maxDay + 1);
		LogUtil.d("gapPointX =" + gapPointX);

		// The bottom 12% is the day-label strip, and chartBodyHeight works out equal to bottomY,
		// so the plot runs from the top down to that strip.
		float chartMarginBottom = height * 0.12f;

		float total_height = height;
		float bottomY = total_height - chartMarginBottom;
		float chartBodyHeight = total_height - (total_height - bottomY);

		paint = new Paint();
		paint.setColor(Color.parseColor("#d6cacb"));
		canvas.drawRect(0, bottomY, width, height, paint);


		// 라인 정보 셋
		ArrayList<Float> pointXList = new ArrayList<Float>();
		for (int i = 0; i < maxDay; i++) {
			pointXList.add((i+1)*gapPointX);
		}
		
		//일자 표시
		int day = 1;
		// lastX thins out the labels when neighbouring points are closer than 1.5 label widths.
		// Each such label after the first adds a gap, and once lastX reaches gapPointX the next
		// label is skipped and lastX resets, so a crowded axis shows days 1, 2, 4, 6 and so on.
		float lastX = 0;
		for (int i = 0; i < maxDay; i++) {
			// day advances together with i, so this test holds on every pass.
			if(i+1 == day){
				String text = String.valueOf(day);
				Rect rect = new Rect();
				paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_poygonalline_day_text_size));
				paint.getTextBounds(text, 0, text.length(), rect);
				paint.measureText(text);
				float rectWidth = rect.width();
				rect.offset(0, -rect.top);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setColor(Color.WHITE);
				
				float drawX = pointXList.get(i) - rectWidth / 2;
				if (lastX < gapPointX) {
					float gapPointX2Text = 0;
					if (i > 0) {
						gapPointX2Text = pointXList.get(i) - pointXList.get(i - 1);
						if (gapPointX2Text < rectWidth * 1.5) {
							lastX += gapPointX;
						}
					}
					// A label that would run past the right edge is not drawn.
					if (width > pointXList.get(i) + rectWidth) {
						canvas.drawText(text, drawX, bottomY + rect.bottom + 20, paint);
					}
				} else {
					lastX = 0;
				}
				
				// The caption under the last day is drawn even when that day's own label was
				// skipped.
				if(i == maxDay - 1){
					canvas.drawText(context.getString(R.string.statistic_fragment_weight_text_msg03), drawX - 20, height - 20, paint);
				}
				
				day++;
			}
		}
		// 들어오는 정보에서 그래프의 최대값
		if (maxMonthWeight > 0) {
			//최대 몸무게의 %
			//세로축 기준 최대값의 몸무게
			float maxGraphWeight = maxMonthWeight*100f/60f;
			//몸무게 단위당 픽셀 수
			float pixelPerWeight = chartBodyHeight / maxGraphWeight;
			// The scale above puts the month maximum at 60% of the plot height: a maximum of 60
			// gives a top of 100, and value v sits at y = chartBodyHeight − v × pixelPerWeight.
			// With a goal, bg1BS fills the area above its line and bg2BS the area below.
			if (goalWeigh > 0) {

				//홀드목표 이상 구간 배경
				paint = new Paint();
				paint.setShader(bg1BS);
				canvas.drawRect(0, 0, width, (chartBodyHeight - (goalWeigh*pixelPerWeight)), paint);
				//홀드목표 이하 구간 배경
				paint.setShader(bg2BS);
				canvas.drawRect(0, chartBodyHeight - goalWeigh*pixelPerWeight, width, chartBodyHeight, paint);
				
				//목표선 그리기
				paint.setShader(cLineBS);
				// The goal line is a 2 px band starting at the goal height.
				canvas.drawRect(0, chartBodyHeight - goalWeigh*pixelPerWeight, width, chartBodyHeight - goalWeigh*pixelPerWeight + 2, paint);
				paint.setShader(null);
				
				paint = new Paint();
				String text = context.getString(R.string.statistic_fragment_weight_text_msg04) + " " + App.getWeightTypeTransValue(context, goalWeigh, true);
				Rect rect = new Rect();
				paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_poygonalline_goal_text_size));
				paint.getTextBounds(text, 0, text.length(), rect);
				paint.measureText(text);
				float rectWidth = rect.width();
				rect.offset(0, -rect.top);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setColor(Color.parseColor("#ff5f6d"));
				float startX = (width/2-rectWidth/2f);
				// The label's baseline goes 50 px plus one text height below the goal line. If
				// that leaves less than a text height before the bottom of the plot, the label
				// moves to 50 px above the line.
				float leftY = chartBodyHeight - goalWeigh*pixelPerWeight + rect.bottom + 50;
				LogUtil.e("chartBodyHeight = " + chartBodyHeight + ", leftY = " + leftY  + ", rect.bottom = " + rect.bottom + ", rect.height() = " + rect.height());
				if(chartBodyHeight-leftY < rect.bottom){
					leftY = chartBodyHeight - goalWeigh*pixelPerWeight - 50; 
				}
				canvas.drawText(text, startX, leftY, paint);
			} else {
				//목표가 설정되지 않은 경우 
				paint.setShader(bg1BS);
				canvas.drawRect(0, 0, width, chartBodyHeight, paint);
			}

			if(!TextUtils.isEmpty(nowDate)){
				// nowDate is read by position: chars 4–5 give the month and char 6 onward the day,
				// and both must be numeric or Integer.valueOf throws. The date box is centered on
				// that day's x.
				float drawX = Integer.valueOf(nowDate.substring(6)) * gapPointX - dayBoxDrawable.getBitmap().getWidth() / 2;
				float drawY = bottomY - getResources().getDimensionPixelSize(R.dimen.chart_date_box_y_offset);
				canvas.drawBitmap(dayBoxDrawable.getBitmap(),drawX , drawY, null);
				
				String date = nowDate.substring(4, 6) + "/" + nowDate.substring(6);
				Rect rect = new Rect();
				paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_poygonalline_day_text_size));
				paint.getTextBounds(date, 0, date.length(), rect);
				paint.measureText(date);
				float rectWidth = rect.width();
				rect.offset(0, -rect.top);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setStrokeWidth(2);
				paint.setColor(Color.WHITE);
	         	float startX = (Integer.valueOf(nowDate.substring(6)) * gapPointX - rectWidth/2f);
	            float leftY = bottomY + rect.bottom + 30;
	            canvas.drawText(date, startX, leftY, paint); 
	            
	            if(dataList != null && dataList.size() > 0){
	            	paint = new Paint();
	            	for(int j = 0 ;j < dataList.size(); j++){
	            		// For the entry on the selected day, a 3 px dotted vertical line runs from
	            		// its data point down to the label strip.
	            		if(dataList.get(j).getDay() == Integer.valueOf(nowDate.substring(6))){
		        			paint.setShader(dayLineBS);
		        			canvas.drawRect((dataList.get(j).getDay())*gapPointX-1, chartBodyHeight - (dataList.get(j).getValues())*pixelPerWeight, (dataList.get(j).getDay())*gapPointX+2, bottomY, paint);
		        			paint.setShader(null);
		        		}
	            	}
					
				}
			}
			if(dataList != null && dataList.size() > 0){
				
				//라인 그리기
        		paint = new Paint();
        		// Segments join neighbouring entries in list order, so the list must be sorted by
        		// day to get a left-to-right line.
        		for(int j = 0 ;j < dataList.size(); j++){
        			
        			paint.setColor(Color.parseColor("#fd7882"));
					paint.setStrokeWidth(5.0f);
					paint.setAntiAlias(true);

					if (j - 1 >= 0) {
						canvas.drawLine(((dataList.get(j - 1).getDay())*gapPointX), chartBodyHeight - (dataList.get(j - 1).getValues())*pixelPerWeight, (dataList.get(j).getDay())*gapPointX, chartBodyHeight - (dataList.get(j).getValues())*pixelPerWeight, paint);

					}
        			
        			
        		}
        		
        		//포인트 그리기
				for (int i = 0; i < dataList.size(); i++) {
					// The point bitmap is centered on (day × gapPointX, value height), and the
					// value label is centered above it with its baseline one text height higher.
					canvas.drawBitmap(pointDrawable.getBitmap(),dataList.get(i).getDay() * gapPointX - pointDrawable.getBitmap().getWidth() / 2,chartBodyHeight - dataList.get(i).getValues()*pixelPerWeight - pointDrawable.getBitmap().getHeight() / 2, null);

					paint = new Paint();
					String text = App.getWeightTypeTransValue(context, dataList.get(i).getValues(), false);
					Rect rect = new Rect();

					paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_poygonalline_point_text_size));
					paint.getTextBounds(text, 0, text.length(), rect);
					paint.measureText(text);
					float rectWidth = rect.width();
					float rectHeight = rect.height();
					rect.offset(0, -rect.top);
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
					paint.setColor(Color.BLACK);
					float leftX = dataList.get(i).getDay() * gapPointX - rectWidth / 2f;
					float leftY = chartBodyHeight - dataList.get(i).getValues()*pixelPerWeight - rectHeight;

					canvas.drawText(text, leftX, leftY, paint);
				}
			}
		} else {
			//최대치가 없을 경우는 기본값
			paint.setShader(bg1BS);
			canvas.drawRect(0, 0, width, chartBodyHeight, paint);
		}
	}

	
	/**
	 * Must run before any data is drawn, because onDraw draws pointDrawable and dayBoxDrawable
	 * directly. The view must already sit in a LinearLayout with params, since those are cast.
	 * dateType and nowDate are stored before getInitPointX reads them.
	 */
	public void setData(boolean initPosition,String nowDate, String dateType, float maxMonthWeight, int maxDay, float goalWeigh, ArrayList<ChartPoygonalLineData> dataList) {
		this.nowDate = nowDate;
		this.maxMonthWeight = maxMonthWeight;
		this.maxDay = maxDay;
		this.goalWeigh = goalWeigh;
		this.dataList = dataList;
		this.dateType = dateType;

		LogUtil.d("nowDate = " + nowDate + ", maxMonthWeight = " + maxMonthWeight + ", maxDay = " + maxDay + ", goalWeigh = " + goalWeigh);

		bitmapBg1Drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.graph_weight_top_bg);
		bitmapBg2Drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.graph_weight_bottom_bg);
		dayLineDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.graph_dotted_blue_line);
		cLineBitmapDrawalbe = (BitmapDrawable) getResources().getDrawable(R.drawable.graph_dotted_pink_line);

		// The bitmaps repeat horizontally and mirror vertically. Only these shaders are used
		// afterwards, so three of the drawable fields are cleared below.
		bg1BS = new BitmapShader(bitmapBg1Drawable.getBitmap(),Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);
		bg2BS = new BitmapShader(bitmapBg2Drawable.getBitmap(),Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);
		dayLineBS = new BitmapShader(dayLineDrawable.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);
		cLineBS = new BitmapShader(cLineBitmapDrawalbe.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);

		bitmapBg1Drawable = null;
		bitmapBg2Drawable = null;
		dayLineDrawable = null;

		pointDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.gragh_ico_circle);
		dayBoxDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.weight_date_bg);
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
		// The width is recomputed from the new maxDay. initPosition picks the starting scroll;
		// otherwise the current margin is kept.
		lp.width = (int)getMaxWidth();
		if(initPosition)
		lp.leftMargin = getInitPointX();
		setLayoutParams(lp);
		
		// Full width matches the top zoom step, so the step resets with it.
		currentZoomValue = ZOOMMAX;
		
        invalidate();
	}

	/**
	 * 그래프 좌우 별경 처리 x 좌우로 이동 거리
	 */
	private boolean isSwipe = false;

	public void moveX(int x, ViewParent parent) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
		LogUtil.d("initPointX", "params.leftMargin = " + lp.leftMargin + ", x = " + x + ", " + "AndroidUtil.getDeviceWidth(context) = " + AndroidUtil.getDeviceWidth(context) + ", getMeasuredWidth() = " + getMeasuredWidth());
		// A move is accepted only while the new margin is ≤ 0 and the screen width minus the
		// margin stays within the chart width, so the chart still covers the screen. For example,
		// a 4320 px chart on a 1080 px screen allows margins from 0 to −3240.
		if (lp.leftMargin + x <= 0 && (lp.leftMargin + x - AndroidUtil.getDeviceWidth(context) < 0 ? -(lp.leftMargin + x - AndroidUtil.getDeviceWidth(context)) : (lp.leftMargin + x - AndroidUtil.getDeviceWidth(context))) <= getMeasuredWidth()) {
			lp.leftMargin += x;
			// The parent stops intercepting, so the drag stays with the chart.
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(true);
		} else {
			// Dragging right past the start snaps to the left edge; at the right end the margin is
			// left as it was.
			if (x > 0) {
				lp.leftMargin = 0;
			}
			// The first blocked move starts timers that set isSwipe after 200 ms and clear it 2 s
			// later. A blocked move inside that window lets the parent intercept again, so a
			// second push at an edge hands the gesture to the parent.
			if (isSwipe) {
				isSwipe = false;
				if (parent != null)
					parent.requestDisallowInterceptTouchEvent(false);
			} else {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						isSwipe = true;
						postDelayed(new Runnable() {
							@Override
							public void run() {
								isSwipe = false;
							}
						}, 2000);
					}
				}, 200);
			}
		}
		setLayoutParams(lp);
		invalidate();
	}

	/**
	 * Zoom step from ZOOMMIN (screen width) to ZOOMMAX (full width); step n gives a width of min +
	 * n × (max − min) / ZOOMMAX.
	 */
	private int currentZoomValue = ZOOMMAX;

	/**
	 * 그래프 확대 축소 처리
	 */
	private final static int ZOOMMAX = 14;
	private final static int ZOOMMIN = 0;

	/**
	 * isZoomIn true steps the width down toward the screen width, false steps it back up. pointX
	 * is the gesture point on screen.
	 */
	public void zoom(boolean isZoomIn, float pointX) {

		LogUtil.d("isZoomIn = " + isZoomIn + ", pointX = " + pointX);
		float minWidth = getMinWidth();
		float maxWidth = getMaxWidth();
 
		// For example, 4320 and 1080 give about 231.4 px per step, so step 13 is round(1080 + 13 ×
		// 231.4) = 4089 px.
		float increaseValue = (maxWidth - minWidth) / ZOOMMAX;

		int deviceWidth = AndroidUtil.getDeviceWidth(context);
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
		
		if (isZoomIn) {
			// 줌 인
			if (currentZoomValue > 0) {
				currentZoomValue--;
				//Math.round -> 소수점 반올림
				int zoomWidth = Math.round(minWidth + (increaseValue * (float) currentZoomValue));
				// getMeasuredWidth still returns the old width, because new params only take
				// effect on the next layout; the difference is the amount of shrink.
				int zoomWidthOther = getMeasuredWidth() - zoomWidth;
				LogUtil.d("isZoomIn params.leftMargin =  " + lp.leftMargin + ", zoomWidthOther = " + zoomWidthOther);
				
				if (lp.leftMargin < 0) {
					float xlocation = -lp.leftMargin + pointX;
					// moveMagin is how far the gesture point shifts when the chart shrinks by
					// zoomWidth / old width. Adding it to the margin keeps that point under the
					// finger: new margin = margin + xlocation − zoomWidth × xlocation / oldWidth.
					float moveMagin = xlocation - zoomWidth * xlocation / getMeasuredWidth();
					LogUtil.d("getMeasuredWidth() = " + getMeasuredWidth() + ", params.leftMargin = " + lp.leftMargin + ", moveMagin = " + moveMagin);
					if((zoomWidth + (lp.leftMargin + moveMagin)) > (deviceWidth)){
						lp.leftMargin += moveMagin;						
					} else {
						// Otherwise the margin grows by the whole shrink, which keeps the chart's
						// right edge where it was.
						lp.leftMargin += zoomWidthOther;
					}
					// The margin is reset to 0 when it turns positive or when zoomWidth minus the
					// margin is below the screen width.
					if ((lp.leftMargin > 0) ||  (zoomWidth - lp.leftMargin < deviceWidth )) {
						lp.leftMargin = 0;
					}
				}
				lp.width = zoomWidth;
			} else {
				// At step 0 the chart stays at screen width, left-aligned.
				currentZoomValue = ZOOMMIN;
				lp.width = (int) getMinWidth();
				lp.leftMargin = 0;
			}

		} else {
			// 줌 아웃
			if (currentZoomValue < ZOOMMAX) {
				currentZoomValue++;
				
				lp.width = Math.round(minWidth + (increaseValue * (float) currentZoomValue));
				if(lp.leftMargin <= 0){
					float xlocation = -lp.leftMargin + pointX;
					// Uses the same anchoring as zooming in, applied to the larger width, so the
					// point under the gesture keeps its screen position.
					float moveMagin = (minWidth + (increaseValue * (float) currentZoomValue)) * xlocation / getMeasuredWidth();
					lp.leftMargin = (int)(lp.leftMargin + (xlocation - moveMagin));
				} else {
					lp.leftMargin = 0;
				}
				
				
			} else {
				// At the top step the width returns to full and the margin is unchanged.
				currentZoomValue = ZOOMMAX;
				lp.width = (int) getMaxWidth();
			}
		}

		setLayoutParams(lp);
		invalidate();
	}

	private float getMaxWidth() {
		// Integer division comes first, so at full width each day gap in onDraw equals screen
		// width / 8.
		return (AndroidUtil.getDeviceWidth(context) / (defaultDayWidth+1)) * (maxDay+1);
	}

	private float getMinWidth() {
		return AndroidUtil.getDeviceWidth(context);
	}

	/**
	 * Returns a left margin that is zero or negative. For the current date, day d lands in the
	 * seventh screen slot: with day 20 on a 1080 px screen, gap = 13, x = 135 × 13 = 1755, and day
	 * 20 (x = 2700) appears at 945 px. Days up to 7 keep a margin of 0.
	 */
	private int getInitPointX() {
		float x = 0;
		if (dateType.equals(DATE_BEFORE)) {
			// Scrolls so the chart's right end lines up with the screen's right edge.
			x = getMaxWidth() - AndroidUtil.getDeviceWidth(context);
		} else if (dateType.equals(DATE_AFTER)) {
			x = 0;
		} else {
			if(!TextUtils.isEmpty(nowDate)){
				int gap = (Integer.valueOf(nowDate.substring(6)) - 7);
				
			//현재 주간 기준으로 이동.
				if(gap > 0){
					x = (AndroidUtil.getDeviceWidth(context) / (defaultDayWidth+1)) * gap;
				}
				LogUtil.d("initPointX", "Integer.valueOf(nowDate.substring(6)) = " + (Integer.valueOf(nowDate.substring(6))) + ", initPointX = " + x);
			}
		}

		return (int) -x;
	}

}
