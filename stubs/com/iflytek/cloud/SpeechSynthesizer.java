// Stand-in for iFlytek's SpeechSynthesizer (see the class comment).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * Stand-in for iFlytek's SpeechSynthesizer (own code, written from its callers): speaks the text with
 * the device's TextToSpeech ("speed" and "volume" 0..100 as iFlytek's) and tells the listener on the
 * main thread when speaking begins and completes, or the error.
 */
public class SpeechSynthesizer {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Bundle params = new Bundle();
	private float rate = 1f;
	private TextToSpeech tts;

	private SpeechSynthesizer(Context context) {
		this.context = context;
	}

	public static SpeechSynthesizer createSynthesizer(Context context, Object initListener) {
		return new SpeechSynthesizer(context);
	}

	public boolean setParameter(String key, String value) {
		if ("speed".equals(key)) {
			rate = Integer.parseInt(value) / 50f;
		} else if ("volume".equals(key)) {
			params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Integer.parseInt(value) / 100f);
		}
		return true;
	}

	public int startSpeaking(final String text, final SynthesizerListener listener) {
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status != TextToSpeech.SUCCESS) {
					complete(listener, new SpeechError(status, "语音引擎初始化失败"));
					return;
				}
				tts.setSpeechRate(rate);
				tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
					@Override
					public void onStart(String utteranceId) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSpeakBegin();
							}
						});
					}

					@Override
					public void onDone(String utteranceId) {
						complete(listener, null);
					}

					@Override
					public void onError(String utteranceId) {
						complete(listener, new SpeechError(TextToSpeech.ERROR, "语音合成失败"));
					}
				});
				tts.speak(text, TextToSpeech.QUEUE_ADD, params, "speak");
			}
		});
		return 0;
	}

	private void complete(final SynthesizerListener listener, final SpeechError error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				tts.shutdown();
				listener.onCompleted(error);
			}
		});
	}
}
