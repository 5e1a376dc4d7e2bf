package cn.jpush.android.data;

import java.util.List;

/** A developer message: shown through the app's registered notification builder. */
public class CustomMessageEntity extends PushMessage {
	private static final long serialVersionUID = 1L;
	public String builderIdText;
	public String messageBody;
	public String richContentPath;
	/**
	 * parseMessage leaves richContentPath and imagePaths null.
	 */
	public List<String> imagePaths;
}
