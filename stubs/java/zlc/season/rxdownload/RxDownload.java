// Stand-in for RxDownload 1.x (zlc.season.rxdownload): downloads a URL over HTTP (OkHttp) into a file
// and emits its progress as DownloadStatus on an RxJava 1 Observable. When the server serves byte
// ranges the file is fetched in maxThread parts at once; a part that breaks off is asked again from
// where it stopped, up to maxRetryCount times. Unsubscribing cancels the download.
package zlc.season.rxdownload;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;
import zlc.season.rxdownload.entity.DownloadStatus;

public class RxDownload {

    /** Least time between two progress emissions, in milliseconds. */
    private static final long EMIT_INTERVAL = 200;
    private static final Pattern CONTENT_RANGE_TOTAL = Pattern.compile("bytes \\d+-\\d+/(\\d+)");

    private final OkHttpClient mClient = new OkHttpClient();
    private int mMaxThread = 3;
    private int mMaxRetryCount = 3;

    public static RxDownload getInstance() {
        return new RxDownload();
    }

    /** The real library keeps its download records through the context; this stand-in keeps none. */
    public RxDownload context(Context context) {
        return this;
    }

    /** How many parts of a file are fetched at once (when the server serves ranges). */
    public RxDownload maxThread(int max) {
        mMaxThread = max;
        return this;
    }

    /** How many times a broken-off request is tried again before the download fails. */
    public RxDownload maxRetryCount(int max) {
        mMaxRetryCount = max;
        return this;
    }

    /**
     * Downloads url into savePath/saveName (savePath null: the public Downloads folder). The download
     * starts on subscription and runs on the subscribing thread; progress comes as DownloadStatus,
     * then onCompleted, or onError when it failed.
     */
    public Observable<DownloadStatus> download(final String url, final String saveName, final String savePath) {
        final int threads = Math.max(1, mMaxThread);
        final int retries = mMaxRetryCount;
        return Observable.create(new Observable.OnSubscribe<DownloadStatus>() {
            @Override
            public void call(Subscriber<? super DownloadStatus> subscriber) {
                File dir = savePath != null ? new File(savePath)
                        : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                new Task(url, new File(dir, saveName), threads, retries, subscriber).run();
            }
        });
    }

    /** One download, for one subscriber. */
    private final class Task {

        private final String mUrl;
        private final File mFile;
        private final int mThreads;
        private final int mRetries;
        private final Subscriber<? super DownloadStatus> mSubscriber;
        private final List<Call> mCalls = new ArrayList<>();
        private final AtomicLong mDone = new AtomicLong();
        private boolean mChunked;
        private long mTotal;
        private long mLastEmit;

        Task(String url, File file, int threads, int retries, Subscriber<? super DownloadStatus> subscriber) {
            mUrl = url;
            mFile = file;
            mThreads = threads;
            mRetries = retries;
            mSubscriber = subscriber;
        }

        void run() {
            mSubscriber.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    synchronized (mCalls) {
                        for (Call call : mCalls) {
                            call.cancel();
                        }
                    }
                }
            }));
            try {
                File dir = mFile.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("Cannot create " + dir);
                }
                // Asking for the range "from 0" tells whether the server serves ranges (206) and how big the file is.
                Response probe = execute(request().header("Range", "bytes=0-").build());
                long total = probe.code() == 206 ? rangeTotal(probe.header("Content-Range")) : -1;
                if (total > 0) {
                    probe.close();
                    mTotal = total;
                    downloadParts();
                } else {
                    downloadWhole(probe);
                }
                if (!mSubscriber.isUnsubscribed()) {
                    emit();
                    mSubscriber.onCompleted();
                }
            } catch (IOException | RuntimeException e) {
                if (!mSubscriber.isUnsubscribed()) {
                    mSubscriber.onError(e);
                }
            }
        }

        private Request.Builder request() {
            return new Request.Builder().url(mUrl);
        }

        private long rangeTotal(String contentRange) {
            Matcher m = contentRange == null ? null : CONTENT_RANGE_TOTAL.matcher(contentRange);
            return m != null && m.matches() ? Long.parseLong(m.group(1)) : -1;
        }

        /** Runs a request; fails on a non-2xx answer. */
        private Response execute(Request request) throws IOException {
            Call call = mClient.newCall(request);
            synchronized (mCalls) {
                mCalls.add(call);
            }
            if (mSubscriber.isUnsubscribed()) {
                call.cancel();
            }
            Response response = call.execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code() + " for " + mUrl);
            }
            return response;
        }

        /** One stream from the start; a retry starts over, as the server serves no ranges. */
        private void downloadWhole(Response response) throws IOException {
            for (int attempt = 0; ; attempt++) {
                try (Response r = response; OutputStream out = new FileOutputStream(mFile)) {
                    long length = r.body().contentLength();
                    mChunked = length < 0;
                    mTotal = Math.max(0, length);
                    mDone.set(0);
                    InputStream in = r.body().byteStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        mDone.addAndGet(n);
                        if (System.currentTimeMillis() - mLastEmit >= EMIT_INTERVAL) {
                            emit();
                        }
                    }
                    // Without a length from the server the size is known only now.
                    mTotal = mDone.get();
                    return;
                } catch (IOException e) {
                    if (mSubscriber.isUnsubscribed() || attempt >= mRetries) {
                        throw e;
                    }
                }
                response = execute(request().build());
            }
        }

        /** mThreads ranges fetched at once into their places in the file; progress is emitted meanwhile. */
        private void downloadParts() throws IOException {
            try (RandomAccessFile file = new RandomAccessFile(mFile, "rw")) {
                file.setLength(mTotal);
            }
            int parts = (int) Math.min(mThreads, mTotal);
            long partSize = mTotal / parts;
            ExecutorService pool = Executors.newFixedThreadPool(parts);
            try {
                List<Future<Void>> futures = new ArrayList<>();
                for (int i = 0; i < parts; i++) {
                    final long start = i * partSize;
                    final long end = i == parts - 1 ? mTotal - 1 : start + partSize - 1;
                    futures.add(pool.submit(() -> {
                        downloadPart(start, end);
                        return null;
                    }));
                }
                for (Future<Void> future : futures) {
                    while (true) {
                        try {
                            future.get(EMIT_INTERVAL, TimeUnit.MILLISECONDS);
                            break;
                        } catch (TimeoutException e) {
                            emit();
                        }
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("Download interrupted", e);
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                throw cause instanceof IOException ? (IOException) cause : new IOException(cause);
            } finally {
                pool.shutdownNow();
            }
        }

        /** Bytes start..end (inclusive); after a break it asks again from where it stopped. */
        private void downloadPart(long start, long end) throws IOException {
            long position = start;
            for (int attempt = 0; ; attempt++) {
                try (Response r = execute(request().header("Range", "bytes=" + position + "-" + end).build());
                     RandomAccessFile out = new RandomAccessFile(mFile, "rw")) {
                    if (r.code() != 206) {
                        throw new IOException("Range not served for " + mUrl);
                    }
                    out.seek(position);
                    InputStream in = r.body().byteStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        position += n;
                        mDone.addAndGet(n);
                    }
                    if (position <= end) {
                        throw new IOException("Connection closed early for " + mUrl);
                    }
                    return;
                } catch (IOException e) {
                    if (mSubscriber.isUnsubscribed() || attempt >= mRetries) {
                        throw e;
                    }
                }
            }
        }

        private void emit() {
            mLastEmit = System.currentTimeMillis();
            if (!mSubscriber.isUnsubscribed()) {
                mSubscriber.onNext(new DownloadStatus(mChunked, mDone.get(), mTotal));
            }
        }
    }
}
