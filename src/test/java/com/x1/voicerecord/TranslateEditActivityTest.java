/*
 * Tests the screen for editing recognised text. The text arrives in the "translate" extra with the
 * cursor placed at its end. The two language buttons return the edited text in "data" along with
 * an "isVoiceCH" flag. Empty text, the cancel button and Back each finish the screen with
 * RESULT_CANCELED.
 */
package com.x1.voicerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TranslateEditActivityTest {

	private static TranslateEditActivity start(String translate) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslateEditActivity.class);
		// A null argument leaves out the extra, which tests the screen with no text supplied.
		if (translate != null) {
			intent.putExtra("translate", translate);
		}
		return Robolectric.buildActivity(TranslateEditActivity.class, intent).setup().get();
	}

	@Test
	public void returnsTheEditedTextWithItsLanguage() {
		int[] buttons = { R.id.tvWeiyu, R.id.tvHanyu };
		for (int i = 0; i < buttons.length; i++) {
			TranslateEditActivity activity = start("你好");
			EditText input = (EditText) activity.findViewById(R.id.et_input);
			assertEquals("你好", input.getText().toString());
			// Selection 2 is the length of "你好", so the cursor sits at the end and append adds
			// after it.
			assertEquals(2, input.getSelectionStart());
			input.append("吗");
			// Index 0 clicks tvWeiyu and index 1 clicks tvHanyu. Each run starts a new activity,
			// so results from one run do not carry into the next.
			activity.findViewById(buttons[i]).performClick();
			assertTrue(activity.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
			Intent data = shadowOf(activity).getResultIntent();
			assertEquals("你好吗", data.getStringExtra("data"));
			// The default passed to getBooleanExtra is the opposite of the expected value, so a
			// missing extra fails the assert. tvWeiyu must give true and tvHanyu false.
			assertEquals(i == 0, data.getBooleanExtra("isVoiceCH", i != 0));
		}
	}

	@Test
	public void emptiedTextCancelsAndCancelOrBackOnlyFinish() {
		assertEquals("", ((EditText) start(null).findViewById(R.id.et_input)).getText().toString());
		// For the two language buttons the text is emptied first, and they must then cancel.
		// tvCancle cancels even when the text is kept.
		for (int button : new int[] { R.id.tvWeiyu, R.id.tvHanyu, R.id.tvCancle }) {
			TranslateEditActivity activity = start("你好");
			if (button != R.id.tvCancle) {
				((EditText) activity.findViewById(R.id.et_input)).setText("");
			}
			activity.findViewById(button).performClick();
			assertTrue(activity.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		}
		TranslateEditActivity activity = start("你好");
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
