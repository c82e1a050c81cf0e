/*
 * Downloads a large file over HTTP with resume support and per-block CRC checks. download first
 * loads URL.chk, which holds the file size, the block size and one CRC per block, and reads the
 * dst.bk resume record. It then issues Range requests, fills one block buffer at a time and
 * appends a block to dst only when its CRC matches, rewriting .bk after each block. Once every
 * byte is written, verifyFile checks the whole file again and deletes .bk and .chk. The fields
 * stopped, errorCode and retryCount are shared between download and its helpers, and downloadAsync
 * uses a static list to refuse a URL that is already downloading.
 */
package com.belbetra.net;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.device.CldPhoneStorage;
import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.utils.CldAlg;
import com.belbetra.utils.CldSerializer;
import com.belbetra.utils.CldTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于CRC校验的大文件分块续传下载器
 *
 */
public class CldFileBpDownloader {
    /**
     * 300 × 1024 × 1024 = 314,572,800 bytes; once more than this has been read in one download
     * call without Wi-Fi, the loop stops with code 6.
     */
    private static long maxFileSize = 300 * 1024 * 1024;
    /**
     * Holds the URLs currently running through downloadAsync across all instances; every access
     * synchronizes on the list itself.
     */
    private static List<String> downloadingUrls = new ArrayList<String>();
    /**
     * Ends the outer connection loop when true; download clears it at start, and the loop and
     * helpers set it on cancel-worthy or fatal conditions.
     */
    private boolean stopped = true;
    /**
     * When true and the download did not succeed, download deletes dst, .bk and .chk before
     * returning.
     */
    private boolean cleanOnFail = false;
    private String currentFilePath = null;
    /**
     * Counts connections made since the last verified block; it resets on each verified block, so
     * more than 200 connections in a row without progress end the download with code 5.
     */
    private long retryCount = 0;
    /**
     * Codes set in this class: 1 bad parameters, 2 .chk download failed, 3 .chk invalid, 4 too
     * little storage, 5 retries exhausted, 6 flow or size limit, 7 not found, 8 block index out of
     * range, 9 file write failed, 10 whole-file CRC mismatch, 11 exception; 0 with stopped means
     * cancel.
     */
    private int errorCode = 0;


    /**
     * CRC校验信息
     */
    private class CheckInfo {
        /**
         * Parsed by loadCheckInfo; every block holds blockSize bytes except possibly the last,
         * which ends at fileSize.
         */
        protected long fileSize;
        protected long blockSize;
        protected long blockCount;
        protected long[] blockCrcs;
    }


    /**
     * 续传信息
     */
    public static class BreakInfo {
        /**
         * Mirrors the 8-byte .bk file: the expected file size at offset 0 and the count of
         * verified bytes already in dst at offset 4.
         */
        public long fileSize;
        public long downloadedBytes;
    }

    private CldFileBpDownloadListener listener = null;


    public CldFileBpDownloader() {
    }


    /**
     * 获取最大支持下载文件大小，单位为Byte
     *
     * @return
     */
    public static long getMaxFileSize() {
        return maxFileSize;
    }


    /**
     * 异步方式下载文件
     *
     * @param url
     * @param dst
     * @param listener
     */
    public void downloadAsync(final String url, final String dst, final CldFileBpDownloadListener listener) {
        // Runs on a CldTask worker; a URL already in the list is only logged, with no listener
        // callback, and the URL is removed once download returns.
        CldTask.execute(new Runnable() {

            @Override
            public void run() {

                synchronized (downloadingUrls) {
                    if (downloadingUrls.contains(url)) {
                        CldLog.e(url + " is downloading!");
                        return;
                    }
                    downloadingUrls.add(url);
                }

                download(url, dst, listener);

                synchronized (downloadingUrls) {
                    downloadingUrls.remove(url);
                }

            }
        });
    }


