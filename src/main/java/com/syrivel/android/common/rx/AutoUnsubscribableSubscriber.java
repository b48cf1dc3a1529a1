package com.syrivel.android.common.rx;

import rx.Observer;
import rx.Subscriber;

/**
 * Passes every event to the wrapped observer and unsubscribes once the stream has ended. A new
 * wrapper per subscription lets the same observer serve several requests.
 */
public class AutoUnsubscribableSubscriber<T> extends Subscriber<T> {

    private final Observer<T> observer;

    public AutoUnsubscribableSubscriber(Observer<T> observer) {
        this.observer = observer;
    }

    @Override
    public void onNext(T value) {
        observer.onNext(value);
    }

    @Override
    public void onCompleted() {
        try {
            observer.onCompleted();
        } finally {
            unsubscribe();
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            observer.onError(e);
        } finally {
            unsubscribe();
        }
    }
}
