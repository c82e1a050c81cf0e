/*
 * Stand-in for RxBus (com.wtuadn:rxbus, RxJava 2): a process-wide event bus. post(tag, payload) hands the payload,
 * on the posting thread, to every current observer of that tag whose requested type the payload is an instance of.
 * Events are not kept: an observer only sees posts made after it subscribed. A null payload reaches nobody.
 */
package com.wtuadn.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public final class RxBus {

    /** One posted event: the tag it was posted on and its payload (may be null). */
    private static final class Event {
        final String tag;
        final Object payload;

        Event(String tag, Object payload) {
            this.tag = tag;
            this.payload = payload;
        }
    }

    private static final Subject<Event> BUS = PublishSubject.<Event>create().toSerialized();

    private RxBus() {
    }

    public static void post(String tag, Object payload) {
        BUS.onNext(new Event(tag, payload));
    }

    public static <T> Observable<T> observe(final String tag, final Class<T> type) {
        return BUS.filter(event -> tag.equals(event.tag) && type.isInstance(event.payload))
                .map(event -> type.cast(event.payload));
    }
}
