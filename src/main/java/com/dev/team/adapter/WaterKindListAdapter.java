/*
 * Lists drink kinds, one row per WaterKindData, with an icon, the kind's name and each item's
 * volume as a whole-number share of an int total set at construction. getView inflates a row only
 * when there is none to recycle and keeps the child views in a ViewHolder in the row's tag. Every
 * field is set again on each bind so a recycled row keeps nothing from its last item. Kind "CA",
 * in any letter case, hides its icon and takes a different text color from the other kinds.
 */
package com.dev.team.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.team.value.CodeValues;
import com.dev.team.vo.WaterKindData;
import com.teltator.water15.R;

import java.util.ArrayList;

public class WaterKindListAdapter extends ArrayAdapter<WaterKindData> {

    private static final String TAG = WaterKindListAdapter.class.getSimpleName();

    private static final int rowLayoutResourceId = R.layout.row_water_kind_list;

    private Context context = null;
    /**
     * Holds the row of the latest getView call only; each call overwrites it and the holder below.
     */
    private View convertView = null;
    private ViewHolder viewHolder = null;

    private LayoutInflater inflater = null;

    private ArrayList<WaterKindData> objectList;
    /**
     * Denominator for the percent; zero or below makes every row show "(0%)". Only the
     * three-argument constructor sets it.
     */
    private int totalVolume = 0;


    public WaterKindListAdapter(Context context) {
        super(context, rowLayoutResourceId);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public WaterKindListAdapter(Context context, ArrayList<WaterKindData> objectList, int totalVolume) {
        super(context, rowLayoutResourceId, objectList);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.objectList = objectList;
        this.totalVolume = totalVolume;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        this.convertView = convertView;

        // A null item skips binding, and the method returns the view that was passed in unchanged.
        WaterKindData data = getItem(position);

        if (data != null) {

            if (this.convertView == null) {

                this.convertView = this.inflater.inflate(rowLayoutResourceId, parent, false);
                this.viewHolder = new ViewHolder();

                /** [S] controller */
                this.viewHolder.imageIcon = (ImageView) this.convertView.findViewById(R.id.image_icon);
                this.viewHolder.textWaterKind = (TextView) this.convertView.findViewById(R.id.text_water_kind);
                this.viewHolder.textWaterPercent = (TextView) this.convertView.findViewById(R.id.text_water_percent);
                /** [E] controller */

                this.convertView.setTag(this.viewHolder);

            } else {
                this.viewHolder = (ViewHolder) this.convertView.getTag();
            }

            try {
                /** [S] 아이콘 설정 */
                if(!TextUtils.isEmpty(data.getWaterKind())) {
                    // Visibility is set in every branch because a recycled row may come from a
                    // "CA" item whose icon was hidden.
                    if(data.getWaterKind().equalsIgnoreCase("CA")) {
                        viewHolder.imageIcon.setVisibility(View.GONE);
                    }else{
                        viewHolder.imageIcon.setVisibility(View.VISIBLE);
                        viewHolder.imageIcon.setBackgroundResource(CodeValues.getWaterKindColorIcon(context, data.getWaterKind()));
                    }
                } else {
                    // Rows with no kind show the default water icon.
                    viewHolder.imageIcon.setVisibility(View.VISIBLE);
                    viewHolder.imageIcon.setBackgroundResource(R.drawable.icon_water);
                }
                /** [E] 아이콘 설정 */

                /** [S] 음료종류 설정 */
                if(!TextUtils.isEmpty(data.getWaterKind())) {
                    if(data.getWaterKind().equalsIgnoreCase("CA")) {
                        viewHolder.textWaterKind.setTextColor(Color.parseColor("#ff003c"));
                    }else{
                        viewHolder.textWaterKind.setTextColor(Color.parseColor("#5c5c5c"));
                    }
                    viewHolder.textWaterKind.setText(CodeValues.getWaterKindValue(context, data.getWaterKind()));
                } else {
                    viewHolder.textWaterKind.setText("");
                }
                /** [E] 음료종류 설정 */

                /** [S] 음료단위 설정 */
                if(totalVolume > 0 && data.getWaterVolume() > 0) {
                    viewHolder.textWaterPercent.setText("("+ String.format("%d", Math.round((data.getWaterVolume()*100 / totalVolume))) +"%)");

                    // With the constant first, equalsIgnoreCase is null-safe, so a null kind takes
                    // the else color.
                    if("CA".equalsIgnoreCase(data.getWaterKind())) {
                        viewHolder.textWaterPercent.setTextColor(Color.parseColor("#ff003c"));
                    }else{
                        viewHolder.textWaterPercent.setTextColor(Color.parseColor("#5c5c5c"));
                    }

                } else {
                    viewHolder.textWaterPercent.setText("(0%)");
                    viewHolder.textWaterPercent.setTextColor(Color.parseColor("#5c5c5c"));
                }
                /** [E] 음료단위 설정 */

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return this.convertView;
    }


    public static class ViewHolder {
        /** [S] controller */
        public ImageView imageIcon = null;              // 아이콘 이미지
        public TextView textWaterKind = null;           // 음료종류
        public TextView textWaterPercent = null;        // 음료단위
        /** [E] controller */
    }


    public ArrayList<WaterKindData> getObjectList() {
        return objectList;
    }

    /**
     * Replaces only this field; getItem keeps reading the list that was given to the superclass
     * constructor.
     */
    public void setObjectList(ArrayList<WaterKindData> objectList) {
        this.objectList = objectList;
    }


    /**
     * The share is rounded to a whole percent, so 1 of 3 gives 33. With total 0 and a positive up,
     * the division gives Infinity, which Math.round turns into Long.MAX_VALUE, and that becomes -1
     * after the int cast.
     */
    private int calPercentWater(double total, double up) {
        return (int) Math.round(up / total * 100);
    }
}
