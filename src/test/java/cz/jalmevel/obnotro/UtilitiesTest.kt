package cz.jalmevel.obnotro

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import cz.jalmevel.et_kutils.getFileName
import cz.jalmevel.et_kutils.md5
import cz.jalmevel.et_kutils.sha1
import cz.jalmevel.et_kutils.sha256
import cz.jalmevel.et_kutils.sha512
import cz.jalmevel.et_kutils.toBase64
import cz.jalmevel.et_kutils.toByteArray
import cz.jalmevel.obnotro.di.initKoin
import cz.jalmevel.obnotro.presentation.DashboardViewModel
import cz.jalmevel.obnotro.presentation.GalleryViewModel
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The utilities kept in the build. */
@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
    @get:Rule val host = PoolHost()

    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * The expected values are the digests of "abc" written as uppercase hex. assertEquals compares
     * case-sensitively, so lowercase output would fail.
     */
    @Test fun hashesAreUpperCaseHex() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", "abc".md5())
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", "abc".sha1())
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD", "abc".sha256())
        assertEquals(
            "DDAF35A193617ABACC417349AE20413112E6FA4E89A97EA20A9EEEE64B55D39A" +
                "2192992A274FC1A836BA3C23A3FEEBBD454D4423643CE80E2A9AC94FA54CA49F",
            "abc".sha512(),
        )
    }

    /**
     * A provider whose query answers any Uri with a single row whose DISPLAY_NAME is "cenik.pdf".
     * Its other operations change nothing, which is all getFileName needs for content Uris.
     */
    class NamedProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("cenik.pdf")) }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test fun uriBytesBase64AndFileNames() {
        // Worked number: "Hi!" is 3 bytes, or 24 bits, which make exactly four 6-bit Base64
        // characters, "SGkh", with no padding.
        val file = File.createTempFile("foto", ".jpg").apply { writeText("Hi!") }
        val uri = Uri.fromFile(file)
        assertEquals("Hi!", uri.toByteArray(context)!!.decodeToString())
        assertEquals("SGkh", uri.toBase64(context))
        // createTempFile adds a random part to the name, so the expected value is taken from the
        // file itself.
        assertEquals(file.name, uri.getFileName(context))

        // No provider is registered for this authority, so both reads must give null instead of
        // throwing.
        val missing = Uri.parse("content://nobody.example/x")
        assertNull(missing.toByteArray(context))
        assertNull(missing.toBase64(context))

        // Registering NamedProvider under "files.example" routes the next content Uri to its
        // query.
        Robolectric.setupContentProvider(NamedProvider::class.java, "files.example")
        assertEquals("cenik.pdf", Uri.parse("content://files.example/42").getFileName(context))
        // A Uri with no scheme resolves to its own path as the name.
        assertEquals("plan.txt", Uri.parse("plan.txt").getFileName(context))
    }

    @Test fun platformNameAndKoinModules() {
        assertEquals("Android 35", getPlatform().name)
        // GlobalContext.get() requires a started Koin, so initKoin comes first.
        initKoin()
        assertNotNull(GlobalContext.get().get<DashboardViewModel>())
        assertNotNull(GlobalContext.get().get<GalleryViewModel>())
    }
}
