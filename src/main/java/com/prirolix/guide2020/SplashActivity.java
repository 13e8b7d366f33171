package com.prirolix.guide2020;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.answersapp.guide2020.R;
import com.prirolix.guide2020.data.GuideDatabaseHelper;
import com.prirolix.guide2020.model.Article;
import com.prirolix.guide2020.model.ImageItem;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Splash screen that prepares the bundled database off the main thread, fills the shared slide and
 * article lists, then hands off to MainActivity and finishes.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Static lists outlive this activity; loadData refills them, so a second launch in the same
     * process lists each row once.
     */
    public static List<ImageItem> slides = new ArrayList<>();
    public static List<Article> articles = new ArrayList<>();
    /**
     * Shared with MainFragment, which reads the full article list from it after a rewarded video.
     */
    public static GuideDatabaseHelper dbHelper;

    /**
     * Copies the bundled asset over the database file byte for byte; returns false on any
     * exception, in which case the output may be partly written. Both streams are closed either way.
     */
    private boolean copyDatabase(Context context) {
        String outFileName = GuideDatabaseHelper.databasePath + "gd.sqlite";
        try (InputStream inputStream = context.getAssets().open("gd.sqlite");
             OutputStream outputStream = new FileOutputStream(outFileName)) {
            byte[] buff = new byte[1024];
            int length;

            // read returns -1 at end of stream; a zero-length read would also stop the loop.
            while ((length = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, length);
            }
            outputStream.flush();
            Log.w("SplashActivity", "DB copied");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Database setup runs in doInBackground, and list filling and navigation run in
        // onPostExecute on the main thread.
        new LoadDataTask().execute();
    }

    private class LoadDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return initDatabase(params);
        }

        /**
         * Returns null on success or an error message, which loadData shows instead of querying the
         * database.
         */
        protected String initDatabase(String... params) {
            GuideDatabaseHelper.setDatabasePath(SplashActivity.this);
            dbHelper = new GuideDatabaseHelper(SplashActivity.this);
            // The copy happens only when no database file exists yet, so later launches keep the
            // existing file.
            if(!SplashActivity.this.getApplicationContext().getDatabasePath("gd.sqlite").exists()) {
                // Opening the helper first creates the database directory and an empty file, so
                // the copy has a place to write; the copy then overwrites that file.
                dbHelper.getReadableDatabase();
                if(!copyDatabase(SplashActivity.this))
                    return "Copy data error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String param) {
            loadData(param);
        }

        protected void loadData(String param) {
            if (param != null) {
                Toast.makeText(SplashActivity.this, param, Toast.LENGTH_LONG).show();
                return;
            }

            try{

                slides.clear();
                articles.clear();
                List<ImageItem> images = dbHelper.getImages();
                ImageItem itemSlide;
                for (int i = 0; i < images.size() ; i++){
                    itemSlide = new ImageItem();
                    itemSlide.setTitle(images.get(i).getTitle());
                    // Slide images are named by list position (for example, index 3 gives
                    // "img3.png"), so the image name depends on the order getImages returns.
                    itemSlide.setImage("img"+i+".png");
                    itemSlide.setDetail(images.get(i).getDetail());
                    slides.add(itemSlide);
                }

                // Only the first 10 articles are shown until more are unlocked
                List<Article> dbArticles = dbHelper.getArticles();
                Article articleItem;
                // More than 10 rows gives exactly 10 entries; 10 or fewer gives all of them. Ids
                // are list positions, not database ids.
                if(dbArticles.size() > 10){
                    for(int i = 0; i < 10; i++){
                        articleItem = new Article();
                        articleItem.setId(i);
                        // Concatenating with "" turns a null field into the text "null" instead of
                        // a null reference.
                        articleItem.setTitle("" + dbArticles.get(i).getTitle());
                        articleItem.setDetail("" + dbArticles.get(i).getDetail());
                        articleItem.setImage("" + dbArticles.get(i).getImage());
                        articles.add(articleItem);
                    }
                } else {
                    for(int i = 0; i < dbArticles.size(); i++){
                        articleItem = new Article();
                        articleItem.setId(i);
                        articleItem.setTitle("" + dbArticles.get(i).getTitle());
                        articleItem.setDetail("" + dbArticles.get(i).getDetail());
                        articleItem.setImage("" + dbArticles.get(i).getImage());
                        articles.add(articleItem);
                    }
                }

                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // MainActivity's lists receive the same objects. MainFragment later removes these
                // exact article instances from articleItems.
                // An earlier launch's lists and reward are dropped, as a new process would have none.
                MainActivity.slideItems.clear();
                MainActivity.articleItems.clear();
                MainFragment.loadedArticles.clear();
                MainActivity.slideItems.addAll(slides);
                MainActivity.articleItems.addAll(articles);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();

            }catch (Exception e){
                // Any exception keeps the user on the splash screen, with only a toast showing the
                // message.
                Toast.makeText(SplashActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }


    }

}
