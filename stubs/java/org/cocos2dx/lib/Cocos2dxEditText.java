// Stand-in for cocos2d-x's Cocos2dxEditText: the engine's text field, a plain EditText here.
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.EditText;

public class Cocos2dxEditText extends EditText {
	public Cocos2dxEditText(Context context) {
		super(context);
	}
}
