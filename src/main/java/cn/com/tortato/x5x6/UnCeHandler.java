/*
 * Handles uncaught exceptions by showing a toast, waiting two seconds, starting HomeActivity in a
 * new task and then calling finishActivity on the CatchExcep it was given. The handler that was
 * the default at construction is kept and used instead only when handleException reports an
 * exception as not handled, which happens only for a null exception.
 */
package cn.com.tortato.x5x6;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class UnCeHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CatchExcep";
	// 系统默认的UncaughtException处理类

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	// 应用信息
	CatchExcep application;

	/**
	 * Records whichever handler is the default at this moment; installing this object as the
	 * default afterwards does not change the saved one.
	 */
	public UnCeHandler(CatchExcep application) {
		// 获取系统默认的UncaughtException处理器

		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.application = application;
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		// With a null exception and no saved handler, control still falls to the else branch and
		// the home screen is restarted.
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The pause gives the toast thread time to display before HomeActivity starts and
				// finishActivity runs.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Log.i(TAG, "error : ", e);
			}
			Intent intent = new Intent(application.getApplicationContext(), HomeActivity.class);
			// NEW_TASK is required because the start comes from the application context rather
			// than from an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			application.startActivity(intent);
			// 退出程序
			application.finishActivity();
		}
	}

	/**
	 * 自定义错误处理,提示用户程序出现异常.
	 *
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// 开启一个线程来显示错误提示
		new Thread() {
			public void run() {
				// The new thread needs its own Looper for Toast to show away from the crashing
				// thread; loop() then keeps that thread running.
				Looper.prepare();
				Toast.makeText(application.getApplicationContext(), "很抱歉,程序出现异常,请向本公司反馈。.", Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();
		// Any non-null exception counts as handled.
		return true;
	}
}
