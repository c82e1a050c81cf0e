/*
 * Shows one attraction's detail page. It loads the detail record for the "id" extra and fills in
 * the title, the description, a grid of tags, and either a cover image or an auto-playing video.
 * When a non-empty "goodId" extra is present, it also loads a list of tickets. Tapping a tag
 * queries an info list with the shared infoParams and opens WebAnchorActivity for the first record
 * found. Both adapters are built in process and then used with !! inside the network callbacks, so
 * they must exist before any response is handled. The video view's pause, resume, release and back
 * handling follow the activity's own callbacks.
 */
package com.solrilix.travel.ui.person.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.VodControlView
import com.dueeeke.videoplayer.player.VideoView
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.CollectionUtils
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.adapter.wrapper.MultiItemTypeAdapter
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.activity.WebAnchorActivity
import com.solrilix.travel.ui.person.adapter.AttractionsIntroduceAdapter
import com.solrilix.travel.ui.person.adapter.AttractionsIntroduceTicketAdapter
import com.solrilix.travel.utils.GlideUtils
import com.uber.autodispose.SingleSubscribeProxy
import com.wtuadn.rxbus.RxUtils
import io.reactivex.SingleConverter
import kotlinx.android.synthetic.main.activity_attractions_introduce.*
import org.mym.plog.PLog

class AttractionsIntroduceActivity : BaseActivity(), View.OnClickListener {


    /**
     * Empty at first and handed to the ticket adapter when it is built. getTicket later points
     * this field at a newly parsed list, which does not swap the adapter's list. Rows reach the
     * adapter only through append.
     */
    var attractionsIntroduceTicketList: List<HashMap<String, String>> = mutableListOf()

    /**
     * Created in process. getInfoDetail appends the parsed tag maps to it.
     */
    private var attractionsIntroduceAdapter: AttractionsIntroduceAdapter? = null

    /**
     * Created in process. getInfoDetail sets its title, and getTicket appends rows to it.
     */
    private var attractionsIntroduceTicketAdapter: AttractionsIntroduceTicketAdapter? = null
    override fun loadContentLayout(): Int {
        PLog.empty();
        return R.layout.activity_attractions_introduce
    }

