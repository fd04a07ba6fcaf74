/*
 * Shows a cloud disk for one chosen company, with a personal tab and a company tab, loading
 * folders and files page by page through CloudDiskPresenter, with folder navigation, search,
 * sorting, multi-select delete, folder creation and upload. Each tab keeps its own cached rows,
 * page counter, current folder id and stack of opened folders, while submitWay holds the company
 * id sent with every request. Refresh, load-more, tab, folder, back and switcher actions build the
 * requests, and the CloudDistView callbacks merge results into the shown tab's list for
 * NetworkDiskAdapter. initUiView must precede initData, which uses the adapter, and the first
 * onResume builds the tabs that start loading.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import com.zalnotra.tools.TKToast
import com.zalnotra.utils.TKFilePickerManager
import com.google.android.material.tabs.TabLayout
import com.luck.picture.lib.decoration.WrapContentLinearLayoutManager
import com.luck.picture.lib.entity.LocalMedia
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseTakePhotoActivity2
import com.velmeren.networkshcool.baselibrary.databinding.ActivityCloudDiskBinding
import com.velmeren.networkshcool.baselibrary.entity.NetworkDiskEntity
import com.velmeren.networkshcool.baselibrary.entity.UserExtInfoEntity
import com.velmeren.networkshcool.baselibrary.presenters.CloudDiskPresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.NetworkDiskAdapter
import com.velmeren.networkshcool.baselibrary.ui.dialog.EditInputDialog
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKLoadingDialog
import com.velmeren.networkshcool.baselibrary.ui.dialog.SelectCommonDialog
import com.velmeren.networkshcool.baselibrary.ui.dialog.UploadCloudDiskDialog
import com.velmeren.networkshcool.baselibrary.views.CloudDistView
import org.json.JSONException
import java.io.File

/**
 * As the presenter's CloudDistView it receives list results, deletion, permission refusals and the
 * upload limit through its overrides. As the adapter's listener it gets row taps in itemOnclick,
 * and as the click listener it routes the buttons registered in initListener through onClick. Both
 * tabs share one adapter, which is handed whichever list belongs to the shown tab or to the latest
 * search.
 */
