/*
 * Shows stored OxygenData records as rows with a date, a time and a rounded image. Records are
 * appended through addAllData, and a click on a row is passed with its position to the listener
 * given to setOnItemClickListener.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.oxygen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.OxygenData;
import com.welroza.pulmonary.function.mehowapplication.activity.iof.ThemItemClickListener;
import com.welroza.pulmonary.function.mehowapplication.activity.views.RoundImageview;

import java.util.ArrayList;
import java.util.List;

public class OxygenRecyclerViewAdapter extends RecyclerView.Adapter<OxygenRecyclerViewAdapter.ViewHolder> {
    private List<OxygenData> dataList = new ArrayList<>();
    private ThemItemClickListener themItemClickListener;
    private Context mContext;

    public OxygenRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends to what is already held; call clearData first to replace the contents.
     * notifyDataSetChanged makes the RecyclerView redraw all rows.
     */
    public void addAllData(List<OxygenData> list){
        dataList.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Sends no change notification, so the view still shows the old rows until a later notify,
     * such as the one in addAllData.
     */
    public void clearData(){
        dataList.clear();
    }

    @Override
    public OxygenRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_oxygen_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OxygenRecyclerViewAdapter.ViewHolder holder, int position) {

        // Only the date and time of each record are shown; its averages are not bound here.
        holder.itemDate.setText(dataList.get(position).getOxydate());
        holder.itemTime.setText(dataList.get(position).getOxytime());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setOnItemClickListener(ThemItemClickListener themItemClickListener) {
        this.themItemClickListener = themItemClickListener;
    }

    /**
     * An inner class, so the click handler reads the adapter's listener at click time and a
     * listener set after the holders exist still receives clicks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView itemDate,itemTime;
        public RoundImageview itemImage;
        public ViewHolder(View itemView) {
            super(itemView);
            itemDate = (TextView) itemView.findViewById(R.id.oxygen_list_itemdate);
            itemTime = (TextView) itemView.findViewById(R.id.oxygen_list_itemtime);
            itemImage= (RoundImageview) itemView.findViewById(R.id.oxygen_list_itemimage);
            // The image style is set once when the holder is created, not on each bind.
            itemImage.setType(1);
            itemImage.setRoundRadius(12);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, clicks are ignored.
                    if (themItemClickListener != null) {
                        themItemClickListener.onItemClick(v, getPosition());
                    }
                }
            });
        }
    }
}
