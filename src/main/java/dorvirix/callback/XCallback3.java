/*
 * Callback that takes arguments A, B and C and returns a result T.
 */
package dorvirix.callback;

public interface XCallback3<T,A,B,C> {
    T onXCallback(A a,B b,C c);
}
