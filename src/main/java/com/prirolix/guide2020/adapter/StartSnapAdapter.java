/*
 * Binds image items to single-image cells loaded with Glide, with a loading placeholder and center
 * crop. setItems swaps in the caller's list and refreshes every cell, and the RecyclerView
 * callbacks delegate to createHolder and bindHolder. Tapping a cell asks AdHelper for an
 * interstitial, stores the item's URL in the static MainActivity.imageUrl and then opens
 * PreviewActivity.
 */
package com.prirolix.guide2020.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.answersapp.guide2020.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirolix.guide2020.MainActivity;
import com.prirolix.guide2020.PreviewActivity;
import com.prirolix.guide2020.ads.AdHelper;
import com.prirolix.guide2020.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class StartSnapAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount is 0 before setItems.
     */
    private List<ImageItem> items;
    private Activity activity;

    public StartSnapAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    public void setItems(List<ImageItem> items){
        this.items = items;


        notifyDataSetChanged();
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(activity).inflate(R.layout.image_adapter,parent,false);
        return new ImageHolder(view);
    }

    public void bindHolder(ImageHolder holder, int position){
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever returns ImageHolder.
        bindHolder((ImageHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public class ImageHolder extends RecyclerView.ViewHolder{

        ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }

        public void bind(int position){
            ImageItem item = items.get(position);

            // DiskCacheStrategy.ALL keeps both the downloaded original and the cropped result on
            // disk, so a recycled cell rebinding the same URL can reuse them.
            Glide.with(activity)
                    .load(item.getUrl())
                    .placeholder(R.drawable.loading).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdHelper.showInterstitial(activity,true);
                    // Reads the list at click time using the position captured at bind, and sets
                    // the static URL before startActivity.
                    MainActivity.imageUrl= items.get(position).getUrl();
                    Intent intent = new Intent(activity, PreviewActivity.class);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
