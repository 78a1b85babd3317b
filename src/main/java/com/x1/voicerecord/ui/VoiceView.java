package com.x1.voicerecord.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The record control of the main screen, declared in activity_main.
 */
public class VoiceView extends View {

	public VoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
