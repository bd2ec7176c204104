/*
 * Shows a paged list of gas stations from a server, filtered by an oil grade and sorted by
 * distance or price. A refresh resets to page one and calls requestGetOilNo, which loads the grade
 * groups and then calls requestGasList for the first page; load-more asks for the next page and
 * appends it. currentOilNo and currentSort are shared state: requestGasList reads them, and the
 * grade and sort bottom dialogs set them and then call autoRefresh, which runs the whole chain
 * again. Tapping a station opens its detail screen by gasId, and tapping its distance area offers
 * a choice of map apps for navigation.
 */
package com.landalix.fragment

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jiameng.lib.custom.CustomDialog
import com.ntsshop.dhbdw.R
import com.landalix.activity.OilStationDetailActivity
import com.landalix.adapter.OilItemAdapter
import com.landalix.bean.GasListBean
import com.landalix.bean.GetOilNoBean
import com.landalix.bean.OilListItemBean
import com.landalix.bean.OilOnListBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.BaiDuLocationHelper
import com.utils.ColorHelper
import com.utils.MapHelper
import com.utils.ToastHelper

import java.util.ArrayList

class OilItemFragment : BaseFragment() {

    /**
     * Built over dataList itself, so changing dataList and then calling notifyDataSetChanged is
     * how the visible list changes.
     */
    private var mAdapter: OilItemAdapter? = null
    /**
     * Holds every page loaded since the last refresh; the click listeners use the adapter position
     * as a direct index into it.
     */
    private var dataList = arrayListOf<GasListBean>()
    /**
     * Page number sent as "page", starting at 1: the refresh listener sets it back to 1 and each
     * accepted load-more raises it by one.
     */
    private var pageIndex = 1
    /**
     * Stops a second load-more while a page request is pending: set to false when a page is
     * requested, and back to true when requestGasList gets an HttpResultNew reply.
     */
    private var isLoadMore = true
    /**
     * Grade groups from the getoilno reply; the type dialog's adapter is built over this same
     * list.
     */
    private var typeDataList = arrayListOf<OilOnListBean>()
    private var typeDialog: CustomDialog? = null
    private var mTypeAdapter: TypeAdapter? = null
    /**
     * Reassigned every time TypeAdapter binds a row, so it only points at the adapter of the row
     * bound last.
     */
    private var mTypeItemAdapter: TypeItemAdapter? = null
    private var typeRecyclerView: RecyclerView? = null

