package com.iflytek.cloud;

// SKELETON: compile-only placeholder, to be replaced by the real class
public class SpeechError {
	public String getPlainDescription(boolean withCode) { return null; }
}
