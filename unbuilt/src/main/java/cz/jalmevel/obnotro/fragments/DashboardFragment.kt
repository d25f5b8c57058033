/*
 * Builds and refreshes the app's scrolling home screen from a DashBoard model fetched over REST.
 * It turns the slideshow, values, cameras, tiles, menu items, contacts, opening hours and footer
 * links into a list of dynamic widgets. A board cached as JSON in ConfigUtils is parsed in
 * onCreate so showData can draw at once. Each newCall replaces that board with the server copy and
 * redraws, and onSaveInstanceState writes it back as JSON. A failed request redraws whatever board
 * is held and schedules a delayed retry on callHandler; onPause cancels the retry and stops the
 * slider's auto-cycling.
 */
package cz.jalmevel.obnotro.fragments

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.ActionBar

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import cz.jalmevel.et_kutils.DisplayUtils
import cz.jalmevel.et_kutils.getDp
import cz.jalmevel.et_kutils.getETDrawable
import cz.jalmevel.et_kutils.showVersionDialog
import cz.jalmevel.obnotro.ConfigUtils
import cz.jalmevel.obnotro.MainActivity
import cz.jalmevel.obnotro.R
import cz.jalmevel.obnotro.model.ContactId
import cz.jalmevel.obnotro.model.DashBoard
import cz.jalmevel.obnotro.model.DashboardItem
import cz.jalmevel.obnotro.model.TyleId
import cz.jalmevel.obnotro.model.ValueId
import cz.jalmevel.obnotro.network.RestClientObject
import cz.jalmevel.obnotro.widgets.dynamics.CaptionWidget
import cz.jalmevel.obnotro.widgets.dynamics.DashboardButtonWidget
import cz.jalmevel.obnotro.widgets.dynamics.ImageSliderWidget3
import cz.jalmevel.obnotro.widgets.dynamics.IntentButtonWidget
import cz.jalmevel.obnotro.widgets.dynamics.LinkWidget
import cz.jalmevel.obnotro.widgets.dynamics.NoDataWidget
import cz.jalmevel.obnotro.widgets.dynamics.SpaceWidget
import cz.jalmevel.obnotro.widgets.dynamics.TextWidget
import cz.jalmevel.obnotro.widgets.dynamics.TileWidget
import cz.jalmevel.obnotro.widgets.dynamics.ValueWidget
import cz.jalmevel.obnotro.widgets.dynamics.ValuesWidget
import cz.jalmevel.obnotro.widgets.dynamics.WaveLogoWidget
import cz.jalmevel.obnotro.widgets.dynamics.WebCamWidget
import cz.jalmevel.util.Intents
import cz.jalmevel.widget.dynamics.DynamicWidgetListAdapter
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel
import cz.jalmevel.widget.dynamics.ImageSliderWidget
import cz.jalmevel.widget.dynamics.MapperContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardFragment : BaseDynamicWidgetFragment() {

    companion object {
        fun newInstance(): DashboardFragment = DashboardFragment()
    }

    /**
     * The board being shown. It is null until cached JSON parses or a 2xx response with a body
     * arrives. showData draws from it, and a null value leads to the no-data widget instead.
     */
    var dashboard: DashBoard? = null
    /**
     * The slider created by the latest showData. It is kept so onResume, onPause and the next
     * redraw can start or stop its auto-cycling, and each redraw replaces it with a new instance.
     */
    var imageSliderWidget: ImageSliderWidget3? = null
    /**
     * True until the first newCall runs. It is restored from the saved bundle, but it is written
     * there only when a board exists. loadData uses it to show the progress bar even when a cached
     * board is drawn.
     */
    var firstLoad: Boolean = true

    override fun getTitle(): String = getString(R.string.app_name)

    /**
     * Every widget class that showData and handleNoData put into the model appears in this
     * registration list.
     */
    override fun createAdapter(): DynamicWidgetListAdapter {
        val context = MapperContext()
        context.register(DashboardButtonWidget::class.java)
        context.register(ImageSliderWidget3::class.java)
        context.register(ImageSliderWidget::class.java)
        context.register(SpaceWidget::class.java)
        context.register(ValueWidget::class.java)
        context.register(ValuesWidget::class.java)
        context.register(WebCamWidget::class.java)
        context.register(TextWidget::class.java)
        context.register(IntentButtonWidget::class.java)
        context.register(CaptionWidget::class.java)
        context.register(TileWidget::class.java)
        context.register(NoDataWidget::class.java)
        context.register(WaveLogoWidget::class.java)
        context.register(LinkWidget::class.java)
        return DynamicWidgetListAdapter(activity, context)
    }

    /**
     * With no saved bundle, firstLoad stays true. With an empty cache, dashboard stays null, so
     * the next loadData shows the progress bar and no cached content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            if (it.containsKey("firstLoad"))
                firstLoad = it.getBoolean("firstLoad")
        }
        val json = ConfigUtils.dashboard
        dashboard = if (json.isNotBlank())
            getJsonAsDashBoard(json)
                  else null
    }

    override fun initAdditional() {
        // Removes dividers and sets a fully transparent background (alpha 00). Spacing then comes
        // only from the SpaceWidgets that showData adds, and whatever lies behind the list shows
        // through.
        listView.setDivider(null)
        listView.setDividerHeight(0)
        listView.isClickable = false
        listView.setBackgroundColor(Color.parseColor("#00FFFFFF"))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, before a new request is sent. It locks portrait, clears any
        // fullscreen flag and shows the action bar, so returning to this screen always triggers a
        // refresh.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        supportActionBar?.show()
        imageSliderWidget?.slider?.startAutoCycle()
        newCall()
    }

    /**
     * The progress overlay is looked up in MainActivity's layout. Under any other host activity,
     * this method and hideProgressbar do nothing.
     */
    fun showProgressbar() {
        val it = activity
        if (it is MainActivity)
            it.findViewById<FrameLayout>(R.id.progressbar)?.visibility = View.VISIBLE
    }

    fun hideProgressbar() {
        val it = activity
        if (it is MainActivity)
            it.findViewById<FrameLayout>(R.id.progressbar)?.visibility = View.GONE
    }

    override fun loadData() {
        super.loadData()
        if (dashboard != null) showData()
        // The progress bar shows when there is no cached board, or on the first load even when a
        // cache exists. Cached data is drawn first, so the list is not empty while the request
        // runs.
        if (dashboard == null || firstLoad) showProgressbar()
        // The request is sent whether or not cached data was just drawn.
        newCall()
    }

    /**
     * Sends one asynchronous dashboard request. firstLoad is cleared before enqueueing, so a later
     * loadData over a cached board skips the progress bar. Retrofit on Android delivers these
     * callbacks on the main thread, where showData touches views.
     */
    fun newCall() {
        val dashCall = RestClientObject.CLIENT.getDashboard()
        firstLoad = false
        dashCall.enqueue(object : Callback<DashBoard?> {
            override fun onResponse(call: Call<DashBoard?>, response: Response<DashBoard?>) {
                println("XXXX" + response.raw())
                // Integer division accepts any 2xx code: 200 or 204 give 2, while 304 gives 3 and
                // 500 gives 5.
                if (response.code() / 100 == 2)
                    // The else belongs to the status check. A 2xx response with a null body leaves
                    // the screen unchanged. A non-2xx response redraws the board already held, or
                    // the no-data widget if there is none.
                    response.body()?.let {
                        println("XXXX new call ok")
                        dashboard = it
                        showData()
                    }
                else showData()
                // Runs after both branches, so the overlay shown by loadData is removed whatever
                // the status code.
                hideProgressbar()
            }

            override fun onFailure(call: Call<DashBoard?>, t: Throwable) {
                println("XXXX fail + " + t.message)
                println("XXXX fail + " + t.stackTraceToString())
                t.printStackTrace()
                // After showing the current state, a single retry is queued 5000 ms later, only
                // while the fragment is resumed; after a pause onResume starts a fresh request.
                call.cancel()
                // With no cached board, this leads to handleNoData, so the user gets the
                // tap-to-reload widget while the retry waits.
                showData()
                hideProgressbar()
                // retry the request after 5 seconds
                if (isResumed) callHandler.postDelayed(runnable, 5000)
            }
        })
    }

    /**
     * The same Runnable instance is kept in a field so clearCallbacks can remove exactly what
     * onFailure posted.
     */
    private val runnable: Runnable = Runnable { newCall() }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * the delayed retry runs on that thread.
     */
    internal var callHandler: Handler = Handler()

    /**
     * Drops any pending retry. A request already in flight is not cancelled and still redraws when
     * it returns.
     */
    fun clearCallbacks() {
        callHandler?.removeCallbacks(runnable)
    }

    /**
     * Stopping the retry and the slider before super.onPause means no retry fires while the
     * fragment is paused. onResume restarts both.
     */
    override fun onPause() {
        clearCallbacks()
        imageSliderWidget?.slider?.stopAutoCycle()
        super.onPause()
    }

    /**
     * Only when a board exists is it serialized into ConfigUtils.dashboard and firstLoad saved.
     * With no board, neither is written, so a recreated fragment keeps its default firstLoad of
     * true.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        dashboard?.let { db ->
            val json = getDashBoardAsJson(db)
            println(json)
            ConfigUtils.dashboard = json
            outState.putBoolean("firstLoad", firstLoad)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * KotlinJsonAdapterFactory lets Moshi map DashBoard's Kotlin properties by reflection,
     * including their nullability, in both directions.
     */
    var moshi: Moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

    private fun getDashBoardAsJson(dashBoard: DashBoard): String {
        // Yields an empty string if no adapter is returned. onCreate treats a blank cache as no
        // cached board.
        return moshi.adapter(DashBoard::class.java)?.toJson(dashBoard) ?: ""
    }

    /**
     * A blank string returns null without calling Moshi, matching the check in onCreate.
     */
    private fun getJsonAsDashBoard(json: String): DashBoard? {
        return if (json.isBlank()) null
               else moshi.adapter(DashBoard::class.java)?.fromJson(json)
    }

    /**
     * Rebuilds the whole widget model from dashboard in one pass and hands it to the adapter. The
     * order of the add calls is the on-screen order. It returns early while the fragment has no
     * activity, because resources and requireActivity need an attached fragment.
     */
    fun showData() {
        activity?:return
        // Stops the old slider before a new one replaces it, so it does not keep cycling.
        imageSliderWidget?.slider?.stopAutoCycle()
        dashboard?.let { board ->
            val widgetList = DynamicWidgetListModel()

            val list = ArrayList<ImageSliderWidget3.SliderImage>()
            // Each slideshow entry becomes one slide, in order, with an empty caption and a false
            // flag.
            board.slideshow.forEach {
                list.add(ImageSliderWidget3.SliderImage("", it.url, false))
            }

            // A new slider with a 5000 ms slide time is created on every redraw and placed first
            // in the list.
            imageSliderWidget = ImageSliderWidget3(-1, list, false)
            imageSliderWidget!!.setSlideTime(5000)

            imageSliderWidget!!.slider?.startAutoCycle()
            widgetList.add(imageSliderWidget!!)

            // The order of rows is: weather values, people values, a transparent spacer, a 1 dp
            // blue line, then the hours row. hours is added now but filled later from
            // openingHours. That works because adapter.model is assigned only at the end, after
            // all fields are set.
            val hours = ValueWidget()
            val weatherValues = ValuesWidget()
            val peopleValues = ValuesWidget()
            widgetList.add(weatherValues)
            widgetList.add(peopleValues)

            widgetList.add(SpaceWidget(
                    resources.getDimension(R.dimen.basic_padding_margin).toInt()).also {
                it.setBgColorRes(cz.jalmevel.et_kutils.R.color.transparent)
            })
            widgetList.add(SpaceWidget(1.getDp()).also { it.setBgColorRes(R.color.blue_obnotro) })

            widgetList.add(hours)

            // Four independent id checks. A value matching none of them is ignored, and a later
            // value with the same id overwrites an earlier one. An id missing from the list leaves
            // that half of its row at the widget's defaults.
            board.values.forEach {
                if (it.id == ValueId.WATER_TEMPERATURE.type) {
                    weatherValues.imgRes = R.drawable.ic_voda
                    weatherValues.title = it.subtitle.toUpperCase()
                    weatherValues.value = it.title
                }

                if (it.id == ValueId.AIR_TEMPERATURE.type) {
                    weatherValues.imgRes2 = R.drawable.ic_vzduch
                    weatherValues.title2 = it.subtitle.toUpperCase()
                    weatherValues.value2 = it.title
                }

                if (it.id == ValueId.VISITOR_NUMBER.type) {
                    peopleValues.imgRes = R.drawable.ic_navstevnici
                    peopleValues.title = it.subtitle.toUpperCase()
                    peopleValues.value = it.title
                    // A case-insensitive match of the title with the literal turns the visitor
                    // count red but keeps its text.
                    if (it.title.toLowerCase() == "plno")
                        peopleValues.resTextColor = R.color.red
                }

                if (it.id == ValueId.PARKING_NUMBER.type) {
                    peopleValues.imgRes2 = R.drawable.cars_p
                    peopleValues.title2 = it.subtitle.toUpperCase()
                    peopleValues.value2 = it.title
                    // A title of "0", or a case-insensitive match of the literal, replaces the
                    // shown value with "PLNO" in red. For example, a parking title of "0" displays
                    // as PLNO.
                    if (it.title.toLowerCase() == "plno" || it.title == "0"){
                        peopleValues.value2 = "PLNO"
                        peopleValues.resTextColor2 = R.color.red
                    }
                }

            }

            widgetList.add(SpaceWidget(5.getDp()).also { it.setBgColorRes(cz.jalmevel.utils.R.color.transparent) })

            // The camera row is added even when the board has no cameras, with its slots left
            // empty.
            val web = getCameraWidget(board)
            widgetList.add(web)

            getTileWidget(board)?.let {
                widgetList.add(it)
            }

            // Menu buttons are capped at the width that 400f.getDp() returns. For example, if that
            // is 1050 on a 1200 px wide display, buttons are 1050 wide; on a 900 px display they
            // use MATCH_PARENT.
            val deviceWidthpx = DisplayUtils.getDisplayWidthPx(requireActivity())
            val maxWidthDp = 400f.getDp()
            val finalWidth = if (deviceWidthpx > maxWidthDp) maxWidthDp.toInt() else  ActionBar.LayoutParams.MATCH_PARENT

            // A fixed gallery button comes first and is always followed by a separator line, so it
            // is set apart from the server menu items below it.
            widgetList.add(DashboardButtonWidget().also {
                it.text = "Galerie"
                it.setOnClickListener {
                    (navigationController)?.navigateToGallery()
                }
                it.width = finalWidth
                it.setTextColorRes(R.color.blue_obnotro)
                it.paddingLeft = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
                it.paddingRight = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
            })
            widgetList.add(SpaceWidget(1.getDp(), R.color.blue_obnotro).also {
                it.paddingLeft = resources.getDimension(R.dimen.double_basic_padding_margin).toInt()
                it.paddingRight = resources.getDimension(R.dimen.double_basic_padding_margin).toInt()
            })
            // Each server menu item becomes a button that opens its URL in the in-app web view,
            // titled with the item's title, at the same width as the gallery button.
            board.dashboard.forEach { item ->
                widgetList.add(DashboardButtonWidget().also {
                    it.text = item.title
                    it.setOnClickListener {
                        navigationController?.navigateToWebView(item.url, false, item.title)
                    }
                    it.width = finalWidth
                    it.setTextColorRes(R.color.blue_obnotro)
                    it.paddingLeft = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
                    it.paddingRight = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
                })

                // separator between buttons, not after the last one
                if (item != board.dashboard.last()) {
                    widgetList.add(SpaceWidget(1.getDp(), R.color.blue_obnotro).also {
                        it.paddingLeft = resources.getDimension(R.dimen.double_basic_padding_margin).toInt()
                        it.paddingRight = resources.getDimension(R.dimen.double_basic_padding_margin).toInt()
                    })
                }
            }

            widgetList.add(WaveLogoWidget())

            // A bold heading on the blue background opens the contact block that follows.
            widgetList.add(CaptionWidget().also {
                it.setTypeFace(Typeface.BOLD)
                it.text = "Koupaliště Petyka"
                it.setResBackgroundColor(R.color.blue_obnotro)
                it.setResTextColor(R.color.white)
                it.setTextSizeRes(R.dimen.textSize_biggest)
                it.paddingLeft = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
                it.paddingRight = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
                it.paddingTop = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
                it.paddingBottom = resources.getDimension(R.dimen.basic_padding_margin).toInt()
            })

            // Contacts become intent buttons in list order, matched by id. Unknown ids add
            // nothing, and a null title gives an empty label. The phone button strips a "tel:"
            // prefix from the URL, so "tel:123456" dials 123456.
            board.contacts.forEach {
                if (it.id == ContactId.ADDRESS.id){
                    widgetList.add(IntentButtonWidget(it.title ?: "", R.drawable.ic_pin_30x30, R.color.white, Intents.browseURL(it.url ?: "")).also {
                        it.paddingLeft = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
                        it.paddingRight = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
                        it.setResBgColor(R.color.blue_obnotro)
                        it.setResTextColor(R.color.white)
                    })
                } else if (it.id == ContactId.PHONE.id){
                    widgetList.add(IntentButtonWidget(it.title ?: "", R.drawable.ic_button_phone, R.color.white, Intents.callPhoneNumber(it.url?.replace("tel:", ""))).also {
                        it.paddingLeft = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
                        it.paddingRight = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
                        it.setResBgColor(R.color.blue_obnotro)
                        it.setResTextColor(R.color.white)
                    })
                } else if (it.id == ContactId.EMAIL.id){
                    widgetList.add(IntentButtonWidget(it.title ?: "", R.drawable.ic_button_email, R.color.white, Intents.sendEmail(it.title)).also {
                        it.paddingLeft = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
                        it.paddingRight = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
                        it.setResBgColor(R.color.blue_obnotro)
                        it.setResTextColor(R.color.white)
                    })
                } else if (it.id == ContactId.FACEBOOK.id){
                    widgetList.add(IntentButtonWidget(it.title ?: "", R.drawable.ic_fb_30x30, R.color.white, Intents.browseURL(it.url ?: "")).also {
                        it.paddingLeft = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
                        it.paddingRight = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
                        it.setResBgColor(R.color.blue_obnotro)
                        it.setResTextColor(R.color.white)
                    })
                }
            }

            // When openingHours is present, it adds a heading and the full text to the list. It
            // also fills the hours row placed near the top with the title and short text. When
            // openingHours is null, that row keeps its defaults.
            board.openingHours?.let { openingHours ->
                widgetList.add(CaptionWidget().also {
                    it.setTypeFace(Typeface.BOLD)
                    it.text = openingHours.title.toUpperCase()
                    it.setResBackgroundColor(R.color.blue_obnotro)
                    it.setResTextColor(R.color.white)
                    it.setTextSizeRes(R.dimen.textSize_big)
                    it.paddingLeft = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
                    it.paddingRight = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
                    it.paddingTop = resources.getDimension(R.dimen.double_basic_padding_margin).toInt()
                    it.paddingBottom = resources.getDimension(R.dimen.basic_padding_margin).toInt()
                })
                widgetList.add(CaptionWidget().also {
                    it.setTypeFace(Typeface.NORMAL)
                    it.text = openingHours.fullText ?: ""
                    it.setResTextColor(R.color.white)
                    it.setResBackgroundColor(R.color.blue_obnotro)
                    it.setTextSizeRes(R.dimen.textSize_normal)
                    it.paddingLeft = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
                    it.paddingRight = resources.getDimension(R.dimen.triple_basic_padding_margin).toInt()
                })

                hours.imgRes = R.drawable.ic_hodiny
                hours.title = openingHours.title.toUpperCase()
                hours.value = openingHours.text ?: ""
            }

            widgetList.add(SpaceWidget(
                    resources.getDimension(R.dimen.double_basic_padding_margin).toInt()).also {
                 it.setBgColorRes(R.color.blue_obnotro)
            })

            // footerLinks is nullable, and a null list adds no links. Each link opens its URL in
            // the web view.
            board.footerLinks?.forEach { link ->
                widgetList.add(LinkWidget().also {
                    it.title = link.title
                    it.setOnClickListener {
                        navigationController?.navigateToWebView(link.url)
                    }
                })
            }

            widgetList.add(SpaceWidget(1.getDp(), R.color.white).also {
                it.setContainerBgColorRes(R.color.blue_obnotro)
                it.paddingTop = resources.getDimension(R.dimen.double_basic_padding_margin).toInt()
                it.paddingLeft = resources.getDimension(R.dimen.double_basic_padding_margin).toInt()
                it.paddingRight = resources.getDimension(R.dimen.double_basic_padding_margin).toInt()
            })

            // A long press on the footer text opens the version dialog.
            val cr = TextWidget().also {
                it.setOnLongClickListener {
                    showVersionDialog(activity!!, "", -1)
                    true
                }
                it.paddingTop = resources.getDimension(R.dimen.double_basic_padding_margin).toInt()
                it.paddingBottom = resources.getDimension(R.dimen.double_basic_padding_margin).toInt()
                it.setGravity(Gravity.CENTER)
                it.setText("© Example, a.s., 2018")
                it.setBgColorRes(R.color.blue_obnotro)
            }

            widgetList.add(cr)

            // The new model replaces the old one whole, then the adapter is told to rebind every
            // row.
            adapter.model = widgetList
            adapter.notifyDataSetChanged()

        }
        // Checked after the let block, so only a null board shows the no-data widget.
        if (dashboard == null) handleNoData()
    }

    /**
     * Replaces the whole list with a single widget. Tapping it calls loadData again, which shows
     * the progress bar (because the board is null) and sends a new request.
     */
    fun handleNoData() {
        val widgetList = DynamicWidgetListModel()

        widgetList.add(NoDataWidget().also {
            it.setText("Nepodařilo se načíst data. Zkontrolujte připojení k internetu a zkuste později.")
            it.setOnClickListener { loadData() }
        })

        adapter.model = widgetList
        adapter.notifyDataSetChanged()
    }

    /**
     * Swaps the action bar title for a centred logo image that fills the bar, and hides the up
     * arrow; onDestroyView restores both. It also stops MainActivity's web view and clears that
     * view's history.
     */
    override fun prepare(savedInstanceState: Bundle?) {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        val imageView = ImageView(activity)
        val params = ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER
        imageView.layoutParams = params

        supportActionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)

        imageView.setImageDrawable(activity!!.getETDrawable(R.drawable.obnotro_top_logo))
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        supportActionBar?.customView = imageView
        (activity as? MainActivity)?.webView?.stopLoading()
        (activity as? MainActivity)?.webView?.clearHistory()

    }

    /**
     * Only the first two cameras are used: index 0 fills slot 1 and index 1 fills slot 2, and
     * later ones are ignored. When cameras is null, both slots get empty titles with null images
     * and listeners. Each listener reads its title variable when clicked, and that variable holds
     * the title set at that camera's index.
     */
    fun getCameraWidget(dashboard: DashBoard): WebCamWidget {
        var camImg1Url: String? = null
        var camImg2Url: String? = null
        var cam1Title: String? = ""
        var cam2Title: String? = ""
        var camListener1: View.OnClickListener? = null
        var camListener2: View.OnClickListener? = null

        dashboard.cameras?.forEachIndexed { index, camera ->
            if (index == 0) {
                cam1Title = camera.title
                camImg1Url = camera.thumb
                camListener1 = View.OnClickListener {
                    navigationController?.navigateToWebView(camera.url, true, cam1Title)
                }
            } else if (index == 1) {
                cam2Title = camera.title
                camImg2Url = camera.thumb
                camListener2 = View.OnClickListener {
                    navigationController?.navigateToWebView(camera.url, true, cam2Title)
                }
            }
        }

        return WebCamWidget().also {
            it.setTitle1(cam1Title)
            it.setImgUrl1(camImg1Url)
            it.setOnClickLister1(camListener1)
            it.setTitle2(cam2Title)
            it.setImgUrl2(camImg2Url)
            it.setOnClickLister2(camListener2)
        }
    }

    // moves the reservation tile into the dashboard list as its second item
    fun addTiletoDashboardFake(dashboard: DashBoard) {
        dashboard.tiles.forEach { tile ->
            if (tile.id == TyleId.RESERVATION.id) {
                val items = dashboard.dashboard as ArrayList<DashboardItem>
                items.lastOrNull { it.title == tile.title }?.let { items.remove(it) }
                items.add(1, DashboardItem(tile.title, tile.url))
                dashboard.dashboard = items
            }
        }
    }

    /**
     * Tiles are matched by id, but the slots are swapped when the widget is built. The reservation
     * tile fills slot 1 and the tickets tile fills slot 2. A missing tile leaves its slot with
     * empty texts and a null image and listener. If two tiles share an id, the later one wins.
     */
    fun getTileWidget(dashboard: DashBoard): TileWidget? {
        var tile1Title : String? = ""
        var tile2Title : String? = ""
        var tile1Subtitle : String? = ""
        var tile2Subtitle : String? = ""
        var tile1Listener : View.OnClickListener? = null
        var tile2Listener : View.OnClickListener? = null
        var tile1Res: Int? = null
        var tile2Res: Int? = null

        dashboard.tiles.forEach { tile ->
            if (tile.id == TyleId.TICKETS.id) {
                tile1Title = tile.title
                tile1Subtitle = tile.subtitle
                tile1Res = R.drawable.ic_vstupenky
                tile1Listener = View.OnClickListener {
                    navigationController?.navigateToWebView(tile.url)
                }
            } else if (tile.id == TyleId.RESERVATION.id) {
                tile2Title = tile.title
                tile2Subtitle = tile.subtitle
                tile2Res = R.drawable.ic_rezervace
                tile2Listener = View.OnClickListener {
                    navigationController?.navigateToWebView(tile.url)
                }
            }
        }
        return TileWidget().also {
            it.setTitle1(tile2Title)
            it.setSubtitle1(tile2Subtitle)
            it.setImgRes1(tile2Res)
            it.setOnClickLister1(tile2Listener)

            it.setTitle2(tile1Title)
            it.setSubtitle2(tile1Subtitle)
            it.setImgRes2(tile1Res)
            it.setOnClickLister2(tile1Listener)
        }
    }

    /**
     * Restores the title display and up arrow that prepare replaced, so the next screen shows a
     * normal action bar.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        supportActionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
