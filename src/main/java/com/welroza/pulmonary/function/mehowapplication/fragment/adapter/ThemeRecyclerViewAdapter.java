/*
 * Shows article cards in a RecyclerView: a title, a body and a second text from each
 * ThemArticleContent, plus an image that Picasso fetches from the item's URL into a
 * RoundImageview. Row taps go, with their position, to an optional ThemItemClickListener.
 * addAllData appends and refreshes, while clearData empties the list without refreshing.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.ThemArticleContent;
import com.welroza.pulmonary.function.mehowapplication.activity.iof.ThemItemClickListener;
import com.welroza.pulmonary.function.mehowapplication.activity.views.RoundImageview;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ThemeRecyclerViewAdapter extends RecyclerView.Adapter<ThemeRecyclerViewAdapter.ViewHolder> {
    private List<ThemArticleContent> dataList = new ArrayList<>();
    private ThemItemClickListener themItemClickListener;
    private Context mContext;

    public ThemeRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public void addAllData(List<ThemArticleContent> dataList) {
        // A null list makes addAll throw NullPointerException.
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clearData() {
        // The view keeps showing the removed cards until the next notifyDataSetChanged.
        dataList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_theme, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemTitle.setText(dataList.get(position).getTitlearticle());
        holder.itemText.setText(dataList.get(position).getContentarticle());
        holder.itemTextLove.setText(dataList.get(position).getContentlove());
        // Picasso finishes the load after this method returns and uses mContext, not the parent's
        // context.
        Picasso.with(mContext).load(dataList.get(position).getImageurl()).into(holder.itemImage);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView itemTitle;
        public TextView itemText;
        public TextView itemTextLove;
        public RoundImageview itemImage;

        public ViewHolder(View itemView) {
            super(itemView);
            itemTitle = (TextView) itemView.findViewById(R.id.theme_itemtite);
            itemText = (TextView) itemView.findViewById(R.id.theme_itemtext);
            itemTextLove = (TextView) itemView.findViewById(R.id.theme_itemtext_love);
            itemImage = (RoundImageview) itemView.findViewById(R.id.theme_itemimage);
            // Set once when the holder is created, so every recycled card keeps type 1 and radius
            // 12 without redoing it on each bind.
            itemImage.setType(1);
            itemImage.setRoundRadius(12);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (themItemClickListener != null) {
                        // The position is read at tap time, so it matches the row as currently
                        // bound; with no listener set, the tap does nothing.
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
