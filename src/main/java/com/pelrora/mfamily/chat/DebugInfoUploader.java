/*
 * Acts on a JSON debug command. It clamps a time window in minutes, then either switches logging
 * off or sets the automatic upload delay, and it may schedule jobs through a
 * FirebaseJobDispatcher. A device-info report is written to a file whose path goes to a job tagged
 * with DebugGcmTaskService's upload tag. Log files are requested by prefix through jobs tagged
 * with its send tag. Both kinds of job run LocationCheckerService and carry
 * DELETE_FILE_AFTER_UPLOAD set to true.
 */
package com.pelrora.mfamily.chat;

import android.content.Context;
import android.os.Bundle;

import com.firebase.jobdispatcher.Driver;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.pelrora.mfamily.constants.LogKeys;
import com.pelrora.mfamily.prefs.Settings;
import com.pelrora.mfamily.services.DebugGcmTaskService;
import com.pelrora.mfamily.services.LocationCheckerService;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.DateUtils;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.FileUtil;

import java.io.File;

import org.json.JSONObject;

public final class DebugInfoUploader {


	private DebugInfoUploader() {
	}

	public static final DebugInfoUploader INSTANCE = new DebugInfoUploader();

	public static String getDebugType() {
		return DEBUG_TYPE;
	}

	public static void handleUploadRequest(Context context, JSONObject data) {
		// A missing time key defaults to 1440 minutes, one day. Larger values are cut to
		// MAX_MINUTES, so a request for 10000 becomes 7200.
		long timeMinutes = data.optLong(LogKeys.getUploadDebugLogTimeKey(), 24 * 60);
		if (timeMinutes > MAX_MINUTES) {
			timeMinutes = MAX_MINUTES;
		}

		// Missing boolean flags read as false, and a missing prefix falls back to LOG_PREFIX.
		boolean trackAll = data.optBoolean(LogKeys.getTrackAllLoggingActionsKey());
		boolean sendAllLog = data.optBoolean(LogKeys.getSendAllLogFilesKey());
		boolean sendDebugInfo = data.optBoolean(LogKeys.getSendDebugInfoKey());
		boolean cancel = data.optBoolean(LogKeys.getCancelAllLoggingActionsKey());
		String prefix = data.optString(LogKeys.getFileNamePrefixKey(), LOG_PREFIX);

		// When cancel is set, logging is switched off and the upload delay is left untouched.
		// Otherwise the window is converted to milliseconds, so 1440 minutes give 86,400,000.
		if (cancel) {
			AppLogger.setAllEnabled(false);
		} else {
			AppLogger.setAutoUploadDelay(timeMinutes * 60 * 1000);
		}

		if (sendDebugInfo) {
			ControllersProvider controllersProvider = ControllersProvider.getInstance();

			UserItem owner = controllersProvider.getUserController()
					.findCurrentUser(true);
			// When no user is signed in, -1 stands in for the user id, as in processSendFiles.
			long userId = owner == null ? -1 : owner.getNetworkId();
			String deviceInfo = DeviceUtils.getDeviceInfo();
			// String.valueOf gives "null" when no owner is found, so the report still builds.
			String owenerInfo = String.valueOf(owner);

			deviceInfo += "\n owner = "
					+ owenerInfo
					+ " \n appVersionName = "
					+ Settings.getInstance().getVersionName()
					+ ", appVersionCode = "
					+ Settings.getInstance().getVersionCode()
					+ ", locale = "
					+ DeviceUtils.getLocale(context);

			// The name holds the user id and the start of the current day from the Settings clock,
			// so reports from one user on one day share a name.
			String fileName = String.format(DEVICE_INFO_FORMAT, userId,
					DateUtils.startOfDay(Settings.getInstance()
							.getCurrentTimeSeconds()));

			// Characters other than letters, digits, dots and hyphens become underscores, so a
			// user id of -1 keeps its hyphen.
			final File file = FileUtil.writeLog(fileName.replaceAll("[^a-zA-Z0-9.-]", "_"), deviceInfo, false);

			// When writeLog returns null, no upload job is scheduled.
			if (file != null) {
				// This bundle is attached to the job, so the service receives the file path.
				Bundle bundle = new Bundle();
				bundle.putString("FILE_PATH", file.getAbsolutePath());
				bundle.putBoolean("DELETE_FILE_AFTER_UPLOAD", true);
				final Driver driver = new GooglePlayDriver(context);
				final FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(driver);
				final Job job = dispatcher.a()
						.setService(LocationCheckerService.class)
						.setTag(DebugGcmTaskService.getUploadTag())
						.setExtras(bundle)
						.k();


				dispatcher.b(job);
			}
		}

		if (sendAllLog) {
			sendFiles(context, prefix, 0, 1);
		}

		if (trackAll) {
			AppLogger.setAllEnabled(true);
			// Logging is switched on here even if cancel was also set. The window is multiplied by
			// 60, so 1440 gives the arguments 86400 and 86401.
			final long maxTime = timeMinutes * 60;
			sendFiles(context, prefix, maxTime, maxTime + 1);
		}
	}

	private static void sendFiles(Context context, String prefix, final long fromMinutes, final long toMinutes) {
		processSendFiles(context, prefix, fromMinutes, toMinutes);
	}

	private static void processSendFiles(final Context context, final String fileNamePrefix, final long fromMinutes, final long toMinutes) {
		new StringBuilder("processSendFiles(context, ").append(fileNamePrefix).append(", ")
				.append(fromMinutes).append(", ").append(toMinutes).append(", true)");
		CrashLogger.logDebug(DebugInfoUploader.TAG);
		UserItem owner = ControllersProvider.getInstance().getUserController().findCurrentUser(true);
		Long userId = owner == null ? -1 : owner.getNetworkId();
		// As above, the bundle is given to the job.
		Bundle bundle = new Bundle();
		bundle.putLong("USER_ID", userId);
		bundle.putString("FILE_PREFIX", fileNamePrefix);
		bundle.putBoolean("DELETE_FILE_AFTER_UPLOAD", true);
		final Driver driver = new GooglePlayDriver(context);
		final FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(driver);
		final Job job = dispatcher.a()
				.setService(LocationCheckerService.class)
				.setTag(DebugGcmTaskService.getSendTag())
				.setExtras(bundle)
				.k();

		dispatcher.b(job);
	}

//<editor-fold desc="Constants">
	private static final String TAG = DebugInfoUploader.class.getSimpleName();
	private static final String DEBUG_TYPE = "debug";
	private static final String DEVICE_INFO_FORMAT = "device_info_%s_%s.txt";
	private static final String LOG_PREFIX = "log_";
	/**
	 * Five days of 24 hours of 60 minutes, 7200 minutes.
	 */
	private static final long MAX_MINUTES = 5 * 24 * 60;
//</editor-fold>
}
