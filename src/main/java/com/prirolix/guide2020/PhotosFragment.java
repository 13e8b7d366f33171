/*
 * Shows image slides in a horizontal pager, with a banner ad, and can snapshot its content view
 * for the side-menu library's ScreenShotable interface. onCreateView inflates the layout, starts
 * the banner and hands MainActivity.slideItems to an ImageSlideAdapter. It also publishes the ad
 * and share-progress views as statics so the adapter can toggle the spinner. onViewCreated stores
 * the container view. Later, takeScreenShot draws that view into a bitmap on a background thread,
 * and getBitmap returns it.
 */
package com.prirolix.guide2020;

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
import com.prirolix.guide2020.adapter.ImageSlideAdapter;
import com.prirolix.guide2020.ads.AdHelper;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import yalantis.com.sidemenu.interfaces.ScreenShotable;

public class PhotosFragment extends Fragment implements View.OnClickListener, DiscreteScrollView.OnItemChangedListener, ScreenShotable {

    private ImageSlideAdapter adapter;
    /**
     * Static so ImageSlideAdapter.shareImage can reach shareProgress; both point at views from the
     * most recent onCreateView of any instance.
     */
    public static LinearLayout adContainer, shareProgress;

    private View container;

    /**
     * Written by the thread in takeScreenShot, so it stays null until that thread has drawn once.
     */
    private Bitmap screenshot;


    public static PhotosFragment newInstance()
    {
        return new PhotosFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_images, container, false);


        adContainer = root.findViewById(R.id.unitAd);

        AdHelper.showBanner(getActivity(),adContainer);



        adapter = new ImageSlideAdapter(getActivity());

        // setItems keeps this list reference, so the adapter and MainActivity share one list.
        adapter.setItems(MainActivity.slideItems);
        RecyclerViewPager recyclerView = root.findViewById(R.id.list);
        shareProgress = root.findViewById(R.id.shareProg);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        return root;
    }
    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition) {

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // takeScreenShot reads this, so it must not run before onViewCreated has set it.
        container = view.findViewById(R.id.container);
    }

    @Override
    public void onClick(View v) {

    }
    @Override
    public void takeScreenShot() {
        Thread thread = new Thread() {

            @Override
            public void run() {
                // The bitmap takes the container's current laid-out size; if the width or height
                // is still 0, createBitmap throws.
                final Bitmap bitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                container.draw(canvas);
                screenshot = bitmap;

            }

        };

        thread.start();
    }
    @Override
    public Bitmap getBitmap() {
        return screenshot;
    }
}
