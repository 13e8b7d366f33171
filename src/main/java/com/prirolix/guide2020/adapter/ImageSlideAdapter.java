/*
 * Binds image items to slides with share, download and view buttons, each of which first asks
 * AdHelper for an interstitial. Share and download both require
 * MainActivity.checkStoragePermission to return true. They build a path under external storage's
 * Pictures/<app name>/ folder, load the full bitmap with Glide and write it as PNG on an
 * AsyncTask. Share then sends the file through a chooser, while download reports with toasts.
 * Share also toggles PhotosFragment.shareProgress, so that fragment's view must already exist.
 * View stores the URL in MainActivity.imageUrl and opens PreviewActivity.
 */
package com.prirolix.guide2020.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.answersapp.guide2020.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prirolix.guide2020.MainActivity;
import com.prirolix.guide2020.PhotosFragment;
import com.prirolix.guide2020.PreviewActivity;
import com.prirolix.guide2020.ads.AdHelper;
import com.prirolix.guide2020.model.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageSlideAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty; setItems replaces it with the caller's list itself rather than copying
     * entries.
     */
    private List<ImageItem> items;
    private Activity activity;

    public ImageSlideAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    public void setItems(List<ImageItem> items){
        this.items = items;

        notifyDataSetChanged();
    }

    public ImageSlideHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(activity).inflate(R.layout.image_slide_adapter,parent,false);
        return new ImageSlideHolder(view);
    }

    public void bindHolder(ImageSlideHolder holder, int position){
        holder.bind(position);
    }
    /**
     * Nothing happens when checkStoragePermission returns false. Otherwise, for an app name
     * "Guide" and file name "a.png", the target is <external storage>/Pictures/Guide/a.png.
     */
    public void shareImage(int position){
        if (MainActivity.checkStoragePermission()){
            String folderPath = "/Pictures/"+activity.getResources().getString(R.string.app_name)+"/";
            // Final so the Glide target and the AsyncTask below can read it.
            final String filePath = Environment.getExternalStorageDirectory() + folderPath + items.get(position).getFileName();
            File direct = new File(Environment.getExternalStorageDirectory() + folderPath);
            // Made visible before the load starts and hidden again in onPostExecute or when the load
            // fails.
            PhotosFragment.shareProgress.setVisibility(View.VISIBLE);
            if (!direct.exists()) {
                // mkdirs creates Pictures too where it does not exist yet.
                direct.mkdirs();
            }
            // asBitmap makes Glide deliver a Bitmap to the SimpleTarget instead of a Drawable.
            Glide.with(activity)
                    .asBitmap()
                    .load(items.get(position).getUrl())

                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            PhotosFragment.shareProgress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // onResourceReady runs on the main thread, so compressing and writing
                            // move to doInBackground, and onPostExecute returns to the main thread
                            // for the UI work.
                            new AsyncTask<Void, Void, Long>() {
                                @Override
                                protected Long doInBackground(Void... voids) {



                                    File file = new File(filePath);
                                    // The in-memory byte count, not the PNG size on disk, e.g.
                                    // 1080 x 1920 ARGB_8888 gives 8,294,400. onPostExecute only
                                    // tests it for null as a success marker.
                                    long fileSize = resource.getByteCount();
                                    // Try-with-resources closes the stream on success and when
                                    // compress or the open throws.
                                    try (FileOutputStream out = new FileOutputStream(file)) {

                                        // PNG is lossless, so compress ignores the quality value
                                        // 100.
                                        resource.compress(Bitmap.CompressFormat.PNG, 100, out);


                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // No file to share.
                                        return null;
                                    }
                                    return fileSize;
                                }

                                protected void onPostExecute(Long result) {
                                    super.onPostExecute(result);

                                    PhotosFragment.shareProgress.setVisibility(View.GONE);
                                    if (result == null) {
                                        Toast.makeText(activity, "Share failed", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // The Uri given here is overwritten by setDataAndType below.
                                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND, Uri.parse(String.valueOf(new File(filePath))));
                                    File myImageFile = new  File(filePath);
                                    sharingIntent.setDataAndType(Uri.fromFile(myImageFile), "image/*");
                                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(myImageFile));
                                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                    StrictMode.setVmPolicy(builder.build());
                                    activity.startActivity(Intent.createChooser(sharingIntent, "Share Image using"));
                                }
                            }.execute();


                        }

    });
}
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever returns ImageSlideHolder.
        bindHolder((ImageSlideHolder) holder,position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public class ImageSlideHolder extends RecyclerView.ViewHolder{

        ImageView shareButton, imageView,viewButton,downloadButton;
        public ImageSlideHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(yalantis.com.sidemenu.R.id.image);
            shareButton = itemView.findViewById(R.id.share);
            viewButton =  itemView.findViewById(R.id.view);
            downloadButton =  itemView.findViewById(R.id.download);
        }

        /**
         * position is final because the three click listeners capture it; they act on the
         * bind-time position.
         */
        public void bind(final int position){
            ImageItem item = items.get(position);

            Glide.with(activity)
                    .load(item.getUrl())
                    .placeholder(R.drawable.loading).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdHelper.showInterstitial(activity,true);

                    shareImage(position);
                }
            });

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdHelper.showInterstitial(activity,true);

                    downloadImage(position);


                }
            });

            viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdHelper.showInterstitial(activity,true);
                    // The URL reaches PreviewActivity through the static MainActivity.imageUrl,
                    // set before startActivity; the Intent carries no extras.
                    MainActivity.imageUrl= items.get(position).getUrl();
                    Intent intent = new Intent(activity, PreviewActivity.class);
                    activity.startActivity(intent);
                }
            });




        }

    }

    /**
     * Builds the same path and writes the same PNG as shareImage, but reports through toasts
     * instead of shareProgress and shows a loading placeholder. It also returns without doing
     * anything when permission is missing.
     */
    public void downloadImage(int position){
        if (MainActivity.checkStoragePermission()){
            String folderPath = "/Pictures/"+activity.getResources().getString(R.string.app_name)+"/";
            final String filePath = Environment.getExternalStorageDirectory() + folderPath + items.get(position).getFileName();
            File direct = new File(Environment.getExternalStorageDirectory() + folderPath);

            Toast.makeText(activity, "Downloading...", Toast.LENGTH_SHORT).show();

            if (!direct.exists()) {
                direct.mkdirs();
            }
            Glide.with(activity)
                    .asBitmap()
                    .load(items.get(position).getUrl())
                    .placeholder(R.drawable.loading)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            new AsyncTask<Void, Void, Long>() {
                                @Override
                                protected Long doInBackground(Void... voids) {
                                    File file = new File(filePath);
                                    // As in shareImage, the byte count serves only as a non-null
                                    // success marker.
                                    long fileSize = resource.getByteCount();
                                    try (FileOutputStream out = new FileOutputStream(file)) {
                                        resource.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // Nothing was saved.
                                        return null;
                                    }
                                    return fileSize;
                                }

                                protected void onPostExecute(Long result) {
                                    super.onPostExecute(result);

                                    // On success the toast shows "Download Finish" with the full
                                    // path on a second line; a null result from a failed write
                                    // shows "Download failed".
                                    Toast.makeText(activity, result == null ? "Download failed" : "Download Finish \n" + filePath, Toast.LENGTH_SHORT).show();

                                }
                            }.execute();
                        }
                    });
        }
}
}
