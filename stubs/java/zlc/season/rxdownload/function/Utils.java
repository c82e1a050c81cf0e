// Stand-in for RxDownload 1.x (zlc.season.rxdownload): helper to stop a download.
package zlc.season.rxdownload.function;

import rx.Subscription;

public class Utils {

    /** Unsubscribes (which cancels the download behind it) unless it is null or already done. */
    public static void unSubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
