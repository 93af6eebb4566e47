package com.iflytek.cloud;

/** Stand-in for iFlytek's SpeechError (own code, written from its callers): why speaking failed. */
public class SpeechError {
	private final int code;
	private final String description;

	SpeechError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? description + "(错误码:" + code + ")" : description;
	}
}
