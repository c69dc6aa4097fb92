/*
 * Performs blocking HTTP GET requests with Apache HttpClient and fixed timeouts, returning either
 * a text body or a byte array, and can also start a request on a background thread. requestString
 * and downloadBytes follow the same loop: each attempt builds a fresh client from createClient and
 * runs one shared HttpGet. They sleep and retry only when no response arrives, and any received
 * status ends the loop. requestString reports failure through marker strings from the decoded
 * table, which isEmptyOrError recognizes, while the byte path reports failure as null. The static
 * requesting flag is shared by all callers and is set to true before every attempt.
 */
package cn.jpush.android.util;

import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpUtils {
    /**
     * Flag to mark if network request is running
     */
    public static boolean requesting = false;
    
    /**
     * Max number of retries
     */
    private final static int MAX_RETRIES = 5;
    
    /**
     * Number of download attempts per resource
     */
    private static final int MAX_RETRY_REQUEST_RESOURCE = 4;

    /**
     * Session timeout
     */
    private final static int SESSION_TIMEOUT = 30000;

    /**
     * The base interval for retry logic
     */
    final static long BASE_RETRY_INTERVAL = 2000;

    /**
     * Time interval before retry a request
     */
    final static long RESOURCE_RETRY_INTERVAL = 5000;

    /**
     * The minimal interval for retry logic
     */
    final static long MIN_RETRY_INTERVAL = 200;

    /**
     * The maximal interval for retry logic
     */
    final static long MAX_RETRY_INTERVAL = 60000;

    /**
     * Fetch a string content from the given http url address
     *
     * @param url The given http url address
     * @param maxRetries Unused
     * @param interval Interval between retries
     *
     * @return The fetched result, or an error marker (see isEmptyOrError) if the request failed
     */
    public static String requestString(
            String url,
            int maxRetries,
            long interval) {

        StringBuilder sb = new StringBuilder();
        sb.append($(21));
        sb.append(url);
        Logger.onRequestEnd();

        // An interval outside 200..60000 ms falls back to 2000 ms, so 100 becomes 2000 while 5000
        // is kept; both bounds are inclusive, so exactly 200 or 60000 pass through.
        if(interval < MIN_RETRY_INTERVAL || interval > MAX_RETRY_INTERVAL ) {
            interval = BASE_RETRY_INTERVAL;
        }

        int retryCount = 0;
        // A single HttpGet serves every attempt, so the header added next applies to all retries,
        // and the abort below releases it once when retries run out.
        HttpGet get = new HttpGet(url);
        get.addHeader($(5), $(4));

        // The loop is left only by return: a response with a status line always returns inside the
        // body, so only a thrown execute or a missing status line reaches the retry counter.
        do {
            HttpResponse response = null;
	        try {
		        requesting = true;
	            // A new client per attempt means no connection state carries over from a failed
	            // try.
	            DefaultHttpClient client = createClient();
	            response = client.execute(get);
            }
            catch(Exception e) {
                Logger.onFailure();
            }
            if(response != null
                && response.getStatusLine() != null) {
                int statusCode = response.getStatusLine().getStatusCode();
                // Any 2xx status counts as success; a 204, for example, lands here and its entity
                // is read as a string.
                if(statusCode >= HttpStatus.SC_OK && statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {
                    HttpEntity entity = null;
                    String result = null;
                    try {
                        entity = response.getEntity();
                        // The charset comes from the same table entry that createClient sets as
                        // the client's content charset.
                        result = EntityUtils.toString(entity, $(12));
                        // A null body is turned into the error marker so callers never receive
                        // null from a successful status.
                        if (result == null) {
                            Logger.onFailure();
                            result = $(3);
                        }
                        return result;
                    }
                    catch(Exception e) {
                        // A read or decode failure yields the same error marker as other failures,
                        // so callers cannot tell the two apart.
                        Logger.onParseError();
                        result = $(3);
                        return result;
                    }
                    finally {
                        // This runs after either return above and consumes the entity to release
                        // the connection; a failure here is only reported and does not change the
                        // value already being returned.
                        try {
                            if (response != null && entity != null) {
                                entity.consumeContent();
                            }
                        }
                        catch (IOException e) {
                            Logger.onCloseError();
                        }
                    }
                }
                else {
                    // Client errors end the request without retry: 400 returns its own marker,
                    // while 401, 404, 406, 408 and 409 return the general error marker.
                    if(statusCode >= HttpStatus.SC_BAD_REQUEST  // Client error
                            && statusCode < HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                        if (HttpStatus.SC_BAD_REQUEST == statusCode) {
                            StringBuilder s = new StringBuilder();
                            s.append($(15));
                            s.append(url);
                            Logger.onRequestEnd();
                            return $(1);
                        }
                        else if (HttpStatus.SC_UNAUTHORIZED == statusCode) {
                            StringBuilder s = new StringBuilder();
                            s.append($(16));
                            s.append(url);
                            Logger.onRequestEnd();
                            return $(3);
                        }
                        else if (HttpStatus.SC_NOT_FOUND == statusCode) {
                            StringBuilder s = new StringBuilder();
                            s.append($(7));
                            s.append(url);
                            Logger.onRequestEnd();
                            return $(3);
                        }
                        else if (HttpStatus.SC_NOT_ACCEPTABLE == statusCode) {
                            StringBuilder s = new StringBuilder();
                            s.append($(18));
                            s.append(url);
                            Logger.onRequestEnd();
                            return $(3);
                        }
                        else if (HttpStatus.SC_REQUEST_TIMEOUT == statusCode) {
                            StringBuilder s = new StringBuilder();
                            s.append($(17));
                            s.append(url);
                            Logger.onRequestEnd();
                            return $(3);
                        }
                        else if (HttpStatus.SC_CONFLICT == statusCode) {
                            StringBuilder s = new StringBuilder();
                            s.append($(19));
                            s.append(url);
                            Logger.onRequestEnd();
                            return $(3);
                        }

                        // Other 4xx codes, such as 403, return null, which isEmptyOrError also
                        // treats as an error because TextUtils.isEmpty accepts null.
                        return null;
                    }
                    else if(statusCode >= HttpStatus.SC_INTERNAL_SERVER_ERROR
                            && statusCode < 600) {
                        StringBuilder sbs = new StringBuilder();
                        sbs.append($(20));
                        sbs.append(statusCode);
                        sbs.append($(10));
                        sbs.append(url);
                        Logger.onRequestEnd();
                        return $(3);
                    }
                    else {
                        StringBuilder sbs = new StringBuilder();
                        sbs.append($(6));
                        sbs.append(statusCode);
                        sbs.append($(10));
                        sbs.append(url);
                        Logger.onRequestEnd();
                        return $(3);
                    }
                }
            }

            // The pre-increment counts the failed attempt, so MAX_RETRIES of 5 allows five
            // executes and four sleeps; at the default interval that is 4 × 2000 = 8000 ms of
            // waiting.
            if(++retryCount >= MAX_RETRIES) {
                // The give-up marker returned here is one of the values isEmptyOrError checks for.
                get.abort();
                return $(2);
            }
            else {
                try {
                    Thread.sleep(interval);
                }
                catch(InterruptedException e) {
                    // Restoring the interrupt flag lets the caller's thread still see the
                    // interruption, and the result matches the exhausted-retries case.
                    Thread.currentThread().interrupt();
                    return $(2);
                }
            }
        } while(true);

    }

    /**
     * Create an instance of DefaultHttpClient
     */
    public static DefaultHttpClient createClient() {
        // Each call returns an independent client using HTTP/1.1, with Nagle's algorithm disabled
        // and 30000 ms limits on both connecting and reading, so one attempt can block for roughly
        // 30 s in each phase.
        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, $(12));
        HttpProtocolParams.setUserAgent(params, $(13));
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setConnectionTimeout(params, SESSION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SESSION_TIMEOUT);

        return new DefaultHttpClient(params);
    }

    /**
     * Fetch data from web server asynchronously
     *
     * @param url The web server url
     * @param data Data to send to the web server
     * @param callback callback interface that receives the result
     */
    public static synchronized void fetchAsync(String url, String data, HttpCallback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append($(14));
        sb.append(url);
        Logger.onRequestStart();

        // Invalid input is reported synchronously on the caller's thread with false and an empty
        // string, and no thread is started.
        if (TextUtils.isEmpty(url) || data == null) {
            callback.onResult(false, "");
            return;
        }

        // Trimming happens after the emptiness check, so a URL made only of spaces passes the
        // check and is handed on as an empty string.
        url = url.trim();

        // Each call starts its own thread; the synchronized modifier covers only this setup,
        // because the request runs after this method returns.
        Thread thread = new Thread(new HttpRequestTask(url, data, callback));
        thread.start();
    }

    /**
     * Check if the response string represents an error
     *
     * @return true if is error
     */
    public static boolean isEmptyOrError(String response) {
        // Null or empty counts as an error, as do the four table markers; requestString returns
        // entries 1, 2 and 3 of these on failure.
        return TextUtils.isEmpty(response)
                || response.equals($(3))
                || response.equals($(1))
                || response.equals($(2))
                || response.equals($(0));
    }

    /**
     * Request a resource
     *
     * @param url Target url
     * @param maxRetRequestResource Unused
     * @param interval Unused
     * @return The fetched data
     */
    public static byte[] fetchBytes(String url, int maxRetRequestResource, long interval, int resourceType) {
        // We try 4 times for each resource
        byte[] response = null;
        // Each round calls downloadBytes with 5 retries and a 5000 ms interval and stops at the
        // first non-null result. A 404 makes downloadBytes return null at once, so such a URL is
        // still requested 4 times.
        for (int i = 0; i < MAX_RETRY_REQUEST_RESOURCE; ++i) {
            response = downloadBytes(url, MAX_RETRIES, RESOURCE_RETRY_INTERVAL);
            if (response != null) {
                break;
            }
        }

        return response;
    }

    /**
     * Send a normal http request to fetch a resource
     *
     * @param url Target url
     * @param maxRetries Maximal retries to request resource
     * @param interval Interval between retries
     * @return The fetched data
     */
    private static byte[] downloadBytes(String url,
                                        int maxRetries,
                                        long interval) {
        byte[] results = null;
        // A retry count outside 1..10 collapses to a single attempt: 5 is kept, while 0 or 11
        // become 1.
        if(maxRetries <= 0 || maxRetries > 10) {
            maxRetries = 1; // In case we got wrong settings
        }

        // The same 200..60000 ms range applies; the 5000 ms passed by fetchBytes is kept.
        if(interval < MIN_RETRY_INTERVAL || interval > MAX_RETRY_INTERVAL) {
            interval = BASE_RETRY_INTERVAL;
        }

        StringBuilder sbd = new StringBuilder();
        sbd.append($(9));
        sbd.append(url);
        Logger.onRequestEnd();

        HttpGet get = null;
        // A malformed URL makes the HttpGet constructor throw, and null is returned before any
        // request is sent.
        try {
            get = new HttpGet(url);
        }
        catch(Exception  e) {
            return results;
        }

        get.addHeader($(5), $(4));

        int retriesCount = 0;

        // Retry only while no response is received
        do {
            HttpResponse response = null;
	        try {
		        requesting = true;
	            DefaultHttpClient client = createClient();
	            response = client.execute(get);
            }
            catch(Exception e) {
                Logger.onFailure();
            }
            if (response != null) {
                int statusCode = response.getStatusLine().getStatusCode();
                // Only exactly 200 is accepted here, unlike the 2xx range in requestString; a 206,
                // for example, goes to the generic branch and yields null.
                if (HttpStatus.SC_OK == statusCode) {
                    HttpEntity entity = null;
                    try {
                        entity = response.getEntity();
                        // A missing entity returns null at once; the finally block still runs but
                        // has nothing to consume.
                        if(entity == null) {
                            Logger.onRequestEnd();
                            return results;
                        }

                        Header lengthHeader =
                                response.getFirstHeader($(11));
                        String contentLength =
                                null != lengthHeader ? lengthHeader.getValue() : null;
                        int length = 0;
                        // The Content-Length value is used only to detect truncation. Without the
                        // header the length stays 0, so any non-empty body is accepted, while a
                        // non-numeric value throws, is caught below, and leaves the result null.
                        if (null != contentLength) {
                            length = Integer.parseInt(contentLength);
                        }

                        byte[] data = EntityUtils.toByteArray(response.getEntity());

                        // An empty body or one shorter than declared leaves the result null; a
                        // declared 1000 bytes with 800 received is rejected, and fetchBytes then
                        // tries again.
                        if (0 == data.length) {
                            Logger.onRequestEnd();
                        }
                        else {
                            if (data.length < length) {
                                Logger.onRequestEnd(); // Data is incomplete
                            }
                            else {
                                results = data;
                            }
                        }
                    }
                    catch (Exception e) {
                        Logger.onFailure();
                    }
                    finally {
                        try {
                            if (null != entity) {
                                entity.consumeContent();
                            }
                        }
                        catch (IOException e) {
                            Logger.onFailure();
                        }
                    }
                    // The loop ends after a 200 whether or not the data was accepted, so a
                    // truncated body is retried only by fetchBytes's outer loop.
                    break;
                }
                else if(HttpStatus.SC_BAD_REQUEST == statusCode) {
                    StringBuilder s = new StringBuilder();
                    s.append($(8));
                    s.append(url);
                    Logger.onRequestEnd();
                    break; // Stop to request on a bad request
                }
                else if(HttpStatus.SC_NOT_FOUND == statusCode) {
                    StringBuilder s = new StringBuilder();
                    s.append($(7));
                    s.append(url);
                    Logger.onRequestEnd();
                    break; // Stop to request if resource url is not found
                }
                else {
                    StringBuilder ss = new StringBuilder();
                    ss.append($(6));
                    ss.append(statusCode);
                    ss.append($(10));
                    ss.append(url);
                    Logger.onRequestEnd();
                    break;
                }
            }

            // Waits grow linearly with the attempt count: at 5000 ms they are 5000, 10000, 15000
            // and 20000 ms before attempts two through five.
            if(++retriesCount >= maxRetries) {
                get.abort();
                break;
            }
            else {
                try {
                    Thread.sleep(retriesCount * interval);
                }
                catch(InterruptedException e) {
                    // The restored interrupt flag stays visible to the caller, and null is
                    // returned.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        } while(true);

        return results;
    }
    

    /**
     * Looks up a decoded entry; the index must be 0..21 or an ArrayIndexOutOfBoundsException is
     * thrown.
     */
    private final static String $(int index) {
      return strings[index];
    }
    
    /**
     * This field is initialized before the static block below because static initializers run in
     * textual order, so the block can fill it.
     */
    private static final String[] strings = new String[22];
    
    static {
      // Each entry is XOR-decoded with a five-step rolling key
      String[] encoded = { "", "", "", "", "", "", "", "", "", "", "",
              "", "", "", "", "", "", "", "", "", "", "" };
      // Each character picks its key from its position modulo 5, so the five keys repeat every
      // five characters whatever the entry's length.
      for (int index = 0; index < encoded.length; index++) {
        char[] chars = encoded[index].toCharArray();
        for (int j = 0; j < chars.length; j++) {
          int key;
          switch (j % 5) {
          case 0:
            key = 'G';
            break;
          case 1:
            key = '~';
            break;
          case 2:
            key = '\030';
            break;
          case 3:
            key = 'j';
            break;
          default:
            key = ',';
          }
          chars[j] = ((char) (chars[j] ^ key));
        }
        // Interning makes equal decoded entries share one instance, but isEmptyOrError still
        // compares them with equals.
        strings[index] = new String(chars).intern();
      }
    }
}
