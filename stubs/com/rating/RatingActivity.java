/*
 * Stand-in for the rating-prompt library (not served by any registry): a small screen with the
 * message and five stars. Five stars calls onFiveStar; leaving without a rating calls onNoRating.
 * It shows at most the number of times given to init.
 */
package com.rating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RatingActivity extends Activity {
    private static RatingListener ratingListener;
    private static int maxShows;
    private boolean rated;

    public interface RatingListener {
        void onFiveStar();

        void onNoRating();
    }

    public static void setRatingListener(RatingListener listener) {
        ratingListener = listener;
    }

    public static void init(Context context, int maxShows) {
        RatingActivity.maxShows = maxShows;
    }

    public static void start(Context context, String title, String message) {
        int shows = context.getSharedPreferences("rating", MODE_PRIVATE).getInt("shows", 0);
        if (shows >= maxShows) {
            return;
        }
        context.getSharedPreferences("rating", MODE_PRIVATE).edit().putInt("shows", shows + 1).apply();
        Intent intent = new Intent(context, RatingActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        layout.addView(title);
        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra("message"));
        layout.addView(message);
        RatingBar ratingBar = new RatingBar(this);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                rated = true;
                if (rating >= 5 && ratingListener != null) {
                    ratingListener.onFiveStar();
                }
                finish();
            }
        });
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!rated && ratingListener != null) {
            ratingListener.onNoRating();
        }
    }
}