    /**
     * Wires the clicks and the status bar, fills infoParams for later tag taps, and starts the
     * detail request. It then builds the ticket adapter, fetches tickets only when "goodId" is
     * present, and sets up the tag grid.
     */
    override fun process(savedInstanceState: Bundle?) {
        img_attractions_introduce_back.setOnClickListener(this)
        img_attraction_introduce_start.setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
        // Combined with the white colour and light mode set just above, this makes the status bar
        // translucent over the content.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // Built once here and reused unchanged for every tag tap. It asks for page 1 with 5 items,
        // although getInfoList only ever uses the first record returned.
        infoParams["current"] = "1"
        infoParams["categoryIds_likemultiple"] = "a74b"
        infoParams["infoId"] = intent.getStringExtra("infoId")
        infoParams["ascs"] = "sort"
        infoParams["size"] = "5"
        infoParams["status"] = "30"

        PLog.e(intent.getStringExtra("id"))
        val params = ArrayMap<String, Any>()
        // The detail lookup is keyed by the "id" extra, while infoParams uses the separate
        // "infoId" extra.
        params["id"] = intent.getStringExtra("id")
        params["status"] = "30"
        params["ascs"] = "sort"
        getInfoDetail(params)

        attractionsIntroduceTicketAdapter =
            AttractionsIntroduceTicketAdapter(
                getActivity(),
                R.layout.item_attraction_details_ticket,
                attractionsIntroduceTicketList
            )
        val ticketParams = ArrayMap<String,Any>()
        // If "goodId" is null or empty, no ticket request is sent and the ticket heading is hidden
        // straight away.
        if (!(intent.getStringExtra("goodId")).isNullOrEmpty()){
            ticketParams["brandId"] = intent.getStringExtra("goodId")
            getTicket(ticketParams)
        }else{
            tv_attractions_introduce_ticket.visibility = View.GONE
        }

        //景点券
        rcy_attractions_introduce_ticket.setLayoutManager(
            LinearLayoutManager(
                getActivity()
            )
        )
        rcy_attractions_introduce_ticket.setAdapter(attractionsIntroduceTicketAdapter)

        //标签
        attractionsIntroduceAdapter =
            AttractionsIntroduceAdapter(getActivity(), R.layout.item_attractions_introduce, attractionsIntroduceList)
        // The listener reads the adapter's datas once, when this object is created. Each click
        // then indexes into that same reference by the clicked position.
        attractionsIntroduceAdapter!!.setOnItemClickListener(object :MultiItemTypeAdapter.OnItemClickListener{
            var list = attractionsIntroduceAdapter!!.datas

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Each row is expected to be a string map. If "code" is missing, "" + null
                // produces the text "null", and that is what gets passed on.
                val map = list[position] as HashMap<String, String>
                PLog.e(map["code"])
                getInfoList(infoParams,"" + map["code"])
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                return false
            }

        })
        // Tags are laid out two per row.
        rcy_attractions_introduce_tag.setLayoutManager(
            GridLayoutManager(
                getActivity(),
                2
            )
        )
        rcy_attractions_introduce_tag.setAdapter(attractionsIntroduceAdapter)



    }

    /**
     * The tag adapter's backing list, empty until getInfoDetail appends the tags.
     */
    var attractionsIntroduceList: List<HashMap<String, String>> = mutableListOf()

    /**
     * Request parameters shared by every tag tap. They are filled in process and passed into
     * getInfoList by the click listener.
     */
    var infoParams = ArrayMap<String, Any>()

    /**
     * 景点介绍数据
     */
    fun getInfoList(infoParams: ArrayMap<String, Any>?,code:String){
        // The progress dialog is dismissed on both API success and API failure, so a tap always
        // clears it when one of those callbacks runs.
        DialogUtils.showProgressDialog(getActivity())
        PLog.e(JSON.toJSONString(infoParams))
        Api.getRequest(UrlHelper.INFO_LIST,infoParams!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle<ApiResp<String>>(this, Lifecycle.Event.ON_DESTROY) as SingleConverter<ApiResp<String>, SingleSubscribeProxy<ApiResp<String>>>)
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(response: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                    val mapsList = JsonUtils.getKeyMapsList(
                        JsonResultHelper(
                            response.data
                        ).getContentByKey("records")
                    )
                    // When there are no records, nothing is opened. The dialog has already been
                    // dismissed above, so the tap ends quietly.
                    if (CollectionUtils.isEmpty(mapsList)) return
                    val bundle = Bundle()
                    // Only the id of the first record is used. The tapped tag's code and flag "0"
                    // are passed along with it.
                    bundle.putString("id",mapsList.get(0)["id"])
                    bundle.putString("code",code)
                    bundle.putString("flag","0")
                    ActivityUtils.startActivity(
                        getActivity(),
                        bundle,
                        WebAnchorActivity::class.java
                    )
                }

                override fun onApiFailure(response: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                }
            })
    }


    /**
     * 景点数据
     */
    fun getInfoDetail(params: ArrayMap<String, Any>?){
        // Sent from process before the adapters are built. The success handler relies on both
        // adapters existing by the time it runs.
        DialogUtils.showProgressDialog(getActivity())
        PLog.e(JSON.toJSONString(params))
        Api.getRequest(UrlHelper.INFO_DETAIL,params!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle<ApiResp<String>>(this, Lifecycle.Event.ON_DESTROY) as SingleConverter<ApiResp<String>, SingleSubscribeProxy<ApiResp<String>>>)
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(response: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                    val data= JsonResultUtils.helper(response.data)
                    tv_attractions_introduce_title.text = data.getContentByKey("title")
                    //景点券标题名称
                    attractionsIntroduceTicketAdapter!!.title=data.getContentByKey("title")

                    tv_attractions_introduce_nametxt.text = data.getContentByKey("description")
                    // The "json" field holds the tag list. If it is empty, or parses to an empty
                    // list, the tag heading is hidden and nothing is appended.
                    if (!TextUtils.isEmpty(data.getContentByKey("json") as CharSequence?)){
                        //标签介绍数据更新
                        attractionsIntroduceAdapter!!.append(JsonUtils.getKeyMapsList(data.getContentByKey("json")))
                        if (CollectionUtils.isEmpty(JsonUtils.getKeyMapsList(data.getContentByKey("json")))){
                            tv_attractions_introduce_introduce.visibility = View.GONE
                        }
                    }else{
                        tv_attractions_introduce_introduce.visibility = View.GONE
                    }

                    // With no videoId, the cover image is shown and the video is made INVISIBLE,
                    // so it keeps its layout space. With a videoId, the image is loaded but
                    // removed with GONE, and the video is configured and played.
                    if (TextUtils.isEmpty(data.getContentByKey("videoId") as CharSequence?)){
                        GlideUtils.load(data.getContentByKey("fileId"), img_attractions_introduce)
                        video_attractions_introduce.visibility = View.INVISIBLE
                    }else{
                        GlideUtils.load(data.getContentByKey("fileId"), img_attractions_introduce)
                        img_attractions_introduce.visibility = View.GONE
                        val controller = StandardVideoController(getActivity()!!)
                        controller.addControlComponent(VodControlView(getActivity()!!).apply { showBottomProgress(true) })
                        video_attractions_introduce.setVideoController(controller)
                        video_attractions_introduce.setScreenScaleType(3)
                        video_attractions_introduce.setUrl(
                            data.getContentByKey("videoId")
                        ) // 设置视频地址
                        // Only the play state is acted on. When the video reaches STATE_PREPARED,
                        // its duration is known, so the seek bar's maximum is set to it, narrowed
                        // from Long to Int.
                        video_attractions_introduce.setOnStateChangeListener(object : VideoView.OnStateChangeListener {
                            override fun onPlayerStateChanged(playerState: Int) {}

                            override fun onPlayStateChanged(playState: Int) {
                                if (playState == VideoView.STATE_PREPARED) {
                                    seekbar_attraction_introduce.setMax(video_attractions_introduce.getDuration().toInt()) //获取视频播放的最长时间
                                }
                            }
                        })
                        video_attractions_introduce.start() // 开始播放，不调用则不自动播放
                    }

                }

                override fun onApiFailure(response: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                }
            })
    }




    /**
     * 景点券
     */
    fun getTicket(params: ArrayMap<String, Any>?){
        DialogUtils.showProgressDialog(getActivity())
        PLog.e(JSON.toJSONString(params))
        // The ticket list is requested by brandId, which carries the "goodId" extra.
        Api.getRequest(UrlHelper.WX_TICKET_LIST,params!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle<ApiResp<String>>(this, Lifecycle.Event.ON_DESTROY) as SingleConverter<ApiResp<String>, SingleSubscribeProxy<ApiResp<String>>>)
            .subscribe(object : ApiSingleObserver<String>() {
                // Results are handled by overriding onSuccess and checking for the code string
                // "200" directly. That is why onApiSuccess below is left empty. Any other code
                // hides the ticket heading and dismisses the dialog.
                override fun onSuccess(response: ApiResp<String>) {
                    if (response.code == "200") {
                        DialogUtils.dismissProgressDialog()
                        val data= JsonResultUtils.helper(response.data)
                        attractionsIntroduceTicketList = JsonUtils.getKeyMapsList(data.getContentByKey("list"))
                        attractionsIntroduceTicketAdapter!!.append(attractionsIntroduceTicketList)
                        // If the parsed "list" is empty, the heading is hidden, so the page never
                        // shows a ticket title with no rows under it.
                        if (CollectionUtils.isEmpty(attractionsIntroduceTicketList)) {
                            tv_attractions_introduce_ticket.visibility = View.GONE
                        }
                    }else{
                        tv_attractions_introduce_ticket.visibility =View.GONE
                        DialogUtils.dismissProgressDialog()
                    }

                }

                // On a transport error, the ticket section is hidden and the dialog is dismissed,
                // just as for a non-200 code.
                override fun onError(throwable: Throwable) {
                    tv_attractions_introduce_ticket.visibility =View.GONE
                    DialogUtils.dismissProgressDialog()
                }

                override fun onApiFailure(response: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                }

                override fun onApiSuccess(response: ApiResp<String>) {
                }
            })
    }

    override fun onPause() {
        super.onPause()
        // The video is paused and resumed in step with the activity, so playback stops while the
        // page is not in the foreground.
        video_attractions_introduce.pause()
    }

    override fun onResume() {
        super.onResume()
        video_attractions_introduce.resume()
    }


    override fun onDestroy() {
        super.onDestroy()
        // The player is released after the base class's onDestroy.
        video_attractions_introduce.release()
    }
    override fun onBackPressed() {
        // If the video view consumes the back press itself, the activity stays open. Otherwise it
        // closes normally.
        if (!video_attractions_introduce.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {

        when(v?.id){
            R.id.img_attractions_introduce_back-> finish()
            // Toggles playback. The button icon shows the action that happens on the next tap: the
            // start icon after pausing and the stop icon after starting.
            R.id.img_attraction_introduce_start-> {
                if (video_attractions_introduce.isPlaying){
                    video_attractions_introduce.pause()
                    img_attraction_introduce_start.setBackgroundResource(R.mipmap.icon_media_start)
                }else{
                    video_attractions_introduce.start()
                    img_attraction_introduce_start.setBackgroundResource(R.mipmap.icon_media_stop)
                }
            }
        }
    }


}
