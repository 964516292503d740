/*
 * Captures microphone audio at 8 kHz, mono, 16-bit PCM through one shared instance and streams it
 * into LibHVTalk. startGetAudio starts the AudioRecord and a worker thread that reads each buffer,
 * duplicates every sample into a stereo frame, appends it to a staging buffer and hands 1000-byte
 * chunks to HVMediaWriteAudioData. stopGetAudio clears the recording flag, which ends the worker
 * loop, then stops and releases the recorder and the echo canceler. The next startGetAudio
 * recreates both, because it checks each of them for null.
 */
package com.pribedor.VisionC.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
import android.util.Log;

import com.pribedor.VisionC.LibHVTalk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Audio record HAL
 */

public class HVAudioCapture {
	private final static String TAG = "HVAudioCapture";

	private Thread recordingThread;
	private boolean bSaveFile = false;
	/**
	 * Volatile so the worker thread sees the false written by stopGetAudio and leaves its loop.
	 */
	private volatile boolean isRecording = false;

	private final LibHVTalk mLibHVTalk;
	private static HVAudioCapture sInstance = null;

	private AudioRecord audioRecorder;
	private AudioManager audioManager;
	private final int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
	private final int sampleRateInHz = 8000;
	private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private final int bufferSizeInBytes = AudioRecord.getMinBufferSize(
			sampleRateInHz, channelConfig, audioFormat);
	private byte[] Data = new byte[bufferSizeInBytes];
	/**
	 * Twice the read buffer, since each mono sample becomes two stereo samples.
	 */
	private byte[] STEREOData = new byte[bufferSizeInBytes * 2];
	private final static int ADUIO_PER_SIZE = 1000;
	/**
	 * Staging buffer with room for one full stereo read plus one pending chunk of ADUIO_PER_SIZE
	 * bytes left over from earlier reads.
	 */
	private byte[] AudioData = new byte[bufferSizeInBytes * 2 + ADUIO_PER_SIZE];
	private int AudioDataLen = 0;
	private static String AudioName = "/data/data/com.pribedor.VisionC/files/media/LeaveMedia/record.pcm";
	private static Context mContext = null;
	private AcousticEchoCanceler canceler;

	private HVAudioCapture() {
		mLibHVTalk = LibHVTalk.getInstance();

		audioRecorder = new AudioRecord(audioSource, 
				sampleRateInHz, channelConfig, audioFormat,	bufferSizeInBytes);
		Log.d(TAG,"mContext:"+mContext);

		initAcousticEchoCanceler();
	}

	public static void setContext(Context mContext) {
		HVAudioCapture.mContext = mContext;
	}

	public static Context getContext() {
		return mContext;
	}

	private void initAcousticEchoCanceler(){
		if (isDeviceSupport()) {
			initAEC(audioRecorder.getAudioSessionId());
		}
	}

	private static boolean isDeviceSupport() {
		return  AcousticEchoCanceler.isAvailable();
	}

	/**
	 * Creates the canceler only once; a call while one already exists returns false and leaves it
	 * as it is.
	 */
	private boolean initAEC(int audioSession) {
		if (canceler != null) {
			return false;
		}
		canceler = AcousticEchoCanceler.create(audioSession);
		canceler.setEnabled(true);
		return canceler.getEnabled();
	}

