package com.solrilix.travel.ui.main.widget.dialog

import android.widget.TextView

/**
 * The download dialog's status text: it shows the current state, and a tap on it asks the
 * callback for the step that state allows (start, pause, resume or install).
 */
class DownloadController(private val statusView: TextView) {

    private var state: State = Normal()

    fun setState(state: State) {
        this.state = state
        statusView.text = state.text
    }

    fun handleClick(callback: Callback) {
        statusView.setOnClickListener { state.onClick(callback) }
    }

    interface Callback {
        fun startDownload()

        fun pauseDownload()

        fun install()

        fun cancelDownload()
    }

    abstract class State(val text: String) {
        abstract fun onClick(callback: Callback)
    }

    class Normal : State("点击下载") {
        override fun onClick(callback: Callback) = callback.startDownload()
    }

    class Started : State("正在下载，点击暂停") {
        override fun onClick(callback: Callback) = callback.pauseDownload()
    }

    class Paused : State("已暂停，点击继续") {
        override fun onClick(callback: Callback) = callback.startDownload()
    }

    class Completed : State("下载完成，点击安装") {
        override fun onClick(callback: Callback) = callback.install()
    }
}
