// Stand-in for RxJava's Disposable: a handle that stops further deliveries to its observer.
package f.b.b;

public interface b_2 {
    void dispose();

    boolean isDisposed();
}
