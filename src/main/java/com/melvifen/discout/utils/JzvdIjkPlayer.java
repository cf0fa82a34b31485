/*
 * Lets the Jzvd video view play through IjkMediaPlayer. prepare() creates the player, registers
 * this object for every player event and starts asynchronous loading from the current URL of
 * jzDataSource. The player starts itself once it is prepared, and the view learns that playback is
 * ready when rendering starts. Every control method except release dereferences the player made by
 * prepare(), so prepare() must run first. The listener methods map each player event onto the
 * matching call of the current Jzvd.
 */
package com.melvifen.discout.utils;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.view.Surface;

import cn.jzvd.Jzvd;
import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdMgr;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Adapts IjkMediaPlayer to JZMediaInterface. Callbacks that reach JzvdMgr.getCurrentJzvd() are
 * posted through JZMediaManager's mainThreadHandler and skipped if it is null when they run.
 */
public class JzvdIjkPlayer extends JZMediaInterface implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnTimedTextListener, IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Null until the first prepare(), which builds a new instance on each call.
     */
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

    /**
     * percent is passed on unchanged to the view's buffer progress.
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, final int percent) {
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (JzvdMgr.getCurrentJzvd() != null) {
                JzvdMgr.getCurrentJzvd().setBufferProgress(percent);
            }
        });
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (JzvdMgr.getCurrentJzvd() != null) {
                JzvdMgr.getCurrentJzvd().onAutoCompletion();
            }
        });
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, final int what, final int extra) {
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (JzvdMgr.getCurrentJzvd() != null) {
                JzvdMgr.getCurrentJzvd().onError(what, extra);
            }
        });
        // Returning true marks the error as handled by this listener.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, final int what, final int extra) {
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (JzvdMgr.getCurrentJzvd() != null) {
                // Rendering start stands in for the view's prepared signal, so the view is told it
                // is prepared only once frames appear, not when loading ends. Other codes pass
                // through to onInfo.
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    JzvdMgr.getCurrentJzvd().onPrepared();
                } else {
                    JzvdMgr.getCurrentJzvd().onInfo(what, extra);
                }
            }
        });
        // Returning false reports the info event as not handled.
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Playback begins as soon as loading finishes, before the view hears of it.
        player.start();

        // A source whose lowercased URL contains "mp3" anywhere gets the same onPrepared() call that
        // onInfo makes on rendering start.
        if (jzDataSource.getCurrentUrl().toString().toLowerCase().contains("mp3")) {
            JZMediaManager.instance().mainThreadHandler.post(() -> {
                if (JzvdMgr.getCurrentJzvd() != null) {
                    JzvdMgr.getCurrentJzvd().onPrepared();
                }
            });
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (JzvdMgr.getCurrentJzvd() != null) {
                JzvdMgr.getCurrentJzvd().onSeekComplete();
            }
        });
    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

    }

    /**
     * The stored size and the orientation choice both come from the player's getVideoWidth and
     * getVideoHeight, not from the width and height arguments.
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, final int width, final int height, int sarNum, int sarDen) {
        // The size is stored right away, before the posted onVideoSizeChanged() call runs.
        JZMediaManager.instance().currentVideoWidth = iMediaPlayer.getVideoWidth();
        JZMediaManager.instance().currentVideoHeight = iMediaPlayer.getVideoHeight();

        // wide videos go fullscreen in landscape, others in portrait
        if (iMediaPlayer.getVideoWidth() > iMediaPlayer.getVideoHeight()) {
            // A 1920 by 1080 video is wider than it is tall and takes this branch.
            Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            // Equal sides, as in 720 by 720, fail the strict comparison and also end up here.
            Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (JzvdMgr.getCurrentJzvd() != null) {
                JzvdMgr.getCurrentJzvd().onVideoSizeChanged();
            }
        });
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void prepare() {
        // Every listener is registered before setDataSource and prepareAsync, so events raised
        // during loading reach this object.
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
            player.setDataSource(jzDataSource.getCurrentUrl().toString());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // A data-source failure is reported like a player error, with MEDIA_ERROR_UNKNOWN and
            // the IO extra, so the view receives onError through the main-thread handler.
            onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO);
        }

    }

    @Override
    public void release() {
        // The null check lets release run before any prepare(); the other control methods have no
        // such guard.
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
        // Used by the view to resume; the first playback is started by onPrepared.
        player.start();
    }

}
