/*
 * Binds a list of articles to rows that show an image, a title and the article's HTML reduced to
 * plain text. setItems replaces the list and refreshes every row. The RecyclerView callbacks
 * delegate to createHolder and bindHolder, which inflate the row layout and call
 * ArticleHolder.bind. Tapping a row asks AdHelper for an interstitial, then opens ViewActivity
 * through MainActivity.currentActivity with the HTML and title as extras.
 */
package com.prirolix.guide2020.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.answersapp.guide2020.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirolix.guide2020.MainActivity;
import com.prirolix.guide2020.ViewActivity;
import com.prirolix.guide2020.ads.AdHelper;
import com.prirolix.guide2020.model.Article;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ArticleAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Starts empty so getItemCount is 0 before setItems; setItems keeps the caller's list itself,
     * so later edits to it need another notify.
     */
    private List<Article> articles;

    public ArticleAdapter(Activity activity){
        this.activity = activity;
        articles = new ArrayList<>();
    }

    public void setItems(List<Article> articles){
        this.articles = articles;
        notifyDataSetChanged();
    }

    public ArticleHolder createHolder(ViewGroup parent,int viewType){
        View view = LayoutInflater.from(activity).inflate(R.layout.article_list_adapter,parent,false);
        return new ArticleHolder(view);
    }

    public void bindHolder(ArticleHolder holder, int position){
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return  articles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever builds ArticleHolder.
        bindHolder((ArticleHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public class ArticleHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView postImage;
        LinearLayout item;
        TextView title, description;
        public ArticleHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
            postImage = itemView.findViewById(R.id.postImage);
            // The title ID comes from the side-menu library's R class, not the app's, so the row
            // layout has to use that ID.
            title = itemView.findViewById(yalantis.com.sidemenu.R.id.title);
            description = itemView.findViewById(R.id.description);
        }

        public void bind(int position){
            Article article = articles.get(position);
            Glide.with(activity).load(article.getImageUrl())
                    .placeholder(R.drawable.loading).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(postImage);
            title.setText(article.getTitle());
            // Jsoup parses the HTML and body().text() keeps only visible text, e.g. "<p>Hi
            // <b>there</b></p>" becomes "Hi there".
            Document doc = Jsoup.parse(article.getHtml());
            String text = doc.body().text();
            description.setText(text);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,ViewActivity.class);
                    // The article is looked up by the holder's adapter position at tap time, not
                    // the bound position; "" + turns a null value into the text "null".
                    intent.putExtra("detail","" + articles.get(getAdapterPosition()).getHtml());
                    intent.putExtra("title","" + articles.get(getAdapterPosition()).getTitle());
                    AdHelper.showInterstitial(activity,true);
                    // Request code 1 routes any result to onActivityResult of whatever activity
                    // MainActivity.currentActivity holds.
                    MainActivity.currentActivity.startActivityForResult(intent,1);


                }
            });

        }

        @Override
        public void onClick(View v) {

        }
    }
}
