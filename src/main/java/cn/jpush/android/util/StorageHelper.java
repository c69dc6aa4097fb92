/*
 * Resolves and creates the directories the app writes to, using external storage when CommonUtils
 * reports a mounted card and the app's internal files directory otherwise. A folder name is chosen
 * once by getOrCreateFolderName and saved in the default SharedPreferences, and the external root,
 * sub-directory and package folders are built under it. getCacheDir also prunes the internal base
 * directory by one entry when it holds more than ten, and deleteMatchingFiles removes top-level
 * files whose names fully match a stored pattern.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public final class StorageHelper {

    /**
     * Roles: 0 and 5 are sub-paths under the folder name, 1 is the path segment holding the folder
     * names, 2 and 4 prefix log messages, 3 is the preferences key for the folder name, and 6 is
     * the file-name regex.
     */
    private static final String[] keys = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Wrapped in separators so it can be appended straight to getFilesDir().
     */
    public static final String baseDir = File.separator + decode("") + File.separator;

    // Strings are stored XOR-masked with a repeating five-value mask.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 66;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[i] = (char) (mask ^ chars[i]);
        }
        return new String(chars).intern();
    }

    public static String ensureFilesDir(Context context, String subdirName) {
        // No separator is inserted, so subdirName must supply its own leading separator.
        String canonDir = context.getFilesDir() + "" + subdirName;

        File dir = new File(canonDir);
        if (!dir.exists()) {
            // mkdir creates only the last level and its result is ignored; the path is returned
            // even if creation failed.
            dir.mkdir();
        }

        return canonDir + "";
    }

    private static String normalizeDir(String dirName) {
        // The path is left alone when its last separator is at index 0, e.g. "/mnt" stays "/mnt",
        // while "/mnt/sdcard" becomes "/mnt/sdcard/".
        return TextUtils.isEmpty(dirName)
                ? ""
                : dirName.lastIndexOf(File.separator) == 0 ? dirName : dirName + File.separator;
    }

    /**
     * Creates the folder-name directory and its three children; the folder name is appended to the
     * storage root with no separator added, and only the package directory gets an explicit one.
     */
    public static void createExternalDirs(Context ctx) {
        if (!CommonUtils.isSdCardMounted()) {
            // Without a mounted card nothing is created; the call is only logged.
            Logger.onFlush();
            return;
        }
        String root = getOrCreateFolderName(ctx);
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        File dir = new File(rootPath + root);
        if (!dir.isDirectory())
            dir.mkdirs();

        dir = new File(rootPath + root + keys[0]);
        if (!dir.isDirectory())
            dir.mkdirs();

        dir = new File(rootPath + root + keys[5]);
        if (!dir.isDirectory())
            dir.mkdirs();

        dir = new File(rootPath + root + File.separator + ctx.getPackageName());
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    /**
     * Deletes children first because File.delete fails on a non-empty directory. Only the final
     * delete of the top entry decides the result; failed child deletes are ignored. A null from
     * list() throws here, is logged, and yields false.
     */
    private static boolean deleteRecursive(File file) {
        boolean flag = false;
        try {
            if (file.exists()) {
                String[] files;
                if (file.isFile()) {
                    flag = file.delete();
                } else {
                    files = file.list();
                    for (int i = 0, length = files.length; i < length; i++) {
                        File childFile = new File(file, files[i]);
                        if (childFile.isDirectory()) {
                            deleteRecursive(childFile);
                        } else {
                            childFile.delete();
                        }
                    }
                    flag = file.delete();
                }
            }
        } catch (Exception e) {
            Logger.onFlush();
        }
        return flag;
    }

    /**
     * Returns a path ending in a separator, or "" when no card is mounted.
     */
    public static String getExternalRootDir(Context ctx) {
        String rootDir;
        if (CommonUtils.isSdCardMounted()) {
            rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            rootDir = normalizeDir(rootDir);
            rootDir += getOrCreateFolderName(ctx) + keys[0];
            File rootFile = new File(rootDir);
            if (!rootFile.isDirectory()) {
                // Rebuilds the whole external tree, not just this directory, when it is missing.
                createExternalDirs(ctx);
            }
            rootDir += File.separator;
        } else {
            rootDir = "";
        }
        return rootDir;
    }

    public static String getCacheDir(Context context, String subDir) {
        if (CommonUtils.isSdCardMounted()) {
            // The external path ends with a separator; the internal path returned below does not,
            // so callers get different shapes from the two branches.
            final String canonDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + keys[1]
                    + context.getPackageName() + File.separator + subDir + File.separator;

            File dir = new File(canonDir);
            if (!dir.exists()) {
                //Create the directory
                dir.mkdirs();
            }

            return canonDir;

        } else {
            String baseNoContextSpecificAppDir = context.getFilesDir() + baseDir;
            // Prune the directory when it holds more than 10 entries
            File baseNoContextSpecificAppFile = new File(baseNoContextSpecificAppDir);
            if (baseNoContextSpecificAppFile.exists() && baseNoContextSpecificAppFile.isDirectory()) {
                File[] contextSpecificFiles = baseNoContextSpecificAppFile.listFiles();
                // Only one entry is removed per call, so twelve entries drop to eleven and later
                // calls continue the pruning.
                if (contextSpecificFiles.length > 10) {
                    // Sort, then delete the last entry
                    Arrays.sort(contextSpecificFiles, new FileComparator());
                    deleteRecursive(contextSpecificFiles[contextSpecificFiles.length - 1]);
                }
            }

            final String canonDir = context.getFilesDir() + baseDir + subDir;
            File dir = new File(canonDir);
            if (!dir.exists()) {
                //Create the directory
                dir.mkdirs();
            }

            return canonDir + "";
        }
    }

    /**
     * Unlike getExternalRootDir, the result has no trailing separator; "" without a card.
     */
    public static String getExternalSubDir(Context context) {
        String subDir;
        if (CommonUtils.isSdCardMounted()) {
            subDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            subDir = normalizeDir(subDir);
            subDir += getOrCreateFolderName(context) + keys[5];
            File rootFile = new File(subDir);
            if (!rootFile.isDirectory()) {
                createExternalDirs(context);
            }
            subDir += "";
        } else {
            subDir = "";
        }
        return subDir;
    }

    /**
     * Only direct children of the files directory are examined, and matches() needs the whole name
     * to fit the pattern.
     */
    public static void deleteMatchingFiles(Context context) {
        File rootDir = context.getFilesDir();
        for(File file : rootDir.listFiles()) {
            String fileName = file.getName();
            boolean isMatch = !TextUtils.isEmpty(fileName) &&
                    Pattern.compile(keys[6]).matcher(fileName).matches();
            if(isMatch) FileUtils.delete(file.getAbsolutePath());
        }
    }

    /**
     * A saved name is returned unchanged on every later call. Otherwise it reuses an existing
     * directory under the shared external folder or makes a random one, and the saved value
     * includes the keys[1] prefix so callers append it directly to a storage path.
     */
    private static String getOrCreateFolderName(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String folderName = sp.getString(keys[3], "");
        if (TextUtils.isEmpty(folderName)) {
            String tmpDir = Environment.getExternalStorageDirectory().getAbsolutePath() + keys[1];
            File directory = new File(tmpDir);
            StringBuilder folderNameBuilder = new StringBuilder();
            if (directory.exists()) {
                List<String> directoryNames = new ArrayList<>();
                for (File childFile : directory.listFiles()) {
                    if (childFile.isDirectory()) {
                        directoryNames.add(childFile.getName());
                        String msg = keys[2] + childFile.getName();
                        Logger.onRequestStart();
                    }
                }
                int size = directoryNames.size();
                if (size > 0) {
                    // Picks the middle entry in listing order: five directories give index 2, four
                    // give index 2 as well.
                    folderName = directoryNames.get(size / 2);
                    folderNameBuilder.append(keys[1]).append(folderName);
                } else {
                    // The first five characters of a random UUID string are hex digits, since its
                    // first hyphen is at index 8.
                    folderName = UUID.randomUUID().toString().substring(0, 5);
                    folderNameBuilder.append(keys[1]).append(folderName);
                }
            } else {
                // The shared folder is created so that later installs find it and reuse a name
                // from it.
                directory.mkdirs();
                folderName = UUID.randomUUID().toString().substring(0, 5);
                folderNameBuilder.append(keys[1]).append(folderName);
            }
            folderName = folderNameBuilder.toString();
            String msg = keys[4] + folderName;
            Logger.onReady();
            // commit writes synchronously, so the name is stored before the method returns.
            sp.edit().putString(keys[3], folderName).commit();
        }
        return folderName;
    }

}
