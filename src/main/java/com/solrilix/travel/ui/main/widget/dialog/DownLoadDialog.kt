/*
 * Shows a dialog that cannot be cancelled and that downloads an APK from url with RxDownload.
 * Progress goes both to its own views and to a system notification. onCreate builds the download
 * instance, the DownloadController bound to the status text and the notification builder, then
 * starts the download at once. show wires the controller callbacks to start, pause and installApk.
 * The one subscription field is shared by start, pause and dismiss, and completion posts an
 * install event rather than installing here.
 */
package com.solrilix.travel.ui.main.widget.dialog

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import com.engine.sdk.utils.DipUtil
import com.solrilix.travel.R
import com.solrilix.travel.constant.RxBusConstant
import com.wtuadn.rxbus.RxBus
import org.mym.plog.PLog
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import zlc.season.rxdownload.RxDownload
import zlc.season.rxdownload.entity.DownloadStatus
import zlc.season.rxdownload.function.Utils

class DownLoadDialog : Dialog {

    private val saveName = "haval.apk"
    private val defaultPath =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
    /**
     * Handle of the running download: pause and dismiss unsubscribe it, and each start replaces
     * it.
     */
    private var subscription: Subscription? = null

    private var mRxDownload: RxDownload? = null
    private var mDownloadController: DownloadController? = null

    private var builder: NotificationCompat.Builder? = null
    /**
     * With the one-argument constructor this must be assigned before the first show, because
     * onCreate starts the download with it.
     */
    var url: String = ""
    private var mContext: AppCompatActivity? = null
    internal var notificationManager: NotificationManager? = null

    constructor(context: AppCompatActivity) : super(context) {
        mContext = context
    }

    constructor(context: AppCompatActivity, themeResId: Int, urls: String) : super(
        context,
        themeResId
    ) {
        mContext = context
        this.url = urls
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_download_progress)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        mRxDownload = RxDownload.getInstance()
            .maxThread(2)
            .context(mContext)

        mDownloadController =
            DownloadController(findViewById(R.id.tv_download_status) as TextView)
        mDownloadController!!.setState(DownloadController.Normal())

        initNotification()
        // The download begins on the first show, without waiting for a tap.
        start()
    }

    override fun show() {
        super.show()
        val window = window
        val attributes = window!!.attributes
        attributes.gravity = Gravity.CENTER
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.decorView.setPadding(
            DipUtil.dipToPixels(mContext, 10),
            0,
            DipUtil.dipToPixels(mContext, 10),
            0
        )
        window.attributes = attributes
        // Dialog.show runs onCreate on the first show, so mDownloadController exists by now;
        // callbacks are registered again on every show.
        mDownloadController!!.handleClick(object : DownloadController.Callback {

            override fun startDownload() {
                start()
            }

            override fun pauseDownload() {
                pause()
            }

            override fun install() {
                installApk()
            }

            override fun cancelDownload() {
            }
        })
    }

    override fun dismiss() {
        super.dismiss()

        // Unsubscribing keeps later statuses from updating the views of a closed dialog.
        Utils.unSubscribe(subscription)
    }

    private fun initNotification() {
        notificationManager =
            mContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        builder = NotificationCompat.Builder(mContext!!)
        builder!!.setSmallIcon(R.mipmap.icon_logo)
    }

    /**
     * Subscribes a fresh download with up to 10 threads and 10 retries, run on the io scheduler
     * with statuses delivered on the main thread, so the views can be set directly.
     */
    private fun start() {
        if (mDownloadController != null) {
            mDownloadController!!.setState(DownloadController.Started())
        }

        subscription = mRxDownload!!
            .maxThread(10)
            .maxRetryCount(10)
            .download(url, saveName, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<DownloadStatus>() {
                // Counts statuses for this subscription only, so a restart after pause counts from
                // zero again.
                var anInt = 0

                override fun onNext(status: DownloadStatus?) {
                    PLog.empty()

                    // Refresh the notification only on every sixth update
                    if (++anInt % 6 == 0) {
                        // Statuses 6, 12, 18 and so on update the notification, and statuses 1 to
                        // 5 never do; id 0 makes each notify replace the same notification.
                        builder!!.setContentText("" + status!!.percent)
                            .setContentTitle(status.formatStatusString)
                            .setProgress(
                                status.totalSize.toInt(),
                                status.downloadSize.toInt(),
                                false
                            )
                        notificationManager!!.notify(0, builder!!.build())
                    }
                    val progressBar = findViewById(R.id.pg_download) as ProgressBar
                    // A chunked status makes the bar indeterminate; otherwise max and progress
                    // track total and downloaded sizes.
                    progressBar.isIndeterminate = status!!.isChunked

                    (findViewById(R.id.pg_download) as ProgressBar).max =
                        status.totalSize.toInt()
                    (findViewById(R.id.pg_download) as ProgressBar).progress =
                        status.downloadSize.toInt()
                    (findViewById(R.id.tv_download_percent) as TextView).text =
                        status.percent
                    (findViewById(R.id.tv_download_size) as TextView).text =
                        status.formatStatusString
                }

                override fun onCompleted() {
                    mDownloadController!!.setState(DownloadController.Completed())
                    // Progress 0 of 0 removes the bar from the final notification.
                    builder!!.setProgress(0, 0, false)
                    notificationManager!!.notify(0, builder!!.build())
                    installApk()
                }

                override fun onError(e: Throwable) {
                    // Any error leaves the controller in Paused, the same state pause sets.
                    mDownloadController!!.setState(DownloadController.Paused())
                }
            })
    }

    /**
     * Resuming needs start, which subscribes anew.
     */
    private fun pause() {
        mDownloadController!!.setState(DownloadController.Paused())

        Utils.unSubscribe(subscription)
    }

    /**
     * No installation happens in this dialog; it only posts INSTALL_APK with SUCCESS on RxBus.
     */
    private fun installApk() {
        PLog.empty()
        RxBus.post(RxBusConstant.INSTALL_APK, "SUCCESS")
    }
}
