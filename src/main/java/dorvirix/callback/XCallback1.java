/*
 * Callback that maps one argument of type A to a result T.
 */
package dorvirix.callback;

public interface XCallback1<T,A> {
    T onXCallback(A a);
}
