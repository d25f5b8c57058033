/*
 * Loads a gallery of photos from the REST client and shows them as a grid of image cards, where
 * tapping a card opens a photo pager. loadData chooses between a network request and the cached
 * photosFromWeb list, and both paths end in showData, which rebuilds the adapter model.
 * photosFromWeb survives rotation as a Moshi JSON string in the saved state, and photos is rebuilt
 * from it by convertPhotosFromWebToPhotos before display. initAdditional must run before showData,
 * because showData casts layoutManager to GridLayoutManager.
 */
package cz.jalmevel.obnotro.fragments

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import cz.jalmevel.et_gallery.PhotoPagerFragment
import cz.jalmevel.et_gallery.WidgetCardImage
import cz.jalmevel.et_kutils.DisplayUtils
import cz.jalmevel.et_kutils.getDp
import cz.jalmevel.et_kutils.widgetBase.MyDynamicWidgetListModel
import cz.jalmevel.et_kutils.widgetBase.MyDynamicWidgetRecyclerAdapter
import cz.jalmevel.et_kutils.widgetBase.MyMapperContext
import cz.jalmevel.et_kutils.widgetBase.SwipeAndDragHelper
import cz.jalmevel.et_kutils.widgetBase.widgets.NoDataWidget
import cz.jalmevel.obnotro.R
import cz.jalmevel.obnotro.model.Photo
import cz.jalmevel.obnotro.network.RestClientObject

