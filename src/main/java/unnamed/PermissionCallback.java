package unnamed;

/**
 * The answer given in PermissionDialog. Neither method requests a permission; the caller does that
 * in onAllow.
 */
public interface PermissionCallback {

    /**
     * The user tapped Allow.
     */
    void onAllow();

    /**
     * The user tapped Cancel.
     */
    void onDeny();
}
