/*
 * Builds the home screen: a snapping horizontal slider of slides, vertical article cards, a
 * banner, and a button that offers a rewarded video to unlock more articles. onCreate initialises
 * the ads SDK and preloads the video. onCreateView wires the views and the confirmation dialog.
 * The rewarded-ad callbacks request a new video after each close and, on reward, swap the first
 * articles in the shared MainActivity.articleItems for the full database list. The reward is kept
 * in the static loadedArticles, so later instances in the same process keep the button hidden
 * until SplashActivity clears the list.
 */
package com.prirolix.guide2020;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.answersapp.guide2020.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.prirolix.guide2020.adapter.CardAdapter;
import com.prirolix.guide2020.adapter.StartSnapAdapter;
import com.prirolix.guide2020.ads.AdHelper;
import com.prirolix.guide2020.snap.CenterSnapHelper;
import com.prirolix.guide2020.model.Article;
import com.prirolix.guide2020.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

import yalantis.com.sidemenu.interfaces.ScreenShotable;

public class MainFragment extends Fragment implements ScreenShotable, RewardedVideoAdListener {

    private View container;

    RecyclerView startSnapRecycler, articlesRecycler;
    /**
     * Static so that ConsentManager can reach this banner container and reload it after the
     * consent form closes.
     */
    public static LinearLayout adLayout;
    /**
     * Static and reassigned by every onCreateView; onRewarded hides the one assigned last.
     */
    public static LinearLayout rewardLayout;
    private CardAdapter cardAdapter;
    private StartSnapAdapter startSnapAdapter;
    private Bitmap bitmap;
    /**
     * Not read anywhere.
     */
    public static int pageCount;
    List<ImageItem> slides = new ArrayList<>();
    String[] colors = {"#99dfca0d", "#99b71681", "#99521d9c", "#9962a72d", "#99f15d07", "#99000000"};
    List<String> titles = new ArrayList<>();
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Static, so once the reward has listed every article, a new home view keeps the unlock
     * button hidden.
     */
    public static List<Article> loadedArticles = new ArrayList<>();

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * The horizontal list snaps the nearest slide to the centre through CenterSnapHelper. The
     * vertical list shares MainActivity.articleItems, which onRewarded later changes and passes to
     * the same adapter again.
     */
    private void setupRecyclers(Context context) {

        LinearLayoutManager startSnapManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        startSnapRecycler.setLayoutManager(startSnapManager);
        startSnapAdapter = new StartSnapAdapter(getActivity());
        startSnapAdapter.setItems(MainActivity.slideItems);
        startSnapRecycler.setAdapter(startSnapAdapter);
        CenterSnapHelper centerSnapHelper = new CenterSnapHelper();
        centerSnapHelper.attachToRecyclerView(startSnapRecycler);

        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        articlesRecycler.setLayoutManager(verticalLayoutManager);
        cardAdapter = new CardAdapter(getActivity());
        cardAdapter.setItems(MainActivity.articleItems);
        articlesRecycler.setAdapter(cardAdapter);
    }

    /**
     * Skips the request while a video is already loaded, so a ready video is not replaced. It is
     * called from onCreate, from the dialog when no video is ready, and after each close.
     */
    private void loadRewardedAd() {
        if(!rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.loadAd(getResources().getString(R.string.reward_video_id), new AdRequest.Builder().build());
        }
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the rewarded instance is fetched, and a video is requested
        // at once so one may be ready when the user taps the button.
        MobileAds.initialize(getContext(), getResources().getString(R.string.admob_app_id));
        this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
        this.rewardedVideoAd.setRewardedVideoAdListener(this);
        this.loadRewardedAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        startSnapRecycler = view.findViewById(R.id.startSnapRecyclerView);
        articlesRecycler = view.findViewById(R.id.articlesRecyclerView);
        articlesRecycler.setNestedScrollingEnabled(false);
        adLayout = view.findViewById(R.id.unitAd);
        rewardLayout = view.findViewById(R.id.rewardVideoId);
        // A non-empty loadedArticles means a reward was already applied in this process, so the
        // button is not shown again.
        if (!loadedArticles.isEmpty()) {
            rewardLayout.setVisibility(View.GONE);
        }
        rewardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming shows the video only if one is loaded. Otherwise it shows a toast and
                // requests a video, so a later tap can succeed. The negative button just dismisses
                // the dialog.
                new AlertDialog.Builder(getContext())
                    .setTitle("Load More Levels")
                    .setMessage("Please watch a short video for load more levels.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if(rewardedVideoAd.isLoaded()) {
                            rewardedVideoAd.show();
                        } else {
                            Toast.makeText(getContext(), "Make sure to connect to the internet and try again", Toast.LENGTH_LONG).show();
                            loadRewardedAd();
                        }
                    }})
                    .setNegativeButton(android.R.string.no, null)
                    .setIcon(R.drawable.reward_icon).show();
            }
        });
        // The home screen uses showBanner, while the other screens use showSmartBanner.
        AdHelper.showBanner(getActivity(), adLayout);
        setupRecyclers(getContext());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(R.id.container);
    }

    @Override
    public void takeScreenShot() {
        // Same capture as in the articles screen: bitmap stays null or stale until this thread
        // ends.
        Thread thread = new Thread() {

            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(container.getWidth(),
                        container.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                container.draw(canvas);
                MainFragment.this.bitmap = bitmap;
            }
        };

        thread.start();
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * A video that has been shown cannot be shown again, so a new one is requested for the next
     * tap on the unlock button.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        this.loadRewardedAd();
    }

    // Replaces the first articles with the full list once the video was watched
    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Removes the same article objects SplashActivity added, which is at most 10 entries,
        // and those of an earlier reward, before adding the full list once.
        MainActivity.articleItems.removeAll(SplashActivity.articles);
        MainActivity.articleItems.removeAll(loadedArticles);
        loadedArticles.clear();
        // Each database row is copied into a new Article. Concatenating with an empty string turns
        // a null title, detail or image into the text "null".
        List<Article> dbArticles = SplashActivity.dbHelper.getArticles();
        Article articleItem;
        for(int i = 0; i < dbArticles.size(); i++){
            articleItem = new Article();
            // Ids restart at 0 as in SplashActivity, so with 25 rows the unlocked list has ids 0
            // to 24, and the first ten match the ids already shown.
            articleItem.setId(i);
            articleItem.setTitle("" + dbArticles.get(i).getTitle());
            articleItem.setDetail("" + dbArticles.get(i).getDetail());
            articleItem.setImage("" + dbArticles.get(i).getImage());
            loadedArticles.add(articleItem);
        }
        // With 10 articles shown and 25 rows, the ten are removed and 25 are added, giving 25. A
        // second reward removes the earlier 25 first, so the count stays 25.
        MainActivity.articleItems.addAll(loadedArticles);
        // The same list object is passed again so the adapter picks up the new contents.
        cardAdapter.setItems(MainActivity.articleItems);
        // Hides the unlock button after the reward; onCreateView keeps it hidden.
        rewardLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Nothing is retried here. The next request comes from the dialog or from the next close.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
