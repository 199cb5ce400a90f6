/*
 * Callback that receives one argument of type T and returns nothing.
 */
package dorvirix.callback;

public interface Callback1<T> {
    void onCallback(T t);
}
