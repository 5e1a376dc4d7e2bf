/*
 * Keeps a file-backed cache of JSON report entries, with an in-memory copy in cachedJson, and
 * uploads it over HTTP in chunks. Entries come in through uploadJson and uploadAsync, which queue
 * a CacheUploadTask on a single-thread executor, or through sendSingleReport. flushCache is
 * reachable from the rest of the package through access$2700. It merges new entries into the cache
 * loaded from the file decodedStrings[7], and when the device is offline it only writes the merged
 * cache back. Otherwise it splits the cache with splitJsonArray, adds device fields to each chunk
 * and posts it. The HTTP result code decides whether the chunk is dropped, the remainder is saved,
 * or the whole cache is cleared. The class also builds the upload URL and SHA-1 based ids.
 */
package cn.jpush.android.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonCacheStore {

    // obfuscated string table, decoded once when the class is loaded
    private static final String[] decodedStrings = new String[]{
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    private static final String tag = JsonCacheStore.class.getSimpleName();

    /**
     * Holds the URL last set by setUrl. buildUrl falls back to it when its host lookup fails.
     */
    private static String url = "";
    private static String urlSuffix = decode("");
    private static String hostName = decode("");
    private static final String endpointUrl = decodedStrings[0] + urlSuffix;

    // XORs every character with a repeating five-value key
    private static String decode(String encoded) {
        // Each character is XORed with a key picked by its index modulo 5. For example, index 7
        // gives 7 % 5 = 2 and key 48. XOR is its own inverse, so decoding a decoded string gives
        // back the input. The result is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
        }
        return new String(chars).intern();
    }

    public static String getUrl() {
        return url;
    }

    /**
     * useLocation is not read. Any exception from the DNS lookup of decodedStrings[1] makes this
     * return the current url unchanged. A successful lookup returns decodedStrings[0] followed by
     * hostName.
     */
    public static String buildUrl(int useLocation) {
        try {
            InetAddress.getByName(decodedStrings[1]); // check that the host resolves
        } catch (Exception e) {
            return url;
        }
        return decodedStrings[0] + hostName;
    }

    /**
     * Returns null unless the stored service time is non-zero and the token is non-empty. The id
     * is the decimal timestamp followed by sha1(timestamp + sha1(token)). With timestamp 1700, for
     * example, the id starts with "1700" and the hash follows directly.
     */
    public static String generateId(final Context context) {
        String id = null;
        long timestamp = PushUtils.getPushServiceTime(context);
        if (timestamp != 0L) {
            String pushServiceToken = PushUtils.getPushServiceToken(context);
            if (StringUtils.isEmpty(pushServiceToken)){
                LogUtil.flush();
            } else {
                String s = PushUtils.sha1(timestamp + PushUtils.sha1(pushServiceToken));
                if (!StringUtils.isEmpty(s)){
                    id = timestamp + "" + s;
                }
            }
        } else {
            LogUtil.flush();
        }
        return id;
    }

    /**
     * Works like generateId, but the hashed text also ends with the compressString fingerprint of
     * the report, so two different reports give different ids for the same time and token. An
     * empty report returns null.
     */
    public static String generateIdFor(final Context context, String reportJsonString, int useLocation) {
        String id = null;
        if (!StringUtils.isEmpty(reportJsonString)){
            String reportString = compressString(reportJsonString);
            long timestamp = PushUtils.getPushServiceTime(context);
            if (timestamp != 0L) {
                String token = PushUtils.getPushServiceToken(context);
                if (StringUtils.isEmpty(token)) {
                    LogUtil.flush();
                } else {
                    String s = PushUtils.sha1(timestamp + PushUtils.sha1(token) + reportString);
                    if (!StringUtils.isEmpty(s)){
                        id = timestamp + "" + s;
                    }
                }
            } else {
                LogUtil.flush();
            }
        } else {
            LogUtil.flush();
        }
        return id;
    }

    /**
     * The prefix decodedStrings[16] and the suffix urlSuffix are each added only when missing, so
     * calling this again with its own result leaves url unchanged. A null path throws
     * NullPointerException.
     */
    public static String setUrl(String path) {
        if (!path.startsWith(decodedStrings[16]))
            path = decodedStrings[16] + path;
        if (!path.endsWith(urlSuffix))
            path = path + urlSuffix;
        url = path;
        return url;
    }

    private static final String streamEncoding = decodedStrings[6];
    /**
     * 204800 bytes is 200 * 1024. splitJsonArray repeats this limit as a literal.
     */
    private static final int maximumCacheSize = 204800; // bytes
    /**
     * A single worker thread runs the queued upload tasks one at a time, in the order they were
     * submitted.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    public static WeakReference<JSONObject> cachedJsonRef = null;
    /**
     * This is the in-memory copy of the cache file. Null means it has not been loaded yet or has
     * been cleared, and flushCache then reloads it from the file.
     */
    public static JSONObject cachedJson = null;
    /**
     * Serializes writeJsonFile so that two writers never interleave output to the same file.
     */
    private static Object lock = new Object();

    /**
     * Walks the array from its last entry to its first, so the chunks hold entries in reverse
     * array order. Entries that are not objects, or that fail to encode, are skipped. minSize is
     * not read; the chunk limit is the literal 20480.
     */
    private static ArrayList<JSONArray> splitJsonArray(JSONArray dataArray, int minSize) {
        ArrayList<JSONArray> resultList = new ArrayList<JSONArray>();
        int expectedTotalSize = 0;
        JSONArray jsonArray = new JSONArray();
        if (dataArray != null && dataArray.length() > 0) {
            int jsonArraySize = 0;
            for (int index = dataArray.length() - 1; index >= 0; index--) {
                JSONObject resultJson = dataArray.optJSONObject(index);
                if (resultJson != null) {
                    try {
                        int objectSize = resultJson.toString().getBytes(streamEncoding).length;
                        expectedTotalSize += objectSize;
                        // The running total includes the current object. Once it passes 204800 at
                        // an index above 1, the chunks built so far are returned, and this entry
                        // and all lower-index entries are left out.
                        if (expectedTotalSize > 204800 && index > 1) {
                            // total exceeds the maximum cache size: drop the older entries
                            if (index > 1) {
                                resultList.add(jsonArray);
                                return resultList;
                            } else if (index == 1) {
                                jsonArray.put(resultJson);
                                resultList.add(jsonArray);
                                return resultList;
                            }
                        }
                        // A chunk is closed once adding the next object would take it past 20480
                        // bytes. With 8000-byte objects, two fit (16000 bytes), and the third
                        // (24000) starts a new chunk. An object over 20480 on the first step
                        // closes a still-empty chunk; flushCache skips empty chunks.
                        if (jsonArraySize + objectSize > 20480) {
                            resultList.add(jsonArray);
                            jsonArray = new JSONArray();
                            jsonArray.put(resultJson);
                            jsonArraySize = objectSize;
                        } else {
                            jsonArray.put(resultJson);
                            jsonArraySize += objectSize;
                        }
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.resume();
                    }
                }
            }
            // Adds the final, partly filled chunk, which the loop itself never appends.
            if (jsonArray.length() > 0) {
                resultList.add(jsonArray);
            }
        }
        return resultList;
    }

    /**
     * Reads the whole private file named jsonType and parses it as one JSONObject. It returns null
     * if the name is empty, the context is null, the file is missing or unreadable, the text is
     * empty, or parsing fails. The buffer is sized from available() and filled by a single read.
     */
    public static JSONObject readJsonFile(final Context context, String jsonType) {
        JSONObject result = null;
        if (jsonType != null && jsonType.length() > 0) {
            String jsonTypeString = jsonType.equals(decodedStrings[7]) ? decodedStrings[4] : decodedStrings[8];
            if (context != null) {
                byte[] buffer;
                FileInputStream inputStream = null;
                try {
                    inputStream = context.openFileInput(jsonType);
                    buffer = new byte[inputStream.available() + 1];
                    inputStream.read(buffer);
                } catch (FileNotFoundException e) {
                    LogUtil.flush();
                    return null;
                } catch (IOException e) {
                    LogUtil.flush();
                    return null;
                } finally {
                    // The finally block closes the stream on the early null returns as well.
                    closeQuietly(inputStream);
                }
                try {
                    String jsonString = new String(buffer, streamEncoding);
                    if (!StringUtils.isEmpty(jsonString)){
                        result = new JSONObject(jsonString);
                    } else {
                        LogUtil.flush();
                    }
                } catch (UnsupportedEncodingException e) {
                    LogUtil.flush();
                } catch (JSONException e) {
                    LogUtil.flush();
                }
            } else {
                LogUtil.flush();
            }
        } else {
            LogUtil.flush();
        }
        return result;
    }

    /**
     * Makes room for amount more bytes under the 204800-byte limit. An amount at or above the
     * limit clears the whole cache. Otherwise trimAmount bytes are dropped from the front of the
     * array. For example, a 200000-byte cache plus 10000 gives trimAmount 5200. With 3000-byte
     * entries, indexes 0 and 1 are dropped (6000 bytes) and index 2 onward are kept.
     */
    public static void trimCache(final Context context, int amount) {
        if (cachedJson != null) {
            if (amount >= maximumCacheSize) {
                clearCache(context);
            } else {
                int cacheSize = 0;
                try {
                    // If the encoding fails, cacheSize stays 0 and trimming is based on amount
                    // alone.
                    cacheSize = cachedJson.toString().getBytes(decodedStrings[13]).length;
                } catch (UnsupportedEncodingException e) {
                }
                int trimAmount = cacheSize + amount - maximumCacheSize;
                if (trimAmount > 0) {
                    // cache would grow past the maximum size, drop the oldest entries
                    JSONArray dataArray = cachedJson.optJSONArray(decodedStrings[14]);
                    if (dataArray != null && dataArray.length() > 0) {
                        try {
                            JSONArray resultArray = new JSONArray();
                            int length = 0;
                            for (int index = 0; index < dataArray.length(); index++) {
                                JSONObject resultObj = dataArray.getJSONObject(index);
                                if (resultObj != null) {
                                    // The comparison uses the bytes counted before this entry, so
                                    // entries are dropped until the dropped total first reaches
                                    // trimAmount.
                                    if (length >= trimAmount) {
                                        resultArray.put(resultObj);
                                    }
                                    length += resultObj.toString().getBytes(decodedStrings[13]).length;
                                }
                            }
                            if (resultArray.length() > 0) {
                                cachedJson.put(decodedStrings[14], resultArray);
                            } else {
                                // When nothing survives, cachedJson becomes null, and
                                // writeJsonFile then writes an empty file.
                                cachedJson = null;
                            }
                            writeJsonFile(context, decodedStrings[7], cachedJson);
                        } catch (UnsupportedEncodingException e) {
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * A null context or an empty or null array is only logged. Otherwise the work runs on the
     * executor thread, not on the caller's thread.
     */
    public static void uploadAsync(final Context context, final JSONArray cacheArray) {
        if (context == null) {
            LogUtil.flush();
        } else if (cacheArray != null && cacheArray.length() > 0) {
            executor.execute(new CacheUploadTask(context, cacheArray));
        } else {
            LogUtil.flush();
        }
    }

    public static void uploadJson(final Context context, JSONObject cacheJson) {
        JSONArray cacheArray = new JSONArray();
        cacheArray.put(cacheJson);
        uploadAsync(context, cacheArray);
    }

    /**
     * Flattens the chunks that have not been sent back into one array, in list order, and stores
     * it under decodedStrings[14]. splitJsonArray built the chunks from the end of the cache, so
     * this order is the reverse of the order before splitting. The list still holds the chunk that
     * was just attempted, so that chunk is kept for a later try.
     */
    private static void saveCacheList(final Context context, JSONObject jsonObject, ArrayList<JSONArray> cacheList) {
        if (cacheList == null || cacheList.size() <= 0) {
            // nothing left to save
            clearCache(context);
        }
        JSONArray arrayToSave = new JSONArray();
        for (int index = 0; index < cacheList.size(); index++) {
            JSONArray dataArray = cacheList.get(index);
            for (int dataIndex = 0; dataIndex < dataArray.length(); dataIndex++) {
                JSONObject result = dataArray.optJSONObject(dataIndex);
                if (result != null) {
                    arrayToSave.put(dataArray.optJSONObject(dataIndex));
                }
            }
        }
        try {
            jsonObject.put(decodedStrings[14], arrayToSave);
        } catch (JSONException e) {
        }
        cachedJson = jsonObject;
        writeJsonFile(context, decodedStrings[7], jsonObject);
    }

    /**
     * If only one chunk is left, it is taken to be the sent one, and the whole cache is cleared.
     * Otherwise the chunk is removed from the list, and the remaining chunks are flattened and
     * written back as the new cache.
     */
    private static void removeSentChunk(final Context context, JSONObject jsonToRemove, JSONArray chunkToRemove, ArrayList<JSONArray> savedJsonList) {
        if (savedJsonList != null) {
            if (savedJsonList.size() == 1) {
                // the sent chunk was the only one left
                cachedJson = null;
                clearCache(context);
            } else if (chunkToRemove != null && savedJsonList.size() > 1) {
                savedJsonList.remove(chunkToRemove);
                JSONArray arrayToSave = new JSONArray();
                for (int index = 0; index < savedJsonList.size(); index++) {
                    JSONArray dataArray = savedJsonList.get(index);
                    for (int dataIndex = 0; dataIndex < dataArray.length(); dataIndex++) {
                        JSONObject result = dataArray.optJSONObject(dataIndex);
                        if (result != null) {
                            arrayToSave.put(dataArray.optJSONObject(dataIndex));
                        }
                    }
                }
                try {
                    jsonToRemove.put(decodedStrings[14], arrayToSave);
                } catch (JSONException e) {
                }
                // cachedJson now refers to the same object that flushCache reuses as its request
                // body. Its decodedStrings[14] entry is replaced when the next chunk is prepared;
                // the file keeps the copy written here.
                cachedJson = jsonToRemove;
                writeJsonFile(context, decodedStrings[7], jsonToRemove);
            }
        }
    }

    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // close stream quietly
            }
        }
    }

    /**
     * Opening the file with MODE_PRIVATE replaces its previous contents. A null jsonObject
     * therefore writes an empty string, which empties the file. Returns true only after the bytes
     * were written. It returns false for an empty name, a null context, or any encoding or I/O
     * failure.
     */
    public static boolean writeJsonFile(final Context context, String jsonType, final JSONObject jsonObject) {
        if (StringUtils.isEmpty(jsonType)){
            LogUtil.flush();
        } else {
            String jsonTypeString = jsonType.equals(decodedStrings[7]) ? decodedStrings[4] : decodedStrings[8];
            if (context == null) {
                LogUtil.flush();
            } else {
                synchronized (lock) {
                    String jsonString = "";
                    if (jsonObject != null) {
                        jsonString = jsonObject.toString();
                        if (jsonType.equals(decodedStrings[7])) {
                            try {
                                LogUtil.pause();
                            } catch (Exception e) {
                                LogUtil.pause();
                            }
                        }
                    }
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = context.openFileOutput(jsonType, Context.MODE_PRIVATE);
                        outputStream.write(jsonString.getBytes(streamEncoding));
                    } catch (FileNotFoundException e) {
                        LogUtil.flush();
                        return false;
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.flush();
                        return false;
                    } catch (IOException e) {
                        LogUtil.flush();
                        return false;
                    } finally {
                        closeQuietly(outputStream);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds the device fields to resultJson and returns false when the service time is 0 or the app
     * key is empty. If the app key is missing, the time field has already been put, so the object
     * can come back partly filled. Errors from put propagate as JSONException.
     */
    private static boolean fillDeviceInfo(JSONObject resultJson, Context context) throws JSONException {
        resultJson.put(decodedStrings[32], "");
        long serviceTimestamp = PushUtils.getPushServiceTime(context);
        if (serviceTimestamp != 0L){
            resultJson.put(decodedStrings[33], serviceTimestamp);
        } else {
            LogUtil.resume();
            return false;
        }
        String appKey = PushUtils.getAppKey(context);
        if (StringUtils.isEmpty(appKey)){
            LogUtil.resume();
            return false;
        }
        resultJson.put(decodedStrings[30], appKey);
        resultJson.put(decodedStrings[31], decodedStrings[34]);
        return true;
    }

    /**
     * Flag 10 is Base64.URL_SAFE (8) combined with Base64.NO_WRAP (2). The bytes come from the
     * platform default charset. Any failure, including a null input, returns null.
     */
    public static String encodeBase64(String encodeString) {
        String retString = null;
        try {
            retString = android.util.Base64.encodeToString(
                    encodeString.getBytes(), 10);
        } catch (Exception e) {
            LogUtil.resume();
        }
        return retString;
    }

    /**
     * Drops the in-memory copy and empties the cache file, so the next flushCache starts from an
     * empty cache.
     */
    private static void clearCache(Context context) {
        cachedJson = null;
        writeJsonFile(context, decodedStrings[7], null);
    }

    /**
     * Lets other classes in the package start a flush. It runs on whatever thread calls it.
     */
    static void access$2700(final Context context, final JSONArray dataArray) {
        flushCache(context, dataArray);
    }

    /**
     * Posts one report at once, wrapped with the device fields, and does not cache it first. On
     * 200, the backlog is flushed with no new entries. Any other result, or an exception, drops
     * this report without adding it to the cache.
     */
    public static void sendSingleReport(final Context context, JSONObject jsonObject) {
        try {
            JSONArray resultArray = new JSONArray();
            resultArray.put(jsonObject);
            JSONObject dataObject = new JSONObject();
            dataObject.put(decodedStrings[14], resultArray);
            if (fillDeviceInfo(dataObject, context)) {
                LogUtil.flush();
                int resultCode = HttpUtil.postJson(context, dataObject, true);
                switch (resultCode) {
                    case 200:
                        LogUtil.flush();
                        flushCache(context, null);
                        break;
                }
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        }
    }

    /**
     * The report is gzipped, and the compressed bytes are turned into a hex digest by
     * PushUtils.digestHex. The result is only a fingerprint for generateIdFor. It returns null if
     * compression fails.
     */
    private static String compressString(String jsonString) {
        String result = null;
        try {
            byte[] inputBytes = jsonString.getBytes(streamEncoding);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(os);
            gos.write(inputBytes);
            gos.close();
            byte[] compressed = os.toByteArray();
            os.close();
            result = PushUtils.digestHex(compressed);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void flushCache(final Context context, final JSONArray dataArray) {

        String fileNameStr = decodedStrings[7];
        if (cachedJson == null) {
            // The file is loaded only when no in-memory copy exists, so later flushes in the same
            // process reuse cachedJson.
            cachedJson = readJsonFile(context, fileNameStr);
        }
        JSONObject cache = cachedJson;
        if (cache == null) {
            cache = new JSONObject();
        }
        JSONArray resultsArray = cache.optJSONArray(decodedStrings[14]);
        if (resultsArray == null) {
            resultsArray = new JSONArray();
        }
        try {
            // New entries are appended after the cached ones, so the cache keeps its arrival
            // order.
            if (dataArray != null && dataArray.length() > 0) {
                for (int arrayIndex = 0; arrayIndex < dataArray.length(); arrayIndex++) {
                    resultsArray.put(dataArray.get(arrayIndex));
                }
            }
            // When offline, the merged cache is written to the file and nothing is sent. A
            // JSONException while merging skips this check and goes on to the upload.
            if (!PushUtils.isConnected(context)) {
                cache.put(decodedStrings[14], resultsArray);
                writeJsonFile(context, decodedStrings[7], cache);
                return;
            }
        } catch (JSONException e) {
        }
        if (resultsArray.length() > 0) {
            ArrayList<JSONArray> resultsList = splitJsonArray(resultsArray, 20480);
            // savedJsonList tracks the chunks whose upload has not succeeded. removeSentChunk and
            // saveCacheList rebuild the cache file from it.
            ArrayList<JSONArray> savedJsonList = new ArrayList<JSONArray>();
            savedJsonList.addAll(resultsList);
            boolean shouldStopUpload = false;
            try {
                resultsArray.toString().getBytes(decodedStrings[13]);
                LogUtil.flush();
            } catch (UnsupportedEncodingException e) {
            }
            LogUtil.flush();
            for (int listIndex = 0; listIndex < resultsList.size(); listIndex++) { // for each chunk
                JSONArray array = resultsList.get(listIndex);
                if (shouldStopUpload) {
                    // server returned 401
                    break;
                }
                // An empty chunk, as splitJsonArray can produce, is dropped and never sent.
                if (array.length() <= 0) {
                    // empty report
                    savedJsonList.remove(array);
                    continue;
                }
                try {
                    // The same cache object is reused as the request body, holding only this chunk
                    // under decodedStrings[14] plus the device fields.
                    cache.put(decodedStrings[14], array);
                } catch (JSONException e) {
                    LogUtil.flush();
                    removeSentChunk(context, cache, array, savedJsonList);
                    continue;
                }
                boolean deviceInfoSuccess = false;
                try {
                    deviceInfoSuccess = fillDeviceInfo(cache, context);
                } catch (Exception e) {
                    LogUtil.flush();
                    persistCache(context, cache);
                    return;
                }
                // Without a service time or an app key, nothing can be sent. The cache object is
                // stored as it is and the flush ends.
                if (!deviceInfoSuccess){
                    persistCache(context, cache);
                    return;
                }
                if (cache != null) {
                    try {
                        cache.toString(1);
                        LogUtil.release();
                    } catch (JSONException e) {
                        LogUtil.release();
                    }
                }
                // Codes -5 to -2 and 200 drop the chunk. Codes -1, 404, 429 and 500 save every
                // unsent chunk, this one included, and the loop goes on. 401 clears the whole
                // cache and ends the loop. Any other code leaves the chunk in savedJsonList
                // without writing.
                int resultCode = HttpUtil.postJson(context, cache, true);
                switch (resultCode) {
                    case -5:
                    case -4:
                    case -3:
                    case -2:
                        removeSentChunk(context, cache, array, savedJsonList);
                        break;
                    case -1:
                    case 404:
                    case 429:
                    case 500:
                        saveCacheList(context, cache, savedJsonList);
                        break;
                    case 200:
                        removeSentChunk(context, cache, array, savedJsonList);
                        break;
                    case 401:
                        // clear the cache and stop uploading
                        clearCache(context);
                        shouldStopUpload = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Makes the given object the in-memory cache and writes it to the cache file.
     */
    private static void persistCache(Context context, JSONObject cache) {
        cachedJson = cache;
        writeJsonFile(context, decodedStrings[7], cache);
    }
}
