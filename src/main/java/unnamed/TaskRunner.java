package unnamed;

import android.os.AsyncTask;

/**
 * Starts background tasks on the shared thread pool, so tasks started together run in parallel
 * instead of one after another on the serial executor.
 */
public class TaskRunner {

    /**
     * Must be called on the main thread, like AsyncTask.execute. The params are handed to the
     * task's doInBackground as they are.
     */
    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
