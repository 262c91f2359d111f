/*
 * Routes events posted with an int code to annotated methods of registered objects, through one
 * serialized PublishSubject that every subscriber shares. register scans the object's public
 * methods once and makes one filtered subscription per @RxSubscribe method, each delivered on the
 * scheduler its annotation names; unregister disposes all of that object's subscriptions together.
 * A PublishSubject forwards only new items, so events posted before an object registers never
 * reach it.
 */
package com.brarolia.nicehy.rxbus;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus: post(code, event) reaches every registered @RxSubscribe method with that code whose
 * one parameter accepts the event (an Integer reaches an int parameter).
 */
public class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    /**
     * The subject is serialized so that post may be called from several threads at once without
     * overlapping onNext calls.
     */
    private final Subject<Object[]> bus = PublishSubject.<Object[]>create().toSerialized();
    /**
     * Holds one CompositeDisposable per registered object. Lookup follows the subscriber's equals
     * and hashCode.
     */
    private final Map<Object, CompositeDisposable> subscribers = new HashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(int code, Object event) {
        bus.onNext(new Object[]{code, event});
    }

    public synchronized void register(final Object subscriber) {
        if (subscribers.containsKey(subscriber)) {
            return;
        }
        CompositeDisposable disposables = new CompositeDisposable();
        // getMethods returns public methods only, inherited ones included, so an annotated private
        // or protected method is never subscribed.
        for (final Method method : subscriber.getClass().getMethods()) {
            final RxSubscribe subscribe = method.getAnnotation(RxSubscribe.class);
            if (subscribe == null || method.getParameterTypes().length != 1) {
                continue;
            }
            // The parameter type is boxed so that isInstance works for primitive parameters. For
            // example, an int parameter becomes Integer, so post(4, 7), whose 7 autoboxes to
            // Integer, matches it.
            final Class<?> type = box(method.getParameterTypes()[0]);
            disposables.add(bus.filter(new Predicate<Object[]>() {
                @Override
                public boolean test(Object[] e) {
                    // A null event reaches only object parameters, because invoking with null for
                    // a primitive would throw. For example, post(3, null) reaches a code-3 method
                    // taking String but not one taking int.
                    return (int) e[0] == subscribe.code() && (e[1] == null
                            ? !method.getParameterTypes()[0].isPrimitive() : type.isInstance(e[1]));
                }
            }).observeOn(subscribe.observeOnThread().scheduler()).subscribe(new Consumer<Object[]>() {
                @Override
                public void accept(Object[] e) {
                    try {
                        // Catching here keeps the subscription alive; an exception escaping accept
                        // would end this method's stream.
                        method.invoke(subscriber, e[1]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }));
        }
        subscribers.put(subscriber, disposables);
    }

    public synchronized void unregister(Object subscriber) {
        CompositeDisposable disposables = subscribers.remove(subscriber);
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Only int, boolean, long, double and float are boxed. char, byte and short stay primitive,
     * and isInstance on a primitive class is always false, so methods taking those types receive
     * no non-null event.
     */
    private static Class<?> box(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        return type;
    }
}
