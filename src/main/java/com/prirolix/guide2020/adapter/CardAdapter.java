/*
 * Binds articles to cards whose background image sits under a blurred, tinted overlay, with a
 * title and the HTML shown as plain text. As in ArticleAdapter, setItems swaps in the caller's
 * list and refreshes. The RecyclerView callbacks delegate to createHolder and bindHolder, which
 * bind each CardHolder. bind starts a Glide load into the background image. Only once that image
 * is ready does the listener point the BlurringView at it and redraw, so the blur reflects the
 * loaded picture. Tapping a card asks AdHelper for an interstitial, then opens ViewActivity
 * through MainActivity.currentActivity.
 */
package com.prirolix.guide2020.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.answersapp.guide2020.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fivehundredpx.android.blur.BlurringView;
import com.prirolix.guide2020.MainActivity;
import com.prirolix.guide2020.ViewActivity;
import com.prirolix.guide2020.ads.AdHelper;
import com.prirolix.guide2020.model.Article;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class CardAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Starts empty so getItemCount is 0 until setItems hands over a list.
     */
    private List<Article> articles;

    public CardAdapter(Activity activity){
        this.activity = activity;
        articles = new ArrayList<>();
    }

    public void setItems(List<Article> articles){
        this.articles = articles;
        notifyDataSetChanged();
    }

    public CardHolder createHolder(ViewGroup parent,int viewType){
        View view = LayoutInflater.from(activity).inflate(R.layout.article_adapter,parent,false);
        return new CardHolder(view);
    }

    public void bindHolder(CardHolder holder, int position){
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return  articles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever returns CardHolder.
        bindHolder((CardHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public class CardHolder extends RecyclerView.ViewHolder{

        ImageView backgroundImage;
        LinearLayout linearLayout,parent;
        TextView title, description;
        View background;
        BlurringView blurringView;
        public CardHolder(View itemView) {
            super(itemView);
            // backgroundImage and background both look up R.id.relativeBackground, so they are one
            // view: the Glide target and the blur source.
            backgroundImage = itemView.findViewById(R.id.relativeBackground);
            linearLayout = itemView.findViewById(R.id.linearlayout);
            parent = itemView.findViewById(R.id.parent);
            title = itemView.findViewById(yalantis.com.sidemenu.R.id.title);
            description = itemView.findViewById(R.id.description);
            blurringView = itemView.findViewById(R.id.blurring_view);
            background = itemView.findViewById(R.id.relativeBackground);
        }

        public void bind(int position){
            Article article = articles.get(position);
            // Blur settings are reapplied on every bind because holders are recycled across items.
            blurringView.setBlurRadius(1);
            blurringView.setDownsampleFactor(10);
            Glide.with(activity)
                    .load(article.getImageUrl())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves failure handling to Glide's default, so the target is
                    // notified as usual.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource datasource, boolean isFirstResource) {
                    // The color is ARGB: alpha 0x5a (90 of 255, about 35%) black laid over the
                    // blurred image.
                    blurringView.setOverlayColor(Color.parseColor("#5a000000"));
                    // The blur source is attached only after the image is ready, so the first blur
                    // covers the loaded picture rather than an empty view; invalidate forces that
                    // redraw.
                    blurringView.setBlurredView(background);
                    blurringView.invalidate();
                    // False lets Glide still set the drawable into backgroundImage after this
                    // callback.
                    return false;
                }


            }).into(backgroundImage);
            title.setText(article.getTitle());
            Document doc = Jsoup.parse(article.getHtml());
            String text = doc.body().text();
            description.setText(text);

            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ViewActivity.class);
                    // Uses the article captured at bind time, unlike ArticleAdapter, which rereads
                    // the list by adapter position.
                    intent.putExtra("detail", "" +article.getHtml());
                    intent.putExtra("title","" + article.getTitle());
                    AdHelper.showInterstitial(activity,true);
                    // Request code 1 sends any result to onActivityResult of the activity held in
                    // MainActivity.currentActivity.
                    MainActivity.currentActivity.startActivityForResult(intent,1);

                }
            });

        }

    }
}
