/*
 * Moves the source's work onto the io scheduler and its results onto the Android main thread, then
 * lifts in a subscriber that forwards onNext, onError and onCompleted to the child only while the
 * activity is not finishing.
 */
package com.minevex.znhttputils.operators;

import android.app.Activity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler and delivers on the main thread, dropping every event
 * once the activity is finishing.
 */
public class AppObservable {

    public static <T> Observable<T> bindActivity(final Activity activity, Observable<T> source) {
        return source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .lift(new Observable.Operator<T, T>() {
                    @Override
                    public Subscriber<? super T> call(final Subscriber<? super T> child) {
                        // Passing child to the constructor shares its subscription list, so
                        // unsubscribing the child also unsubscribes this wrapper and the upstream
                        // request.
                        return new Subscriber<T>(child) {
                            @Override
                            public void onNext(T t) {
                                if (!activity.isFinishing()) {
                                    child.onNext(t);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A suppressed error or completion leaves the child without a
                                // terminal event, so callbacks such as dismissing a dialog do not
                                // run once the activity is finishing.
                                if (!activity.isFinishing()) {
                                    child.onError(e);
                                }
                            }

                            @Override
                            public void onCompleted() {
                                if (!activity.isFinishing()) {
                                    child.onCompleted();
                                }
                            }
                        };
                    }
                });
    }
}
