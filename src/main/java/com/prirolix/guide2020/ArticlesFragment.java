/*
 * Shows the article list with a smart banner under it, and can draw its own snapshot for the
 * ScreenShotable interface. onCreateView inflates the layout, publishes the banner container in a
 * static field, loads the banner and fills the list from MainActivity.articleItems. onViewCreated
 * then stores the container view that takeScreenShot draws into a bitmap on a separate thread;
 * getBitmap returns that bitmap once the thread has finished.
 */
package com.prirolix.guide2020;

import android.content.Context;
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

import com.answersapp.guide2020.R;
import com.prirolix.guide2020.adapter.ArticleAdapter;
import com.prirolix.guide2020.ads.AdHelper;

import yalantis.com.sidemenu.interfaces.ScreenShotable;

public class ArticlesFragment extends Fragment implements ScreenShotable {

    private View container;

    RecyclerView articlesRecycler;
    /**
     * Static so that ConsentManager can clear and reload this banner when the consent form closes;
     * it points at the view of the most recently created instance.
     */
    public static LinearLayout adLayout;
    private ArticleAdapter adapter;
    private Bitmap bitmap;

    public static ArticlesFragment newInstance() {
        return new ArticlesFragment();
    }

    /**
     * The adapter gets the shared list that SplashActivity filled, which holds at most 10 articles
     * until MainFragment's reward adds the rest.
     */
    private void setupRecycler(Context context) {

        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        articlesRecycler.setLayoutManager(verticalLayoutManager);
        adapter = new ArticleAdapter(getActivity());
        adapter.setItems(MainActivity.articleItems);
        articlesRecycler.setAdapter(adapter);


    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_articles, container, false);
        articlesRecycler = view.findViewById(R.id.articlesRecyclerView);
        adLayout = view.findViewById(R.id.unitAd);
        AdHelper.showSmartBanner(getActivity(), adLayout);
        setupRecycler(getContext());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView returns, so takeScreenShot needs the view to exist and be laid
        // out, because createBitmap rejects a zero width or height.
        container = view.findViewById(R.id.container);
    }

    @Override
    public void takeScreenShot() {
        // The bitmap field is written only when the thread finishes, so getBitmap returns null
        // before the first capture and the previous snapshot while a new one is being drawn.
        Thread thread = new Thread() {

            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(container.getWidth(),
                        container.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                container.draw(canvas);
                ArticlesFragment.this.bitmap = bitmap;
            }
        };

        thread.start();
    }
}
