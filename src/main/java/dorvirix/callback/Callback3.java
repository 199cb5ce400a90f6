/*
 * Callback that receives arguments A, B and C and returns nothing.
 */
package dorvirix.callback;

public interface Callback3<A,B,C> {
    void onCallback(A a, B b, C c);
}
