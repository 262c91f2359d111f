package com.brarolia.nicehy.rxbus;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The thread an @RxSubscribe method is called on.
 */
public enum EventThread {
    MAIN, IO;

    Scheduler scheduler() {
        return this == MAIN ? AndroidSchedulers.mainThread() : Schedulers.io();
    }
}
