/*
 * Switches a pair of views between a still image and a video for one WordItem at a time. display()
 * builds the file path from the word's short id and extension, shows one view and hides the other.
 * clear() stops playback and drops the image.
 */
package com.ralbenor.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.ralbenor.word.WordItem;

import java.io.File;

/**
 * Shows a word's media file, filesDir/<shortId><extension>, in a pair of views: a ".jpg" in the
 * ImageView, a video (".3gp") in the VideoView, which loops until a caller sets its own listeners.
 */
public class VisualManager {

    private Context context;
    private ImageView imageView;
    private VideoView videoView;

    public VisualManager(Context context, ImageView imageView, VideoView videoView) {
        this.context = context;
        this.imageView = imageView;
        this.videoView = videoView;
    }

    public void display(WordItem word) {
        File file = new File(context.getFilesDir(), word.getShortId() + word.getExtension());

        // The test is an exact, case-sensitive match, so any other extension, including ".JPG",
        // takes the video branch.
        if (word.getExtension().equals(".jpg")) {
            // Playback is stopped before the VideoView is hidden, so the previous word's video
            // does not keep running.
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // BitmapFactory.decodeFile returns null for a missing or undecodable file, which
            // leaves the ImageView empty.
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        } else {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            // Set before setVideoPath() so the listener is in place when preparation finishes;
            // each call replaces any listener set earlier.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                }
            });
            videoView.setVideoPath(file.getPath());
            videoView.start();
        }
    }

    public void clear() {
        videoView.stopPlayback();
        imageView.setImageDrawable(null);
    }

    public VideoView getVideoView() {
        return videoView;
    }
}
