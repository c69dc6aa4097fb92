/*
 * HTTP helpers built on java.net connections: a HEAD request collects response headers into a map
 * with lowercase keys, requestContentLength reads content-length from that map, and two Download
 * overloads stream a body into memory or into a file. Failures are logged through
 * Utility.printStackTrace and reported as a null, -1 or false result instead of an exception.
 */
package com.quatator.gushi.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebUtils {

    /**
     * Sends a HEAD request with a 3-second connect timeout and returns the headers only for a 200
     * response with at least one header; otherwise, or on an IO error, it returns null.
     */
    public static Map<String,String> requestHeaders(String url) {
        Map<String,String> headers=null;
        try {
            java.net.URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(3000);
            Map<String, List<String>> headerMap = conn.getHeaderFields();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && headerMap != null && headerMap.size()>0) {
                headers = new HashMap<String,String>();
                // Keys are lowercased so lookups such as content-length work whatever case the
                // server used, and only the first value of each header is kept; the null key,
                // which HttpURLConnection uses for the status line, is skipped.
                for (String key : headerMap.keySet()) {
                    List<String> headerValusList = headerMap.get(key);
                    if(headerValusList.size()>0 && key!=null) {
                        headers.put(key.toLowerCase(), headerValusList.get(0));
                    }
                }
            }
        } catch (MalformedURLException x) {
            Utility.printStackTrace(x);
        } catch (SocketTimeoutException e) {
            Utility.printStackTrace(e);
        } catch (IOException e) {
            Utility.printStackTrace(e);
        }
        return headers;
    }

    /**
     * Reads the whole body into memory with a 5 KB buffer and a 3-second connect timeout; it
     * returns null after any exception and an empty array for an empty body.
     */
    public static  byte[] Download(String url) {
        byte[] resultData = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        boolean success = true;
        InputStream is = null;
        try {
            URL address = new URL(url);
            URLConnection conn= address.openConnection();
            conn.setConnectTimeout(3000);
            conn.connect();
            is = conn.getInputStream();
            conn.getContentLength();

            byte[] buffer = new byte[5*1024];
            int readSize=0;
            while(true){
                readSize=is.read(buffer);
                if(readSize<0){
                    break;
                }else if(readSize==0){

                }else{
                    output.write(buffer,0,readSize);
                }
            }
            is.close();
        } catch (Exception x) {
            success = false;
            Utility.printStackTrace(x);
        }finally {
            try {
                if (is != null) {
                    is.close();
                }
                output.close();
            } catch (IOException e) {
                Utility.printStackTrace(e);
            }
        }

        if(output !=null && success) {
            resultData = output.toByteArray();
        }
        return resultData;
    }


    /**
     * Returns -1 when the HEAD request fails or the response has no content-length header.
     */
    public static long requestContentLength(String url) {
        long leng = -1;
        Map<String,String> headers= requestHeaders(url);
        if(headers!=null && headers.containsKey("content-length")) {
            leng=Long.parseLong(headers.get("content-length"));
        }
        return leng;
    }

    /**
     * Streams the body into destFile, creating it if needed and overwriting existing contents,
     * with a 10-second connect timeout. It returns false on a malformed URL or IO error and leaves
     * any partly written file in place, while other runtime exceptions reach the caller.
     */
    public static boolean Download(String url, String destFile) {
        boolean result = true;
        OutputStream output = null;
        InputStream is = null;
        try {
            URL address = new URL(url);
            URLConnection conn = address.openConnection();
            conn.setConnectTimeout(10000);
            conn.connect();
            is = conn.getInputStream();
            byte[] buffer = new byte[5 * 1024];
            int readSize = 0;
            File file = new File(destFile);
            file.createNewFile();
            output = new FileOutputStream(file);
            while (true) {
                readSize = is.read(buffer);
                if (readSize < 0) {
                    break;
                } else if (readSize == 0) {
                } else {
                    output.write(buffer, 0, readSize);
                }
            }
            output.close();
            is.close();
        } catch (MalformedURLException x) {
            Utility.printStackTrace(x);
            result = false;
        } catch (IOException e) {
            Utility.printStackTrace(e);
            result = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Utility.printStackTrace(e);
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    Utility.printStackTrace(e);
                }
            }
        }
        return result;
    }
}
