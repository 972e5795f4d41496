package com.prinonor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.prinonor.R;
import com.prinonor.bean.TitleBean;
import com.prinonor.ui.search.SongListAdapter;
import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.util.List;

/**
 * Lists the songs of the home's recommend section, without paging. A tap opens DownloadDialog.
 */
public class HomeRecommendActivity extends AppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HomeRecommendActivity.class));
        activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_list_layout);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.home_recommend);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SongListAdapter adapter = new SongListAdapter(this);
        Object songs = RecommendFragment.getItemAfterTitle(TitleBean.RECOMMEND_TYPE);
        if (songs != null) {
            adapter.setSongs((List<SongInfo>) songs);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
