package com.melvifen.discout.utils;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.view.Surface;

import cn.jzvd.Jzvd;
import cn.jzvd.b_2;
import cn.jzvd.c_2;
import cn.jzvd.n;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Adapts IjkMediaPlayer to b_2. Callbacks that reach n.c() are posted through c_2.a().k and
 * skipped if n.c() is null when they run.
 */
public class JzvdIjkPlayer extends b_2 implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnTimedTextListener, IMediaPlayer.OnVideoSizeChangedListener {

    IjkMediaPlayer player;

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, final int percent) {
        c_2.a().k.post(() -> {
            if (n.c() != null) {
                n.c().setBufferProgress(percent);
            }
        });
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        c_2.a().k.post(() -> {
            if (n.c() != null) {
                n.c().m();
            }
        });
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, final int what, final int extra) {
        c_2.a().k.post(() -> {
            if (n.c() != null) {
                n.c().b(what, extra);
            }
        });
        // Returning true marks the error as handled, so the player does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, final int what, final int extra) {
        c_2.a().k.post(() -> {
            if (n.c() != null) {
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    n.c().e();
                } else {
                    n.c().a(what, extra);
                }
            }
        });
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        player.start();

        // A source whose lowercased URL contains "mp3" anywhere gets the same e() call that onInfo
        // makes on rendering start.
        if (jzDataSource.a().toString().toLowerCase().contains("mp3")) {
            c_2.a().k.post(() -> {
                if (n.c() != null) {
                    n.c().e();
                }
            });
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        c_2.a().k.post(() -> {
            if (n.c() != null) {
                n.c().C();
            }
        });
    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, final int width, final int height, int sarNum, int sarDen) {
        // The size is stored right away, before the posted t() call runs.
        c_2.a().g = iMediaPlayer.getVideoWidth();
        c_2.a().h = iMediaPlayer.getVideoHeight();

        // wide videos go fullscreen in landscape, others in portrait
        if (iMediaPlayer.getVideoWidth() > iMediaPlayer.getVideoHeight()) {
            Jzvd.c = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            Jzvd.c = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        c_2.a().k.post(() -> {
            if (n.c() != null) {
                n.c().t();
            }
        });
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void prepare() {
        // A new player is created on every prepare. All listeners are set before prepareAsync so
        // none of its callbacks are missed.
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnTimedTextListener(this);
        try {
            player.setDataSource(jzDataSource.a().toString());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
        } catch (IOException e) {
            com.c.a.a.a.a.a.a_2.a(e);
        }

    }

    @Override
    public void release() {
        // The null check lets release be called before any prepare. Every other method needs
        // prepare to have run first.
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void seekTo(long time) {
        player.seekTo(time);
    }

    @Override
    public void setSpeed(float speed) {
        player.setSpeed(speed);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void start() {
        player.start();
    }

}
