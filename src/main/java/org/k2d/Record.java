/*
 * Records microphone audio to a 3GP file with AMR-NB encoding, and plays sound files through a
 * MediaPlayer that is prepared synchronously. start probes the microphone and then records to the
 * given path; stop ends the recording and returns that path, or null when nothing was captured.
 * playSound, playEnd and stopSound keep a playing flag that callers poll through getPlaying, and
 * updateMicStatus reports the recording level.
 */
package org.k2d;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

public class Record {
    private MediaRecorder mRecorder;
    private String path;
    private MediaPlayer mPlayer = null;
    /**
     * True from playSound until completion, failure or stopSound.
     */
    private boolean playing;

    public void start(final String SoundFile) {
        // When the microphone probe fails, any running recording is stopped and no path is given.
        if (!isVoicePermission()) {
            stop();
            path = null;
            return;
        }
        // The path is stored before recording so that stop can return it, and it is cleared if
        // setup fails.
        path = SoundFile;
        try {
            mRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, file and encoder, then
            // prepare and start; other orders throw IllegalStateException.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setOutputFile(SoundFile);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // The recorder that failed to prepare or start is released, and no path is given.
            path = null;
            stop();
        }
    }

    /**
     * Probes the microphone with a 22,050 Hz mono 16-bit AudioRecord and releases it on every
     * path. If getMinBufferSize returns an error code, the constructor throws and the catch
     * returns false.
     */
    public boolean isVoicePermission() {
        AudioRecord ro = null;
        try {
            final int sampleRateInHz = 22050;
            final int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
            final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

            int minBufSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            ro = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig, audioFormat, minBufSize);
            ro.startRecording();
            int status = ro.getRecordingState();
            // A recorder that could not start reads STOPPED rather than RECORDING.
            if (status == AudioRecord.RECORDSTATE_STOPPED ) {
                ro.release();
                return false;
            }
            ro.release();
        } catch (Exception e) {
            if (ro != null) ro.release();
            return false;
        }
        return true;
    }

    public String stop() {
        System.out.println("Record.stop()");
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // Thrown when no audio was captured or the recorder never started: no recording was made.
                path = null;
            }
            // The recorder is released whether or not stop succeeded, then nulled, so a second
            // stop only returns path.
            mRecorder.release();
            mRecorder = null;
        }
        // Path of the last recording, or null if none was made.
        return path;
    }

    public void playSound(final String SoundFile) {
        // Any earlier player is released before the new one replaces it.
        if (mPlayer != null) mPlayer.release();
        mPlayer = new MediaPlayer();
        playing = true;
        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(SoundFile);
            mPlayer.setVolume(1, 1);
            // prepare blocks until the source is ready, so a missing or bad file throws here and
            // playEnd clears playing.
            mPlayer.prepare();
            mPlayer.start();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion, playEnd clears playing.
                    playEnd();
                }
            });
        } catch (Exception e) {
            playEnd();
        }
    }

    public void playEnd() {
        playing = false;
    }

    public void stopSound() {
        // The flag is cleared even when there is no player to release.
        playing = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public boolean getPlaying() {
        return playing;
    }

    public int updateMicStatus() {
        if (mRecorder != null) {
            // Returns the maximum amplitude since the previous call, and 0 when there is no
            // recorder.
            return mRecorder.getMaxAmplitude();
        }
        return 0;
    }
}
