package com.dravinex.mathanimalsaddition;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

/**
 * Plays the looping background music. Screens start it, bind to it and reach it through
 * ServiceBinder.getService(); volume is on the 0 to 100 scale of the settings bar.
 */
public class MusicService extends Service {

    private final IBinder mBinder = new ServiceBinder();
    private MediaPlayer mPlayer;

    public class ServiceBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Starts the track from the beginning when stopped; a playing track goes on.
     */
    public void startMusic() {
        if (mPlayer == null) {
            mPlayer = MediaPlayer.create(this, R.raw.divertimento_k131_looped);
            if (mPlayer == null) return;
            mPlayer.setLooping(true);
        }
        if (!mPlayer.isPlaying()) mPlayer.start();
    }

    public void stopMusic() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void setVolume(int vol) {
        if (mPlayer != null) {
            float level = vol / 100f;
            mPlayer.setVolume(level, level);
        }
    }

    @Override
    public void onDestroy() {
        stopMusic();
        super.onDestroy();
    }
}