	private boolean releaseAEC() {
		if (canceler == null) {
			return false;
		}
		canceler.setEnabled(false);
		canceler.release();
		canceler = null;
		return true;
	}
	private static boolean chkNewDev(){
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			return true;
		}else {
			return false;
		}
	}

	public static HVAudioCapture getInstance() {
		if (sInstance == null) {
			sInstance = new HVAudioCapture();
		}
		return sInstance;
	}

	public void startGetAudio() {
		if (audioRecorder == null) {
			audioRecorder = new AudioRecord(audioSource, sampleRateInHz,
					channelConfig, audioFormat, bufferSizeInBytes);
		}
		if (canceler == null) {
			initAcousticEchoCanceler();
		}
		Log.e(TAG, "startGetAudio channel is "
				+ audioRecorder.getChannelCount());
		Log.e(TAG, "getAudioFormat is "
				+ audioRecorder.getAudioFormat());
		Log.e(TAG,
				"getSampleRate is " + audioRecorder.getSampleRate());
		Log.e(TAG, "bufferSizeInBytes is " + bufferSizeInBytes);

		// 使用start方法使AudioRecord被初始化后就进入准备状态
		audioRecorder.startRecording();

		// 标记为开始采集状态
		isRecording = true;
		// The worker keeps its own reference, so stopGetAudio nulling the field does not change
		// the recorder this loop reads from.
		final AudioRecord recorder = audioRecorder;

		recordingThread = new Thread(new Runnable() {
			@Override
			public void run() {				
				Log.d(TAG, "AudioName:"+AudioName);
				FileOutputStream os = null;
				if(bSaveFile){
					try {
						File file = new File(AudioName);
						if (file.exists()) {
							file.delete();
						}
						os = new FileOutputStream(file);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				while (isRecording) {
					int readsize = recorder.read(Data, 0,
							bufferSizeInBytes);

					if (AudioRecord.ERROR_INVALID_OPERATION != readsize) {//error
						// Example: a 640-byte read, which is 320 samples, yields 1280 stereo bytes
						// in STEREOData.
						int readsize3 = convertToSTEREO(Data, readsize);
						if (readsize3 == 0) {
							Log.e(TAG, "[HVAudioCapture] error: readsize is " + readsize);
							continue;
						}

						if (readsize3 > 0) {

							if (AudioDataLen + readsize3 > AudioData.length) {
								Log.e(TAG,
										"[HVAudioCapture] AudioDataLen error: AudioDataLen "
												+ AudioDataLen + ",size "
												+ readsize3 + ",AudioData.length "
												+ AudioData.length);
								// If the chunk would not fit, it is cut so that the copy ends four
								// bytes before the end of the buffer.
								readsize3 = AudioData.length - AudioDataLen - 4;
							}
							System.arraycopy(STEREOData, 0, AudioData,
									AudioDataLen, readsize3);
							AudioDataLen += readsize3;

							// Sends 1000-byte chunks and shifts the rest to the front. For
							// example, 300 buffered bytes plus 1280 new ones give 1580, so one
							// chunk is sent and 580 bytes stay. Because the test is strictly
							// greater, exactly 1000 bytes wait for the next read.
							while (AudioDataLen > ADUIO_PER_SIZE) {
								mLibHVTalk.HVMediaWriteAudioData(AudioData,
										ADUIO_PER_SIZE);

								try {
									System.arraycopy(AudioData,
											ADUIO_PER_SIZE, AudioData, 0,
											AudioDataLen - ADUIO_PER_SIZE);
								}
								catch (IndexOutOfBoundsException e) {
									Log.e("HVAudioCapture",
											"copy exception, length is:" + (AudioDataLen - ADUIO_PER_SIZE));
								}


								AudioDataLen -= ADUIO_PER_SIZE;
							}

						}
					}
				}
				
				if(bSaveFile){
					try {
						os.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				
				Log.e(TAG, "stopGetAudio recordingThread exited");				
			}
		});

		recordingThread.start();
	}

	public void stopGetAudio() {
		Log.e(TAG, "stopGetAudio");
		// Clearing the flag first lets the worker finish its current read and exit; the thread is
		// not joined.
		isRecording = false;

		if (null != audioRecorder) {
			audioRecorder.stop();
			audioRecorder.release();// 释放资源
			audioRecorder = null;
			recordingThread = null;
		}
		releaseAEC();
		Log.e(TAG, "stopGetAudio end");
	}
	
	// 单声道 16 位采样复制为双声道
	private int convertToSTEREO(byte[] din, int size) {
		// Byte i goes to 2i and 2i+2, and byte i+1 to 2i+1 and 2i+3, so each sample appears as
		// left and right. The returned length is twice size; a size of 0 returns 0, which the
		// caller skips.
		for (int i = 0; i < size; i = i + 2) {
			STEREOData[i * 2] = din[i];
			STEREOData[i * 2 + 1] = din[i + 1];
			STEREOData[i * 2 + 2] = din[i];
			STEREOData[i * 2 + 3] = din[i + 1];
		}
		return size * 2;
	}
}
