package cz.jalmevel.obnotro;

public final class R {

    public static final class color {
        public static int black = 2131034145;
        public static int blue_obnotro = 2131034146;
        public static int colorAccent = 2131034157;
        public static int colorAsadccent = 2131034158;
        public static int colorPrimary = 2131034159;
        public static int colorPrimaryDark = 2131034160;
        public static int gray = 2131034169;
        public static int gray_darker = 2131034170;
        public static int red = 2131034195;
        public static int transparent = 2131034210;
        public static int white = 2131034213;

        private color() {
        }
    }

    public static final class drawable {
        public static int bazen = 2131165263;
        public static int calendar = 2131165272;
        public static int cars = 2131165273;
        public static int cars_p = 2131165274;
        public static int ic_button_email = 2131165277;
        public static int ic_button_phone = 2131165278;
        public static int ic_fb_30x30 = 2131165285;
        public static int ic_hodiny = 2131165286;
        public static int ic_launcher_background = 2131165287;
        public static int ic_launcher_foreground = 2131165288;
        public static int ic_navstevnici = 2131165289;
        public static int ic_pin_30x30 = 2131165290;
        public static int ic_play_button = 2131165291;
        public static int ic_refresh = 2131165292;
        public static int ic_rezervace = 2131165293;
        public static int ic_right_v = 2131165294;
        public static int ic_vlnka = 2131165295;
        public static int ic_voda = 2131165296;
        public static int ic_vstupenky = 2131165297;
        public static int ic_vzduch = 2131165298;
        public static int logo_bile = 2131165300;
        public static int mail = 2131165301;
        public static int people = 2131165315;
        public static int obnotro_logo_bile = 2131165316;
        public static int obnotro_text = 2131165317;
        public static int obnotro_top_logo = 2131165318;
        public static int obnotro_top_lop = 2131165319;
        public static int phone = 2131165320;
        public static int screen = 2131165321;
        public static int slider1 = 2131165322;
        public static int slider2 = 2131165323;
        public static int slider3 = 2131165324;
        public static int splashscreen_icon_empty = 2131165325;
        public static int sun = 2131165326;
        public static int tobogan = 2131165328;
        public static int wallet = 2131165331;
        public static int water = 2131165332;
        public static int webcam1 = 2131165333;
        public static int webcam2 = 2131165334;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_round = 2131492865;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int sectigo_public_server_authentication_root_r46 = 2131558402;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131623966;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131623976;
        public static int com_google_firebase_crashlytics_version_control_info = 2131623977;
        public static int default_web_client_id = 2131623981;
        public static int firebase_database_url = 2131623983;
        public static int gcm_defaultSenderId = 2131623984;
        public static int google_api_key = 2131623985;
        public static int google_app_id = 2131623986;
        public static int google_crash_reporting_api_key = 2131623987;
        public static int google_storage_bucket = 2131623988;
        public static int project_id = 2131624061;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_App_Starting = 2131689727;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131820544;
        public static int network_security_config = 2131820545;

        private xml() {
        }
    }

    private R() {
    }
}
