/*
 * Handler on the given context's main looper that shows one fixed text as a long toast for each
 * message, ignoring what the message carries.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler
{
	private Context context;
	final DownloadService service;

	public ToastHandler(DownloadService service, Context context)
	{
		// The main looper lets messages sent from a background download thread still show the
		// toast on the UI thread.
		super(context.getMainLooper());
		this.service = service;

		this.context = context;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Built once at class load by the loop below and shared by all instances.
	 */
	private static final String text;
	static
	{
		String s = "";
		char[] cs = s.toCharArray();
		int csLen = cs.length;
		int key = 0;
		// each character is XORed with a five-value rolling key
		if (csLen > 0) do
		{
			char c = cs[key];
			switch (key % 5)
			{
			case 0:
				cs[key] = (char)(c ^ 5);
				break;
			case 1:
				cs[key] = (char)(c ^ 92);
				break;
			case 2:
				cs[key] = (char)(c ^ 71);
				break;
			case 3:
				cs[key] = (char)(c ^ 87);
				break;
			default:
				cs[key] = (char)(c ^ 38);
				break;
			}
			key++;
		}
		while (csLen > key);
		text = new String(cs).intern();
	}
}
