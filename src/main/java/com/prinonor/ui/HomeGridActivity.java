/*
 * Shows a three-column grid of JamendoModel categories under a toolbar titled by the caller.
 * Tapping a tile opens HomeListActivity with that tile's type, name and tags. On first launch the
 * list comes from RecommendFragment.getItemAfterTitle(type); after recreation it comes from the
 * saved state, where onSaveInstanceState stores it together with the title and type. The screen
 * slides in from the bottom and slides back out the same way.
 */
package com.prinonor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinonor.MusicApp;
import com.prinonor.R;
import com.prinonor.bean.JamendoModel;
import com.prinonor.util.AppUtils;
import com.prinonor.view.GridSpacingItemDecoration;

import java.util.ArrayList;

public class HomeGridActivity extends android.support.v7.app.AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;

    private String title;
    private int type;
    /**
     * onCreate replaces this list before the adapter is built, so the initial empty list is never
     * shown.
     */
    private ArrayList<JamendoModel> items = new ArrayList<>();
    View loadingView;
    /**
     * Tile image height in pixels. It is set at the end of onCreate, which is still before the
     * first bind because binding happens on layout after onCreate returns.
     */
    private int itemSize;

    public static void start(Activity activity, String title, int type) {
        Intent starter = new Intent(activity, HomeGridActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("type", type);
        activity.startActivity(starter);
        // Passing 0 leaves the calling screen without an exit animation while this one slides up.
        activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
    }

    private com.zhy.adapter.recyclerview.CommonAdapter adapter;

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, AppUtils.dpToPx(MusicApp.appContext, 2.0f), false));
        recyclerView.setPadding(AppUtils.dpToPx(MusicApp.appContext, 2.0f), AppUtils.dpToPx(MusicApp.appContext, 2.0f), AppUtils.dpToPx(MusicApp.appContext, 2.0f), AppUtils.dpToPx(MusicApp.appContext, 2.0f));
        adapter = new com.zhy.adapter.recyclerview.CommonAdapter<JamendoModel>(this, R.layout.home_grid_item, items) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final JamendoModel item, int position) {
                ImageView imageView = holder.getView(R.id.image);
                // The resource is set directly first so the tile shows at once, and then Glide
                // loads the same resource with the thumbnail options.
                imageView.setImageResource(item.imageRes);
                imageView.getLayoutParams().height = itemSize;
                Glide.with(HomeGridActivity.this)
                        .load(item.imageRes)
                        .apply(AppUtils.thumbnailOptions)
                        .into(imageView);
                ((TextView) holder.getView(R.id.title)).setText(item.name);

                // item is final, so each listener keeps the tile that was bound at its position.
                holder.setOnClickListener(R.id.home_grid_item_frame, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeListActivity.startWithTags(HomeGridActivity.this, item.type, item.name, item.tags);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after finish so it applies to this closing transition.
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_list_layout);
        toolbar = findViewById(R.id.toolbar);
        AppUtils.skipView(toolbar);
        AppUtils.enterImmersiveMode(this);
        loadingView = findViewById(R.id.loading_pb);
        recyclerView = findViewById(R.id.recycler_view);
        Object list;
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", 0);
            title = savedInstanceState.getString("title");
            // After recreation the saved list is used instead of asking RecommendFragment again.
            list = savedInstanceState.getSerializable("list");
        } else {
            type = getIntent().getIntExtra("type", 0);
            title = getIntent().getStringExtra("title");
            list = RecommendFragment.getItemAfterTitle(type);
        }
        // Assigned before setupRecyclerView so the adapter is built over this list.
        items = (ArrayList) list;
        setupToolbar();
        setupRecyclerView();

        // Screen width minus four 2 dp gaps (two outer padding edges plus two gaps between
        // columns), split three ways; at 3 px per 2 dp on a 1080 px screen this is (1080 - 12) / 3
        // = 356 px.
        itemSize = (AppUtils.getScreenWidth() - AppUtils.dpToPx(MusicApp.appContext, 2f) * 4) / 3;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writing the list needs every JamendoModel in it to be Serializable.
        outState.putSerializable("list", items);
        outState.putString("title", title);
        outState.putInt("type", type);
    }

}
