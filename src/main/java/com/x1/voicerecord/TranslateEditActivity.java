/*
 * Lets the user edit a text passed in the "translate" extra and send it back to the calling
 * activity. Tapping tvWeiyu or tvHanyu hides the keyboard and returns the text under "data" with
 * RESULT_OK. tvWeiyu sets "isVoiceCH" to true and tvHanyu sets it to false. Cancel or back closes
 * the screen without a result.
 */
package com.x1.voicerecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.x1.voicerecord.utils.WUtils;

public class TranslateEditActivity extends Activity implements View.OnClickListener {

	private String translate;
	private TextView mTextViewHanyu, mTextViewWeiYu, mTextViewCancle;
	private EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.translate_edit);
		// The extra may be absent; initView then leaves the input empty.
		translate = getIntent().getStringExtra("translate");
		initView();
	}

	private void initView() {

		mEditText = (EditText) findViewById(R.id.et_input);
		if (!TextUtils.isEmpty(translate)) {
			mEditText.setText(translate);
			// Moves the cursor to the end of the prefilled text.
			mEditText.setSelection(translate.length());
		}
		mTextViewHanyu = (TextView) findViewById(R.id.tvHanyu);
		mTextViewWeiYu = (TextView) findViewById(R.id.tvWeiyu);
		mTextViewCancle = (TextView) findViewById(R.id.tvCancle);
		mTextViewHanyu.setOnClickListener(this);
		mTextViewWeiYu.setOnClickListener(this);
		mTextViewCancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.tvCancle:
			if (WUtils.isKeybordShow(mEditText)) {
				WUtils.HideKeyboard(mEditText);
			}
			finish();
			break;
		case R.id.tvWeiyu:
			WUtils.HideKeyboard(mEditText);
			String content = mEditText.getText().toString();
			// If the text is empty, setResult is skipped, so the caller gets Android's default
			// RESULT_CANCELED.
			if (!TextUtils.isEmpty(content)) {

				isVoiceCH = true;
				Intent i = new Intent();
				i.putExtra("data", content);
				i.putExtra("isVoiceCH", isVoiceCH);
				setResult(RESULT_OK, i);
			}
			finish();
			break;
		case R.id.tvHanyu:
			WUtils.HideKeyboard(mEditText);
			String content2 = mEditText.getText().toString();
			if (!TextUtils.isEmpty(content2)) {

				isVoiceCH = false;
				Intent i = new Intent();
				i.putExtra("data", content2);
				i.putExtra("isVoiceCH", isVoiceCH);
				setResult(RESULT_OK, i);
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Set in onClick just before it is put into the result intent; nothing else reads it.
	 */
	private boolean isVoiceCH;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Hides the soft keyboard only if it is currently shown.
		if (WUtils.isKeybordShow(mEditText)) {
			WUtils.HideKeyboard(mEditText);
		}
		finish();
	}
}
