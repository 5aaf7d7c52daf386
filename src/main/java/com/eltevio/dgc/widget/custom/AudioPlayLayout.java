/*
 * Tap-to-play voice clip view. The first tap builds a MediaPlayer streaming the URL for audioId
 * and starts it once asynchronous preparation finishes. A tap while a player exists, playback
 * completion, or a setup error releases the player. A non-null player marks an active session, and
 * the selected state mirrors it for the UI.
 */
package com.eltevio.dgc.widget.custom;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevio.dgc.UrlApi;
import com.ixmerel.tools.utils.LogUtils;

import selnotia.jgzp.R;

/**
 * 一段语音：显示长度，点一下从服务器取来播放，再点停止
 */
public class AudioPlayLayout extends LinearLayout implements View.OnClickListener {
    private final TextView lenText;
    private String audioId;
    private MediaPlayer player;

    public AudioPlayLayout(Context context) {
        this(context, null);
    }

    public AudioPlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.audio_play_layout, this, true);
        lenText = (TextView) findViewById(R.id.audio_play_len_tv);
        setOnClickListener(this);
    }

    /**
     * @param len 秒
     */
    public void setAudioInfo(String audioId, long len) {
        this.audioId = audioId;
        // Shown as seconds followed by two apostrophes, e.g. 12 → "12''".
        lenText.setText(len + "''");
    }

    private String getAudioUrl() {
        return UrlApi.getUrl(getContext(), R.string.sns_get_audio_url) + "?id=" + audioId;
    }

    @Override
    public void onClick(View v) {
        // A tap while preparing or playing stops instead of restarting.
        if (player != null) {
            stopPlay();
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(getAudioUrl());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            // prepareAsync returns at once; playback begins in onPrepared, so the view is marked
            // selected before any sound plays.
            player.prepareAsync();
            setSelected(true);
        } catch (Exception e) {
            LogUtils.e("play " + audioId + " : " + e.getMessage());
            // Releases any half-built player so the next tap starts over.
            stopPlay();
        }
    }

    public void stopPlay() {
        if (player != null) {
            player.release();
            // Clearing the reference makes the next click create a new player.
            player = null;
        }
        setSelected(false);
    }
}
