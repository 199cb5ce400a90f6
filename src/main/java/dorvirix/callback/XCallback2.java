/*
 * Callback that takes arguments A and B and returns a result T.
 */
package dorvirix.callback;

public interface XCallback2<T,A,B> {
    T onXCallback(A a, B b);
}
