package cn.jpush.android.data;

/** A message whose content is a page shown in PushActivity. */
public class RichPushMessage extends PushMessage {
	private static final long serialVersionUID = 1L;
	/**
	 * parseMessage fills url, as an empty string when absent; localPath and loadMode stay at their
	 * defaults.
	 */
	public String url;
	public String localPath;
	public int loadMode;
}
