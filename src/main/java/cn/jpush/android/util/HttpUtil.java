/*
 * Sends data with Apache HttpClient in three ways: a gzip-compressed JSON POST to a URL built by
 * JsonCacheStore, a GET that returns text with retries, and a GET that returns raw bytes with
 * nested retries; it can also start a file download on its own thread. Header names, most header
 * values, the charset, the user agent and the sentinel results all come from a static string table
 * filled once at class load. postJson reports integer codes, negative for local failures and HTTP
 * codes for server answers, while fetchString returns a body or a sentinel that isEmptyResponse
 * recognises. Both GET paths set requestInFlight before each execute.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class HttpUtil {

    /**
     * Set to true before every execute in fetchString and fetchBytesOnce; nothing in this class
     * sets it back to false.
     */
    public static boolean requestInFlight = false;

    /**
     * Passed to JsonCacheStore both to build the POST target URL and to derive the authorization
     * id, so the URL and the id belong to the same request kind.
     */
    private static final int HTTP_REQUEST_BUILD_ID = 2;

    /**
     * Positions in this table are fixed indices used throughout the class, so reordering entries
     * changes which header, charset or sentinel each call uses.
     */
    private static final String[] strings = new String[40];

    static {
        // Must have the same length as strings: the loop below writes index for index, so a longer
        // source would run past the 40 slots.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    // Undoes the XOR masking of the string table; the mask repeats every five characters.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        // The length check guards the do-while, so an empty input returns an empty string without
        // touching chars[0].
        if (chars.length > 0) do {
            int mask;
            // The mask depends only on the position modulo 5; for example index 7 gives 7 % 5 = 2
            // and so the mask 100.
            switch (index % 5) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 41;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
            index++;
        } while (index < chars.length);
        // Interning lets equal table entries share one instance, but comparisons elsewhere still
        // use equals.
        return new String(chars).intern();
    }

    public static int postJson(Context context, JSONObject json, boolean useMtk) {
        String url = JsonCacheStore.buildUrl(HTTP_REQUEST_BUILD_ID);
        if (!URLUtil.isHttpUrl(url)) {
          LogUtil.resume();
          return -1;
        }
        HttpPost request = new HttpPost(url);

        // The same 30 s limit applies to connecting and to waiting for data on the socket.
        int timeOut = 30000;
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeOut);
        HttpConnectionParams.setSoTimeout(params, timeOut);
        HttpClient httpClient = new DefaultHttpClient(params);

        // A result of 0 is PackageManager.PERMISSION_GRANTED; the connectivity service is queried
        // only when that permission check passes.
        if (context.getPackageManager().checkPermission(strings[27], context.getPackageName()) == 0) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(strings[22]);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // On a non-Wi-Fi network whose extra info equals one of three table entries, requests
            // go through a proxy host from the table on port 80, stored as a client parameter
            // under strings[23].
            if (netInfo != null && netInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                String extra = netInfo.getExtraInfo();
                if (extra != null
                        && (extra.equals(strings[35]) || extra.equals(strings[31]) || extra
                        .equals(strings[32]))) {
                    HttpHost proxy = new HttpHost(strings[29], 80);
                    httpClient.getParams().setParameter(strings[23], proxy);
                }
            }
        }

        // A null JSON object leaves the body empty, which the next check turns into -2 before any
        // header is added.
        String body = "";
        if (json != null) {
            body = json.toString();
        }

        if (StringUtils.isEmpty(body)) {
          LogUtil.flush();
          return -2;
        }

        // Three fixed headers taken from the table, and a fourth that carries the application key.
        request.addHeader(strings[30], strings[38]);
        request.addHeader(strings[25], strings[28]);
        request.addHeader(strings[34], strings[28]);
        request.addHeader(strings[37], PushUtils.getAppKey(context));

        // The id is derived from the body, then Base64-encoded; an empty result at either step
        // makes the method return -3.
        boolean error = false;
        String id = null;
        if (body == null) {
            id = JsonCacheStore.generateId(context);
        } else
            id = JsonCacheStore.generateIdFor(context, body, HTTP_REQUEST_BUILD_ID);
        if (StringUtils.isEmpty(id)) {
          LogUtil.flush();
          error = true;
        } else {
            id = JsonCacheStore.encodeBase64(id);
            if (StringUtils.isEmpty(id)) {
              LogUtil.flush();
              error = true;
            }
            else {
              // The header value is a table prefix followed by the encoded id.
              request.addHeader(strings[21], strings[26] + id);
              error = false;
            }
        }

        if (error == true) {
          LogUtil.flush();
          return -3;
        }

        try {
            // The body is encoded with the table charset and gzipped in memory; gzipos.close()
            // must run before toByteArray() so the gzip trailer is included.
            byte[] plain = body.getBytes(strings[13]);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzipos = new GZIPOutputStream(bos);
            gzipos.write(plain);
            gzipos.close();
            byte[] encryptauth = bos.toByteArray();
            bos.close();

            // The entity's content encoding uses the same table entry as two of the fixed header
            // values.
            ByteArrayEntity bae = new ByteArrayEntity(encryptauth);
            bae.setContentEncoding(strings[28]);
            request.setEntity(bae);
        } catch (UnsupportedEncodingException e) {
            return -4;
        } catch (IOException e) {
            return -4;
        }

        try {
            HttpResponse response = null;
            StatusLine statusLine = null;
            int returnCode = -4;

            response = httpClient.execute(request);
            statusLine = response.getStatusLine();

            StringBuilder returnCodeMsg = new StringBuilder(strings[33]);
            returnCode = statusLine.getStatusCode();
            returnCodeMsg.append(returnCode);

            LogUtil.flush();

            // 200, 401, 404 and 429 are returned unchanged; 401 also calls LogUtil.pause().
            switch (returnCode) {
                case 200:
                    return HttpStatus.SC_OK;
                case 401:
                    LogUtil.pause();
                    return HttpStatus.SC_UNAUTHORIZED;
                case 404:
                    return HttpStatus.SC_NOT_FOUND;
                case 429:
                    return 429;
            }

            // Any 5xx collapses to 500; for example 503 / 100 = 5 equals 500 / 100, so 503 returns
            // 500.
            if (returnCode / 100 == HttpStatus.SC_INTERNAL_SERVER_ERROR / 100) {
                return HttpStatus.SC_INTERNAL_SERVER_ERROR;
            }

            // Every other status, such as 302 or 400, is reported as -5.
            return -5;
        } catch (ClientProtocolException e) {
            new StringBuilder(strings[36]).append(e.getMessage()).toString();
            LogUtil.resume();
        } catch (IOException e) {
            new StringBuilder(strings[24]).append(e.getMessage()).toString();
            LogUtil.resume();
        }
        return -1;
    }

    public static String fetchString(String url, int retryTimes, long timeoutMs) {
        new StringBuilder(strings[8]).append(url).toString();
        LogUtil.flush();

        int retriedTimes = 0;
        // A timeoutMs outside 200..60000 becomes 2000; here it is only the pause between attempts,
        // while the client itself uses 30 s limits.
        if (timeoutMs < 200 || timeoutMs > 60000) {
            timeoutMs = 2000;
        }

        // One HttpGet is reused for every attempt, and a fresh client is created each time round
        // the loop.
        HttpGet request = new HttpGet(url);
        request.addHeader(strings[3], strings[14]);

        // The loop repeats only when execute throws or the response or its status line is null;
        // any status code returns from inside.
        do {
            HttpClient httpClient = null;
            HttpResponse response = null;
            HttpEntity entity = null;
            try {
                httpClient = createHttpClient();
                requestInFlight = true;
                response = httpClient.execute(request);
                if (response != null && response.getStatusLine() != null) {
                    final int statusCode = response.getStatusLine().getStatusCode();
                    // For 2xx, the body is decoded with the table charset; a null body or a read
                    // failure gives strings[11], and the finally block consumes the entity either
                    // way.
                    if (statusCode >= 200 && statusCode < 300) {
                        try {
                            entity = response.getEntity();
                            String body = EntityUtils.toString(entity, strings[13]);
                            if (body == null) {
                                LogUtil.stop();
                                return strings[11];
                            }
                            return body;
                        } catch (Exception e) {
                            LogUtil.start();
                        } finally {
                            if (response != null && entity != null) {
                                try {
                                    entity.consumeContent();
                                } catch (IOException ioe) {
                                    LogUtil.reset();
                                }
                            }
                        }
                        return strings[11];
                    } else if (statusCode >= 400 && statusCode < 500) {
                        if (HttpStatus.SC_BAD_REQUEST == statusCode) {
                            new StringBuilder(strings[9]).append(url).toString();
                            LogUtil.flush();
                            return strings[4];
                        } else if (HttpStatus.SC_UNAUTHORIZED == statusCode) {
                            new StringBuilder(strings[15]).append(url).toString();
                            LogUtil.flush();
                            return strings[11];
                        } else if (HttpStatus.SC_NOT_FOUND == statusCode) {
                            new StringBuilder(strings[7]).append(url).toString();
                            LogUtil.flush();
                            return strings[11];
                        } else if (HttpStatus.SC_NOT_ACCEPTABLE == statusCode) {
                            new StringBuilder(strings[2]).append(url).toString();
                            LogUtil.flush();
                            return strings[11];
                        } else if (HttpStatus.SC_REQUEST_TIMEOUT == statusCode) {
                            new StringBuilder(strings[6]).append(url).toString();
                            LogUtil.flush();
                            return strings[11];
                        } else if (HttpStatus.SC_CONFLICT == statusCode) {
                            new StringBuilder(strings[10]).append(url).toString();
                            LogUtil.flush();
                            return strings[11];
                        }
                        // Other client errors yield no body at all.
                        return null;
                    } else if (statusCode >= 500 && statusCode < 600) {
                        new StringBuilder(strings[12]).append(statusCode).append(strings[0]).append(url).toString();
                        LogUtil.flush();
                        return strings[11];
                    } else {
                        new StringBuilder(strings[5]).append(statusCode).append(strings[0]).append(url).toString();
                        LogUtil.flush();
                        return strings[11];
                    }
                }
            } catch (Exception e) {
                LogUtil.stop();
            }
            // The counter stops the loop at 5, so at most five executes happen with four sleeps
            // between them.
            retriedTimes++;
            if (retriedTimes < 5) {
                try {
                    Thread.sleep(timeoutMs);
                } catch (InterruptedException ex) {
                }
            } else
                break;
        } while (true);
        // Reached only after the attempts are used up; the request is aborted and strings[1] is
        // returned.
        request.abort();
        return strings[1];
    }

    /**
     * Builds an HTTP/1.1 client with the table charset and user agent, TCP_NODELAY on, and 30 s
     * connect and read limits.
     */
    public static DefaultHttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, strings[13]);
        HttpProtocolParams.setUserAgent(params, strings[20]);
        HttpConnectionParams.setTcpNoDelay(params, true);

        int timeOut = 30000;
        HttpConnectionParams.setConnectionTimeout(params, timeOut);
        HttpConnectionParams.setSoTimeout(params, timeOut);

        return new DefaultHttpClient(params);
    }

    /**
     * Only the check and the thread start run under the class lock; the download itself runs in
     * FileDownloadTask on a new thread.
     */
    public static synchronized void fetchAsync(String fileUrl, String dir,DownloadCallback callback) {
        new StringBuilder(strings[16]).append(fileUrl).toString();
        LogUtil.init();
        if (!TextUtils.isEmpty(fileUrl) && dir != null) {
            fileUrl = fileUrl.trim();
            Thread thread = new Thread(new FileDownloadTask(fileUrl, dir, callback));
            thread.start();
        } else {
          // With a null or empty URL or a null directory, the callback is told of failure at once
          // on the caller's thread, so a null callback here throws NullPointerException.
          callback.onFinished(false, "");
        }
    }

    /**
     * True for null or empty text and for four table sentinels: strings[4] and strings[11] come
     * from fetchString, and strings[1] is returned when its attempts run out.
     */
    public static boolean isEmptyResponse(String response) {
        return (TextUtils.isEmpty(response) || response.equals(strings[11])
          || response.equals(strings[4])
          || response.equals(strings[1])
          || response.equals(strings[39]));
    }

    /**
     * Calls fetchBytesOnce up to four times, always with 5 attempts and a 5000 ms base pause, and
     * stops at the first non-null result.
     */
    public static byte[] fetchBytes(String url, int retryTimes, long timeoutMs, int timeoutLimit) {
        byte[] bytes = null;
        int retryCount = 0;

        // In the worst case this makes 4 × 5 = 20 executes.
        while (retryCount < 4) {
            retryCount++;
            if ((bytes = fetchBytesOnce(url, 5, 5000)) != null) {
                break;
            }
        }

        return bytes;
    }

    private static byte[] fetchBytesOnce(String url, int retryTimes, long timeoutMs) {
        byte[] bytes = null;

        int retryCount = 0;
        // A retryTimes outside 1..10 becomes a single attempt.
        if (retryTimes <= 0 || retryTimes > 10) {
            retryTimes = 1;
        }

        // A timeoutMs outside 200..60000 becomes 2000; it is the base of the growing pause between
        // attempts.
        if (timeoutMs < 200 || timeoutMs > 60000) {
            timeoutMs = 2000;
        }

        new StringBuilder(strings[18]).append(url).toString();
        LogUtil.flush();
        HttpGet request = null;
        // HttpGet throws IllegalArgumentException on a malformed URL, which ends the call with
        // null before any attempt.
        try {
            request = new HttpGet(url);
        } catch (Exception e) {
            return bytes;
        }
        request.addHeader(strings[3], strings[14]);

        // Any non-null response ends the loop after that attempt, whatever its status; only a
        // failed execute leads to a retry.
        do {
            HttpClient httpClient = null;
            HttpResponse response = null;
            try {
                httpClient = createHttpClient();
                requestInFlight = true;
                response = httpClient.execute(request);
            } catch (Exception e) {
                LogUtil.stop();
            }

            if (response != null) {
                final int statusCode = response.getStatusLine().getStatusCode();
                if (HttpStatus.SC_OK == statusCode) {
                    HttpEntity entity = null;
                    try {
                        entity = response.getEntity();
                        if (entity == null) {
                            LogUtil.flush();
                            break;
                        }

                        // The declared length comes from the header named by strings[19]; a
                        // non-numeric value makes parseInt throw, which the catch below turns into
                        // a null result.
                        long length = 0;
                        Header header = response.getFirstHeader(strings[19]);
                        String lengthStr = null;
                        if (header != null) {
                            lengthStr = header.getValue();
                        }
                        if (lengthStr != null) {
                            length = Integer.parseInt(lengthStr);
                        }

                        byte[] body = EntityUtils.toByteArray(response.getEntity());

                        // The body is only accepted when a declared length is present and fully received.
                        if (length == 0) {
                            LogUtil.flush();
                        } else if (body.length < length) {
                            LogUtil.flush();
                        } else {
                            bytes = body;
                        }
                    } catch (Exception cte) {
                        LogUtil.stop();
                    } finally {
                        if (entity != null) {
                            try {
                                entity.consumeContent();
                            } catch (IOException e) {
                                LogUtil.stop();
                            }

                        }
                    }
                    // The loop ends after a 200 whether or not the bytes were accepted.
                    break;
                } else if (HttpStatus.SC_BAD_REQUEST == statusCode ) {
                        new StringBuilder(strings[17]).append(url).toString();
                        LogUtil.flush();
                        break;
                } else if (HttpStatus.SC_NOT_FOUND == statusCode) {
                        new StringBuilder(strings[7]).append(url).toString();
                        LogUtil.flush();
                        break;
                } else {
                        new StringBuilder(strings[5]).append(statusCode).append(strings[0]).append(url).toString();
                        LogUtil.flush();
                        break;
                }
            }

            // The pause grows linearly: with retryTimes 5 and timeoutMs 5000 the sleeps are 5, 10,
            // 15 and 20 s, and the fifth failure aborts the request.
            retryCount++;
            if (retryCount >= retryTimes) {
                request.abort();
                break;
            }
            try {
                Thread.sleep(timeoutMs * retryCount);
            } catch (InterruptedException e) {
            }
        } while (true);

        return bytes;
    }
}
