/*
 * Mutable holder for one local-notification row, with plain setters and getters; toString joins
 * all seven fields with commas.
 */
package cn.jpush.android.data;

/** One row of the local-notification table (MessageDao.columns 1..7). */
public class NotificationRecord {
	private long id;
	private int pendingCount;
	private int cancelFlag;
	/**
	 * Settable but with no getter; it surfaces only in toString.
	 */
	private int deleted;
	private String content;
	private long broadcastTime;
	private long addTime;

	public void setId(long id) { this.id = id; }
	public void setPendingCount(int pendingCount) { this.pendingCount = pendingCount; }
	public void setCancelFlag(int cancelFlag) { this.cancelFlag = cancelFlag; }
	public void setDeleted(int deleted) { this.deleted = deleted; }
	public void setContent(String content) { this.content = content; }
	public void setBroadcastTime(long broadcastTime) { this.broadcastTime = broadcastTime; }
	public void setAddTime(long addTime) { this.addTime = addTime; }

	public long getId() { return id; }
	public int getPendingCount() { return pendingCount; }
	public int getCancelFlag() { return cancelFlag; }
	public String getContent() { return content; }
	public long getBroadcastTime() { return broadcastTime; }
	public long getAddTime() { return addTime; }

	@Override
	public String toString() {
		// The order differs from the fields: broadcastTime and addTime follow deleted, and content
		// comes last so commas inside it cannot shift the numbers, e.g. "7,0,0,0,5000,4000,hi".
		return id + "," + pendingCount + "," + cancelFlag + "," + deleted + "," + broadcastTime + "," + addTime + "," + content;
	}
}
