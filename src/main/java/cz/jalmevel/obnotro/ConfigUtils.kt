/*
 * Keeps app state in one private SharedPreferences file under two keys: a boolean under
 * NOTIFICATION_RATIONALE and the dashboard configuration as a JSON string under DASHBOARD. Every
 * accessor opens the same file by PREFS_FILENAME and reads or writes a single key. Nothing is
 * cached here, so each read sees the latest write. The dashboard property returns a built-in JSON
 * document until a string is stored under DASHBOARD, and after that the stored string is returned
 * instead. Every member depends on appContext, and imageRef reads it while the object initializes,
 * so appContext must be usable before ConfigUtils is first accessed.
 */
package cz.jalmevel.obnotro

import android.content.Context

/**
 * As a Kotlin object, its property initializers, imageRef included, run once on the first access
 * to any member, even just a key constant.
 */
object ConfigUtils {

    /**
     * Name of the preferences file every accessor here opens. Changing it leaves data stored under
     * the old name unread, so the flag would read false again and the dashboard would fall back to
     * the built-in default.
     */
    val PREFS_FILENAME = "cz.jalmevel.obnotro.PREFERENCES"
    /**
     * Preferences key for the dashboard JSON string. It is separate from the "dashboard" array
     * inside the JSON itself, even though the text is the same.
     */
    val DASHBOARD = "dashboard"
    /**
     * Key for the boolean flag. It is read with false as the default, so a fresh install reports
     * false.
     */
    val NOTIFICATION_RATIONALE = "NOTIFICATION_RATIONALE"

    /**
     * Only ever stores true. Nothing in this object writes false, so once the flag is set it stays
     * set for as long as the preferences file keeps the key.
     */
    fun setRationaleDialogCanceled() {
        // MODE_PRIVATE keeps the file readable only by this app.
        val sharedPreferences = appContext.getSharedPreferences(ConfigUtils.PREFS_FILENAME, Context.MODE_PRIVATE)
        // apply() updates the in-memory copy at once and writes to disk in the background. A
        // following getRationaleDialogCanceled in the same process therefore already returns true,
        // but a failed disk write is not reported back.
        sharedPreferences.edit().putBoolean(NOTIFICATION_RATIONALE, true).apply()
    }

    fun getRationaleDialogCanceled(): Boolean {
        val sharedPreferences = appContext.getSharedPreferences(ConfigUtils.PREFS_FILENAME, Context.MODE_PRIVATE)
        // Returns false when the key was never written, for example before
        // setRationaleDialogCanceled has run for the first time.
        return sharedPreferences.getBoolean(NOTIFICATION_RATIONALE, false)
    }

