// Stand-in for RxJava's Observer: receives the handle, then values, then completion or an error.
package f.b;

import f.b.b.b_2;

public interface h_2<T> {
    void onSubscribe(b_2 d);

    void onNext(T value);

    void onError(Throwable e);

    void onComplete();
}
