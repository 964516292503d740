/*
 * Plays 8 kHz, 16-bit stereo PCM frames through a streaming AudioTrack. Callers push frames with
 * getAudioData into a static queue that holds at most 30 frames. PlayVoicThread, started by
 * startPlay, takes the frames one at a time and writes them to the track until running turns
 * false. stopPlay stops and releases the track, drops the thread reference and empties the queue.
 */
package com.pribedor.VisionC.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Player {

    public static final String TAG = "Player";
    /**
     * Shared by all Player instances; put blocks the producer while 30 frames are waiting.
     */
    public static BlockingQueue<byte[]> queueAudioData = new LinkedBlockingQueue<>(30);
    private static final boolean issave=false;
    private short[] pcmFrame = new short[2048];
    private AudioTrack track;
    private byte[] encodedFrame;
    private volatile boolean running = false;
    public byte[] buffer = null;
    private long cnt = 0;
    /**
     * Gain for each volume level. startPlay uses its volume argument as the index, so valid levels
     * are 0 to 19, and level 0 mutes.
     */
    public float Volume[] = new float[]{0.0f,0.14f,0.18f,0.22f,0.25f,0.28f,0.32f,0.35f,0.4f,0.45f,0.5f,0.56f,0.63f,0.70f,0.79f,0.89f,1.0f,1.12f,1.26f,1.41f};

    public PlayVoicThread playVoiceThread;
    public Player() {
        int minBufSize = AudioTrack.getMinBufferSize(8000,
                AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);

        encodedFrame = new byte[62];
        track=new AudioTrack (AudioManager.STREAM_MUSIC, 8000,
                AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT, 
                minBufSize, AudioTrack.MODE_STREAM);
        playVoiceThread=new PlayVoicThread();

    }

    public void startPlay(int volume) {
        Log.i("GM_JNI", "JAVA startPlay : " + volume);
        this.track.setStereoVolume(this.Volume[volume],this.Volume[volume]);
        this.track.play();

        running = true;
        playVoiceThread.start();
    }

    public void getAudioData(byte[] frame, int offset) {
        try {
            // Blocks while the queue is full; if interrupted, the frame is dropped and the
            // interrupt flag is restored.
            queueAudioData.put(frame);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void stopPlay() {
        this.running = false;
        this.track.stop();
        this.track.release();
        this.track = null;
        this.playVoiceThread = null;
        queueAudioData.clear();
    }

    public void startPlayAudio(int type, int volume) {
        // Type 0 starts playback at the given volume, 1 calls insertVoice and 2 stops; other
        // values do nothing.
        switch (type) {
            case 0:
                Log.i(TAG, "startPlay");
                startPlay(volume);
                break;
            case 1:
                Log.i(TAG, "insertVoice");
                insertVoice();
                break;
            case 2:
                Log.i(TAG, "stopPlay");
                stopPlay();
                break;
            default:
                break;
        }
    }

    public void insertVoice() {// 门口机呼入响应声音
    }

    class PlayVoicThread extends Thread {
        public void run() {
            super.run();
            // Reads the track field once when the thread starts, so stopPlay setting the field to
            // null does not reach this local.
            final AudioTrack track = Player.this.track;

            while (running) {
                try {
                    // An empty queue makes the loop sleep 10 ms instead of blocking in take, so it
                    // rechecks running about that often.
                    if (queueAudioData.size() > 0) {
                        byte[] audiodata=queueAudioData.take();
                        CalculationOfFrames();
                        dataAudiolength=dataAudiolength+audiodata.length;
                        track.write(audiodata, 0, audiodata.length);
                    }
                    else {
						sleep(10);
					}
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private  long lasttime,dataAudiolength;
    /**
     * Counts frames and bytes in windows of just over one second. Once more than 1000 ms have
     * passed since lasttime, both counters reset to zero before this frame is counted.
     */
    private  void CalculationOfFrames() {
        long locttime=System.currentTimeMillis();
        if (locttime-lasttime>1000) {
            cnt=0;
            dataAudiolength=0;
            lasttime=locttime;
        }
        cnt++;
    }

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
}
