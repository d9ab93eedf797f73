/*
 * Installs itself as the default handler for uncaught exceptions on every thread, and reacts to a
 * crash by recording it and then asking the user what to do. init must run before any crash,
 * because uncaughtException, showCrashDialog and restartApp all use the stored context. When
 * Variable.CRASH_2_FILE is set, a report is built from the version, device, OS release, time and
 * stack trace; it is logged and written to a timestamped file. A dialog with an exit choice and a
 * restart choice is then shown from a new thread that has its own Looper, and any dismissal of
 * that dialog kills the process.
 */
package com.zenbefen.android.factory.exception;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Single shared instance; the process-wide handler is registered only by init.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Context context;
	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static CrashHandler instance = null;
	/**
	 * Set by init; saveCrashInfo2File stores the location string only while this is non-null.
	 */
	public static SharedPreferenceService mSharedPreferenceService = null;
	/**
	 * Preference key under which the last known location string is saved.
	 */
	public static final String LATLONG = "latlong"; 

	private CrashHandler() {
	}

    /**
     * Synchronized so that two threads calling this at the same time for the first time still get
     * one instance.
     */
    public synchronized static CrashHandler getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new CrashHandler();
            return instance;
        }
    }

	/**
	 * Replaces the default handler for all threads, so call it once with a context that outlives
	 * the crash, before anything can fail.
	 */
	public void init(Context pContext) {
		this.context = pContext;
		Thread.setDefaultUncaughtExceptionHandler(this);
		mSharedPreferenceService = SharedPreferenceService.getInstance(context);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Both values are computed before the flag check. getVersionInfo substitutes a fixed label
		// when the package lookup fails.
		final String versioninfo = getVersionInfo();
		final String errorinfo = getErrorInfo(ex);
		
		if (Variable.CRASH_2_FILE) {
			StringBuilder msg = new StringBuilder();
			msg.append("当前应用程序版本：").append(versioninfo).append("\n")
			   .append("手机设备信息：").append(Build.MODEL).append("\n")
			   .append("手机系统版本：").append(Build.VERSION.RELEASE).append("\n")
			   .append("崩溃时间：").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append("\n")
			   .append("崩溃日志：\n").append(errorinfo);
			LogUtil.e(msg.toString());
			// Writes the same text that was just logged.
			saveCrashInfo2File(msg.toString());
			
		}
		// 在带 Looper 的新线程中弹出崩溃对话框
		new Thread() {

			@Override
			public void run() {
				// The crashing thread may have no Looper. This new thread prepares one so the
				// dialog and the Handler in showCrashDialog can be created here, and loop() blocks
				// to keep delivering dialog events and the delayed dismiss.
				Looper.prepare();
				showCrashDialog(ex.getMessage());
				Looper.loop();

			}

		}.start();
	}

	protected void showCrashDialog(String error) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.addButton("退出", null);
		dialog.addButton("再玩玩", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				restartApp();
			}
		});
		// Every dismissal path, including the 30-second timeout below, ends the process.
		dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
		dialog.setImage(R.drawable.appcrash_pic);
		dialog.setTitle("提示信息");
		dialog.setMessage("艾玛，系统崩溃了,\n要不退出程序喝杯茶？");
		// The system-alert window type lets the dialog show without an activity window to attach
		// to.
		dialog.getDialog().getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		// This Handler binds to the Looper prepared in uncaughtException. After 30000 ms it
		// dismisses the dialog if it is still showing, which fires the kill listener above.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
					dialog.getDialog().dismiss();
				}
			}
		}, 30000);
	}

	protected void restartApp() {
		// Starts the package's launch activity; NEW_TASK is needed because the stored context need
		// not be an activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	private String getErrorInfo(Throwable ex) {
		// printStackTrace writes the full trace, including any causes, into the string buffer.
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		ex.printStackTrace(pw);
		pw.close();
		return writer.toString();

	}

	/**
	 * Reads this package's versionName; on any exception it logs the failure and returns a fixed
	 * label instead.
	 */
	private String getVersionInfo() {
		String versionname = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionname = pi.versionName;

		} catch (Exception e) {
			e.printStackTrace();
			versionname = "版本号未知";
		}
		return versionname;
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param logMsg
	 * @return 返回文件名称
	 */
	@SuppressLint("SimpleDateFormat")
	public static String saveCrashInfo2File(String logMsg) {
		// Before anything is written, the current latitude, longitude and address parts are saved
		// as one comma-joined string.
		if(mSharedPreferenceService != null){
			String latlong = Variable.LAT + ","+ Variable.LNG
					+ "," + Variable.LOCATION_PROVINCE_NAME 
					+ ","+Variable.LOCATION_CITY_NAME+ "," + Variable.LOCATION_DISTRICT_NAME
					+","+Variable.LOCATION_ADDRESS; 
			mSharedPreferenceService.put(LATLONG, latlong);
		}
		// The pattern has no year, so names look like log-MM-dd-HH-mm-ss.log. Two crashes in the
		// same second share one name.
		DateFormat formatter = new SimpleDateFormat("MM-dd-HH-mm-ss");
		String time = formatter.format(new Date());
		String fileName = null;
		try {
			fileName = "log-" + time + ".log";
			// The file is written only when external storage is mounted; the name is still
			// returned when it is not.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				if(!FileHelper.fileExist(Variable.LOG_PATH, fileName)){// 文件不存在
					FileHelper.createFile(Variable.LOG_PATH, fileName);
				} 
				// This stream does not append, so an existing file with the same name is
				// overwritten.
				FileOutputStream fos = new FileOutputStream(Variable.LOG_PATH + fileName);
				try {
					fos.write(logMsg.getBytes());
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
		}
		// All exceptions from file handling are swallowed, so the returned name does not show
		// whether the write succeeded.
		return fileName;
	}
}
