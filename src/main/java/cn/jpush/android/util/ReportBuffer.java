/*
 * Buffers ReportEntry records and sends them as one JSON report through JsonCacheStore when a
 * batch is due. configure() must run first. It sends any earlier session, parses mode, level
 * letters and a timeout in seconds, stamps startTime and sets enabled. Until then addRecord() and
 * checkAndFlush() do nothing. Size mode (2) sends once buffered size reaches 10240, and interval
 * mode (1) sends after flushInterval. In either mode, passing the timeout sends the last batch and
 * resets the buffer to disabled.
 */
package cn.jpush.android.util;

import android.content.Context;

import cn.jpush.android.data.ReportEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportBuffer {

	/**
	 * Set by configure, passed to JsonCacheStore on each flush, and cleared by reset.
	 */
	private Context context;
	// 1: flush at a fixed interval, 2: flush by data size
	private int mode = 2;
	/**
	 * Sum of getSize() over buffered records, checked against 10240 in size mode.
	 */
	private int dataSize = 0;
	/**
	 * Session lifetime in milliseconds, counted from startTime.
	 */
	private long timeout = 0;
	private long flushInterval = 0;
	private long lastFlushTime = 0;
	private long startTime = 0;
	/**
	 * Level bitmask built by parseFlags: v=1, d=2, i=4, w=8, e=16.
	 */
	protected int flags = 0;
	protected boolean enabled = false;
	/**
	 * Serves both as the buffer and as the lock for updates. reset clears it but keeps the same
	 * list, so the lock object never changes.
	 */
	private ArrayList<ReportEntry> records = new ArrayList<ReportEntry>();

	
	
	protected ReportBuffer() {
	}

	// v:verbose
	// d:debug
	// i:info
	// w:warn
	// e:error
	private void parseFlags(String inflags) {
		// Each known letter ORs in its bit and other characters are ignored. For example, "we"
		// gives 8|16=24, and repeated letters change nothing.
		for (int i = inflags.length() - 1; i >= 0; i--) {
			switch (inflags.charAt(i)) {
			case 'i':
				flags |= 4;
				break;
			case 'e':
				flags |= 16;
				break;
			case 'w':
				flags |= 8;
				break;
			case 'd':
				flags |= 2;
				break;
			case 'v':
				flags |= 1;
				break;
			}
		}
	}
	
	/**
	 * Sends nothing when buildReport returns null. It does not clear records, so callers clear or
	 * reset afterwards.
	 */
	private void flush() {
		JSONObject report = buildReport();
		if (report != null) {
			LogUtil.debug(strings[2], report.toString());
			JsonCacheStore.sendSingleReport(context, report);
		}
	}
	
	private void reset() {
		this.enabled = false;
		this.dataSize = 0;
		this.timeout = 0;
		this.flushInterval = 0;
		this.lastFlushTime = 0;
		this.flags = 0;
		this.startTime = 0;
		this.mode = 2;
		this.context = null;
		this.records.clear();
	}
	
	/**
	 * Returns null for an empty buffer or when a put fails. Otherwise it wraps each record's
	 * toJson() in an array, alongside a constant field and the current time in whole seconds.
	 */
	private JSONObject buildReport() {
		if (records == null)
			return null;

		int size = records.size();
		if (size <= 0)
			return null;

		JSONArray logs = new JSONArray();
		for (int i = 0; i < size; i++) {
			logs.put(records.get(i).toJson());
		}

		if (logs.length() <= 0)
			return null;

		JSONObject report = new JSONObject();
		try {
			report.put(strings[17], logs);
			report.put(strings[16], strings[19]);
			report.put(strings[18], System.currentTimeMillis() / 1000);
		} catch (JSONException e) {
			report = null;
		}
		return report;
	}
	
	/**
	 * Polling counterpart of the checks in addRecord. Past the timeout it sends and disables. In
	 * interval mode it sends once flushInterval ms have passed since lastFlushTime; this test uses
	 * >= where addRecord uses >.
	 */
	protected final void checkAndFlush() {
			if (enabled) {
			if ((System.currentTimeMillis()-this.startTime) >= this.timeout) {
				flush();
				reset();
			} else {
				//interval
				if (mode == 1) {
					if ((System.currentTimeMillis()-this.lastFlushTime) >= flushInterval) {
						synchronized (records) {
							flush();
							records.clear();
							dataSize = 0;
							lastFlushTime = System.currentTimeMillis();
						}
					}
				}
			}
		}
	}

	protected final void configure(Context context, String jsonString) {
		LogUtil.debug(strings[2], new StringBuilder(strings[8]).append(jsonString)
				.toString());
		LogUtil.debug(strings[2], strings[10]);

		JSONObject conf;
		try {
			// A running session is sent and discarded before the new configuration replaces it.
			if (enabled) {
				enabled = false;
				flush();
				reset();
			}

			this.context = context;
			conf = new JSONObject(jsonString);
			
			// getString throws JSONException for a missing key, which reaches the catch and leaves
			// the buffer reset and disabled.
			String modeDiscription = conf.getString(strings[5]);
			String levelDescription = conf.getString(strings[12]);
			// An unrecognized mode string keeps the current mode value.
			if (modeDiscription != null) {
				if (modeDiscription.equals(strings[9]))
					mode = 2;
				else if (modeDiscription.equals(strings[13]))
					mode = 1;
			}
			parseFlags(levelDescription);
			// Seconds to milliseconds: 600 becomes 600000.
			timeout = (conf.getLong(strings[14])) * 1000;

			LogUtil.debug(strings[2], new StringBuilder(strings[3]).append(
					modeDiscription).toString());
			LogUtil.debug(strings[2], new StringBuilder(strings[15]).append(
					levelDescription).toString());

			if (mode == 1) {
				flushInterval = (conf.getLong(strings[13])) * 1000;
				lastFlushTime = System.currentTimeMillis();
				LogUtil.debug(strings[2], new StringBuilder(strings[6]).append(
						flushInterval / 1000).append("").toString());
				// interval mode needs a timeout of at least five minutes
				if (timeout < 300000L) {
					mode = 2;
				}
			} else {
				LogUtil.debug(strings[2], strings[11]);
			}
		} catch (JSONException e) {
			reset();
			LogUtil.debug(strings[2], new StringBuilder(strings[4]).append(e.getMessage())
					.toString());
			return;
		}

		// Stamped only after parsing succeeds, so the timeout counts from a successful configure.
		this.startTime = System.currentTimeMillis();
		this.enabled = true;

		LogUtil.debug(strings[2], strings[7]);
	}

	protected final void addRecord(ReportEntry record) {
		if (!enabled)
			return;
		synchronized (records) {
			// The size is added before the check, so the record that crosses 10240 is counted but
			// not sent. With 4000-byte records, the third makes 12000: the first two are flushed,
			// and the third starts the next batch at 4000.
			dataSize += record.getSize();
			LogUtil.debug(strings[2], new StringBuilder(strings[1]).
					append(record.getSize()).toString());
			LogUtil.debug(strings[2], new StringBuilder(strings[0]).
					append((timeout - (System.currentTimeMillis() - this.startTime)) / 1000).
					append("").toString());
			
			switch (mode) {
				case 2 : {
					// A record arriving after the timeout is not kept: the buffer is sent and
					// reset without it.
					if ((System.currentTimeMillis()-startTime) >= timeout) {
						flush();
						reset();
					} else {
						if (dataSize >= 10240L) {
							flush();
							records.clear();
							dataSize = record.getSize();
						}
						records.add(record);
					}
					break;
				}
				case 1 : {
					if ((System.currentTimeMillis()-startTime) >= timeout) {
						flush();
						reset();
					} else {
						// Once the interval has passed, earlier records are sent and this record
						// opens the next batch.
						if ((System.currentTimeMillis()-lastFlushTime) > flushInterval) {
							synchronized (records) {
								flush();
								records.clear();
								dataSize = 0;
								lastFlushTime = System.currentTimeMillis();
							}
						}
						records.add(record);
					}
					break;
				}
			}
		}
	}

	// Strings are kept XOR-encoded with a five-byte key.
	private static String decode(String encoded) {
		// Same XOR scheme as the other classes but with its own key, so their string tables cannot
		// be swapped.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 106;
				break;
			case 1:
				key = 16;
				break;
			case 2:
				key = 9;
				break;
			case 3:
				key = 83;
				break;
			default:
				key = 125;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Decoded once at class load. The uses above refer to entries by index, so the order must not
	 * change.
	 */
	private static final String[] strings = new String[] { decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

}