import java.io.IOException
import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GalleryFragment : BaseWidgetFragment() {

    companion object {
        fun newInstance() = GalleryFragment()
    }

    /**
     * Number of grid columns; it also divides the display width to size each card and the
     * requested images.
     */
    var spanCount = 2
    var padding = 0
    override val accessibilityIsList: Boolean
        get() = TODO("Not yet implemented")

    override val title: String
        get() = "Galerie"

    override var swipeLayout: SwipeRefreshLayout? = null
    override var isObserverSet: Boolean = false
    override var swipeAndDragHelperType: SwipeAndDragHelper.Type? = null
    override var swipeAndDragHelperDelegate: SwipeAndDragHelper.SwipeAndDragHelperDelegate? = null

    /**
     * Null means no server data yet, so loadData calls the service; after rotation it is restored
     * from the saved state.
     */
    var photosFromWeb: List<Photo>? = null                               // dokud nemam data, volam servis
    /**
     * Pager model derived from photosFromWeb; null makes showData show the no-data widget, while
     * an empty list gives an empty grid.
     */
    var photos: ArrayList<cz.jalmevel.et_gallery.PhotoPagerFragment.Photo>? = null
    override var reloadFunc: (() -> Unit?)? = null
    /**
     * KotlinJsonAdapterFactory lets Moshi build adapters for Kotlin classes such as Photo by
     * reflection.
     */
    var moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()            // pro JSON serializaci

    override fun prepare(savedInstanceState: Bundle?) {
        super.prepare(savedInstanceState)

        // update dat tak, jak tu jsou (pokud je to ok - zmena orientace)
        savedInstanceState?.let {
            // The key exists only if photosFromWeb was non-null when state was saved; a blank
            // string resets it to null, so the next loadData calls the service again.
            if (it.containsKey("photos")) {                             // pokud uz jsem jednou volal WS metodu
                val json = savedInstanceState.getString("photos") ?: ""
                if (json.isNotBlank()) {
                    val type: Type = Types.newParameterizedType(List::class.java, Photo::class.java)
                    photosFromWeb = moshi.adapter<List<Photo>>(type).fromJson(json)
                } else {
                    photosFromWeb = null
                }
            }
        }

        // pokud list CRUD neresi, tak tlacitko zpet v actionbar resim sam
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Nothing is written before data has arrived, so after recreation the request is made
        // again.
        photosFromWeb?.let { photosFromWeb ->
            val type: Type = Types.newParameterizedType(List::class.java, Photo::class.java)
            val jsonPhoto = moshi.adapter<List<Photo>>(type).toJson(photosFromWeb) ?: ""
            outState.putString("photos", jsonPhoto)
        }

        super.onSaveInstanceState(outState)
    }

    private fun getPhotosAsJson(photList: List<Photo>): String {
        val type: Type = Types.newParameterizedType(List::class.java, Photo::class.java)
        return moshi.adapter<List<Photo>>(type).toJson(photList) ?: ""
    }

    @Throws(IOException::class)
    private fun getJsonAsPhotos(json: String): List<Photo>? {
        return if(json.isNotBlank()) {
            val type: Type = Types.newParameterizedType(List::class.java, Photo::class.java)
            moshi.adapter<List<Photo>>(type).fromJson(json)
        } else null
    }

    override fun createAdapter(): MyDynamicWidgetRecyclerAdapter {
        return MyDynamicWidgetRecyclerAdapter(
            requireContext(),
            MyMapperContext().apply {
                // showData adds only these two widget types to the model.
                register(WidgetCardImage::class.java.name)
                register(NoDataWidget::class.java.name)
            })
    }

    override fun initAdditional() {
        // 5 dp converted to pixels, applied on all four sides of the list.
        padding = getDp(5)
        recyclerView?.setPadding(padding, padding, padding, padding)

        layoutManager = GridLayoutManager(activity, spanCount)
    }

    override fun loadData() {
        super.loadData()

        // pri prvnim spusteni formu
        if (photosFromWeb == null) {
            showProgressbar()   // zobrazim progress bar
            newCall()           // napojim se na realne data (server)
        } else {
            convertPhotosFromWebToPhotos()
            showData()          // zobrazim si aktualni data (znovu)
        }
    }

    fun convertPhotosFromWebToPhotos() {
        photosFromWeb?.let {
            photos = ArrayList()
            // Ids are list positions: the size is read before the add, so the first photo gets 0
            // and the third gets 2; showData passes this id to the pager.
            it.forEach {photoWeb ->
                photos!!.add(
                    PhotoPagerFragment.Photo().apply {
                        id = photos!!.size.toLong()
                        url = photoWeb.url
                        thumbUrl = photoWeb.thumbUrl
                    })
            }
        }
    }

    fun newCall() {
        if(activity == null) return                 // fragment uz nemusi byt pripojen k aktivite

        // sirka displaye deleno poctem sloupcu (a dam si i vysku takovou)
        val widthAndHeight = DisplayUtils.getDisplayWidthPx(requireActivity()) / spanCount
        RestClientObject.CLIENT.getGallery(widthAndHeight, widthAndHeight).enqueue(object : Callback<List<Photo>> {
            // 1.
            override fun onResponse(call: Call<List<Photo>>, response: Response<List<Photo>>) {
                // Integer division keeps only the hundreds digit, so any status from 200 to 299
                // counts as success; other codes leave photosFromWeb unchanged, and showData
                // redraws the previous photos or the no-data widget.
                if (response.code() / 100 == 2) {
                    // A 2xx response without a body sets photosFromWeb to null, and the conversion
                    // then leaves photos as it was.
                    photosFromWeb = response.body()
                    convertPhotosFromWebToPhotos()
                    showData()
                } else showData()
                hideProgressbar()
            }

            // 2. Vracim chybu
            override fun onFailure(call: Call<List<Photo>>, t: Throwable) {
                // Logs the error and still calls showData, so the no-data widget replaces the
                // spinner when nothing was loaded before.
                t.printStackTrace()
                call.cancel()
                showData()
                hideProgressbar()
            }
        })
    }

    fun showProgressbar() {
        System.out.println("XXXXX visible")
        progressBarFrameLayout?.visibility = View.VISIBLE
    }

    fun hideProgressbar() {
        System.out.println("XXXXX hide")
        progressBarFrameLayout?.visibility = View.GONE
    }

    fun showData() {
        // Callbacks can arrive after the fragment is detached, and requireActivity below would
        // throw then.
        if(activity == null) return                 // fragment uz nemusi byt pripojen k aktivite

        val model = MyDynamicWidgetListModel()

        // sirka displaye deleno poctem sloupcu (a dam si i vysku takovou)
        val widthAndHeight = DisplayUtils.getDisplayWidthPx(requireActivity()) / spanCount

        // pokud zatim nemam data, jen priradim zprava
        if (photos != null) {
            (layoutManager as GridLayoutManager).spanCount = spanCount

            photos?.forEach { photo ->
                val widget = WidgetCardImage()
                val urlTouchListener = View.OnClickListener {
                    // Passes the whole list, the tapped photo's id (0 if null) and the card's
                    // shared element for the transition.
                    navigationController?.navigateToPhotoPagerFragment(photos!!, photo.id ?: 0L, widget.sharedElement)
                }

                widget.apply {
                    url = photo.thumbUrl
                    onClickListener = urlTouchListener
                    // Cards are square: the height equals the column width computed above.
                    height = widthAndHeight
                    setPadding(widget.padding)
                }
                model.add(widget)
            }
        } else {
            (layoutManager as GridLayoutManager).spanCount = 1

            val noDataWidget = NoDataWidget().apply {
                text = "Nepodařilo se načíst data. Zkontrolujte připojení k internetu a zkuste později."
                resColor = R.color.blue_obnotro
                // Tapping retries: while photosFromWeb is still null, loadData starts a new
                // request.
                setOnClickListener {
                    loadData()
                }
            }
            model.add(noDataWidget)
        }

        adapter?.updateData(model)

        // Also hides the spinner on the cached path of loadData, which never reaches the network
        // callbacks.
        hideProgressbar()
    }
}
