package com.solrilix.travel.utils;

/**
 * The same first-value observer as net.responses.MySingleObserver, under the name the trip,
 * hotel and order screens import.
 */
public abstract class MySingleObserver<T> extends com.solrilix.travel.net.responses.MySingleObserver<T> {
}