    /**
     * A one-column GridLayoutManager makes the station list a plain vertical list.
     */
    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.layoutManager = GridLayoutManager(mContext(), 1)
        }
    }

    /**
     * Each filter tab first marks itself as active and then opens its bottom dialog; the dialog's
     * selection handlers put the tab back to its normal colors.
     */
    override fun setListener() {

        requireView().findViewById<LinearLayout>(R.id.typeLayout)?.let {
            it.setOnClickListener {
                setTypeLayoutCheckedState()
                typeDialog(mContext())
            }
        }

        requireView().findViewById<LinearLayout>(R.id.sortLayout)?.let {
            it.setOnClickListener {
                setSortLayoutCheckedState()
                sortDialog(mContext())
            }
        }

    }

    /**
     * The adapter is attached before the refresh starts, so the first results have an adapter to
     * notify.
     */
    override fun initData() {
        initAdapter()
        initRefresh()
    }


    private fun initAdapter() {
        mAdapter = OilItemAdapter(dataList)

        // The empty layout shows whenever dataList has no items, for example right after a refresh
        // clears it or when the server returns no stations.
        mAdapter?.setEmptyView(
            R.layout.layout_oil_empty,
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter

        mAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val intent = Intent(mContext(), OilStationDetailActivity::class.java)
                // The detail screen only gets the station's gasId, taken from dataList at the
                // clicked position.
                intent.putExtra("gasId", dataList[position].gasId)
                startActivity(intent)
            }
        }

        mAdapter?.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Only the distance area reacts to child clicks; clicks on any other child view
                // are ignored.
                if (view.id == R.id.distanceLyaout) {
                    distancePromptDialog(
                        mContext(),
                        location = BaiDuLocationHelper.getInstance().location,
                        toLng = dataList[position].gasAddressLongitude,
                        toLat = dataList[position].gasAddressLatitude,
                        toName = dataList[position].gasAddress
                    )
                }
            }
        }

    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        // Load-more stays on across refreshes; requests for later pages are controlled by
        // isLoadMore.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        // A refresh restarts at page 1 and empties the list, because requestGasList only appends.
        // It then goes through requestGetOilNo, so every refresh (including the autoRefresh calls
        // after a sort or grade choice) reloads the grade list before the stations are requested;
        // currentOilNo takes the default grade only while no grade is set yet.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestGetOilNo()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            // With isLoadMore false a page is already pending, so the gesture asks for nothing.
            // Example: after page 1 loads, pageIndex goes from 1 to 2 and page 2 is requested with
            // pagesize 10.
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                requestGasList()
            }
        }
    }

    // Loads the oil grades with the default one, then the station list
    private fun requestGetOilNo() {
        val transmitMap = hashMapOf<String, Any>()
        // Posts an empty parameter map to the tk_url string plus "jyk/getoilno" and parses the
        // reply as GetOilNoBean; the other arguments go to HttpUtils as they stand.
        HttpUtils.post(getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "jyk/getoilno",
            transmitMap,
            mContext(),
            GetOilNoBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    // Only an HttpResultNew with what == 1 is handled. Errcode 200 continues the
                    // chain; any other errcode ends the refresh animation and shows the server's
                    // message.
                    if (model is HttpResultNew) {
                        if (model.what == 1) {
                            if (model.getErrcode() == 200) {
                                val data = model.getData() as GetOilNoBean
                                // The server's default grade is used by requestGasList only
                                // until a grade is set, so a chosen grade survives reloads.
                                if (currentOilNo.oil_no.isEmpty()) {
                                    currentOilNo = OilListItemBean().apply {
                                        oil_name = data.def_oil_name
                                        oil_no = data.def_oil_no
                                    }
                                }
                                // The grade list is cleared and then refilled, so refreshing again
                                // does not add the groups twice.
                                typeDataList.clear()
                                if (data.oil_on_list.isNotEmpty()) {
                                    typeDataList.addAll(data.oil_on_list)
                                }

                                // requireView throws IllegalStateException once the fragment has
                                // no view, so the label update is guarded and the chain can still
                                // go on to requestGasList.
                                try {
                                    requireView().findViewById<TextView>(R.id.typeText)?.let {
                                        it.text = currentOilNo.oil_name
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                // Stations are only asked for after the grade step, so
                                // currentOilNo already holds either the chosen grade or the server
                                // default.
                                requestGasList()
                            } else {
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                                ToastHelper.shortToast(mContext(), model.getMsg())
                            }
                        }
                    }
                }
            },
            1,
            true)
    }

    /**
     * Builds the page request from shared state. Example: the second page sorted by distance sends
     * page "2", pagesize "10", the current oil_no, sort "dis" and the longitude and latitude from
     * the location helper.
     */
    private fun requestGasList() {
        val transmitMap = hashMapOf<String, Any>()
        transmitMap["page"] = pageIndex.toString()
        transmitMap["pagesize"] = "10"
        transmitMap["oil_no"] = currentOilNo.oil_no
        transmitMap["sort"] = currentSort
        transmitMap["lng"] = BaiDuLocationHelper.getInstance().getLongitude()
        transmitMap["lat"] = BaiDuLocationHelper.getInstance().getLatitude()
        HttpUtils.post(getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "jyk/gaslist",
            transmitMap,
            mContext(),
            GasListBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    if (model is HttpResultNew) {
                        // Both indicators are finished no matter whether a refresh or a load-more
                        // started the request, and load-more is allowed again.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()

                        isLoadMore = true

                        if (model.what == 1) {
                            if (model.getErrcode() == 200) {
                                if (model.getData() != null) {
                                    // The page is appended after the earlier pages; an empty page
                                    // adds nothing but still notifies the adapter.
                                    val data = model.getData() as ArrayList<GasListBean>
                                    if (data.isNotEmpty()) {
                                        dataList.addAll(data)
                                    }
                                    mAdapter?.notifyDataSetChanged()
                                }
                            } else {
                                // A failed page is asked for again by the next load-more.
                                if (pageIndex > 1) pageIndex--
                                ToastHelper.shortToast(mContext(), model.getMsg())
                            }
                        }
                    }
                }
            },
            1,
            true)
    }

    /**
     * Builds a new dialog and a new TypeAdapter each time it opens, over typeDataList as filled by
     * the last getoilno reply.
     */
    private fun typeDialog(context: Context) {
        typeDialog = CustomDialog(context, R.layout.dialog_type_add_oil)
        typeDialog!!.setGravity(Gravity.BOTTOM)
        typeDialog!!.show()
        typeRecyclerView = typeDialog!!.getView(R.id.typeRecyclerView)
        typeRecyclerView?.layoutManager = GridLayoutManager(mContext(), 1)
        mTypeAdapter = TypeAdapter(typeDataList)
        typeRecyclerView?.adapter = mTypeAdapter
    }

    /**
     * Puts the grade tab back to black. SRC_ATOP paints the color only where the icon already has
     * pixels, so the icon keeps its shape and only its color changes.
     */
    internal fun setTypeLayoutNormalState() {
        requireView().findViewById<TextView>(R.id.typeText)?.let {
            it.setTextColor(ColorHelper.getColor(mContext(), R.color.black))
        }
        requireView().findViewById<ImageView>(R.id.typeImage)?.let {
            it.colorFilter = PorterDuffColorFilter(ColorHelper.getColor(mContext(),
                R.color.black),
                PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Colors the grade tab text and icon in main_color while its dialog is open.
     */
    private fun setTypeLayoutCheckedState() {
        requireView().findViewById<TextView>(R.id.typeText)?.let {
            it.setTextColor(ColorHelper.getColor(mContext(), R.color.main_color))
        }
        requireView().findViewById<ImageView>(R.id.typeImage)?.let {
            it.colorFilter = PorterDuffColorFilter(ColorHelper.getColor(mContext(),
                R.color.main_color),
                PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * The two sort options are kept in fields so refreshSortStatus can color them; they stay null
     * until the sort dialog first opens, and refreshSortStatus skips them while null.
     */
    private var sortDialog: CustomDialog? = null
    private var sortPrice: TextView? = null
    private var sortDistance: TextView? = null
    /**
     * Opens the sort dialog. Choosing an option sets currentSort, updates the labels and colors,
     * resets the tab and refreshes the list with the new sort.
     */
    private fun sortDialog(context: Context) {
        sortDialog = CustomDialog(context, R.layout.dialog_sort_add_oil)
        sortDialog!!.setGravity(Gravity.BOTTOM)
        sortDialog!!.show()
        sortDistance = sortDialog!!.getView(R.id.sortDistance)
        sortPrice = sortDialog!!.getView(R.id.sortPrice)

        // Colors the options to match currentSort before the user picks one.
        refreshSortStatus()

        sortDialog!!.setOnItemClickListener(R.id.sortDistance, object : View.OnClickListener {
            override fun onClick(v: View?) {
                sortDialog!!.dismiss()
                // The value "dis" is sent to the server as the sort key, and autoRefresh reloads
                // from page 1 with it.
                currentSort = "dis"
                refreshSortStatus()
                setSortLayoutNormalState()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            }
        })

        sortDialog!!.setOnItemClickListener(R.id.sortPrice, object : View.OnClickListener {
            override fun onClick(v: View?) {
                sortDialog!!.dismiss()
                // The value "price" is the other sort key the server gets; the reload runs through
                // the same refresh chain.
                currentSort = "price"
                refreshSortStatus()
                setSortLayoutNormalState()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            }
        })
    }

    /**
     * First level of the grade dialog: each row shows a group's type name and a nested four-column
     * grid of that group's grades.
     */
    inner class TypeAdapter(data: List<OilOnListBean>?) :
        BaseQuickAdapter<OilOnListBean, BaseViewHolder>(R.layout.item_rv_oil_type_level_one, data) {
        override fun convert(helper: BaseViewHolder, item: OilOnListBean?) {
            helper.setText(R.id.tv, item?.oil_type_name)
            val rv = helper.getView<RecyclerView>(R.id.rv)
            rv?.layoutManager = GridLayoutManager(mContext(), 4)
            // Each bound row gets a new TypeItemAdapter over its own oil_list.
            mTypeItemAdapter = TypeItemAdapter(item?.oil_list)
            rv?.adapter = mTypeItemAdapter
        }

    }

    /**
     * Second level of the grade dialog: one cell per grade, with the current grade highlighted and
     * a tap selecting it.
     */
    inner class TypeItemAdapter(data: List<OilListItemBean>?) :
        BaseQuickAdapter<OilListItemBean, BaseViewHolder>(R.layout.item_rv_oil_type_level_two, data) {
        override fun convert(helper: BaseViewHolder, item: OilListItemBean?) {
            val tv = helper.getView<TextView>(R.id.tv)
            tv?.text = item?.oil_name

            // Grades are matched by oil_no, so the cell whose code equals the current grade shows
            // white text on the filled background and every other cell shows black text on the
            // outlined one.
            if (currentOilNo.oil_no == item?.oil_no) {
                tv?.setTextColor(ColorHelper.getColor(mContext(), R.color.white))
                tv?.setBackgroundResource(R.drawable.bg_item_oil_station_detail)
            } else {
                tv?.setTextColor(ColorHelper.getColor(mContext(), R.color.black))
                tv?.setBackgroundResource(R.drawable.bg_item_oil_station_stroke)
            }

            tv?.setOnClickListener {
                // The tapped item becomes currentOilNo. Because a grade is now set, the refresh
                // below keeps it instead of taking the server default.
                currentOilNo = item!!
                requireView().findViewById<TextView>(R.id.typeText)?.let {
                    it.text = currentOilNo.oil_name
                }
                setTypeLayoutNormalState()
                typeDialog!!.dismiss()
                // Refreshing rather than calling requestGasList directly also resets the page and
                // clears the old stations.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            }

        }

    }

    /**
     * Colors the sort tab in main_color while its dialog is open.
     */
    private fun setSortLayoutCheckedState() {
        requireView().findViewById<TextView>(R.id.sortText)?.let {
            it.setTextColor(ColorHelper.getColor(mContext(), R.color.main_color))
        }
        requireView().findViewById<ImageView>(R.id.sortImage)?.let {
            it.colorFilter = PorterDuffColorFilter(ColorHelper.getColor(mContext(),
                R.color.main_color),
                PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Puts the sort tab back to black after a sort option is chosen.
     */
    private fun setSortLayoutNormalState() {
        requireView().findViewById<TextView>(R.id.sortText)?.let {
            it.setTextColor(ColorHelper.getColor(mContext(), R.color.black))
        }
        requireView().findViewById<ImageView>(R.id.sortImage)?.let {
            it.colorFilter = PorterDuffColorFilter(ColorHelper.getColor(mContext(), R.color.black),
                PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Grade used for the oil_no parameter and for highlighting cells in the grade dialog;
     * requestGetOilNo replaces it with the server default until a grade is set.
     */
    var currentOilNo = OilListItemBean()
    /**
     * Starts as "dis", so the first load is sorted by distance.
     */
    private var currentSort = "dis"
    private fun refreshSortStatus() {

        // currentSort is only ever "dis" or "price". Anything other than "dis" gets the price
        // label.
        if (currentSort == "dis") {
            requireView().findViewById<TextView>(R.id.sortText)?.text = "距离优先"
        } else {
            requireView().findViewById<TextView>(R.id.sortText)?.text = "价格优先"
        }

        // The chosen option gets main_color and the other one black, so exactly one of the two is
        // highlighted.
        sortPrice?.let {
            it.setTextColor(
            if (currentSort == "price") ColorHelper.getColor(mContext(), R.color.main_color)
            else
                ColorHelper.getColor(mContext(), R.color.black))
        }

        sortDistance?.let {
            it.setTextColor(
            if (currentSort == "dis") ColorHelper.getColor(mContext(), R.color.main_color)
            else
                ColorHelper.getColor(mContext(), R.color.black))
        }

    }

    private var distancePromptDialog: CustomDialog? = null
    private fun distancePromptDialog(context: Context, location: String, toLng: String, toLat: String, toName: String) {
        distancePromptDialog = CustomDialog(context, R.layout.dialog_distance_prompt)
        distancePromptDialog!!.setGravity(Gravity.BOTTOM)
        distancePromptDialog!!.show()

        distancePromptDialog!!.setOnItemClickListener(R.id.gaoDeMapBtn, object : View.OnClickListener {
            override fun onClick(v: View?) {
                distancePromptDialog!!.dismiss()
                // The Gaode helper also gets the app name from resources and an empty string ahead
                // of the destination.
                MapHelper.openGaoDeMap(mContext(), getString(R.string.app_name), "",
                    toLat.toDouble(), toLng.toDouble(), toName)
            }
        })

        distancePromptDialog!!.setOnItemClickListener(R.id.baiDuMapBtn, object : View.OnClickListener {
            override fun onClick(v: View?) {
                distancePromptDialog!!.dismiss()
                MapHelper.openBaiDuMap(mContext(), "", toLat.toDouble(), toLng.toDouble(), toName)
            }
        })

        distancePromptDialog!!.setOnItemClickListener(R.id.tenCentMapBtn, object : View.OnClickListener {
            override fun onClick(v: View?) {
                distancePromptDialog!!.dismiss()
                MapHelper.openTenCentMap(mContext(), "", toLat.toDouble(), toLng.toDouble(), toName)
            }
        })

        distancePromptDialog!!.setOnItemClickListener(R.id.cancelBtn, object : View.OnClickListener {
            override fun onClick(v: View?) {
                distancePromptDialog!!.dismiss()
            }
        })

    }

    /**
     * Builds a navigation web address with from set to location and to set to longitude then
     * latitude, and opens it with ACTION_VIEW. Any exception, such as no app able to open it, is
     * caught and printed.
     */
    private fun openBrowserMap(context: Context, location: String, toLng: String, toLat: String) {
        try {
            val url = "http://uri.amap.com/navigation?from=$location&to=$toLng,$toLat"
            Log.i("data===", "===openBrowserMap===url===$url")
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The layout resource for this fragment's view.
     */
    override fun getLayout(): Int {
        return R.layout.fragment_oil_item
    }
}
