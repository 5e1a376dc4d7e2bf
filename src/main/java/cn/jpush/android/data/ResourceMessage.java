package cn.jpush.android.data;

/** A message carrying a resource that DownloadService fetches. */
public class ResourceMessage extends PushMessage {
	private static final long serialVersionUID = 1L;
	/**
	 * parseMessage does not set resourcePath, only the inherited fields.
	 */
	public String resourcePath;
}
