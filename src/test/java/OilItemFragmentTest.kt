/*
 * Robolectric tests that drive MainActivity end to end, checking the list, paging, grade and sort
 * dialogs, row and map clicks, and the error path. Each test writes a station data file, starts
 * StationServer, grants fine location, and launches with or without a simulated GPS location.
 * Because HTTP replies land as main-looper posts, every check first polls the looper until the
 * expected state appears. Helpers read views by id from the activity and the adapter's data as
 * gasIds, so assertions compare lists such as s1..s10.
 */
import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jiameng.lib.custom.CustomDialog
import com.landalix.activity.*
import com.landalix.bean.GasListBean
import com.ntsshop.dhbdw.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sun.net.httpserver.HttpServer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.net.URI
import java.nio.file.Files

/** The app's jobs from its launcher, against StationServer on the port that tk_url names. */
@RunWith(RobolectricTestRunner::class)
class OilItemFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private lateinit var activity: MainActivity

    /**
     * Station n lies at longitude 116 + n/100 and sells 92 at 8 - n/100, so s1 is nearest and s25,
     * at 7.75, is cheapest; the three grade lines form two groups, and 92# is the default.
     */
    @Before
    fun startServer() {
        // 25 stations east of the fix, 0.01° apart: the farther, the cheaper; every fifth sells 95.
        val data = Files.write(Files.createTempFile("stations", ""), listOf("grade\t汽油\t92\t92#", "grade\t汽油\t95\t95#",
            "grade\t柴油\t0\t0#") + (1..25).map { "station\ts$it\t${116 + it / 100.0}\t39.9\t路$it\t92=${8 - it / 100.0}" + if (it % 5 == 0) "\t95=9" else "" })
        // StationServer listens on localhost, so tk_url must name a localhost port for the app's
        // requests to reach it.
        server = StationServer.start(URI(app.getString(R.string.tk_url)).port, data)
        // Granted before launch, so MainActivity starts the location helper at once instead of
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun stopServer() = server.stop(0)

    private fun launch(fix: Boolean = true) {
        val location = Location(LocationManager.GPS_PROVIDER).apply { longitude = 116.0; latitude = 39.9 }
        // Simulated before setup, so it is already the last known GPS location when
        // BaiDuLocationHelper.start runs in onCreate.
        if (fix) shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        // setup() runs the activity through create, start, resume and visible.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for the first page: 10 stations with a location, none without, and the refresh
        // indicator off.
        waitFor { ids().size == (if (fix) 10 else 0) && !refresh().isRefreshing }
    }

    /**
     * Each round runs pending main-looper tasks, checks, then sleeps 10 ms; after 500 rounds,
     * about 5 s of sleeping, it gives up.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /**
     * !! fails at once when the id is not among the activity's current views.
     */
    private fun <T : View> view(id: Int) = activity.findViewById<T>(id)!!
    private fun refresh() = view<SmartRefreshLayout>(R.id.refreshLayout)
    private fun list() = view<RecyclerView>(R.id.recyclerView)
    /**
     * Reads the adapter's backing list rather than the rows on screen, so it counts every loaded
     * station.
     */
    private fun ids() = (list().adapter as BaseQuickAdapter<*, *>).data.map { (it as GasListBean).gasId }
    /**
     * !! fails when that position has no bound holder, e.g. a row not laid out.
     */
    private fun row(position: Int) = list().findViewHolderForAdapterPosition(position)!!.itemView
    private fun text(id: Int) = view<TextView>(id).text.toString()
    /**
     * The newest dialog shown anywhere, cast to CustomDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as CustomDialog
    /**
     * For example, 1..3 gives [s1, s2, s3], the gasIds the data file assigns.
     */
    private fun stations(numbers: Iterable<Int>) = numbers.map { "s$it" }

    @Test
    fun startShowsDefaultGradeAndNearestFirstPage() {
        launch()
        assertEquals("92#", text(R.id.typeText))
        // Nearest first at latitude 39.9 means ascending longitude, so s1 through s10.
        assertEquals(stations(1..10), ids())
    }

    @Test
    fun pullDownReloadsFirstPageAndAFailedOneEnds() {
        launch()
        // A pull-up comes first, so the reload has to replace 20 rows with the first 10 instead of
        // appending.
        refresh().autoLoadMore()
        waitFor { ids().size == 20 }
        refresh().autoRefresh()
        waitFor { !refresh().isRefreshing && ids().isNotEmpty() }
        assertEquals(stations(1..10), ids())
        // With the server gone, HttpUtils answers errcode -1; the test only requires the refresh
        // indicator to end.
        server.stop(0)
        refresh().autoRefresh()
        waitFor { !refresh().isRefreshing }
    }

    @Test
    fun pullUpAppendsNextPageOnceWhileInFlightAndNothingPastTheEnd() {
        launch()
        // Counts the dialogs shown so far; two quick pull-ups must add just one more.
        val loadings = ShadowDialog.getShownDialogs().size
        refresh().autoLoadMore()
        // The layout calls the load-more listener synchronously, and the first reply cannot land
        // before the looper is idled, so this call comes while that request is still open.
        refresh().autoLoadMore()
        assertEquals(loadings + 1, ShadowDialog.getShownDialogs().size)
        // With pages of 10 over 25 stations, page 2 gives 20, page 3 gives 25, and a fourth
        // pull-up adds nothing.
        for (size in listOf(20, 25, 25)) {
            waitFor { !refresh().isLoading }
            assertEquals(stations(1..size), ids())
            refresh().autoLoadMore()
        }
    }

    @Test
    fun gradeChoiceReloadsThatGradeAndAPullDownKeepsIt() {
        launch()
        view<View>(R.id.typeLayout).performClick()
        val dialog = dialog()
        // Idling lets the dialog's RecyclerViews lay out, so their holders exist.
        shadowOf(Looper.getMainLooper()).idle()
        val groups = dialog.getView<RecyclerView>(R.id.typeRecyclerView)
        // The first group's inner list holds its grades, 92# then 95#.
        val grades = groups.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rv)!!
        val (g92, g95) = (0..1).map { grades.findViewHolderForAdapterPosition(it)!!.itemView as TextView }
        // Expects two groups, the current grade 92# in white and the other in black.
        assertEquals(listOf(2, app.getColor(R.color.white), app.getColor(R.color.black)),
            listOf(groups.adapter!!.itemCount, g92.currentTextColor, g95.currentTextColor))
        g95.performClick()
        assertFalse(dialog.isShowing)
        // Pass 0 checks the reload after the choice; pass 1 checks that a pull-down keeps 95#
        // instead of going back to the default.
        for (pull in 0..1) {
            if (pull > 0) refresh().autoRefresh()
            waitFor { !refresh().isRefreshing && ids().isNotEmpty() }
            // Only every fifth station sells 95, and all five fit on one page.
            assertEquals(stations(5..25 step 5), ids())
            assertEquals("95#", text(R.id.typeText))
        }
    }

    @Test
    fun sortChoiceReloadsCheapestFirst() {
        launch()
        view<View>(R.id.sortLayout).performClick()
        val dialog = dialog()
        // The current sort, distance, is shown in main_color.
        assertEquals(app.getColor(R.color.main_color), dialog.getView<TextView>(R.id.sortDistance).currentTextColor)
        dialog.getView<View>(R.id.sortPrice).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("价格优先", text(R.id.sortText))
        // Cheapest 92 first: s25 at 7.75 down to s16 at 7.84.
        waitFor { ids() == stations(25 downTo 16) }
    }

    @Test
    fun rowClickOpensDetailWithItsGasId() {
        launch()
        // Clicks the second row, which the adapter routes to its item click listener.
        row(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(OilStationDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("s2", intent.getStringExtra("gasId"))
    }

    @Test
    fun mapButtonsRouteToTheStationAndCancelCloses() {
        launch()
        // Each button must start one route to row 0's station s1 at lat 39.9, lng 116.01, named
        // 路1; each regex is matched against the decoded URI.
        for ((button, route) in listOf(R.id.gaoDeMapBtn to "amapuri://route/plan/.*dlat=39.9&dlon=116.01&dname=路1&.*",
            R.id.baiDuMapBtn to "baidumap://.*destination=latlng:39.9,116.01.name:路1",
            R.id.tenCentMapBtn to "qqmap://.*to=路1&tocoord=39.9,116.01", R.id.cancelBtn to null)) {
            // Reopened each round, because every button closes the dialog.
            row(0).findViewById<View>(R.id.distanceLyaout)!!.performClick()
            val dialog = dialog()
            dialog.getView<View>(button).performClick()
            assertFalse(dialog.isShowing)
            // Null when no activity was started, which only the cancel button expects.
            val uri = shadowOf(activity).nextStartedActivity?.data?.let { Uri.decode("" + it) }
            // With a route the URI must match it; for cancel, the check passes only when nothing
            // was started.
            assertTrue("$uri", route?.toRegex()?.matches(uri!!) ?: (uri == null))
        }
    }

    @Test
    fun errorReplyShowsItsMsgAndTheEmptyView() {
        // Without a location the server's distance sort answers errcode 400 with msg location
        // unknown, and the test expects that msg as a toast.
        launch(fix = false)
        assertEquals("location unknown", ShadowToast.getTextOfLatestToast())
        // This adapter reports the empty layout id as the view type of its only row.
        assertEquals(R.layout.layout_oil_empty, list().adapter!!.getItemViewType(0))
    }
}
