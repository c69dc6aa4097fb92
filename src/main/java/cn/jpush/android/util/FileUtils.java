/*
 * File helpers that read trimmed non-blank lines from a stream, delete paths recursively, and
 * write text or bytes to a path, replacing any earlier content. A few literal strings come from a
 * small table that is built once when the class loads and read by index through $.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class FileUtils {
  /**
   * Lines are trimmed and blank ones are dropped. Any exception is printed and the lines read up
   * to that point are returned, so the result is never null.
   */
  public static ArrayList<String> readLines(InputStream is) {
    ArrayList<String> results = new ArrayList<String>();
    InputStreamReader reader = null;
    BufferedReader breader = null;
    try {
      reader = new InputStreamReader(is, $(4));
      breader = new BufferedReader(reader, 2048);
      String line = "";
      while ((line = breader.readLine()) != null) {
        line = line.trim();
        if ("".equals(line)) continue;
        results.add(line);
      }
      reader.close();
      breader.close();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    return results;
  }

  /**
   * A missing path is ignored. Children are deleted first because File.delete removes a directory
   * only when it is empty.
   */
  public static void delete(String path) {
    File file = new File(path);
    if (!file.exists()) {
      return;
    }
    if (file.isDirectory()) {
      File[] list = file.listFiles();
      for (File f: list) {
        delete(f.getAbsolutePath());
        f.delete();
      }
    }
    file.delete();
  }

  /**
   * Returns false for an empty path, empty text or an IOException, which is reported to
   * Logger.onFailure. A null context throws instead of returning.
   */
  public static boolean writeText(String path, String text, Context context) {
    if(context == null)
      throw new IllegalArgumentException($(2));

    StringBuilder sb = new StringBuilder();
    sb.append($(1));
    sb.append(path);
    sb.append($(3));
    sb.append(text);
    Logger.onRequestStart();

    if (!TextUtils.isEmpty(path)) {
      try {
        if (TextUtils.isEmpty(text)) {
          return false;
        }

        File file = new File(path);

        if(!file.exists()) {
          file.createNewFile();
        }

        FileOutputStream fos = null;
        try {
          // FileOutputStream truncates an existing file, so the new text replaces the old content.
          // The finally block closes the stream even when write throws.
          fos = new FileOutputStream(file);
          fos.write(text.getBytes($(0)));
          fos.flush();
        }
        finally {
          if (null != fos) {
            fos.close();
          }
        }
        return true;
      }
      catch (IOException e) {
        Logger.onFailure();
      }
    }

    return false;
  }

  /**
   * Unlike writeText, this lets IOExceptions reach the caller. createExternalDirs always runs
   * first. An empty array returns false without touching the file.
   */
  public static boolean writeBytes(String path, byte[] bytes, Context context) throws IOException {
    StorageHelper.createExternalDirs(context);

    boolean result = false;
    if (!TextUtils.isEmpty(path) && bytes.length > 0) {
      File file = new File(path);

      if(!file.exists()) {
        file.createNewFile();
      }

      FileOutputStream fos = null;
      try {
        fos = new FileOutputStream(file);
        fos.write(bytes);
        fos.flush();
      }
      finally {
        if (null != fos) {
          fos.close();
        }
      }
      result = true;
    }

    return result;
  }

  public static String getExtension(String path) {

    if(!StringUtil.isEmpty(path)) {
      int index = path.lastIndexOf("");
      int length = path.length();

      if(index > 0 && index + 1 != length) {
        return path.substring(index, path.length());
      }
    }

    return "";
  }

  public static String getFileName(String path) {

    if(StringUtil.isEmpty(path)) {
      return "";
    }
    else {
      int index = path.lastIndexOf("");
      return path.substring(index + 1, path.length());
    }
  }
  
  
  /**
   * Filled by the static initializer before any method can run. $ accepts only indexes 0 to 4.
   */
  private static final String[] strings = new String[5];
  
  static {
    // Each entry is XOR-decoded with a five-step rolling key
    String[] encoded = { "", "", "", "", "" };
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int key;
        switch (j % 5) {
        case 0:
          key = 'Y';
          break;
        case 1:
          key = 'P';
          break;
        case 2:
          key = '9';
          break;
        case 3:
          key = '%';
          break;
        default:
          key = 'W';
        }
        chars[j] = ((char) (chars[j] ^ key));
      }
      strings[index] = new String(chars).intern();
    }
  }
  
  private final static String $(int index) {
    return strings[index];
  }
  
}
