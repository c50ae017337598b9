/*
 * Draws one month of weight readings as a line chart on a white canvas. setData stores the
 * selected date, the month's highest weight, the day count, the goal weight and the readings,
 * loads the bitmaps and shaders, and calls invalidate. onDraw then lays out one x slot per day and
 * a bottom axis band with every third day labelled. It also draws backgrounds split at the goal
 * line, a box and dotted line for the selected day, and the readings as a polyline with vertical
 * value labels. The code that dereferences the loaded drawables runs only when maxMonthWeight is
 * above zero, and only setData can make it so. moveX shifts the view inside a LinearLayout, and
 * zoom steps a level counter.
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
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dev.team.App;
import com.dev.team.util.LogUtil;
import com.dev.team.vo.ChartPoygonalLineData;
import com.teltator.water15.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ChartPolygonalLineViewOld extends View {
	private static final String TAG = "[ChartPolygonalLineView]";


	/**
	 * Zoom levels run from ZOOM_LEVEL_01 (0) to ZOOM_LEVEL_05 (4), the bounds that zoom keeps
	 * currentZoomLevel within.
	 */
	public static final int ZOOM_LEVEL_01 = 0;
	public static final int ZOOM_LEVEL_02 = 1;
	public static final int ZOOM_LEVEL_03 = 2;
	public static final int ZOOM_LEVEL_04 = 3;
	public static final int ZOOM_LEVEL_05 = 4;
	
	private static final int ZOOM_GAP_XPOINT_01 = 7;
	private static final int ZOOM_GAP_XPOINT_02 = 13;
	private static final int ZOOM_GAP_XPOINT_03= 19;
	private static final int ZOOM_GAP_XPOINT_04 = 25;
	
	private BitmapDrawable bitmapBg1Drawable, bitmapBg2Drawable, dayLineDrawable;
	private Context context;
	
	private BitmapShader bg1BS, bg2BS, dayLineBS;

	
	private int currentZoomLevel = ZOOM_LEVEL_01;
	private int currentGapWidth = 7;
	
	private BitmapDrawable cLineBitmapDrawalbe, pointDrawable;

	private String nowDate;		//그래프에서 파란색으로 표시되는 날짜. 현재 선택된 날짜 . yyyymmdd형태로 저장됨. 
	private float maxMonthWeight = 0; // 월별 측정된 무게 중 제일 큰 무게.
	private float goalWeigh = 0; //사용자가 셋팅해 놓은 무게.
	/**
	 * Number of day slots onDraw lays out; the default of 31 applies until setData replaces it, so
	 * labels are drawn even before any data arrives.
	 */
	private int maxDay = 31;

	/**
	 * Readings are drawn in list order, each placed by getDay() and getValues(). setData keeps the
	 * caller's list reference, so later changes to that list show on the next draw.
	 */
	private ArrayList<ChartPoygonalLineData> dataList;
	private BitmapDrawable dayBoxDrawable;

	public ChartPolygonalLineViewOld(Context context) {
		super(context);
		init(context);
	}

	public ChartPolygonalLineViewOld(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		//하드웨어가속 끄기
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // API 11
		     setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		 }
	}
	
	/**
	 * The values assigned to the spec parameters below are plain pixel sizes, not specs. An
	 * AT_MOST height takes its whole bound, and an AT_MOST width is replaced by 2000 px.
	 * UNSPECIFIED takes the spec size, which may be 0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		int specSize = MeasureSpec.getSize(heightMeasureSpec);

		switch (specMode) {
		case MeasureSpec.AT_MOST:
			/* 상한이 주어지면 그 높이를 다 쓴다. */
			result = specSize;
			break;

		case MeasureSpec.UNSPECIFIED:
			result = specSize;
			break;

		case MeasureSpec.EXACTLY:
			/* No choice. Do what we are told. */
			result = specSize;
			break;
		}
		heightMeasureSpec = result;
		
		specMode = MeasureSpec.getMode(widthMeasureSpec);
		specSize = MeasureSpec.getSize(widthMeasureSpec);

		result = 0;
		switch (specMode) {
		case MeasureSpec.AT_MOST:
			/* 상한이 주어지면 고정 너비를 쓴다. */
			result = 2000;
			break;

		case MeasureSpec.UNSPECIFIED:
			result = specSize;
			break;

		case MeasureSpec.EXACTLY:
			/* No choice. Do what we are told. */
			result = specSize;
			break;
		}

		widthMeasureSpec = result; 
		LogUtil.d("onMeasure("+widthMeasureSpec+","+heightMeasureSpec+")");
		
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {	
		
		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();		
		
		LogUtil.d("width ="+width +", height = "+height);
		
		Paint paint = new Paint();
		canvas.drawColor(Color.WHITE);
		
		//x 좌표의 gap이 몇인지 계산한다.
		int maxPointNumber = maxDay + 1;
		// width / maxPointNumber is integer division, so the gap is truncated before the float
		// conversion: width 2000 with maxDay 31 gives 2000 / 32 = 62, not 62.5. Day d sits at x =
		// d * 62, so day 31 lands at 1922 and a spare slot remains on the right.
		float gapPointX = ((width) / maxPointNumber);// 포인트 최대 갯수보다 하나 넉넉히 잡는다.
		LogUtil.d("gapPointX =" + gapPointX);
		
		// The top 88% of the height is the chart body and the bottom 12% is the x axis band:
		// height 500 puts the band's top at 440.
		final float HEIGHT_BG_POINT =  (height - ((float) height * 0.12f)) ;
		
		// height - (height - HEIGHT_BG_POINT) equals HEIGHT_BG_POINT up to float rounding, so the
		// body's bottom edge and the band's top edge coincide; readings are measured upward from
		// it.
		final float HEIGHT_FG_POINT =  (height - ((float) height -   (             HEIGHT_BG_POINT               ) ));
		
/////// draw x axis ///////
		paint.setColor(Color.parseColor("#d6cacb"));
		canvas.drawRect(0, HEIGHT_BG_POINT, width, height, paint);
		
		
		ArrayList<Float> pointXAt = new ArrayList<Float>();// 각 포인트 x 좌표수치 저장
		// Slot i holds the x of day i + 1, so pointXAt.get(i) = (i + 1) * gapPointX.
		for(int i = 0 ; i < maxDay ; i++){
			pointXAt.add( (i+1) * gapPointX);
		}

		// x축 좌표표시.. 3일간격으로 날짜 표시함. 
		int drawXAxisCheckPoint = 3;
		for(int i = 0 ; i < maxDay ; i++){
			if( (i + 1) == drawXAxisCheckPoint){
				
				String dateStr = String.valueOf(drawXAxisCheckPoint);
				
				Rect srcRect = new Rect();
				paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_poygonalline_day_text_size));
				paint.getTextBounds(dateStr, 0, dateStr.length(), srcRect);
				 
		        float srcRectWidth = paint.measureText(dateStr);
		        float boundsWidth = (float) srcRect.width();
		        // Shifting by -top makes bottom equal the text's height, which is then used as a
		        // baseline offset below the band's top.
		        srcRect.offset(0, -srcRect.top);
		        
		        // Centres the label on the day's x.
		        float startX = pointXAt.get(i) - (boundsWidth	/	2);
		        
		        paint.setStyle(Paint.Style.FILL_AND_STROKE);
		        paint.setColor(Color.WHITE);
		        //오른쪽에서 너무 붙어버리면 글씨가 더이상 들어가 공간이 없으므로 오른쪽에 글씨 크기만큼 gap이 생기도록 조정해야 함. 
		        if( width > (pointXAt.get(i) + boundsWidth))
		        	canvas.drawText(dateStr, startX,	HEIGHT_BG_POINT + srcRect.bottom + 20,	paint);
				
				// Advancing the checkpoint by 3 only after a match gives labels at days 3, 6, 9
				// and so on up to maxDay.
				drawXAxisCheckPoint += 3;
				
			}
			// The extra text goes under the last day for every month length, labelled day or not.
			if( i == maxDay - 1){
				// This text uses the paint the day labels left behind, so it is white at the day
				// text size whenever maxDay is at least 3. Below that no label ran, and the paint
				// keeps the axis band colour and its default text size.
				canvas.drawText(context.getString(R.string.statistic_fragment_weight_text_msg03)
						, pointXAt.get(i)  - 20
						, ( height) - 20
						, paint);
			}
		}
		
		if(maxMonthWeight > 0){
			//월 데이터의 최대값이 그래프 높이의 60%가 되도록 y축 비율을 정한다.
			float weightGap =  maxMonthWeight * 100.0F / 60.0F;
			
			// weightGap is the weight that would fill the whole body, and gapWeight is pixels per
			// weight unit. A maximum of 60 gives weightGap 100 and, with a body of 440, gapWeight
			// 4.4. A reading of 60 then plots at y = 440 - 264 = 176, and a reading of 0 plots on
			// the body's bottom edge.
			float gapWeight = ((HEIGHT_FG_POINT) / weightGap); 
			
			// The goal's y, HEIGHT_FG_POINT - goalWeigh * gapWeight, splits the body: bg1BS fills
			// above it, bg2BS fills below it, and the pink line bitmap is drawn with its top edge
			// on that y. With the numbers above, a goal of 50 sits at y = 220.
			if(goalWeigh > 0){
				//배경은 BitmapShader로 채운다. 배경이미지는 한번만 불러와서 사용한다. 
		        
				
				//배경 채우장..  
		        Paint p = new Paint();
		        p.setShader(bg1BS);
		        canvas.drawRect(0, 0, width, ((HEIGHT_FG_POINT) - (goalWeigh * gapWeight)), p);
		        p.setShader(bg2BS);
			    canvas.drawRect(0, (HEIGHT_FG_POINT) - (goalWeigh * gapWeight), width, HEIGHT_FG_POINT, p);
			    p.setShader(null);
		        
			    
			    //선긋자...
				canvas.drawBitmap(cLineBitmapDrawalbe.getBitmap(),
						0,
						(HEIGHT_FG_POINT) - (goalWeigh * gapWeight),
						null);
				
				
				
				// y축 목표이름  쓰기.. 
				paint = new Paint();
				String goalStr = context.getString(R.string.statistic_fragment_weight_text_msg04) + " " + App.getWeightTypeTransValue(context, goalWeigh, true);
				Rect srcRect = new Rect();
				paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_poygonalline_goal_text_size));
				paint.getTextBounds(goalStr, 0, goalStr.length(), srcRect);
				 
		        float srcRectWidth = paint.measureText(goalStr);
		        float boundsWidth = (float) srcRect.width();
		        srcRect.offset(0, -srcRect.top);
		        
		        paint.setStyle(Paint.Style.FILL_AND_STROKE);
		        paint.setColor(Color.parseColor("#ff5f6d"));

		        // Centres the goal label horizontally.
		        float startX = width/2 -(boundsWidth/2f);
		        // The baseline goes 50 px plus the text height below the goal line.
		        float leftY = ((HEIGHT_FG_POINT) - (goalWeigh * gapWeight))  + srcRect.bottom  + 50;
		        
		        LogUtil.e("chartBodyHeight = "+HEIGHT_FG_POINT+", leftY = " + leftY + ", rect.bottom = "+srcRect.bottom + ", rect.height() = " + srcRect.height());
		        //선 아래에 글씨가 들어갈 공간이 없으면 선 위에 쓴다.
		        if(HEIGHT_FG_POINT - leftY < srcRect.bottom){
		        	// With the body bottom at 440, the goal at 420 and a text height of 20, the
		        	// baseline would be 490, leaving -50 px of room; the label moves up to 370
		        	// instead.
		        	leftY = (HEIGHT_FG_POINT - (goalWeigh * gapWeight)) - 50;
		        }
		        canvas.drawText(
		        		goalStr
		        		, startX 
		        		,	leftY
		        		,	paint);
		        
			}else{
				// No goal: bg1BS alone fills the whole body.
				paint.setShader(bg1BS);
				canvas.drawRect(0, 0, width, (HEIGHT_FG_POINT), paint);
			}
			
			//현재 선택된 날짜의 day 찾기. 
			if(!TextUtils.isEmpty(nowDate)){
				
				// nowDate is split by position: substring(6) is the day and substring(4, 6) the
				// month, and Integer.valueOf drops a leading zero. The date box is centred on that
				// day's x: day 15 with a gap of 62 gives x = 930 minus half the box width.
				float xLeft = (Integer.valueOf(nowDate.substring(6)) * gapPointX  
						- (dayBoxDrawable.getBitmap().getWidth()/2));
				// The box's top sits a dimension-resource offset above the axis band's top.
				float yLeft =  ((HEIGHT_BG_POINT) - getResources().getDimensionPixelSize(R.dimen.chart_date_box_y_offset));
				
				canvas.drawBitmap(dayBoxDrawable.getBitmap(),
						xLeft,
						yLeft,
						null);
				// The label is the month and day joined by a slash, with the stored zero padding
				// kept.
				String dateStr = nowDate.substring(4,6) + "/" + nowDate.substring(6);
				
				Rect srcRect = new Rect();
				paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_poygonalline_day_text_size));
				paint.getTextBounds(dateStr, 0, dateStr.length(), srcRect);
				 
		        float srcRectWidth = paint.measureText(dateStr);
		        float boundsWidth = (float) srcRect.width();
		        srcRect.offset(0, -srcRect.top);
		        
		        paint.setStyle(Paint.Style.FILL_AND_STROKE);
		        paint.setStrokeWidth(2);
		        paint.setColor(Color.WHITE);

		        // Centred on the same x as the box, with its baseline set the text height plus 30
		        // px below the band's top.
		        float startX = Integer.valueOf(nowDate.substring(6)) * gapPointX - (boundsWidth/2f);
		        
		        canvas.drawText(dateStr
		        		,startX
		        		,	HEIGHT_BG_POINT + srcRect.bottom + 30,	paint);
		        
		        //선택된 날짜의 측정값 위치까지 점선을 긋는다.
		        if(dataList != null && dataList.size() > 0){
		        	
		        	Paint dayLinePaint = new Paint();
					
					// Every reading whose day matches the selected day gets a 3 px wide dotted
					// strip, from x - 1 to x + 2, running from the reading's y down to the axis
					// band.
					for(int i = 0 ;  i < dataList.size() ; i++){
			        	if(dataList.get(i).getDay() != Integer.valueOf(nowDate.substring(6)))
		        			continue;
		        		dayLinePaint.setShader(dayLineBS);
		        		float startingPoint =  dataList.get(i).getDay() * gapPointX - 1;
		        		float endingPoint = (dataList.get(i).getDay() * gapPointX + 2);
		        		float startYPoint = HEIGHT_FG_POINT - (dataList.get(i).getValues() * gapWeight);
		        		float stopYPoint = HEIGHT_BG_POINT;
		        		canvas.drawRect(startingPoint, startYPoint , endingPoint, stopYPoint, dayLinePaint);
		        		dayLinePaint.setShader(null);
			        }
		        }
			}
			
			
			if(dataList != null && dataList.size() > 0){
				///////꺾은선 그리기 /////
				
				Paint linePaint = new Paint();
				
				// Each segment joins a reading to the one before it in list order, not day order,
				// so the line runs left to right only when the list is sorted by day. A single
				// reading draws no segment.
				for (int i = 0; i < dataList.size(); i++) {
					 linePaint.setColor(Color.parseColor("#fd7882"));
					 linePaint.setStrokeWidth(5);
					 linePaint.setAntiAlias(true);
					
					//선을 먼저 그리구
					if(i - 1 >= 0)
						canvas.drawLine(dataList.get(i-1).getDay() * gapPointX, 
								        ((HEIGHT_FG_POINT) - (dataList.get(i-1).getValues() * gapWeight)),
								        gapPointX * dataList.get(i).getDay(),
								        ((HEIGHT_FG_POINT) - (dataList.get(i).getValues() * gapWeight)),
								        linePaint);
					
					
				}
				// Point icons and labels are drawn in a second pass, so they sit on top of every
				// segment.
				for (int i = 0; i < dataList.size(); i++) {
					// This save and the restore below bracket the rotation, so each label turns by
					// -90 degrees on its own instead of the angles adding up across readings.
					canvas.save();
					
					// The icon is centred on the reading's (x, y); the half sizes use integer
					// division.
					canvas.drawBitmap(pointDrawable.getBitmap(), dataList.get(i).getDay() * gapPointX - pointDrawable.getBitmap().getWidth() / 2, ((HEIGHT_FG_POINT) - (dataList.get(i).getValues() * gapWeight)) - pointDrawable.getBitmap().getHeight() / 2 , null);
					
					
					
					Paint dataTextPaint = new Paint();
					LogUtil.e("dataList.get(i).getValues() = "+dataList.get(i).getValues());
					String str = App.getWeightTypeTransValue(context,dataList.get(i).getValues(), false);
					
					
					Rect srcRect = new Rect();
					dataTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_poygonalline_point_text_size));
					dataTextPaint.getTextBounds(str, 0, str.length(), srcRect);
					 
			        float srcRectWidth = dataTextPaint.measureText(str);
			        float boundsWidth = (float) srcRect.width();
			        srcRect.offset(0, -srcRect.top);
			        
			        dataTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			        dataTextPaint.setColor(Color.BLACK);
			        
			        // startX moves left by half the text height less 5 px, and leftY moves up by
			        // the text width. Once turned -90 degrees, the label stands as a vertical
			        // column above the point.
			        float startX = dataList.get(i).getDay() * gapPointX - (((float)srcRect.height() / 2f) - 5f);
			        float leftY = (((HEIGHT_FG_POINT) - (dataList.get(i).getValues() * gapWeight)) ) - boundsWidth;
			        
			        //측정값은 세로로 세워서 쓴다.
			        canvas.rotate(-90, startX + srcRect.exactCenterX() , leftY + srcRect.exactCenterY());
			        canvas.drawText(
			        		str
			        		, startX 
			        		,	leftY 
			        		,	dataTextPaint);
			       
					canvas.restore();
				}
				// /////end 꺾은선 그리기 /////
			}
			 
			 
		}else{
			
	        // A maxMonthWeight of zero or less fills the body with bg1BS only, with no goal line,
	        // selected day or readings drawn; the day labels above still appear.
	        paint.setShader(bg1BS);
	        canvas.drawRect(0, 0, width, (HEIGHT_FG_POINT), paint);

		}
		
	}
	 
	/**
	 * Must run before the chart can show readings. Besides storing the values, it loads every
	 * drawable onDraw uses and builds the three shaders, each tiling its bitmap with REPEAT across
	 * and MIRROR down. Each call reloads them, and invalidate schedules a redraw.
	 */
	public void setData(String nowDate, float monthMaxWeight, int mMaxDay, float goalWeight, ArrayList<ChartPoygonalLineData> list){
		this.nowDate = nowDate;
		
		this.maxMonthWeight = monthMaxWeight;
		this.maxDay = mMaxDay;
		this.goalWeigh = goalWeight;
		this.dataList = list;
		
		LogUtil.d("nowDate = " + nowDate+", maxMonthWeight = "+ monthMaxWeight+ ", maxDay = " +maxDay +", goalWeigh = " +goalWeight );
		
		bitmapBg1Drawable = (BitmapDrawable)getResources().getDrawable(R.drawable.graph_weight_top_bg);
		bitmapBg2Drawable = (BitmapDrawable)getResources().getDrawable(R.drawable.graph_weight_bottom_bg);
		dayLineDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.graph_dotted_blue_line);
		
		bg1BS  = new BitmapShader(
		bitmapBg1Drawable.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);
		 bg2BS  = new BitmapShader(
				 bitmapBg2Drawable.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);
		 
		 dayLineBS = new BitmapShader(
				 dayLineDrawable.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);
		 
		// Only the shaders are kept; these three drawables are not read again.
		bitmapBg1Drawable = null;
		bitmapBg2Drawable = null;
		dayLineDrawable = null;
		
		cLineBitmapDrawalbe = (BitmapDrawable)getResources().getDrawable(R.drawable.graph_dotted_pink_line);
		pointDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.gragh_ico_circle);
		
		dayBoxDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.weight_date_bg);
		
		
		invalidate();
	}
	
	/**
	 * 좌표 이동  
	 * @param moveX  
	 */
	public void moveX(int moveX){
		// The cast requires the view to sit in a LinearLayout; any other parent throws
		// ClassCastException. Offsets add up across calls, with positive values shifting right and
		// negative ones left, and setLayoutParams requests the new layout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
		params.leftMargin += (moveX);
		setLayoutParams(params);
		invalidate();
	}
	
	/**
	 * 줌 레벨을 한 단계 올리거나 내린다. 
	 * @param isZoomIn
	 */
	public void zoom(boolean isZoomIn){
		
		// The level moves one step per call and stays within 0 to 4; a step past either end is
		// ignored.
		if(isZoomIn){
			if(this.currentZoomLevel < 4){
				this.currentZoomLevel  = this.currentZoomLevel + 1;
			}
		}else{
			if(this.currentZoomLevel > 0){
				this.currentZoomLevel  = this.currentZoomLevel - 1;
			}
		}
	}
	
}
