package in.sam.extra;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Runs the screens' tasks and keeps the failure log.
 */
public class universal_thread {

	/** The failure log, in the app's own files folder. */
	public static final String LOG_FILE = "issue_log.txt";

	/**
	 * Runs the tasks one after another, as AsyncTask.execute does: GeneralWSCall keeps one client
	 * and one reply for all its calls, so no two calls may overlap.
	 */
	@SafeVarargs
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
		task.execute(params);
	}

	/**
	 * Appends one line to the failure log.
	 */
	public static synchronized void create_file(Context context, String line) {
		try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), LOG_FILE), true)) {
			writer.write(line + "\n");
		} catch (IOException e) {
			Log.e("issue log", e.toString());
		}
	}
}
