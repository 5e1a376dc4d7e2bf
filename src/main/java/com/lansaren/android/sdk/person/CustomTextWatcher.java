package com.lansaren.android.sdk.person;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框只保留给定的字符
 */
public class CustomTextWatcher implements TextWatcher {
	private EditText editText;
	private String allowed;

	public CustomTextWatcher(EditText editText, String allowed) {
		this.editText = editText;
		this.allowed = allowed;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		StringBuilder kept = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			// allowed is used as a set of characters. With "0123456789", input "a1b2" becomes
			// "12".
			if (allowed.indexOf(s.charAt(i)) >= 0) {
				kept.append(s.charAt(i));
			}
		}
		// Rewrites only when something was dropped. setText calls this method again, and that
		// second pass drops nothing, so there is no loop.
		if (kept.length() != s.length()) {
			editText.setText(kept);
			// setText moves the cursor, so it is put back at the end.
			editText.setSelection(kept.length());
		}
	}
}
