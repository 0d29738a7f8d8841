/*
 * Lists PEF records in a RecyclerView, turns coded fields into resource strings, and reports row
 * taps with their position to an optional ThemItemClickListener. Rows arrive only through
 * addAllData, which appends. clearData empties the list without notifying, so calling it before
 * addAllData redraws the view with just the new rows.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.AsthmaData;
import com.welroza.pulmonary.function.mehowapplication.activity.iof.ThemItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AsthmaActivityPefDataRecyclerViewAdapter extends RecyclerView.Adapter<AsthmaActivityPefDataRecyclerViewAdapter.ViewHolder> {
    private List<AsthmaData> dataList = new ArrayList<>();
    private ThemItemClickListener themItemClickListener;
    private Context mContext;

    public AsthmaActivityPefDataRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list is ignored and triggers no refresh.
     */
    public void addAllData(List<AsthmaData> dataList) {
        if (dataList != null) {
            this.dataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Sends no change notification; the view updates on the next notifyDataSetChanged, such as the
     * one in addAllData.
     */
    public void clearData() {
        dataList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_asthma_data_pef, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each item needs non-null isMedia and datemoring, or these equals calls throw. isMedia
        // "2" marks a row with no test: only the no-data text shows, and the other four fields are
        // blanked so a recycled holder keeps none of its old values.
        if (dataList.get(position).getIsMedia().equals("2")) {
            holder.itemMedia.setText(mContext.getResources().getString(R.string.svc_no_test_data));
            holder.itemData.setText("");
            holder.itemMoring.setText("");
            holder.itemTime.setText("");
            holder.itemPef.setText("");
        } else {
            // Any isMedia other than "0" or "2" counts as medication used.
            if (dataList.get(position).getIsMedia().equals("0")) {
                holder.itemMedia.setText(mContext.getResources().getString(R.string.pef_no_med));
            } else {
                holder.itemMedia.setText(mContext.getResources().getString(R.string.pef_use_med));
            }
            holder.itemData.setText(dataList.get(position).getDateast());
            // "0" shows morning; every other value shows night.
            if (dataList.get(position).getDatemoring().equals("0")) {
                holder.itemMoring.setText(mContext.getResources().getString(R.string.pef_morning));
            } else {
                holder.itemMoring.setText(mContext.getResources().getString(R.string.pef_night));
            }
            holder.itemTime.setText(dataList.get(position).getTimeast());
            // A PEF of 5.2 shows as the pef_data text followed by "5.2L/s", with no space before
            // the unit.
            holder.itemPef.setText(mContext.getResources().getString(R.string.pef_data) + dataList.get(position).getPefast() + "L/s");
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView itemData;
        public TextView itemMoring;
        public TextView itemTime;
        public TextView itemMedia;
        public TextView itemPef;

        public ViewHolder(View itemView) {
            super(itemView);
            itemData = (TextView) itemView.findViewById(R.id.asthma_item_date);
            itemMoring = (TextView) itemView.findViewById(R.id.asthma_item_moring);
            itemTime = (TextView) itemView.findViewById(R.id.asthma_item_time);
            itemMedia = (TextView) itemView.findViewById(R.id.asthma_item_media);
            itemPef = (TextView) itemView.findViewById(R.id.asthma_item_pef);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps made before a listener is set are ignored.
                    if (themItemClickListener != null) {
                        themItemClickListener.onItemClick(view, getPosition());
                    }
                }
            });
        }
    }

    //点击接口回调
    public void setOnItemClickListener(ThemItemClickListener listener) {
        this.themItemClickListener = listener;
    }
}