    /**
     * 认下载文件, 带断点并分块效验机制, 如下载地址为:   URL ,那么分块效验文件地址为: URL.chk ( check file)
     *
     * @param url
     * @param dst
     * @param listener
     * @return
     */
    public boolean download(String url, String dst, CldFileBpDownloadListener listener) {
        // Becomes true only after the final whole-file check passes.
        boolean res = false;

        this.listener = listener;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dst)) {
            if (null != listener) {
                listener.onFailure("download parameter error!");
                errorCode = 1;
            }
            return res;
        }
        File dstFile = new File(dst);

        String dstDir = dst;
        String dstFileName = null;
        // An existing directory or a trailing slash means dst names a folder, so the last URL
        // segment is appended. Example: url "host/maps/a.dat" with dst "/sdcard/x/" gives
        // "/sdcard/x/a.dat"; dstDir keeps the folder for the free-space check.
        if (dstFile.isDirectory() || dst.endsWith("/")) {
            dstFileName = url.substring(url.lastIndexOf("/") + 1);
            if (dst.endsWith("/")) {
                dst += dstFileName;
            } else {
                dst += ("/" + dstFileName);
            }
        } else {
            dstDir = dstFile.getParent();
        }

        // Passing true lets loadCheckInfo fetch URL.chk when no local .chk exists.
        CheckInfo chkInfo = loadCheckInfo(dst, url, true);
        if (chkInfo == null) {
            if (null != this.listener) {
                this.listener.onFailure("get check info fail!");
            }
            return res;
        }
        long availSize = CldPhoneStorage.getInstance().getFreeSize(dstDir);
        // Free space must exceed the full file size by more than 102,400 bytes, even when
        // resuming. Example: a 50 MiB file needs more than 50 MiB plus 100 KiB free.
        if (availSize - 100 * 1024 < chkInfo.fileSize) {
            if (null != this.listener) {
                this.listener.onFailure("storage free size is too small!");
                errorCode = 4;
            }
            return res;
        }

        stopped = false;
        cleanOnFail = false;
        retryCount = 0;
        errorCode = 0;

        long targetFileSize = chkInfo.fileSize;

        long downloadedSize = 0;
        // A null result (no .bk, or one that no longer matches dst or .chk) restarts from byte 0
        // after CldFile.create is called on dst and .bk.
        BreakInfo bkInfo = readBreakInfo(dst, chkInfo.fileSize);
        if (null == bkInfo) {
            CldFile.create(dst, true);
            CldFile.create(dst + ".bk", true);
            bkInfo = new BreakInfo();
            bkInfo.fileSize = chkInfo.fileSize;

            // For any network type other than 2, a limit below the file size plus 60 MiB is raised
            // by the file size. Example: a 100 MiB limit with an 80 MiB file is below 140 MiB, so
            // the limit becomes 180 MiB.
            if (2 != CldPhoneNet.getNetworkType()) {
                long remainFlow = FlowStatistics.getMobileFlowLimit();
                if (remainFlow < bkInfo.fileSize + 60 * 1024 * 1024) {
                    remainFlow += bkInfo.fileSize;
                    FlowStatistics.setMobileFlowLimit(remainFlow);
                }
            }
        } else {
            downloadedSize = bkInfo.downloadedBytes;
        }

        currentFilePath = dst;

        String strUrl = url;
        if (url.startsWith("www") || !url.contains("://")) {
            strUrl = "http://" + url; //防止地址不包含http://头发生异常。
            CldLog.i("strUrl: " + strUrl);
        }

        String logUrl = FlowStatistics.toFlowUrl(url);
        CldResponse.ICldNetworkFlow flowListener = CldHttpClient.getFlowListener();
        if (null != flowListener) {
            flowListener.onResponse(256, 0, 100, strUrl); //请求流量，写死100
        }
        long totalDownloadedBytes = 0;
        long downloadStartTime = System.currentTimeMillis();

        try {

            URL url2 = new URL(CldHttpClient.toServer(strUrl));
            // The buffer holds one block, or the whole file if that is smaller; loadCheckInfo caps
            // blockSize at Integer.MAX_VALUE, so the cast fits. Example: 1 MiB blocks and a 300
            // KiB file give a 300 KiB buffer.
            byte[] data = new byte[(int) Math.min(chkInfo.blockSize, targetFileSize)];

            long preTime = downloadStartTime;
            long bytesPerSecond = 0;
            long elapsed = 0;
            int offset = 0;
            // Each pass opens one HTTP connection; passes repeat until every byte is verified or
            // stopped is set.
            while (downloadedSize < targetFileSize && !stopped) {
                HttpURLConnection con = null;
                InputStream in = null;
                try {
                    CldLog.d("try to get: " + url + ", bytes offset: " + (downloadedSize + offset));

                    if (retryCount > 200) {
                        stopped = true;
                        errorCode = 5;
                        CldLog.e("retry over 200 !!!");
                        break;
                    }
                    retryCount++;

                    con = (HttpURLConnection) url2.openConnection();
                    con.setRequestProperty("User-Agent", "CldHttpV1.0");
                    con.setConnectTimeout(5 * 1000);
                    con.setReadTimeout(3 * 1000);
                    // offset is the part of a block already in the buffer; it survives an
                    // exception, so the next connection continues mid-block instead of refetching
                    // it.
                    con.setRequestProperty("RANGE", "bytes=" + (downloadedSize + offset) + "-");
                    in = con.getInputStream();
                    if (null != flowListener) {
                        flowListener.onResponse(256, 0, 100, logUrl); //响应流量，写死100
                    }

                    while (true) {
                        // Reads only into the unfilled tail of the current block buffer.
                        int len = in.read(data, offset, data.length - offset);
                        if (len <= 0 || downloadedSize >= targetFileSize) {
                            break;
                        }
                        if (stopped) {
                            break;
                        }

                        // These limit checks only set stopped; the bytes just read are still
                        // counted and may complete a block, and the next pass of this loop then
                        // breaks.
                        int netType = CldPhoneNet.getNetworkType();
                        if (2 != netType) {
                            if (FlowStatistics.isMobileFlowExhausted()) {
                                CldLog.e("Moblie Flow Exhausted!");
                                stopped = true;
                                errorCode = 6;
                            }
                        }
                        // Compares the bytes read during this call, not the file size, against the
                        // 300 MiB cap.
                        if (totalDownloadedBytes > getMaxFileSize()) {
                            if (!CldPhoneNet.isWifiConnected()) {
                                stopped = true;
                                errorCode = 6; //超过最大允许下载的字节数限制
                            }
                        }

                        FlowStatistics.addFlow(netType, 0, len);
                        totalDownloadedBytes += len;

                        CldLog.d("socket read: " + len + "," + totalDownloadedBytes);
                        if (null != this.listener) {
                            // Speed is the bytes since the last report over the elapsed time.
                            // Example: 2,500,000 bytes in 1,250 ms gives 2,000,000 bytes per
                            // second; the reported position counts only verified bytes.
                            bytesPerSecond += len;
                            long curTime = System.currentTimeMillis();
                            elapsed = curTime - preTime;
                            if (elapsed > 1000) {
                                this.listener.updateProgress(downloadedSize, targetFileSize,
                                        bytesPerSecond * 1000 / elapsed);
                                bytesPerSecond = 0;
                                preTime = curTime;
                            }
                        }

                        offset += len;
                        // Keeps filling until the buffer is full or the block reaches the file
                        // end. Example: a 2.5 MiB file with 1 MiB blocks completes its third block
                        // at 0.5 MiB, because downloadedSize + offset equals the target.
                        if (offset < data.length && downloadedSize + offset != targetFileSize) {
                            continue;
                        }

                        // After a verified write, progress advances by the block, the retry budget
                        // resets and a 20 ms pause follows before the next read.
                        if (verifyAndWriteChunk(data, offset, chkInfo, bkInfo, dst)) {
                            //成功写入本块文件数据，更新续传状态参数。
                            downloadedSize += offset;
                            offset = 0;
                            retryCount = 0;
                            CldTask.sleep(20);
                        } else {
                            //本块写入文件失败，接下来需要重新连接。
                            offset = 0;
                            // A CRC mismatch discards the whole block and reconnects from
                            // downloadedSize; a write failure has also set stopped, so the outer
                            // loop ends.
                            break;
                        }
                    }
                    in.close();
                } catch (FileNotFoundException e) {
                    CldLog.e("download error! exception: " + e.getMessage());
                    stopped = true;
                    errorCode = 7;
                } catch (Exception e) {
                    // Any other failure, such as a timeout, waits 3 seconds, reports reconnecting
                    // and leaves the outer loop to open a new connection.
                    CldTask.sleep(3000);
                    if (null != this.listener) {
                        this.listener.onConnecting(true, e.getMessage());
                    }
                } finally {
                    if (null != in) {
                        try {
                            in.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (null != con) {
                        con.disconnect();
                    }
                }
            }

            if (flowListener != null) { //最后写0
                // The closing flow report carries the total bytes read and the elapsed
                // milliseconds.
                flowListener.onResponse(0, totalDownloadedBytes, System.currentTimeMillis() - downloadStartTime, logUrl);
            }

            // The whole-file check runs only when every byte was verified, and it reuses data as
            // its read buffer.
            if (downloadedSize == targetFileSize) {
                res = verifyFile(dst, chkInfo, data);
                if (!res) {
                    if (null != this.listener) {
                        this.listener.onFailure("download error! last check error!");
                    }
                }
            }

            // On success the listener gets a final progress call with speed 0, then onSuccess. A
            // stopped, incomplete download with code 0 is a cancel. Code 9 is skipped here because
            // verifyAndWriteChunk already reported it.
            if (null != this.listener) {
                if (res) {
                    this.listener.updateProgress(downloadedSize, targetFileSize, 0);
                    this.listener.onSuccess(totalDownloadedBytes, System.currentTimeMillis() - downloadStartTime);
                } else if (stopped && downloadedSize != targetFileSize) {
                    if (0 == errorCode) {
                        this.listener.onCancel();
                    } else if (9 != errorCode) {
                        this.listener.onFailure("download error! code: " + errorCode);
                    }
                }
            }

        } catch (Exception e) {
            // Reached for errors outside the per-connection handling, such as a malformed URL.
            CldLog.e("download error! exception: " + e.getMessage());
            if (null != this.listener) {
                this.listener.onFailure("download error! exception: " + e.getMessage());
                errorCode = 11;
            }
        }


        // Cleanup also clears currentFilePath, so nothing points at the deleted file.
        if (cleanOnFail && !res) {
            CldFile.delete(dst);
            CldFile.delete(dst + ".bk");
            CldFile.delete(dst + ".chk");
            currentFilePath = null;
        }

        return res;
    }


    /**
     * Resolves dst the same way download does but passes false, so no .chk is fetched; the result
     * is null when .chk is missing or invalid or .bk does not match.
     */
    public BreakInfo getBreakInfo(String url, String dst) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dst)) {
            return null;
        }
        File dstFile = new File(dst);
        if (dstFile.isDirectory() || dst.endsWith("/")) {
            String name = url.substring(url.lastIndexOf("/") + 1);
            if (dst.endsWith("/")) {
                dst += name;
            } else {
                dst += ("/" + name);
            }
        }

        CheckInfo chkInfo = loadCheckInfo(dst, url, false);
        if (chkInfo == null) {
            return null;
        }
        return readBreakInfo(dst, chkInfo.fileSize);
    }


    /**
     * 数据分块读取校验函数
     *
     * @param data
     * @param size
     * @param chkInfo
     * @param bkInfo
     * @param dst
     * @return
     */
    private boolean verifyAndWriteChunk(byte[] data, int size, CheckInfo chkInfo,
                                        BreakInfo bkInfo, String dst) {

        // The block index comes from the bytes already written, which relies on every earlier
        // block being full. Example: 3 MiB written with 1 MiB blocks gives index 3.
        long crc = CldAlg.getCrcValue(data, size);
        int chkIndex = (int) (bkInfo.downloadedBytes / chkInfo.blockSize);
        if (chkIndex >= chkInfo.blockCount) {
            CldLog.e(String.format("checksum index error! %d/%d", chkIndex, chkInfo.blockCount));
            stopped = true;
            errorCode = 8;
            return false;
        }
        if (crc == chkInfo.blockCrcs[chkIndex]) {
            CldLog.d("try to wirte bytes: " + size);
            // Data is appended to dst first, and only then is .bk rewritten with the file size and
            // the new byte count as 4-byte values, so the record never counts bytes that are not
            // in dst.
            if (CldFile.write(dst, data, size)) {
                bkInfo.downloadedBytes += size;

                byte[] bkData = new byte[8];
                CldSerializer.uintToBytes(bkInfo.fileSize, bkData, 0);
                CldSerializer.uintToBytes(bkInfo.downloadedBytes, bkData, 4);
                CldFile.write(dst + ".bk", bkData, 8, false);
                return true;
            }

            stopped = true;
            errorCode = 9;
            CldLog.e("write file fail: " + dst);
            if (null != listener) {
                listener.onFailure("write file fail!");
            }
        } else {
            String errMsg = "checksum error!!! at " + bkInfo.downloadedBytes + "/" + bkInfo.fileSize;
            CldLog.e(errMsg);
            // A mismatch returns false without stopping, so the caller reconnects; retryCount is
            // not reset, so repeated mismatches stay bounded by the 200-connection limit.
            CldTask.sleep(1000);
            if (null != listener) {
                listener.onConnecting(true, errMsg);
            }
        }
        return false;
    }


    /**
     * 整体校验文件数据
     *
     * @param dst
     * @param chkInfo
     * @param data
     * @return
     */
    private boolean verifyFile(String dst, CheckInfo chkInfo, byte[] data) {

        // Reads the file in chunks of min(blockSize, buffer length). The buffer is already
        // min(blockSize, fileSize), so chunks match the blocks used for .chk.
        long blockSize = chkInfo.blockSize;
        FileInputStream fis = null;
        try {
            int maxBytes = (int) Math.min(blockSize, data.length);
            int len = 0;
            int idx = 0;
            File file = new File(dst);
            // The length check comes first, so a truncated or oversized file fails before any CRC
            // work.
            if (chkInfo.fileSize != file.length()) {
                CldLog.e("file size error: " + file.length() + "/" + chkInfo.fileSize);
                return false;
            }

            fis = new FileInputStream(file);
            while ((len = fis.read(data, 0, maxBytes)) > 0) {

                long crc = CldAlg.getCrcValue(data, len);

                // More chunks than blockCount means the file has bytes that .chk does not cover,
                // which gives code 8.
                if (idx >= chkInfo.blockCount) {
                    CldLog.e(String.format("checksum index error! %d/%d", idx, chkInfo.blockCount));
                    stopped = true;
                    errorCode = 8;
                    fis.close();
                    return false;
                }

                if (crc != chkInfo.blockCrcs[idx]) {
                    CldLog.e("file check error: " + idx * maxBytes + "/" + chkInfo.fileSize);
                    fis.close();
                    errorCode = 10;
                    return false;
                }
                idx++;
            }
            fis.close();

        } catch (Exception e) {
            CldLog.e("file check error: " + e.getMessage());
            if (null != fis) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
            return false;
        }

        // Success removes the resume and check files, so a later download fetches a fresh .chk.
        CldFile.delete(dst + ".bk");
        CldFile.delete(dst + ".chk");

        return true;
    }


    /**
     * 读取CRC校验信息
     *
     * @param file
     * @param url
     * @return
     */
    private CheckInfo loadCheckInfo(String file, String url, boolean download) {
        // The .chk layout is a body followed by a 4-byte CRC of that body. Within the body, offset
        // 64 holds the file size, 68 the block size and 72 the block count, with 4-byte block CRCs
        // from 76. Example: 10 blocks need a 116-byte body and a 120-byte file.
        CheckInfo checkInfo = null;
        String checkChk = file + ".chk";
        //判断是否存在校验chk文件。  
        if (!CldFile.isExist(checkChk)) {
            // With download false, a missing .chk yields null without any network access.
            if (!download) {
                return null;
            }

            String urlChk = url + ".chk";
            CldFileDownloader fd = new CldFileDownloader();
            //下载校验chk文件。  
            boolean res = fd.download(urlChk, checkChk, false, null);
            if (!res) {
                CldLog.e("download chk file fail! : " + urlChk);
                errorCode = 2;
                return checkInfo;
            }
        }
        int len = (int) CldFile.getSize(checkChk);
        // Fewer than 4 bytes cannot hold the trailing CRC, so the file is deleted and will be
        // fetched again.
        if (len < 4) {
            CldFile.delete(checkChk);
            return null;
        }
        byte[] data = new byte[len];
        CldFile.read(checkChk, data, len);
        int dataLen = len - 4;
        long crc = CldAlg.getCrcValue(data, 0, dataLen);
        long ocrc = CldSerializer.bytesToUint(data, dataLen);
        // A body that fails its CRC is deleted so the next download call fetches it again, with
        // code 3.
        if (crc != ocrc) {
            errorCode = 3;
            CldFile.delete(checkChk);
            return checkInfo;
        }
        if (dataLen < 76) {
            errorCode = 3;
            return null;
        }

        checkInfo = new CheckInfo();
        checkInfo.fileSize = CldSerializer.bytesToUint(data, 64);
        checkInfo.blockSize = CldSerializer.bytesToUint(data, 68);
        checkInfo.blockCount = CldSerializer.bytesToUint(data, 72);
        // blockCount may not exceed the CRCs the body actually holds, (dataLen - 76) / 4, so the
        // loop below never reads past the data.
        if (checkInfo.blockSize <= 0 || checkInfo.blockSize > Integer.MAX_VALUE
                || checkInfo.blockCount < 0 || checkInfo.blockCount > (dataLen - 76) / 4) {
            CldLog.e("check info error: " + checkInfo.blockSize + "/" + checkInfo.blockCount);
            errorCode = 3;
            return null;
        }

        checkInfo.blockCrcs = new long[(int) checkInfo.blockCount];
        for (int i = 0; i < checkInfo.blockCount; i++) {
            checkInfo.blockCrcs[i] = CldSerializer.bytesToUint(data, 76 + i * 4);
        }

        return checkInfo;
    }


    /**
     * 读取断点续传信息数据
     *
     * @param file
     * @param fileSize
     * @return
     */
    private BreakInfo readBreakInfo(String file, long fileSize) {

        // Any mismatch returns null, which makes download restart from byte 0. The .bk file must
        // be exactly 8 bytes, its size must equal the .chk file size, and dst's length must equal
        // the recorded count.
        BreakInfo breakInfo = null;
        String breakFile = file + ".bk";
        long len = CldFile.getSize(breakFile);
        if (8 != len) {
            return breakInfo;
        }
        byte[] data = new byte[8];
        CldFile.read(breakFile, data, 8);

        breakInfo = new BreakInfo();
        breakInfo.fileSize = CldSerializer.bytesToUint(data, 0);
        breakInfo.downloadedBytes = CldSerializer.bytesToUint(data, 4);
        if (breakInfo.fileSize != fileSize) {
            CldLog.e("bk file size and chk file size mismatch!");
            return null;
        }
        // Example: dst holds 3 MiB but .bk records 2 MiB, so the two disagree and resuming is
        // refused.
        if (CldFile.getSize(file) != breakInfo.downloadedBytes) {
            CldLog.e("target file size and chk downloaded size mismatch!");
            return null;
        }
        return breakInfo;
    }

}
