/*
 * Callback with no arguments and no result.
 */
package dorvirix.callback;

public interface Callback {
    void onCallback();
}
