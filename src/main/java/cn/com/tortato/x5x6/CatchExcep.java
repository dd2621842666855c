package cn.com.tortato.x5x6;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. It keeps the screens that register themselves, so that UnCeHandler can close
 * them all after an uncaught exception.
 */
public class CatchExcep extends Application {

	private List<Activity> activityList = new ArrayList<Activity>();

	/** Installs UnCeHandler as the default handler; it keeps the one it replaces. */
	public void init() {
		Thread.setDefaultUncaughtExceptionHandler(new UnCeHandler(this));
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** Finishes every kept screen, then ends the process. */
	public void finishActivity() {
		for (Activity activity : activityList) {
			if (activity != null) {
				activity.finish();
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
