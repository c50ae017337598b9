/*
 * Lists drink kinds, one row per WaterKindData, each showing an icon, the kind's name and that
 * item's volume as a whole-number share of a total volume. The total comes from the constructor or
 * from setTotalWaterVolume. getView inflates a row only when the list has no view to recycle,
 * keeps its three child views in a ViewHolder stored in the row's tag, and sets every field again
 * on each call. Kind "CA", in any letter case, is styled apart from the rest: its icon is hidden
 * and its texts take a different color.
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

public class WaterDrinkListAdapter  extends ArrayAdapter<WaterKindData> {

    private static final String TAG = "WaterDrinkListAdapter";

    private static final int rowLayoutResourceId = R.layout.row_water_drink_list;

    private Context context = null;
    /**
     * Holds the row of the latest getView call only; each call overwrites it, so no state carries
     * from one row to the next.
     */
    private View convertView = null;
    private ViewHolder viewHolder = null;

    private LayoutInflater inflater = null;

    /**
     * With the three-argument constructor this is the same list that ArrayAdapter reads through
     * getItem, so changes made to it change the rows.
     */
    private ArrayList<WaterKindData> objectList;
    /**
     * Denominator for every row's percent; at zero or below, every row shows "(0%)".
     */
    private double totalWaterVolume = 0;


    /**
     * Builds an adapter with no backing list; objectList stays null and the total stays 0.
     */
    public WaterDrinkListAdapter(Context context) {
        super(context, rowLayoutResourceId);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public WaterDrinkListAdapter(Context context, ArrayList<WaterKindData> objectList, double totalWaterVolume) {
        super(context, rowLayoutResourceId, objectList);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.objectList = objectList;
        this.totalWaterVolume = totalWaterVolume;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        this.convertView = convertView;

        // A null item skips all binding, and the method returns whatever view was passed in.
        WaterKindData data = getItem(position);

        if (data != null) {

            if (this.convertView == null) {

                // attachToRoot is false because the ListView adds the row itself; parent is passed
                // so the row's layout params resolve.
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

            // An exception in any binding below is printed and swallowed, which leaves this row
            // partly bound instead of failing the whole list.
            try {
                /** [S] 아이콘 설정 */
                if (!TextUtils.isEmpty(data.getWaterKind())) {
                    // Each branch sets visibility explicitly, because a recycled row may come from
                    // a "CA" item whose icon was hidden.
                    if(data.getWaterKind().equalsIgnoreCase("CA")) {
                        viewHolder.imageIcon.setVisibility(View.GONE);
                    }else{
                        viewHolder.imageIcon.setVisibility(View.VISIBLE);
                        viewHolder.imageIcon.setBackgroundResource(CodeValues.getWaterKindColorIcon(context, data.getWaterKind()));
                    }
                } else {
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
                if(totalWaterVolume > 0 && data.getWaterVolume() > 0) {
                    viewHolder.textWaterPercent.setText("("+ String.format("%d", Math.round(data.getWaterVolume() * 100 / totalWaterVolume)) +"%)");

                    // With the constant first, equalsIgnoreCase is null-safe, so a null kind takes
                    // the else color.
                    if("CA".equalsIgnoreCase(data.getWaterKind())) {
                        viewHolder.textWaterPercent.setTextColor(Color.parseColor("#ff003c"));
                    }else{
                        viewHolder.textWaterPercent.setTextColor(Color.parseColor("#5c5c5c"));
                    }
                }else{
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
     * Appends to the current list instead of replacing it, and does not call notifyDataSetChanged;
     * that call is left to the caller.
     */
    public void setObjectList(ArrayList<WaterKindData> objectList) {
        this.objectList.addAll(objectList);
    }

    public double getTotalWaterVolume() {
        return totalWaterVolume;
    }

    /**
     * A new total applies only to rows bound after this call; rows already on screen keep their
     * old percent until they are bound again.
     */
    public void setTotalWaterVolume(double totalWaterVolume) {
        this.totalWaterVolume = totalWaterVolume;
    }
}