    /**
     * Has no backing field: each get re-reads the preferences and each set writes them, so there
     * is no in-memory copy that could go stale.
     */
    var dashboard: String
        get() {
            // getString returns this built-in document whenever no DASHBOARD entry exists, so a
            // fresh install works from it. Its top level holds a hidden flag plus the dashboard,
            // footerLinks, tiles, slideshow, values, cameras, youtube, openingHours and contacts
            // sections. In link entries, id appears both quoted and as a bare number, so any
            // parser must accept either form. The elvis turns a null result into an empty string,
            // which is not valid JSON.
            return appContext.getSharedPreferences(ConfigUtils.PREFS_FILENAME, Context.MODE_PRIVATE).getString(DASHBOARD, "{\n" +
                    "  \"hidden\": true,\n" +
                    "  \"dashboard\": [\n" +
                    "    {\n" +
                    "      \"url\": \"https://modre-lazne.example//o-koupalisti\",\n" +
                    "      \"title\": \"Areál\",\n" +
                    "      \"id\": \"471\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"url\": \"https://modre-lazne.example//cenik\",\n" +
                    "      \"title\": \"Ceník\",\n" +
                    "      \"id\": \"548\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"url\": \"https://modre-lazne.example/e-shop\",\n" +
                    "      \"title\": \"E-shop\",\n" +
                    "      \"id\": 496\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"url\": \"https://modre-lazne.example/index.php?option=com_eternal_mojevstupenky&task=mojevstupenky\",\n" +
                    "      \"title\": \"Můj účet\",\n" +
                    "      \"id\": 99999\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"url\": \"https://modre-lazne.example//videa-mobile/\",\n" +
                    "      \"title\": \"Videa\",\n" +
                    "      \"id\": 696\n" +
                    "    }\n" +
                    "  ],\n" +
                    "  \"footerLinks\": [\n" +
                    "    {\n" +
                    "      \"url\": \"https://modre-lazne.example//navstevni-rad\",\n" +
                    "      \"title\": \"Návštěvní řád\",\n" +
                    "      \"id\": \"582\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"url\": \"https://modre-lazne.example//provozni-rady\",\n" +
                    "      \"title\": \"Provozní řády\",\n" +
                    "      \"id\": \"592\"\n" +
                    "    }\n" +
                    "  ],\n" +
                    "  \"tiles\": [\n" +
                    "    {\n" +
                    "      \"url\": \"https://modre-lazne.example/e-shop\",\n" +
                    "      \"title\": \"VSTUPENKY\",\n" +
                    "      \"id\": \"vstupenky\",\n" +
                    "      \"subtitle\": \"\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"url\": \"https://modre-lazne.example/rezervace\",\n" +
                    "      \"title\": \"REZERVACE\",\n" +
                    "      \"id\": \"rezervace\",\n" +
                    "      \"subtitle\": \"\"\n" +
                    "    }\n" +
                    "  ],\n" +
                    "  \"slideshow\": [\n" +
                    "    {\n" +
                    "      \"url\": \"https://modre-lazne.example/images/3I4A0627-slider.jpg\",\n" +
                    "      \"title\": \"Modré lázně\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"url\": \"https://modre-lazne.example/images/3I4A6796_export.jpeg\",\n" +
                    "      \"title\": \"Modré lázně\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"url\": \"https://modre-lazne.example/images/3I4A7643_export.jpeg\",\n" +
                    "      \"title\": \"Modré lázně\"\n" +
                    "    }\n" +
                    "  ],\n" +
                    "  \"values\": [\n" +
                    "    {\n" +
                    "      \"icon\": \"\",\n" +
                    "      \"title\": \"2024-05-02 12:29:41\",\n" +
                    "      \"subtitle\": \"Datum\",\n" +
                    "      \"text\": \"\",\n" +
                    "      \"type\": \"datetime\",\n" +
                    "      \"format\": \"Y-m-d H:i:s\",\n" +
                    "      \"id\": \"datum\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"icon\": \"\",\n" +
                    "      \"title\": \"22 °C\",\n" +
                    "      \"subtitle\": \"Teplota vody\",\n" +
                    "      \"text\": \"\",\n" +
                    "      \"type\": \"string\",\n" +
                    "      \"id\": \"teplota_vody\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"icon\": \"\",\n" +
                    "      \"title\": \"21 °C\",\n" +
                    "      \"subtitle\": \"Teplota vzduchu\",\n" +
                    "      \"text\": \"\",\n" +
                    "      \"type\": \"string\",\n" +
                    "      \"id\": \"teplota_vzduchu\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"icon\": \"\",\n" +
                    "      \"title\": \"20\",\n" +
                    "      \"subtitle\": \"návštěvníků (max 1600)\",\n" +
                    "      \"text\": \"\",\n" +
                    "      \"type\": \"string\",\n" +
                    "      \"id\": \"pocet_navstevniku\"\n" +
                    "    },\n" +
                    "   {\n" +
                    "      \"icon\": \"\",\n" +
                    "      \"title\": \"20\",\n" +
                    "      \"subtitle\": \"Volných míst (max 1600)\",\n" +
                    "      \"text\": \"\",\n" +
                    "      \"type\": \"string\",\n" +
                    "      \"id\": \"parkovacich_mist\"\n" +
                    "    }\n" +
                    "  ],\n" +
                    "  \"cameras\": [\n" +
                    "    {\n" +
                    "      \"title\": \"Bazén\",\n" +
                    "      \"url\": \"https://modre-lazne.example/webcam.php?id=78\",\n" +
                    "      \"stream\": \"https://g0.ipcamlive.com/player/player.php?alias=bazen&disablevideofit=1&autoplay=0&mute=1&disablefullscreen=1&disabledownloadbutton=1&disablereportbutton=1\",\n" +
                    "      \"thumb\": \"https://g0.ipcamlive.com/player/snapshot.php?alias=bazen\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"title\": \"Tobogán\",\n" +
                    "      \"url\": \"https://modre-lazne.example/webcam.php?id=77\",\n" +
                    "      \"stream\": \"https://g0.ipcamlive.com/player/player.php?alias=tobogan&disablevideofit=1&autoplay=0&mute=1&disablefullscreen=1&disabledownloadbutton=1&disablereportbutton=1\",\n" +
                    "      \"thumb\": \"https://g0.ipcamlive.com/player/snapshot.php?alias=tobogan\"\n" +
                    "    }\n" +
                    "  ],\n" +
                    "  \"youtube\": [\n" +
                    "    {\n" +
                    "      \"title\": \"Video dron Dětský den 2019\",\n" +
                    "      \"id\": \"atJawQz47GI\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"title\": \"Léto – Modré lázně 2019\",\n" +
                    "      \"id\": \"yVB212FGrBw\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"title\": \"Přípravy na sezónu – Modré lázně 2019\",\n" +
                    "      \"id\": \"uZNMmVMwOuo\"\n" +
                    "    }\n" +
                    "  ],\n" +
                    "  \"openingHours\": {\n" +
                    "    \"title\": \"Otevírací doba\",\n" +
                    "    \"text\": \"8:00-19:00\",\n" +
                    "    \"minText\": \"8-19 h\",\n" +
                    "    \"fullText\": \"\\u003Cbr /\\u003E\\u003Cstrong\\u003E1. 5–31. 5, Po-Ne: 8:00-19:00\\u003C/strong\\u003E\\u003Cbr /\\u003E1. 6–15. 8, Po-Ne: 7:00-21:00\\u003Cbr /\\u003E16. 8–31. 8, Po-Ne: 7:00-20:00\\u003Cbr /\\u003E1. 9–30. 9, Po-Ne: 8:00-18:00\"\n" +
                    "  },\n" +
                    "  \"contacts\": [\n" +
                    "    {\n" +
                    "      \"icon\": \"\",\n" +
                    "      \"id\": \"address\",\n" +
                    "      \"title\": \"Ukázková 1/1, Praha\",\n" +
                    "      \"url\": \"https://www.google.com/maps/place/Modre+lazne/@50.0000000,14.0000000,17z\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"icon\": \"\",\n" +
                    "      \"id\": \"phone\",\n" +
                    "      \"title\": \"+420 000 000 000\",\n" +
                    "      \"url\": \"tel:+420000000000\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"icon\": \"\",\n" +
                    "      \"id\": \"email\",\n" +
                    "      \"title\": \"info@modre-lazne.example\",\n" +
                    "      \"url\": \"mailto:info@modre-lazne.example\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"icon\": \"\",\n" +
                    "      \"id\": \"facebook\",\n" +
                    "      \"title\": \"Facebook\",\n" +
                    "      \"url\": \"https://www.facebook.com/modrelazne\"\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}") ?: ""
        }
        set(value) {
            // Stores value exactly as given, without checking that it is JSON. Once written, the
            // getter returns it instead of the default, even if it is an empty string.
            appContext.getSharedPreferences(ConfigUtils.PREFS_FILENAME, Context.MODE_PRIVATE).edit().putString(DASHBOARD, value).apply()
        }


    val imageRef = "android.resource://" + appContext.packageName + "/drawable"
}
