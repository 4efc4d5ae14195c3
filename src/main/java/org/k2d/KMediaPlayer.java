/*
 * Wraps one MediaPlayer that prepares a source asynchronously and tracks a string state, which
 * getState turns into a numeric code. play throws away any earlier player, sets listeners and
 * starts preparation; the prepared listener starts playback, while the completion and error
 * listeners reset the player and record the outcome. stop releases the player, and pause, start,
 * getDuration and getCurrentPosition act only while a player exists.
 */
package org.k2d;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class KMediaPlayer {
    private MediaPlayer mPlayer;
    /**
     * Holds one of the literals STOP, LOADING, PLAYING, PAUSE, ERROR or COMPLETE.
     */
    private String mState = "STOP";
    private  int curp = -1;
    /**
     * Duration in ms once it has been read, and -1 until then.
     */
    private  int dur = -1;

    public int play(final String SoundFile) {
        // Any earlier player is released first, so only one exists at a time.
        if (mPlayer != null) mPlayer.release();
        mPlayer = new MediaPlayer();
        dur = -1;
        try {
            mPlayer.reset();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Reset drops the data source, and the state becomes COMPLETE, which getState
                    // reports as 5.
                    mp.reset();
                    mState = "COMPLETE";
                }
            });

            mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    System.out.println("KMediaPlayer.play(...).new OnBufferingUpdateListener() {...}.onBufferingUpdate()"+percent);

                }
            });

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.reset();
                    onxError();
                    System.out.println("KMediaPlayer.play(...).new OnErrorListener() {...}.onError()" + what + "," + extra);
                    return false;
                }
            });

            mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    System.out.println("KMediaPlayer.play(...).new OnInfoListener() {...}.onInfo()" + what + "," + extra);
                    return false;
                }
            });

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mState = "PLAYING";
                    // Playback rewinds to the start and begins, then onStart is called.
                    mp.seekTo(0);
                    mp.start();
                    onStart();
                }
            });
            // LOADING is set before preparation, so getState reports 1 until onPrepared runs.
            mState = "LOADING";
            mPlayer.setDataSource(SoundFile);
            // prepareAsync returns at once, and playback begins later in onPrepared.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad source or a bad call order throws, and the state becomes ERROR; play still
            // returns 0.
            onxError();
        }
        return 0;
    }

    public void stop() {
        if (mPlayer != null) {
            mState = "STOP";
            mPlayer.stop();
            // After release the field is nulled, so later pause, start and position calls do
            // nothing.
            mPlayer.release();
            dur = -1;
            mPlayer = null;
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mState = "PAUSE";
            mPlayer.pause();
        }
    }

    public void start() {
        if (mPlayer != null) {
            mState = "PLAYING";
            mPlayer.start();
        }
    }

    public int getDuration() {
        if (mPlayer != null) {
            // The first duration read is cached; play and stop clear it back to -1.
            if (dur == -1) dur = mPlayer.getDuration();
            return dur;
        }
        // Returns 0 when there is no player.
        return 0;
    }

    public int getCurrentPosition() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void onxError() {
        mState = "ERROR";
    }

    public void onComplete() {
    }

    /**
     * Empty hook, called from onPrepared after playback starts.
     */
    public void onStart() {
    }

    public int getState() {

        // == compares references, and it matches because mState only ever holds these same
        // interned literals.
        if (mState == "STOP") return 0;
        else if (mState == "LOADING") return 1;
        else if (mState == "PLAYING") {
            if (mPlayer != null) {
                // PLAYING reports 2 only while the player is actually playing; otherwise it
                // reports 1, as when start was called but output has not begun.
                if (mPlayer.isPlaying()) return 2;
                else return 1;
            }
            return 1;
        } else if (mState == "PAUSE") return 3;
        else if (mState == "ERROR") return 4;
        else if (mState == "COMPLETE") return 5;
        return 0;
    }
}