class CloudDiskActivity : BaseTakePhotoActivity2<CloudDiskPresenter>(), CloudDistView, View.OnClickListener,
    NetworkDiskAdapter.NetworkDiskAdapterListener {

    /** 网盘适配器 */
    private var networkDiskAdapter: NetworkDiskAdapter? = null

    /** 记录多选数据，方便回显在适配器里 */
    private var networkDiskBeansSelectedList: MutableList<NetworkDiskEntity.DataBean> = ArrayList()

    /** 个人网盘列表数据（展示用） */
    private var myNetworkDiskBeanList: MutableList<NetworkDiskEntity.DataBean> = ArrayList()

    /** 公司网盘列表数据（展示用） */
    private var companyNetworkDiskBeanList: MutableList<NetworkDiskEntity.DataBean> = ArrayList()

    /** 搜索的集合 */
    private val searchDiskBeanList: MutableList<NetworkDiskEntity.DataBean> = ArrayList()

    /** 展示用，记录开启网盘的公司名 */
    private var mTypeList: MutableList<String> = ArrayList()

    /** 记录点击集合时，获取相应的父级 */
    private var mYdirIds: MutableList<NetworkDiskEntity.DataBean> = ArrayList()

    /** 记录点击集合时，获取相应的父级 */
    private var compandirIds: MutableList<NetworkDiskEntity.DataBean> = ArrayList()

    /** 个人网盘父级id */
    @JvmField
    var mYdirId = 0

    /** 公司网盘父级id */
    private var companydirId = 0

    /** 个人网盘页码 */
    private var mYPage = 1

    /** 页容量 */
    private var pagesize = 100

    /** 公司网盘页码 */
    private var companyPage = 1

    /** 切换选中的是我的or公司网盘tab，初始默认选中我的网盘 */
    private var isTabMyDiskCloudSelect = true

    /** userExtInfos 保存登陆成功返回的信息（主要里面存在网盘开关） */
    private var userExtInfos: UserExtInfoEntity? = null

    /** 是否显示我的网盘tab */
    private var isShowMyTab = true

    /** 是否显示公司网盘tab */
    private var isShowCompanyTab = true

    /** submitWay 网盘的请求ID */
    @JvmField
    var submitWay = 0

    /**
     * Built on the first title or arrow tap and reused afterwards; its company names are handed
     * over only at that first build.
     */
    private var selectTypeDialog: SelectCommonDialog? = null

    /** 保存排序方式，默认上传时间 */
    private var sortType = ""

    /**
     * Set after the first onResume, so the tabs are rebuilt, and the first list requested, only
     * once; later resumes keep the current tab and folder.
     */
    private var isOneLoad = false

    /**
     * Assigned in initUiView; every method that touches views relies on that having run first.
     */
    private lateinit var binding: ActivityCloudDiskBinding

    /**
     * Created on first use with this activity as both context and view; it is the only presenter
     * this class calls.
     */
    private val mCloudDiskPresenter: CloudDiskPresenter by lazy {
        CloudDiskPresenter(this, this)
    }

    /**
     * Returns 0 because the content view is inflated through view binding in initUiView rather
     * than from a layout id.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    /**
     * 初始布局 View
     */
    override fun initUiView() {
        binding = ActivityCloudDiskBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // mLoadingDialog belongs to the base class; onSuccessCloudDiskList hides it on each list
        // result.
        mLoadingDialog = MKLoadingDialog(this)

        binding.tpTabLayout.tabRippleColor = ColorStateList.valueOf(
            ContextCompat.getColor(this, R.color.color_transparent))

        // Runs before the tab listener is attached, so any tab selected here starts no request;
        // the first real load comes from the rebuild in onResume.
        setTabLayout()

        //初始TabLayout
        binding.tpTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Each tab switch drops the search text and the selection, then reuses the tab's
            // cached rows if it has any, or else requests page 1 of that tab's current folder.
            // Tabs are told apart only by their text: one matching mk_my_disk is personal, any
            // other is treated as the company tab.
            override fun onTabSelected(tab: TabLayout.Tab) {
                binding.etSearch.text?.clear()
                networkDiskBeansSelectedList.clear()
                onUiRefreshTitle()
                binding.tvEmpty.visibility = View.GONE
                binding.tvCloudDiskTitle.text = tab.text
                if (tab.text == getString(R.string.mk_my_disk)) {
                    isTabMyDiskCloudSelect = true

                    // Personal rows may be deleted; the company branch below turns deletion off
                    // and hides the add button.
                    networkDiskAdapter!!.setIsShowDel(true)
                    // The adapter gets the company id again on each switch, since the company
                    // switcher may have changed submitWay.
                    networkDiskAdapter!!.setCompany_id(submitWay.toString())
                    //判断是否已经加载过数据
                    if (myNetworkDiskBeanList.isNotEmpty()) {
                        networkDiskAdapter!!.setDatas(myNetworkDiskBeanList)
                        networkDiskAdapter!!.notifyDataSetChanged()
                        // Load-more stays on only if every page so far came back full: with mYPage
                        // 2 and pagesize 100, 200 cached rows enable it and 150 disable it.
                        binding.mCloudPanRefreshLayout.setEnableLoadMore(myNetworkDiskBeanList.size >= mYPage * pagesize)
                    } else {
                        //请求列表数据（个人）
                        mCloudDiskPresenter.getMyCloudDisk(hashMapOf<String, Any>().apply {
                            //科目id（请求需要）
                            put("company_id", submitWay)
                            //父级目录id
                            if (mYdirId != -1) put("dir_id", mYdirId)
                            //页码
                            put("page", 1.also { mYPage = it })
                            //页容量
                            put("pagesize", pagesize)
                            //排序
                            put("sort", sortType)
                        })
                    }

                    //显示新建文件夹按钮
                    binding.ivCloudDiskAdd.visibility = View.VISIBLE
                } else {
                    //切换ISTabMyDiskCloudSelect，请求返回做处理
                    isTabMyDiskCloudSelect = false

                    networkDiskAdapter!!.setIsShowDel(false)
                    networkDiskAdapter!!.setCompany_id(submitWay.toString())
                    //判断是否已经加载过数据
                    if (companyNetworkDiskBeanList.isNotEmpty()) {
                        networkDiskAdapter!!.setDatas(companyNetworkDiskBeanList)
                        networkDiskAdapter!!.notifyDataSetChanged()
                        // Same full-pages test as the personal branch, measured against
                        // companyPage.
                        binding.mCloudPanRefreshLayout.setEnableLoadMore(companyNetworkDiskBeanList.size >= companyPage * pagesize)
                    } else {
                        //请求列表数据（公司）
                        mCloudDiskPresenter.getCompanyCloudDisk(hashMapOf<String, Any>().apply {
                            //科目id（请求需要）
                            put("company_id", submitWay)
                            //父级目录id
                            if (companydirId != -1) put("dir_id", companydirId)
                            //页码
                            put("page", 1.also { companyPage = it })
                            //页容量
                            put("pagesize", pagesize)
                            //排序
                            put("sort", sortType)
                        })
                    }

                    //隐藏新建文件夹按钮
                    binding.ivCloudDiskAdd.visibility = View.GONE
                }
            }

            // Re-selecting the shown tab does nothing; only a change of tab reloads or restores
            // rows.
            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        binding.rvCloudDiskList.layoutManager = WrapContentLinearLayoutManager(this)
        //初始化网盘适配器
        networkDiskAdapter = NetworkDiskAdapter(this)
        networkDiskAdapter!!.setNetworkDiskAdapterListener(this)
        // Stable ids only take effect if the adapter supplies a distinct id per row.
        networkDiskAdapter!!.setHasStableIds(true)
        binding.rvCloudDiskList.adapter = networkDiskAdapter
        //设置列表数据
        networkDiskAdapter!!.setDatas(myNetworkDiskBeanList)
        networkDiskAdapter?.setDelType(true)
    }

    /**
     * Rebuilds the tabs from the two show flags, so it must run after those flags change. Adding
     * the first tab to the emptied layout selects it, which runs onTabSelected once the listener
     * is attached; select() then picks index 0 or 1 by isTabMyDiskCloudSelect as it stands after
     * that, and with only one tab getTabAt(1) is null, so nothing more happens.
     */
    private fun setTabLayout() {
        binding.tpTabLayout.removeAllTabs()
        if (isShowMyTab) {
            binding.tpTabLayout.addTab(binding.tpTabLayout.newTab().setText(getString(R.string.mk_my_disk)))
        }
        if (isShowCompanyTab) {
            binding.tpTabLayout.addTab(binding.tpTabLayout.newTab().setText(getString(R.string.networkdisk_title)))
        }

        if (isTabMyDiskCloudSelect) {
            binding.tpTabLayout.getTabAt(0)?.select()
        } else {
            binding.tpTabLayout.getTabAt(1)?.select()
        }
    }

    /**
     * Searches inside the shown tab's current folder using the same request as a normal load plus
     * keywords. The page is always 1 and the tab's page counter is left alone; an empty keyword
     * string is still sent.
     */
    private fun searchData(keyWords: String) {
        hashMapOf<String, Any>().apply {
            //科目id（请求需要）
            put("company_id", submitWay)
            //页码
            put("page", 1)
            //页容量
            put("pagesize", pagesize)
            //关键词
            put("keywords", keyWords)
            //排序
            put("sort", sortType)
        }.run {
            //判断是搜索的是个人网盘还是公司网盘
            if (isTabMyDiskCloudSelect) {
                //父级目录id
                if (mYdirId != -1) put("dir_id", mYdirId)
                mCloudDiskPresenter.getMyCloudDisk(this)
            } else {
                //父级目录id
                if (companydirId != -1) put("dir_id", companydirId)
                mCloudDiskPresenter.getCompanyCloudDisk(this)
            }
        }
    }

    /**
     * Picks the starting company from the launch extra. The first company with either switch on
     * supplies submitWay and the two tab flags, and every such company adds its name to mTypeList
     * for the switcher. Example: A with only the personal switch and B with only the company
     * switch give submitWay A, the personal tab only, mTypeList [A, B], title A and a visible
     * arrow.
     */
    override fun initData() {
        //获取科目id，初始化显示内容
        userExtInfos = intent.getParcelableExtra("KEY_PARAM1")

        // Without the extra, mTypeList stays empty, submitWay stays 0 and both tab flags stay
        // true.
        userExtInfos?.let { userExit ->
            val companyList = userExit.company_list

            if (companyList != null) {
                for (company in companyList) {
                    val config = company.config
                    val networkDisk = config.network_disk

                    if (networkDisk.teacher_switch == 1 || networkDisk.company_switch == 1) {
                        // Only the first enabled company sets the id and the flags; later ones
                        // just add their name.
                        if (mTypeList.isEmpty()) {
                            submitWay = company.id //公司id
                            // networkDiskAdapter must already exist here, so initUiView has to run
                            // before this method.
                            networkDiskAdapter!!.setCompany_id(submitWay.toString())

                            isShowMyTab = networkDisk.teacher_switch == 1
                            isShowCompanyTab = networkDisk.company_switch == 1
                        }
                        mTypeList.add(company.companyname)

                        // Evaluated for each enabled company but driven by the first company's
                        // flags, which later ones don't change; the tab strip shows only when both
                        // disks are on.
                        if (isShowMyTab && isShowCompanyTab) {
                            binding.tpTabLayout.visibility = View.VISIBLE
                        } else {
                            binding.tpTabLayout.visibility = View.GONE
                        }
                    }
                }
            }
        }

        // With several companies the title is the first name and the arrow opens the switcher;
        // with one or none it is the generic disk name, or the company-disk name when only the
        // company switch is on.
        if (mTypeList.size > 1) {
            binding.ivCloudDiskDown.visibility = View.VISIBLE
            binding.tvCloudDiskTitle.text = mTypeList[0]
        } else {
            binding.tvCloudDiskTitle.text = getString(R.string.mk_disk)

            binding.ivCloudDiskDown.visibility = View.GONE
            if (isShowMyTab && !isShowCompanyTab) {
                binding.tvCloudDiskTitle.text = getString(R.string.mk_disk)
            } else if (!isShowMyTab && isShowCompanyTab) {
                binding.tvCloudDiskTitle.text = getString(R.string.networkdisk_title)
            } else {
                binding.tvCloudDiskTitle.text = getString(R.string.mk_disk)
            }
        }
    }

    /**
     * Refresh and load-more build their requests from the shown tab's counters and folder id at
     * the moment of the gesture. Refresh resets the page to 1; load-more raises it before sending,
     * so from page 1 it sends 2 and the counter stays 2, which onSuccessCloudDiskList reads to
     * append rather than replace.
     */
    override fun initListener() {
        binding.cvDelFile.setOnClickListener(this)
        binding.tvCancelDel.setOnClickListener(this)
        binding.tvDelAll.setOnClickListener(this)
        binding.ivCloudDiskBack.setOnClickListener(this)
        binding.ivCloudDiskAdd.setOnClickListener(this)
        binding.tvSort.setOnClickListener(this)

        // Wired only when initData has already shown the arrow, so with zero or one company the
        // title and arrow never open the switcher.
        if (binding.ivCloudDiskDown.visibility == View.VISIBLE) {
            binding.ivCloudDiskDown.setOnClickListener(this)
            binding.tvCloudDiskTitle.setOnClickListener(this)
        }

        //刷新
        binding.mCloudPanRefreshLayout.setOnRefreshListener {
            //根据isTabMyDiskCloudSelect状态判断下拉刷新的列表
            if (isTabMyDiskCloudSelect) {
                //请求数据（个人）
                mCloudDiskPresenter.getMyCloudDisk(hashMapOf<String, Any>().apply {
                    //科目id（请求需要）
                    put("company_id", submitWay)
                    //父级目录id
                    if (mYdirId != -1) put("dir_id", mYdirId)
                    //页码
                    put("page", 1.also { mYPage = it })
                    //页容量
                    put("pagesize", pagesize)
                    //排序
                    put("sort", sortType)
                })
            } else {
                //请求数据（公司）
                mCloudDiskPresenter.getCompanyCloudDisk(hashMapOf<String, Any>().apply {
                    //科目id（请求需要）
                    put("company_id", submitWay)
                    //父级目录id
                    if (companydirId != -1) put("dir_id", companydirId)
                    //页码
                    put("page", 1.also { companyPage = it })
                    //页容量
                    put("pagesize", pagesize)
                    //排序
                    put("sort", sortType)
                })
            }
        }

        //加载
        binding.mCloudPanRefreshLayout.setOnLoadMoreListener {
            //根据isTabMyDiskCloudSelect状态判断上拉加载的列表
            if (isTabMyDiskCloudSelect) {
                //请求数据（个人）
                mCloudDiskPresenter.getMyCloudDisk(hashMapOf<String, Any>().apply {
                    //科目id（请求需要）
                    put("company_id", submitWay)
                    //父级目录id
                    if (mYdirId != -1) put("dir_id", mYdirId)
                    //页码
                    put("page", ++mYPage)
                    //页容量
                    put("pagesize", pagesize)
                    //排序
                    put("sort", sortType)
                })
            } else {
                //请求数据（公司）
                mCloudDiskPresenter.getCompanyCloudDisk(hashMapOf<String, Any>().apply {
                    //科目id（请求需要）
                    put("company_id", submitWay)
                    //父级目录id
                    if (companydirId != -1) put("dir_id", companydirId)
                    //页码
                    put("page", ++companyPage)
                    //页容量
                    put("pagesize", pagesize)
                    //排序
                    put("sort", sortType)
                })
            }
        }

        binding.etSearch.setOnEditTextListener(CloudDiskActivityInitListener3())

        // Only the keyboard's search action starts a search, with the text trimmed; returning
        // false leaves the action unconsumed, so the keyboard's default handling also runs.
        binding.etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val inputStr = v.text.toString().trim()
                searchData(inputStr)
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * The first resume rebuilds the tabs with the flags set by initData; with the tab listener now
     * attached, this rebuild selects a tab and loads its first page.
     */
    override fun onResume() {
        super.onResume()
        if (!isOneLoad) {
            setTabLayout()
        }
        isOneLoad = true
    }

    /**
     * Climbs one folder in the shown tab, or closes the activity when that tab's folder stack is
     * empty. Popping makes the new top the current folder, or the root 0 once the stack empties:
     * with stack [A id 5, B id 9], back leaves [A], sets mYdirId to 5 and requests page 1 of A.
     * The search text is cleared on every back.
     */
    override fun onBackPressed() {
        binding.etSearch.text?.clear()

        //判断tab切换
        if (isTabMyDiskCloudSelect) {
            if (mYdirIds.isEmpty()) {
                finish()
            } else {
                //刷新显示名
                mYdirIds.removeAt(mYdirIds.size - 1)

                //当集合删除完数据，显示第一个（公司名字）
                if (mYdirIds.size == 0) {
                    //父级目录id重置为0
                    mYdirId = 0
                    //刷新副标题显示的名字
                    if (mTypeList.size > 1) {
                        binding.ivCloudDiskDown.visibility = View.VISIBLE
                        binding.tvCloudDiskTitle.text = mTypeList[0]
                    } else {
                        binding.tvCloudDiskTitle.text = getString(R.string.mk_disk)
                        binding.ivCloudDiskDown.visibility = View.GONE
                    }
                } else {
                    //刷新副标题显示的名字
                    binding.tvCloudDiskTitle.text = mYdirIds[mYdirIds.size - 1].name
                    //上一面一级文件id
                    mYdirId = mYdirIds[mYdirIds.size - 1].id.toInt()
                }

                // The page resets to 1 before onUiRefreshTitle, which rewrites the title from
                // submitWay and the stack. The cached rows are then cleared and the adapter
                // notified before the request returns.
                mYPage = 1
                //刷新标题ui
                onUiRefreshTitle()
                //清空选中数据
                networkDiskBeansSelectedList.clear()
                //清空数据
                myNetworkDiskBeanList.clear()

                //请求数据
                mCloudDiskPresenter.getMyCloudDisk(hashMapOf<String, Any>().apply {
                    //科目id（请求需要）
                    put("company_id", submitWay)
                    //父级目录id
                    if (mYdirId != -1) put("dir_id", mYdirId)
                    //页码
                    put("page", mYPage)
                    //页容量
                    put("pagesize", pagesize)
                    //排序
                    put("sort", sortType)
                })

                //刷新列表
                networkDiskAdapter?.notifyDataSetChanged()

                //根据返回的当前的父级目录id，显示Tab，隐藏Title
                if (mYdirId == 0) {
                    // The tab strip comes back only at the root and only when both disks are on;
                    // inside any folder it stays hidden.
                    if (isShowMyTab && isShowCompanyTab) {
                        binding.tpTabLayout.visibility = View.VISIBLE
                    } else {
                        binding.tpTabLayout.visibility = View.GONE
                    }
                } else {
                    binding.tpTabLayout.visibility = View.GONE

                    //刷新副标题显示的名字
                    binding.tvCloudDiskTitle.text = mYdirIds[mYdirIds.size - 1].name
                }
            }
        } else {
            // The company side mirrors the personal one, using compandirIds, companydirId and
            // companyPage.
            if (compandirIds.isEmpty()) {
                finish()
            } else {
                //刷新显示名
                compandirIds.removeAt(compandirIds.size - 1)

                //当集合删除完数据，显示第一个（公司名字）
                if (compandirIds.isEmpty()) {
                    //父级目录id重置为0
                    companydirId = 0
                    //刷新副标题显示的名字
                    if (mTypeList.size > 1) {
                        binding.ivCloudDiskDown.visibility = View.VISIBLE
                        binding.tvCloudDiskTitle.text = mTypeList[0]
                    } else {
                        binding.tvCloudDiskTitle.text = getString(R.string.mk_disk)
                        binding.ivCloudDiskDown.visibility = View.GONE
                    }
                } else {
                    //刷新副标题显示的名字
                    binding.tvCloudDiskTitle.text = compandirIds[compandirIds.size - 1].name
                    //上一面一级文件id
                    companydirId = compandirIds[compandirIds.size - 1].id.toInt()
                }

                companyPage = 1
                //刷新标题ui
                onUiRefreshTitle()
                //清空选中数据
                networkDiskBeansSelectedList.clear()
                //清空数据
                companyNetworkDiskBeanList.clear()

                //请求数据
                mCloudDiskPresenter.getCompanyCloudDisk(hashMapOf<String, Any>().apply {
                    //科目id（请求需要）
                    put("company_id", submitWay)
                    //父级目录id
                    if (companydirId != -1) put("dir_id", companydirId)
                    //页码
                    put("page", companyPage)
                    //页容量
                    put("pagesize", pagesize)
                    //排序
                    put("sort", sortType)
                })

                //刷新列表
                networkDiskAdapter?.notifyDataSetChanged()

                //根据返回的当前的父级目录id，显示Tab，隐藏Title
                if (companydirId == 0) {
                    if (isShowMyTab && isShowCompanyTab) {
                        binding.tpTabLayout.visibility = View.VISIBLE
                    } else {
                        binding.tpTabLayout.visibility = View.GONE
                    }
                } else {
                    binding.tpTabLayout.visibility = View.GONE

                    //刷新副标题显示的名字
                    binding.tvCloudDiskTitle.text = compandirIds[compandirIds.size - 1].name
                }
            }
        }
    }

    override fun onClick(v: View) {
        // Cancel leaves delete mode: onUiRefreshTitle restores the normal header and buttons, the
        // selection is emptied and the rows are redrawn.
        if (v === binding.tvCancelDel) {
            //刷新标题ui
            onUiRefreshTitle()
            //清空选中数据并刷新列表
            networkDiskBeansSelectedList.clear()
            networkDiskAdapter?.notifyDataSetChanged()
        } else if (v === binding.tvDelAll) {
            // Select-all scans the rows shown (the personal list or a search's hits). It takes
            // folders (type_id 1) and type_id 2 entries whose status is 1.
            networkDiskBeansSelectedList.clear()
            //点击全选
            networkDiskAdapter!!.getDatas().forEach {
                if (it.type_id == 1 || (it.type_id == 2 && it.status == 1)) {
                    networkDiskBeansSelectedList.add(it)
                }
            }
            // The adapter gets the new selection, and the count title shows its size; for example,
            // 4 folders and 2 qualifying entries give 6.
            networkDiskAdapter?.setDatas2(networkDiskBeansSelectedList)
            networkDiskAdapter?.notifyDataSetChanged()
            binding.tvCloudDiskTitle.text = getString(R.string.clouddisk_delfile_number, networkDiskBeansSelectedList.size)
        } else if (v === binding.cvDelFile) {
            // Sends the whole selection with the current company id. The button stays hidden until
            // itemOnclick shows it again for a non-empty selection, and onDelSuccess empties the
            // selection.
            mCloudDiskPresenter.onDelFiles(submitWay, networkDiskBeansSelectedList)
            binding.cvDelFile.visibility = View.GONE
        } else if (v === binding.ivCloudDiskBack) {
            // The header's back arrow behaves like the system back and climbs one folder.
            onBackPressed()
        } else if (v === binding.tvCloudDiskTitle || v === binding.ivCloudDiskDown) {
            //目录下面有文件夹时，不让切换班级
            if (mYdirIds.size > 0) return

            // The guard above reads only the personal folder stack. The dialog is built once, and
            // its company names are set only at that build.
            if (selectTypeDialog == null) {
                selectTypeDialog = SelectCommonDialog()
                //显示正常的文件夹+创建的文件夹选项
                selectTypeDialog!!.setItemContentList(mTypeList)
            }

            // The click handler is set again on each open, replacing the previous one. Choosing a
            // name resets both tabs to the root at page 1. If a company in company_list matches,
            // its id and switches are taken, the cached lists are cleared and setTabLayout
            // rebuilds the tabs, whose auto-selection then finds the lists empty and requests page
            // 1. find returns the first match, so a duplicate name resolves to the first company;
            // with no match only the title and counters change.
            selectTypeDialog!!.setSelectItemClickListener { s, _ ->
                binding.tvCloudDiskTitle.text = s

                // 重置页签
                mYPage = 1
                mYdirId = 0
                mYdirIds.clear()

                companyPage = 1
                companydirId = 0
                compandirIds.clear()

                userExtInfos?.company_list?.find {
                    it.companyname == s
                }?.let { company ->
                    myNetworkDiskBeanList.clear()
                    companyNetworkDiskBeanList.clear()

                    submitWay = company.id

                    // Missing config counts as switched off here, since null == 1 is false.
                    isShowCompanyTab = company.config?.network_disk?.company_switch == 1
                    isShowMyTab = company.config?.network_disk?.teacher_switch == 1

                    if (isShowMyTab && isShowCompanyTab) {
                        binding.tpTabLayout.visibility = View.VISIBLE
                    } else {
                        binding.tpTabLayout.visibility = View.GONE
                    }

                    setTabLayout()
                }
            }
            selectTypeDialog!!.show(this)
        } else if (v === binding.ivCloudDiskAdd) {
            // The choice dialog is reused, and its two callbacks are set again on each tap: the
            // first opens the new-folder name input, the second asks the presenter for the upload
            // size limit for submitWay.
            if (tkAddCloudDiskDialog == null) {
                tkAddCloudDiskDialog = UploadCloudDiskDialog()
            }
            tkAddCloudDiskDialog!!.setSelectListener({
                if (inputDialog == null) {
                    inputDialog = EditInputDialog()
                }
                inputDialog!!.setEditText(CloudDiskActivityOnClick21(this))
                inputDialog!!.show(this)
            }, {
                //上传文件
                mCloudDiskPresenter.getUploadFileMaxSize(submitWay)
            })
            tkAddCloudDiskDialog!!.show(this)
        } else if (v === binding.tvSort) {
            // The picked sort is stored for all later requests, and onRefreshList reloads page 1
            // of the shown tab with it.
            showSortDialog(this, binding.tvSort) {
                sortType = it
                onRefreshList()
            }
        }
    }

    /**
     * Being static, it needs only a context, the label view and a callback, and none of this
     * activity's state.
     */
    companion object {
        /** The disk's sort choices in tvSort's place; a choice names itself there and hands on its sort. */
        @JvmStatic
        fun showSortDialog(activity: android.content.Context, tvSort: android.widget.TextView, onSort: (String) -> Unit) {
            // Index 0 sends an empty sort, 2 sends name desc, and 1 or any other index sends name
            // asc; the current label in tvSort marks which item starts selected.
            val commonDialog = SelectCommonDialog()
            val items = mutableListOf(
                activity.getString(R.string.mk_upload_time),
                activity.getString(R.string.mk_name_positive),
                activity.getString(R.string.mk_name_negative)
            )
            commonDialog.showTitle2(activity.getString(R.string.mk_sort))
            // 默认显示的tab
            commonDialog.setItemContentList(items, tvSort.text.toString())
            commonDialog.setSelectItemClickListener { it, i ->
                tvSort.text = it
                onSort(when (i) {
                    0 -> ""
                    2 -> "name desc"
                    else -> "name asc"
                })
            }
            commonDialog.show(activity)
        }
    }

    /**
     * 弹出文件选择窗口
     *
     * @param maxFilesizes 文件最大值
     */
    override fun onIntentFiles(maxFilesizes: String?) {
        // The limit arrives as text, and selectFilePath treats it as a count of 1024 × 1024-byte
        // units: "20" gives 20, which allows 20971520 bytes. A null limit becomes 0, which rejects
        // any non-empty file, and a non-numeric string makes toInt throw.
        maxFilesize = maxFilesizes?.toInt() ?: 0
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*" //选择任意类型文件
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(intent, 2004)
    }

    /**
     * 重新刷新列表
     */
    override fun onRefreshList() {
        // autoRefresh fires the refresh listener set in initListener, which requests page 1 of the
        // shown tab's current folder.
        binding.mCloudPanRefreshLayout.autoRefresh() //自动触发下拉刷新
        //刷新标题ui
        onUiRefreshTitle()
        networkDiskBeansSelectedList.clear()
        //刷新列表数据
        networkDiskAdapter?.notifyDataSetChanged()
    }

    /**
     * Clears only the selection; rows and header are left as they are here.
     */
    override fun onDelSuccess() {
        //清空数据
        networkDiskBeansSelectedList.clear()
    }

    /**
     * Handles a permission refusal for companyId by turning off that company's personal switch and
     * starting over at the root of both tabs. mTypeList is rebuilt from companies whose personal
     * switch is still 1, and the first of them becomes submitWay; with none left, the activity
     * closes. Example: with A and B both on and A refused, mTypeList becomes [B], submitWay
     * becomes B, and the title is a fixed B with no arrow.
     */
    override fun onErrorNoPermission(companyId: Int) {
        userExtInfos?.company_list?.forEach {
            if (it.id == companyId) {
                //关闭个人网盘
                it.config?.network_disk?.teacher_switch = 0
            }
        }

        //重置页签
        mYPage = 1
        mYdirId = 0
        mYdirIds.clear()

        companyPage = 1
        companydirId = 0
        compandirIds.clear()

        // 重置 mTypeList
        mTypeList.clear()
        userExtInfos?.company_list?.forEach { em ->
            if (em.config?.network_disk?.teacher_switch == 1) {
                if (mTypeList.size == 0) {
                    submitWay = em.id //公司id
                }
                mTypeList.add(em.companyname)
            }
        }

        //判断mTypeList数量，大于1时，显示切换班级名字，等于1时显示一个班级名字，不显示下拉按钮
        if (mTypeList.size > 1) {
            binding.ivCloudDiskDown.visibility = View.VISIBLE
            binding.tvCloudDiskTitle.text = mTypeList[0]

            //请求参数
            val hashMap = hashMapOf<String, Any>()
            // No dir_id is sent, and the page is the tab's counter, which was reset to 1 just
            // above.
            hashMap["company_id"] = submitWay
            hashMap["pagesize"] = pagesize
            hashMap["sort"] = sortType

            if (isTabMyDiskCloudSelect) {
                hashMap["page"] = mYPage
                //请求数据（个人）
                mCloudDiskPresenter.getMyCloudDisk(hashMap)
            } else {
                hashMap["page"] = companyPage
                //请求数据（公司）
                mCloudDiskPresenter.getCompanyCloudDisk(hashMap)
            }
        } else if (mTypeList.size == 1) {
            // With one company left, the title no longer opens the switcher.
            binding.tvCloudDiskTitle.isClickable = false
            binding.tvCloudDiskTitle.text = mTypeList[0]
            binding.ivCloudDiskDown.visibility = View.GONE

            //请求参数
            val hashMap = hashMapOf<String, Any>()
            hashMap["company_id"] = submitWay
            hashMap["pagesize"] = pagesize
            hashMap["sort"] = sortType

            if (isTabMyDiskCloudSelect) {
                hashMap["page"] = mYPage
                // 请求数据（个人）
                mCloudDiskPresenter.getMyCloudDisk(hashMap)
            } else {
                hashMap["page"] = companyPage
                // 请求数据（公司）
                mCloudDiskPresenter.getCompanyCloudDisk(hashMap)
            }
        } else if (mTypeList.size == 0) {
            finish()
        }
    }

    /**
     * Stops both the refresh spinner and the load-more footer after a failed request, as a
     * successful list result does.
     */
    override fun showFailed() {
        super<BaseTakePhotoActivity2>.showFailed()
        binding.mCloudPanRefreshLayout.finishRefresh()
        binding.mCloudPanRefreshLayout.finishLoadMore()
    }

    /**
     * Hides the loading dialog, ends the gesture and merges the result into the shown tab's list:
     * on page 1 the list is cleared first so the result replaces it, and later pages append. A
     * page shorter than pagesize turns load-more off: 100 rows keep it on, 37 turn it off. The
     * search list is emptied and the adapter switched back to the tab's rows.
     */
    override fun onSuccessCloudDiskList(t: NetworkDiskEntity) {
        mLoadingDialog.hideLoading()
        binding.mCloudPanRefreshLayout.finishRefresh()
        binding.mCloudPanRefreshLayout.finishLoadMore()
        //搜索过后数据清除
        searchDiskBeanList.clear()

        // The page counter tells a fresh load from a load-more: refresh, tab switch, folder change
        // and back all set it to 1, while load-more raises it first.
        if (isTabMyDiskCloudSelect && mYPage == 1) {
            myNetworkDiskBeanList.clear()
        } else {
            if (!isTabMyDiskCloudSelect && companyPage == 1) {
                companyNetworkDiskBeanList.clear()
            }
        }

        //设置tv_empty: only when the tab's list stays empty (an empty later page keeps the rows loaded before)
        binding.tvEmpty.visibility = if (t.data.isEmpty() && (if (isTabMyDiskCloudSelect) myNetworkDiskBeanList else companyNetworkDiskBeanList).isEmpty()) View.VISIBLE else View.GONE

        if (t.data.size < pagesize) {
            binding.mCloudPanRefreshLayout.setEnableLoadMore(false)
        } else {
            binding.mCloudPanRefreshLayout.setEnableLoadMore(true)
        }

        if (isTabMyDiskCloudSelect) {
            myNetworkDiskBeanList.addAll(t.data)
            networkDiskAdapter?.setDatas(myNetworkDiskBeanList)
        } else {
            companyNetworkDiskBeanList.addAll(t.data)
            networkDiskAdapter?.setDatas(companyNetworkDiskBeanList)
        }

        //刷新列表
        networkDiskAdapter?.notifyDataSetChanged()
    }

    /**
     * Each search asks for page 1, so its hits replace the previous search's.
     */
    override fun onSuccessCloudDiskListForSearch(t: NetworkDiskEntity) {
        searchDiskBeanList.clear()
        searchDiskBeanList.addAll(t.data)
        binding.tvEmpty.visibility = if (t.data.isEmpty()) View.VISIBLE else View.GONE
        // The adapter now shows the hits, so select-all and selection work on them until the next
        // list result restores the tab's rows.
        networkDiskAdapter?.setDatas(searchDiskBeanList)
        //刷新列表
        networkDiskAdapter?.notifyDataSetChanged()
    }

    /**
     * item 选中显示，再次点击其他item取消
     *
     * @param isSelectFiles isSelectFiles=true，视为选框点击
     */
    override fun itemOnclick(
        dataBean: NetworkDiskEntity.DataBean?,
        position: Int,
        isSelectFiles: Boolean
    ) {
        //判断 folder 如果是文件夹，且未处于多选状态，则进入下一层级
        if (dataBean != null && dataBean.type_id == 1) {
            // A folder is entered only when the delete bar is hidden and the tap isn't on its
            // check box; otherwise the folder falls through and toggles selection like a file.
            if (binding.cvDelFile.visibility == View.GONE && !isSelectFiles) {
                binding.ivCloudDiskDown.visibility = View.GONE
                //设置副标题名字为当前文件夹名字
                binding.tvCloudDiskTitle.text = dataBean.name

                //判断Tab
                if (isTabMyDiskCloudSelect) {
                    //重置页码
                    mYPage = 1
                    //进入下一层级的父级目录id
                    mYdirId = dataBean.id?.toInt() ?: 0
                    // The opened folder is pushed so that onBackPressed and onUiRefreshTitle can
                    // restore its parent and its name. For example, a folder with id 42 makes
                    // mYdirId 42 and requests page 1 with dir_id 42; a null id gives 0, the root
                    // id.
                    mYdirIds.add(dataBean) //添加一级目录id
                    //设置数据，重置页签
                    myNetworkDiskBeanList.clear()
                    networkDiskAdapter?.notifyDataSetChanged() //等待请求数据

                    //请求列表数据
                    mCloudDiskPresenter.getMyCloudDisk(hashMapOf<String, Any>().apply {
                        //科目id（请求需要）
                        put("company_id", submitWay)
                        //父级目录id
                        if (mYdirId != -1) put("dir_id", mYdirId)
                        //页码
                        put("page", mYPage)
                        //页容量
                        put("pagesize", pagesize)
                        //排序
                        put("sort", sortType)
                    })

                    //根据返回的当前的父级目录id，显示Tab，隐藏Title
                    if (mYdirId == 0) {
                        // This root case arises only when the folder's id was null or 0; otherwise
                        // the strip hides and the folder name stays as the title.
                        if (isShowMyTab && isShowCompanyTab) {
                            binding.tpTabLayout.visibility = View.VISIBLE
                        } else {
                            binding.tpTabLayout.visibility = View.GONE
                        }
                    } else {
                        binding.tpTabLayout.visibility = View.GONE
                        binding.tvCloudDiskTitle.text = dataBean.name
                    }
                } else {
                    //重置页码
                    companyPage = 1
                    //进入下一层级的父级目录id
                    companydirId = dataBean.id?.toInt() ?: 0
                    // Company folders are tracked the same way, with compandirIds and
                    // companydirId.
                    compandirIds.add(dataBean) //添加一级目录id
                    //设置数据，重置页签
                    companyNetworkDiskBeanList.clear()
                    networkDiskAdapter?.notifyDataSetChanged() //等待请求数据

                    //请求列表数据
                    mCloudDiskPresenter.getCompanyCloudDisk(hashMapOf<String, Any>().apply {
                        //科目id（请求需要）
                        put("company_id", submitWay)
                        //父级目录id
                        if (companydirId != -1) put("dir_id", companydirId)
                        //页码
                        put("page", companyPage)
                        //页容量
                        put("pagesize", pagesize)
                        //排序
                        put("sort", sortType)
                    })

                    //根据返回的当前的父级目录id，显示Tab，隐藏Title
                    if (companydirId == 0) {
                        if (isShowMyTab && isShowCompanyTab) {
                            binding.tpTabLayout.visibility = View.VISIBLE
                        } else {
                            binding.tpTabLayout.visibility = View.GONE
                        }
                    } else {
                        binding.tpTabLayout.visibility = View.GONE
                        binding.tvCloudDiskTitle.text = dataBean.name
                    }
                }
                // Entering a folder ends the tap here, so a folder opened this way is never added
                // to the selection.
                return
            }
        }

        //选中item处理逻辑
        if (networkDiskBeansSelectedList.any { it.id == dataBean?.id }) {
            // Selection toggles by id (a search's or a refresh's row is another object); a null item is never added.
            networkDiskBeansSelectedList.removeAll { it.id == dataBean?.id }
        } else if (dataBean != null) {
            networkDiskBeansSelectedList.add(dataBean)
        }

        //刷新ui,数据
        networkDiskAdapter?.setDatas2(networkDiskBeansSelectedList)
        networkDiskAdapter?.notifyDataSetChanged()

        //有选中数据时切换为删除模式的标题栏
        if (networkDiskBeansSelectedList.isNotEmpty()) {
            // Any selection switches the header to delete mode: the count title, delete, cancel
            // and select-all are shown, while back, add and the switcher arrow are hidden and the
            // title can't be clicked. For example, three selected rows show the count string with
            // 3. Removing the last selected item returns through onUiRefreshTitle.
            binding.cvDelFile.visibility = View.VISIBLE
            binding.tvCancelDel.visibility = View.VISIBLE
            binding.tvDelAll.visibility = View.VISIBLE
            binding.tvCloudDiskTitle.text =
                getString(R.string.clouddisk_delfile_number, networkDiskBeansSelectedList.size)
            binding.ivCloudDiskDown.visibility = View.GONE
            binding.ivCloudDiskBack.visibility = View.GONE
            binding.ivCloudDiskAdd.visibility = View.GONE
            binding.tvCloudDiskTitle.isClickable = false
        } else {
            onUiRefreshTitle()
        }
    }

    /**
     * 刷新顶部标题ui
     */
    fun onUiRefreshTitle() {
        // Rebuilds the normal header. With several companies the title is the name of the company
        // whose id equals submitWay, otherwise the generic disk name; a folder name from the shown
        // tab's stack then overrides it. Every call also leaves delete mode by hiding cancel,
        // select-all and delete.
        if (mTypeList.size > 1) {
            binding.ivCloudDiskDown.visibility = View.VISIBLE
            userExtInfos?.company_list!!.forEach {
                if (it.id == submitWay) {
                    binding.tvCloudDiskTitle.text = it.companyname
                }
            }
        } else {
            binding.tvCloudDiskTitle.text = getString(R.string.mk_disk)
            binding.ivCloudDiskDown.visibility = View.GONE
        }

        //处于子目录时显示当前目录名
        val dirIds = if (isTabMyDiskCloudSelect) mYdirIds else compandirIds
        if (dirIds.isNotEmpty()) {
            // The shown tab's folder stack gives the folder name.
            binding.tvCloudDiskTitle.text = dirIds[dirIds.size - 1].name
            binding.ivCloudDiskDown.visibility = View.GONE
        } else {
            // The title becomes clickable only at a tab's root; inside a folder its clickable
            // state is left unchanged.
            binding.tvCloudDiskTitle.isClickable = true
        }

        binding.ivCloudDiskBack.visibility = View.VISIBLE

        //当前为我的网盘tab时显示添加按钮
        if (isTabMyDiskCloudSelect) {
            // Folder creation and upload are offered only on the personal tab.
            binding.ivCloudDiskAdd.visibility = View.VISIBLE
        } else {
            binding.ivCloudDiskAdd.visibility = View.GONE
        }

        binding.tvCancelDel.visibility = View.GONE
        binding.tvDelAll.visibility = View.GONE
        binding.cvDelFile.visibility = View.GONE
    }

    /**
     * Built on the first new-folder choice and reused afterwards.
     */
    private var inputDialog: EditInputDialog? = null
    /**
     * Upload limit set by onIntentFiles and checked by selectFilePath; it stays 0 until
     * onIntentFiles runs.
     */
    private var maxFilesize = 0
    /**
     * Built on the first add tap and reused afterwards.
     */
    private var tkAddCloudDiskDialog: UploadCloudDiskDialog? = null

    /**
     * Checks the picked path's extension against TKFilePickerManager.supportType and its size
     * against maxFilesize before uploading it. An empty path does nothing.
     */
    override fun selectFilePath(path: String) {
        if (!TextUtils.isEmpty(path)) {
            try {
                // The suffix is the text after the last dot, in lower case as the types are; a
                // path with no dot yields the whole path.
                val suffix = path.substring(path.lastIndexOf(".") + 1).lowercase()
                val typeList = TKFilePickerManager.supportType
                var isSupport = false
                for (type in typeList) {
                    // Types are written "*.doc", so suffix "doc" is accepted only when "*.doc"
                    // itself is a supported type.
                    if (type == "*.$suffix") {
                        isSupport = true
                    }
                }
                if (!isSupport) {
                    TKToast.showToast(this, "不支持该类型")
                    return
                }
                val file = File(path)
                val fileLength = file.length()
                // With maxFilesize 20, up to 20971520 bytes pass, so a 26214400-byte file shows
                // the size message with 20. File.length() gives 0 for a path that doesn't exist,
                // which passes this check. The upload always targets mYdirId, the personal folder
                // id, whichever tab is shown.
                if (fileLength > maxFilesize * 1024 * 1024) {
                    TKToast.showToast(this,
                        getString(R.string.tk_course_max_size, maxFilesize))
                    return
                }
                //文件上传
                mCloudDiskPresenter.uploadFile(submitWay, mYdirId, mutableListOf(path))
            } catch (e: JSONException) {
                // Only JSONException is caught here; other exceptions from the checks or the
                // upload call propagate.
                e.printStackTrace()
            }
        }
    }

    /**
     * 拍照/选图结果回调，此页面不处理
     */
    override fun takeSuccess(result: List<LocalMedia>) {
    }
}
