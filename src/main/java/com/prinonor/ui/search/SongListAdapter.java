/*
 * RecyclerView adapter that holds search results as SongInfo rows. Each row shows a title, an
 * artist, a cover loaded with Glide and, when known, a duration; tapping a row opens a
 * DownloadDialog for that song. setSongs and addSongs change the list without notifying, so the
 * caller must notify the adapter that wraps this one.
 */
package com.prinonor.ui.search;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinonor.R;
import com.prinonor.bean.YTubeBean;
import com.prinonor.util.TimeFormatter;
import com.prinonor.view.DownloadDialog;
import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    /**
     * Owned by the adapter. setSongs and addSongs copy elements into it, so later changes to the
     * caller's list do not show up here.
     */
    private ArrayList<SongInfo> songs;

    public SongListAdapter(Activity activity) {
        this.activity = activity;
        songs = new ArrayList<>();
    }

    public SongViewHolder createHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.list_item, parent, false);
        return new SongViewHolder(v, viewType);
    }

    /**
     * Rows are recycled, so every view, the click listener included, is set again on each bind.
     * Otherwise a row could keep the previous song's data.
     */
    public void bindSong(SongViewHolder holder, int position) {
        final SongInfo song = songs.get(position);
        holder.titleView.setText(song.getSongName());
        // Artist text is cleared explicitly when empty, so a recycled row does not show the artist
        // of an earlier song.
        if (!TextUtils.isEmpty(song.getArtist())) {
            holder.artistView.setText(song.getArtist());
        } else {
            holder.artistView.setText("");
        }
        // The default cover shows while the image loads and is center-cropped into the row's image
        // view.
        Glide.with(holder.cover)
                .load(song.getSongCover())
                .apply(new RequestOptions().placeholder(R.drawable.default_cover)
                .centerCrop())
                .into(holder.cover);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Needs the activity to be a FragmentActivity; a failed cast or dialog error
                    // is caught and printed.
                    DownloadDialog.newInstance(song).showIfNotShown(((FragmentActivity) activity).getSupportFragmentManager());
                }catch (Throwable t){
                    t.printStackTrace();
                }

            }
        });

        if (song instanceof YTubeBean) {
            // YouTube durations are in seconds, the formatter takes milliseconds
            holder.durationView.setVisibility(View.VISIBLE);
            // For example, 215 seconds becomes 215000 milliseconds before formatting.
            holder.durationView.setText(TimeFormatter.formatDuration(song.getDuration()*1000L));
        } else {
            // For other songs, zero means the duration is unknown. The view is hidden explicitly
            // because a recycled row may have shown it.
            if (song.getDuration() == 0L) {
                holder.durationView.setVisibility(View.GONE);
            }else {
                holder.durationView.setVisibility(View.VISIBLE);
                holder.durationView.setText(TimeFormatter.formatDuration(song.getDuration()));
            }
        }
    }

    /**
     * Replaces the contents while keeping the same list instance.
     */
    public void setSongs(List<SongInfo> songs) {
        this.songs.clear();
        this.songs.addAll(songs);
    }

    public void addSongs(List<SongInfo> songs) {
        this.songs.addAll(songs);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSong((SongViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TextView artistView;

        public TextView durationView;

        public ImageView cover;


        /**
         * viewType is passed in but not used, so every row uses the same layout.
         */
        public SongViewHolder(View v, int viewType) {
            super(v);
            // Clears any long-click listener on the row view.
            v.setOnLongClickListener(null);
            cover = v.findViewById(R.id.itemThIV);
            titleView = v.findViewById(R.id.itemTitleView);
            artistView = v.findViewById(R.id.itemTextView);
            durationView = v.findViewById(R.id.time_tv);
        }
    }
}
