/*
 * Shows a title and plays one YouTube video. onCreate reads the "play_id" and "title" extras and
 * puts the title in a text view. It then registers the player view as a lifecycle observer and
 * adds a listener whose onReady callback loads the stored id. Because the video loads only once
 * the player reports ready, play_id must already be set when that callback runs.
 */
package com.bradabex.master.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bradabex.master.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/**
 * Plays the YouTube video whose id arrives in the "play_id" extra, under its "title".
 */
public class PlayerViewPlayActivity extends AppCompatActivity {

    YouTubePlayerView youTubePlayerView;
    TextView tvTitle;
    String play_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_view_play);

        play_id = getIntent().getStringExtra("play_id");
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getIntent().getStringExtra("title"));

        youTubePlayerView = findViewById(R.id.youtube_player_view);
        // Lets the player view follow this activity's lifecycle events rather than being driven by
        // hand.
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                // The second argument is the start time in seconds, so 0 plays the video from its
                // beginning.
                youTubePlayer.loadVideo(play_id, 0);
            }
        });
    }
}
