package com.teltalio.devicestub;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.teltalio.speechmanager.ExceptionCode;
import com.teltalio.speechmanager.SpeechCallBack;
import com.teltalio.speechmanager.SpeechException;
import com.teltalio.speechmanager.SpeechInterface;

import java.util.Locale;

/**
 * Stand-in for the TTS plugin engine that SpeechManager loads by the class name in the server's
 * plugin list (plugin "TTS", launch class com.teltalio.devicestub.TtsEngine). It speaks through
 * the platform's TextToSpeech and reports each finished utterance to SpeechManager.
 */
public class TtsEngine implements SpeechInterface, TextToSpeech.OnInitListener {
	private Context mContext;
	private SpeechCallBack mCallBack;
	private TextToSpeech tts;
	private boolean ready = false;
	private int utterance = 0;

	public TtsEngine() {
	}

	@Override
	public void init(Context context) {
		mContext = context;
	}

	@Override
	public void setCallBack(SpeechCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void initData() {
		if (tts == null) {
			tts = new TextToSpeech(mContext, this);
		}
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			tts.setLanguage(Locale.CHINA);
			tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				@Override
				public void onStart(String utteranceId) {
				}

				@Override
				public void onDone(String utteranceId) {
					if (mCallBack != null) {
						mCallBack.onCompelete();
					}
				}

				@Override
				public void onError(String utteranceId) {
					if (mCallBack != null) {
						mCallBack.onError(new SpeechException(ExceptionCode.ERROR, "语音播放失败"));
					}
				}
			});
			ready = true;
			if (mCallBack != null) {
				mCallBack.onInitDataCompelete();
			}
		} else if (mCallBack != null) {
			mCallBack.onError(new SpeechException(ExceptionCode.InitError, "语音引擎初始化失败"));
		}
	}

	@Override
	public void speech(String content) {
		initData();
		tts.speak(content, TextToSpeech.QUEUE_ADD, null, "speech" + (utterance++));
	}
}
