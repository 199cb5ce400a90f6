/*
 * Callback that receives arguments A and B and returns nothing.
 */
package dorvirix.callback;

public interface Callback2<A,B> {
    void onCallback(A a, B b);
}
