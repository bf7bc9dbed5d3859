package unnamed;

/**
 * Receives the output of a background task. Tasks call both methods on the main thread: onProgress
 * from onProgressUpdate and onResult from onPostExecute.
 */
public interface ResultCallback {

    /**
     * The task's final result. Its type depends on the task.
     */
    <T> void onResult(T result);

    /**
     * Values the task publishes while it runs, for example an unread count or header fields.
     */
    <T> void onProgress(T... progress);
}
