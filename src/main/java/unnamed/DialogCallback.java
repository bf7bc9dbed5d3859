package unnamed;

/**
 * Called when the user accepts a dialog shown by AppUtils: the OK button of an alert, or the
 * positive button of a confirmation. Closing a confirmation with its negative button calls nothing.
 */
public interface DialogCallback {

    void onConfirm();
}
