/*
 * Callback that takes no arguments and returns a value of type T.
 */
package dorvirix.callback;

public interface XCallback<T> {
    T onXCallback();
}
