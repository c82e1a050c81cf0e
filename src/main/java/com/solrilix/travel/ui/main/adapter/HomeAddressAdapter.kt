/*
 * Binds home page cards that show either a still image or a video. convert sizes the card and sets
 * its margins by position, then releases the player kept on the reused holder. It then branches on
 * videoId: an empty one loads the fileId image and hides the video view. A non-empty one gives the
 * VideoView a new controller, its URL and a start/pause button, whose icon the completion listener
 * also resets.
 */
package com.solrilix.travel.ui.main.adapter

import android.text.TextUtils
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.VodControlView
import com.dueeeke.videoplayer.player.VideoView
import com.engine.sdk.utils.DipUtil
import com.engine.sdk.utils.ScreenUtils
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.utils.GlideUtils

/**
 *Title:首页视频
 */
class HomeAddressAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas) {

    internal var context: BaseActivity? = null
    /**
     * Holds the list given to the constructor; convert reads only its size to find the last
     * position.
     */
    internal var datas: List<*>


    init {
        this.context = context
        this.datas = datas
    }

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val cardView = holder.getView<CardView>(R.id.cv_home_address)
        val videoView = holder.getView<VideoView>(R.id.video_home_address)
        val params = cardView.layoutParams as RecyclerView.LayoutParams
        // The width leaves out 44 dp for the two outer margins. If dipToPixels(context, 44) gives
        // 132, a 1080-pixel screen makes a 948-pixel card.
        params.width = ScreenUtils.getScreenWidth() - DipUtil.dipToPixels(context, 44)
        // The first card gets only an outer left margin of 22 and the last only an outer right
        // margin of 22; their inner side gets 5. Middle cards get 5 on each side. With a single
        // item, position 0 matches first, so the right margin is 5.
        if (position == 0) {
            params.leftMargin = DipUtil.dipToPixels(context, 22)
            params.rightMargin = DipUtil.dipToPixels(context, 5)
        } else if (position == datas.size - 1) {
            params.leftMargin = DipUtil.dipToPixels(context, 5)
            params.rightMargin = DipUtil.dipToPixels(context, 22)
        } else {
            params.leftMargin = DipUtil.dipToPixels(context, 5)
            params.rightMargin = DipUtil.dipToPixels(context, 5)
        }
        cardView.layoutParams = params
        val item = o as HashMap<String, Any>
        val imgVideo = holder.getView<ImageView>(R.id.img_home_address)
        // Stops and frees any player this reused holder kept from an earlier item, before either
        // branch sets it up again.
        videoView.release()
        when {
            // TextUtils.isEmpty is true for null or empty text, so a missing videoId takes the
            // image branch. A non-text value throws ClassCastException.
            TextUtils.isEmpty(item["videoId"] as CharSequence?) -> {
                holder.setVisible(R.id.video_home_address, false)
                holder.setVisible(R.id.img_home_start, false)
                holder.setText(R.id.tv_home_browser, item["title"] as CharSequence?)
                GlideUtils.load(item["fileId"] as String?, imgVideo)
                holder.setVisible(R.id.img_home_name, false)
                holder.setVisible(R.id.tv_home_browser, false)
            }
            else -> {
                holder.setVisible(R.id.video_home_address, true)
                holder.setVisible(R.id.img_home_start, true)
                holder.setBackgroundRes(R.id.img_home_start, R.mipmap.icon_video_start)
                // context!! throws if the adapter was built with a null activity. A new controller
                // and control view are made on each bind.
                val videoController = StandardVideoController(context!!)
                val vodControlView = VodControlView(context!!)
                vodControlView.showBottomProgress(true)
                videoController.addControlComponent(vodControlView)
                videoView.setVideoController(videoController)
                videoView.setScreenScaleType(3)
                videoView.setUrl(item["videoId"] as String?)
                videoView.setOnStateChangeListener(object : VideoView.OnStateChangeListener {
                    override fun onPlayerStateChanged(playerState: Int) {

                    }

                    // When playback ends, the icon goes back to start and the player is released
                    // and given the same URL, so the next tap plays from the beginning.
                    override fun onPlayStateChanged(playState: Int) {
                        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                            holder.setBackgroundRes(R.id.img_home_start, R.mipmap.icon_video_start)
                            videoView.release()
                            videoView.setUrl(item["videoId"] as String?)
                        }
                    }
                })
                // The tap toggles on the player's current state: if it is playing, it pauses and
                // shows the start icon; otherwise it starts and shows the stop icon.
                holder.setOnClickListener(R.id.img_home_start) {
                    if (videoView.isPlaying) {
                        videoView.pause()
                        holder.setBackgroundRes(R.id.img_home_start, R.mipmap.icon_video_start)
                    } else {
                        holder.setBackgroundRes(R.id.img_home_start, R.mipmap.icon_video_stop)
                        videoView.start()
                    }
                }

                // Clears and hides the caption views so that a holder reused from another item
                // keeps no old title.
                holder.setText(R.id.tv_home_browser, "")
                holder.setVisible(R.id.img_home_name, false)
                holder.setVisible(R.id.tv_home_browser, false)
            }
        }
    }
}
