/*
 * Lists breathing-training records in a RecyclerView and sends both taps and long presses, with
 * the row position, to one ThemItemClickListenerYsh. Each value becomes text by being joined to
 * "", so numbers print in their default string form. addAllData appends and refreshes, while
 * clearData empties the list without refreshing.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.BreathingData;
import com.welroza.pulmonary.function.mehowapplication.activity.iof.ThemItemClickListenerYsh;

import java.util.ArrayList;
import java.util.List;

public class BreathTrainRecyclerViewAdapter extends RecyclerView.Adapter<BreathTrainRecyclerViewAdapter.ViewHolder> {
    private List<BreathingData> dataList = new ArrayList<>();
    private ThemItemClickListenerYsh themItemClickListener;
    private Context mContext;

    public BreathTrainRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public void addAllData(List<BreathingData> dataList) {
        // A null list makes addAll throw NullPointerException.
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the old rows stay drawn until the next refresh.
     */
    public void clearData() {
        dataList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_breath_train, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (dataList != null) {
            // If a getter returns null, joining it to "" prints "null" instead of throwing.
            holder.tvPif.setText("" + dataList.get(position).getBpif());
            holder.tvVc.setText("" + dataList.get(position).getBvc());
            holder.tvPef.setText("" + dataList.get(position).getBpef());
            holder.tvVcOut.setText("" + dataList.get(position).getBvcout());
            // Dots in the date become dashes, so "x.y.z" shows as "x-y-z"; a null date throws
            // here.
            holder.tvData.setText("" + dataList.get(position).getBdate().replace(".", "-"));
            holder.tvTime.setText("" + dataList.get(position).getBtime());
            // The tap text gets a space after its label, but the train text on the next line does
            // not.
            holder.tvTap.setText(mContext.getString(R.string.train_wei) + " " + dataList.get(position).getBtap());
            holder.tvTrain.setText(mContext.getString(R.string.breath_null_time) + dataList.get(position).getTrain());
        }
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPif;
        public TextView tvVc;
        public TextView tvPef;
        public TextView tvVcOut;
        public TextView tvData;
        public TextView tvTime;
        public TextView tvTap;
        public TextView tvTrain;

        public ViewHolder(View itemView) {
            super(itemView);
            tvPif = (TextView) itemView.findViewById(R.id.tv_pif);
            tvVc = (TextView) itemView.findViewById(R.id.tv_vc);
            tvPef = (TextView) itemView.findViewById(R.id.tv_pef);
            tvVcOut = (TextView) itemView.findViewById(R.id.tv_vc_out);
            tvData = (TextView) itemView.findViewById(R.id.tv_data);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvTap = (TextView) itemView.findViewById(R.id.tv_tap);
            tvTrain = (TextView) itemView.findViewById(R.id.tv_train);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (themItemClickListener != null) {
                        themItemClickListener.onItemClick(view, getPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (themItemClickListener != null) {
                        themItemClickListener.onItemLongClick(v, getPosition());
                    }
                    // Returning true consumes the long press, so no plain click fires after it.
                    return true;
                }
            });
        }
    }

    //点击接口回调
    public void setOnItemClickListener(ThemItemClickListenerYsh listener) {
        // This setter and the long-press setter write the same field, so whichever is called last
        // handles both clicks and long presses.
        this.themItemClickListener = listener;
    }

    //长按接口回调
    public void setOnItemLongClickListener(ThemItemClickListenerYsh listener) {
        // Same field as setOnItemClickListener; calling either one replaces the listener for both
        // events.
        this.themItemClickListener = listener;


    }
}
