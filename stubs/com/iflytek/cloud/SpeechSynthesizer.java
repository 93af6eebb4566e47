package com.iflytek.cloud;

import android.content.Context;

// SKELETON: compile-only placeholder, to be replaced by the real class
public class SpeechSynthesizer {
	public static SpeechSynthesizer createSynthesizer(Context context, Object listener) { return new SpeechSynthesizer(); }
	public boolean setParameter(String key, String value) { return true; }
	public int startSpeaking(String text, SynthesizerListener listener) { return 0; }
}
