/*
 * Static helpers shared across the app: a cached app version lookup, console logging that also
 * writes to a debug log file when debug is on, alert and progress dialogs, a reused toast,
 * manifest metadata and dp conversion, setup of the social share panel, and device checks for
 * installed packages, the Wi‑Fi MAC and root. State lives in static fields. loadAppVersion fills
 * the version pair that the getters read, and one Toast and one ProgressDialog are held so later
 * calls reuse or dismiss them. loadAppVersion must run before getVersionCode or getVersionName
 * return useful values; until then they give 0 and null.
 */
package com.quatator.gushi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.quatator.gushi.R;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Date;
import java.util.List;

public class Utility {
	//手机系统版本号，应用版本号和版本名称
	private static String versionName;
    private static int versionCode;

    /**
     * When true, println appends each message and printStackTrace writes traces to
     * emotion_debug.log under FileUtils.SDPATH; when false, both only print to the standard
     * streams.
     */
    public static boolean debug = false;

	/**
	 * Returns the release string of the Android OS the app runs on, unlike getVersionName, which
	 * reports this app's own version.
	 */
	public static String getSystemVersionName(){
		return Build.VERSION.RELEASE;
	}

	/**
	 * API level of the running OS, for example 19 on an Android 4.4 device.
	 */
	public static int getSystemVersionCode(){
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * Returns 0 until loadAppVersion has succeeded once.
	 */
	public static int getVersionCode() {
		return versionCode;
	}
	
	/**
	 * Reads this package's version from PackageManager and caches it in the static fields; later
	 * calls return at once while the name is set and the code is positive.
	 */
	public static void loadAppVersion(Context appContext) {
		if (versionName != null && versionCode>0) return;

        try {
            PackageInfo pi = appContext.getPackageManager().
                    getPackageInfo(appContext.getPackageName(), 0);
            versionCode = pi.versionCode;
            println("app_version_Code:"+versionCode);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, both fields keep their previous values (null and 0 at
            // start), so the next call tries again.
            e.printStackTrace();
        }
	}
	
	public static String getVersionName() {
		return versionName;
	}

    /**
     * Writes to standard output and, with debug on, appends a line made of the date, a tab, the
     * message and CRLF to the debug log, so entries accumulate across calls.
     */
    public static void println(String x){
        System.out.println(x);
        if(debug) {
            FileUtils.writeTextToFile(FileUtils.SDPATH + "emotion_debug.log", new Date().toString() + "\t" + x + "\r\n", true);
        }
    }

    /**
     * Prints the trace to standard error and, with debug on, to the same log file; opening it
     * through PrintStream(String) replaces the file's contents, so the log then holds only this
     * trace rather than the lines println appended.
     */
    public static void printStackTrace(Throwable x) {
        x.printStackTrace();
        if(debug) {
            PrintStream fPs=null;
            try {
                fPs = new PrintStream(FileUtils.SDPATH + "emotion_debug.log");
                x.printStackTrace(fPs);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }finally {
                // fPs stays null when the file cannot be opened, so it is closed only if it was
                // created.
                if(fPs!=null) {
                    fPs.close();
                }
            }
        }
    }

    /**
     * Scans the installed packages and returns true at the first one whose name matches
     * appPackageName ignoring case; it returns false when none match, including when the list is
     * empty.
     */
    public static boolean hasApp(Context context,String appPackageName) {
        boolean hasApp=false;
        PackageManager packageManager=context.getPackageManager();
        List<PackageInfo> packInfos=packageManager.getInstalledPackages(0);
        for(int i=0;i<packInfos.size();i++) {
            PackageInfo packInfo=packInfos.get(i);
            if(packInfo.packageName.equalsIgnoreCase(appPackageName)) {
                hasApp=true;
                break;
            }
        }
        return hasApp;
    }

    /**
     * Shows a cancelable alert titled alert_title with a single OK button that calls onOkClicked;
     * dismissing it with back does not call the listener.
     */
    public static void showMessageDialog(Context appContext, String message,DialogInterface.OnClickListener onOkClicked) {
        AlertDialog.Builder dlgBuilder= new AlertDialog.Builder(appContext);
        dlgBuilder.setCancelable(true);
        dlgBuilder.setTitle(R.string.alert_title);
        dlgBuilder.setMessage(message);
        dlgBuilder.setPositiveButton(appContext.getString(R.string.btn_ok), onOkClicked);
        dlgBuilder.create().show();
    }

    /**
     * Same dialog as the overload above, but the OK button gets an empty listener, so it only
     * dismisses the dialog.
     */
    public static void showMessageDialog(Context appContext, String message) {
        AlertDialog.Builder dlgBuilder= new AlertDialog.Builder(appContext);
        dlgBuilder.setCancelable(true);
        dlgBuilder.setTitle(R.string.alert_title);
        dlgBuilder.setMessage(message);
        dlgBuilder.setPositiveButton(appContext.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dlgBuilder.create().show();
    }

    /**
     * Two-button variant labelled OK and Cancel; showQuestionDialog below differs only in that its
     * buttons read Yes and No.
     */
    public static void showConfirmDialog(Context appContext, String message,DialogInterface.OnClickListener onOkClicked,DialogInterface.OnClickListener onCancelClicked){
        AlertDialog.Builder dlgBuilder= new AlertDialog.Builder(appContext);
        dlgBuilder.setCancelable(true);
        dlgBuilder.setTitle(R.string.alert_title);
        dlgBuilder.setMessage(message);
        dlgBuilder.setPositiveButton(appContext.getString(R.string.btn_ok),onOkClicked );
        dlgBuilder.setNegativeButton(appContext.getString(R.string.btn_cancel), onCancelClicked);
        dlgBuilder.create().show();
    }
    /**
     * No OnCancelListener is set, so cancelling with back runs neither listener.
     */
    public static void showQuestionDialog(Context appContext, String message,DialogInterface.OnClickListener onOkClicked,DialogInterface.OnClickListener onCancelClicked){
        AlertDialog.Builder dlgBuilder= new AlertDialog.Builder(appContext);
        dlgBuilder.setCancelable(true);
        dlgBuilder.setTitle(R.string.alert_title);
        dlgBuilder.setMessage(message);
        dlgBuilder.setPositiveButton(appContext.getString(R.string.btn_yes),onOkClicked );
        dlgBuilder.setNegativeButton(appContext.getString(R.string.btn_no), onCancelClicked);
        dlgBuilder.create().show();
    }
    /**
     * Holds only the most recently shown wait dialog; each showWaitDialog overload replaces it,
     * and cancelWaitDialog dismisses whatever it references.
     */
    private static ProgressDialog progressDialog=null;

    /**
     * A single Toast reused by showToast, so a new message replaces the visible text instead of
     * queuing another toast; it stays bound to the context passed on the first call.
     */
    private static Toast toast;
    /**
     * Creates the toast on first use, otherwise updates its text and duration, then shows it;
     * RuntimeExceptions from these calls are logged instead of thrown.
     */
    public static void  showToast(Context appContext, CharSequence text, int duration) {
        try {
            if(toast == null){
                toast = Toast.makeText(appContext,text, duration);
            }else{
                toast.setText(text);
                toast.setDuration(duration);
            }
            toast.show();
        }catch (RuntimeException x){
            Utility.printStackTrace(x);
        }
    }

    /**
     * Resolves the string resource and delegates to the CharSequence overload.
     */
    public static void showToast(Context appContext, int messageResId, int duration) {
        Utility.showToast(appContext, appContext.getString(messageResId), duration);
    }

    /**
     * Hides the shared toast if one was ever created; the instance is kept for reuse.
     */
    public static void clearToast(){
        if(toast != null){
            toast.cancel();
        }
    }


    /**
     * Shows a new indeterminate spinner; a previously shown wait dialog is no longer referenced,
     * so cancelWaitDialog can no longer dismiss it.
     */
    public static void showWaitDialog(Context appContext,CharSequence message,boolean cancelable){
        progressDialog = new ProgressDialog(appContext);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * Always cancelable, and returns the dialog so the caller can dismiss it directly.
     */
    public static ProgressDialog showWaitDialog(Context appContext,int messageId){
        progressDialog = new ProgressDialog(appContext);
        progressDialog.setMessage(appContext.getString(messageId));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
        return progressDialog;
    }

    public static void showWaitDialog(Context appContext,int messageId,boolean cancelable){
        showWaitDialog(appContext, appContext.getString(messageId), cancelable);
    }

    /**
     * The dialog is cancelable only when a task is given, and cancelling it then stops that task.
     */
    public static void showWaitDialog(final Context appContext, int messageId, final AsyncTask asyncTask){
        progressDialog = new ProgressDialog(appContext);
        progressDialog.setMessage(appContext.getString(messageId));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(asyncTask!=null);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Only a RUNNING task is cancelled, with true allowing its worker thread to be
                // interrupted; a PENDING or FINISHED task is left alone.
                if(asyncTask!=null && asyncTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                    asyncTask.cancel(true);
                    Utility.println("asyncTask cancel");
                }
            }
        });
        progressDialog.show();

    }

    /**
     * The field is not cleared after dismissing, so repeated calls dismiss the same dialog again.
     */
    public static void cancelWaitDialog(){
        if(progressDialog!=null){
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the manifest meta-data entry for keyName through toString, so an integer entry 5
     * comes back as "5"; returns null when the key is absent or the package lookup fails.
     */
    public static String getMetaData(Context appContext,String keyName){
        String value=null;
        try {
            ApplicationInfo appInfo = appContext.getPackageManager() .getApplicationInfo(appContext.getPackageName(),  PackageManager.GET_META_DATA);
            if(appInfo.metaData.containsKey(keyName)) {
                value=appInfo.metaData.get(keyName).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Converts dp to pixels using the screen density and adds 0.5 before truncating to round to
     * the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Builds the target URL from the online config parameter ArticleView, falls back to a built-in
     * prefix when it is missing or blank, then appends articleId; a prefix ending in "?id=" with
     * id 42 gives a URL ending in "?id=42".
     */
    public static void openShare(Activity activity,String title,String content,String imgUrl,int articleId) {
        String targetUrl = MobclickAgent.getConfigParams(activity,"ArticleView");
        if(targetUrl==null || targetUrl.trim().length()<=0) {
            targetUrl = "http://api.share.example/?id=";
        }
        targetUrl += articleId;
        openShare(activity,title,content,imgUrl,targetUrl);
    }

    /**
     * Configures the share service with SSO handlers and with QQ, WeChat and SMS support. It sets
     * per-platform content for QQ Zone, QQ, WeChat Moments and WeChat, plus generic text and an
     * image, then opens the share panel with the platforms reordered and email and Douban removed.
     */
    public static void openShare(Activity activity,String title,String content,String imgUrl,String targetUrl) {
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        mController.getConfig().supportQQPlatform(activity, targetUrl);
        mController.getConfig().setSsoHandler(new QZoneSsoHandler(activity));
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        mController.getConfig().setShareSms(true);
        mController.getConfig().supportWXCirclePlatform(activity, "WEIXIN_APP_ID", targetUrl);
        mController.getConfig().supportWXPlatform(activity, "WEIXIN_APP_ID", targetUrl);

        QZoneShareContent qzoneShareContent = new QZoneShareContent();
        qzoneShareContent.setTitle(title);
        qzoneShareContent.setShareContent(content);
        if(imgUrl!=null) {
            UMImage image = new UMImage(activity, imgUrl);
            qzoneShareContent.setShareImage(image);
        }
        qzoneShareContent.setAppWebSite(targetUrl);
        qzoneShareContent.setTargetUrl(targetUrl);
        mController.setShareMedia(qzoneShareContent);

        // With a title, the text is title, newline and content, cut so that text plus URL fit in
        // 140 characters, and the URL is then appended: 150 characters of text and a 40-character
        // URL exceed 140, so the text keeps its first 100 characters and the result is exactly
        // 140. Without a title, the content is used as is and no URL is appended.
        String shareContentStr=content;
        if(title!=null) {
            shareContentStr=title +"\n"+content;
            if(shareContentStr.length()+targetUrl.length()>140) {
                shareContentStr=shareContentStr.substring(0,140 - targetUrl.length());
            }
            shareContentStr+=targetUrl;
        }

        mController.setShareContent(shareContentStr);

        // With no imgUrl the generic media is set to null rather than left as it was.
        if(imgUrl != null){
            mController.setShareMedia(new UMImage(activity, imgUrl));
        }else{
            mController.setShareMedia(null);
        }

        QQShareContent qqshareContent = new QQShareContent();
        // QQ and WeChat show the app name as title with the combined text as body, while Moments
        // below uses the combined text for both.
        qqshareContent.setTitle(activity.getString(R.string.app_name));
        qqshareContent.setShareContent(shareContentStr);
        if(imgUrl!=null) {
            UMImage image = new UMImage(activity, imgUrl);
            qqshareContent.setShareImage(image);
        }
        qqshareContent.setAppWebSite(targetUrl);
        qqshareContent.setTargetUrl(targetUrl);
        mController.setShareMedia(qqshareContent);

        CircleShareContent circleShareContent = new CircleShareContent();
        circleShareContent.setTitle(shareContentStr);
        circleShareContent.setShareContent(shareContentStr);
        if(imgUrl!=null) {
            UMImage image = new UMImage(activity, imgUrl);
            circleShareContent.setShareImage(image);
        }
        circleShareContent.setAppWebSite(targetUrl);
        circleShareContent.setTargetUrl(targetUrl);
        mController.setShareMedia(circleShareContent);

        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        weiXinShareContent.setTitle(activity.getString(R.string.app_name));
        weiXinShareContent.setShareContent(shareContentStr);
        if(imgUrl!=null) {
            UMImage image = new UMImage(activity, imgUrl);
            weiXinShareContent.setShareImage(image);
        }
        weiXinShareContent.setAppWebSite(targetUrl);
        weiXinShareContent.setTargetUrl(targetUrl);
        mController.setShareMedia(weiXinShareContent);

        mController.setAppWebSite(SHARE_MEDIA.RENREN,targetUrl);
        mController.setAppWebSite(SHARE_MEDIA.QZONE,targetUrl);
        mController.getConfig().removePlatform(SHARE_MEDIA.EMAIL,SHARE_MEDIA.DOUBAN);
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,  SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.QQ, SHARE_MEDIA.RENREN,SHARE_MEDIA.SMS);
        mController.openShare(activity, false);
    }

    /**
     * Returns the MAC reported by the current Wi‑Fi connection info, or null when there is none.
     */
    public static String getWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return (info != null) ? info.getMacAddress() : null;
    }

    // Runs "su" and treats a zero exit code as root access
    public static synchronized boolean hasRootAhth() {
        // Stays false if exec, writing or waiting throws, so any failure counts as no root.
        boolean root = false;
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            // Sending exit lets the su shell terminate, so waitFor returns instead of blocking on
            // a shell that waits for input.
            os.writeBytes("exit\n");
            os.flush();
            int exitValue = process.waitFor();
            if (exitValue == 0) {
                root = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                // Errors while releasing the process are only logged and do not change the result.
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return root;
    }
}
