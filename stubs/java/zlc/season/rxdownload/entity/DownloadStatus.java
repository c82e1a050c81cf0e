// Stand-in for RxDownload 1.x (zlc.season.rxdownload): progress of a download, as emitted by
// RxDownload.download.
package zlc.season.rxdownload.entity;

import java.util.Locale;

public class DownloadStatus {

    private final boolean mChunked;
    private final long mDownloadSize;
    private final long mTotalSize;

    /** chunked: the server sent no length, so totalSize is unknown (0) until the download ends. */
    public DownloadStatus(boolean chunked, long downloadSize, long totalSize) {
        mChunked = chunked;
        mDownloadSize = downloadSize;
        mTotalSize = totalSize;
    }

    /** Whether the total size is unknown. */
    public boolean isChunked() {
        return mChunked;
    }

    /** Bytes received so far. */
    public long getDownloadSize() {
        return mDownloadSize;
    }

    /** Bytes in the whole file, 0 while unknown. */
    public long getTotalSize() {
        return mTotalSize;
    }

    /** Share received, e.g. "42.17%"; "0.00%" while the total is unknown. */
    public String getPercent() {
        double percent = mTotalSize > 0 ? mDownloadSize * 100.0 / mTotalSize : 0;
        return String.format(Locale.US, "%.2f%%", percent);
    }

    /** Received and total size, e.g. "1.20MB/10.00MB" (just the received size while the total is unknown). */
    public String getFormatStatusString() {
        return mChunked ? formatSize(mDownloadSize) : formatSize(mDownloadSize) + "/" + formatSize(mTotalSize);
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }
}
