package com.ralvitia.deepradio;

public final class R {
    private R() {
    }

    public static final class array {
        public static int station_categories = 0x7f030001;

        private array() {
        }
    }

    public static final class color {
        public static int accent_color = 0x7f060019;
        public static int background_color = 0x7f06001e;
        public static int background_end = 0x7f06001f;
        public static int background_start = 0x7f060024;
        public static int black = 0x7f060025;
        public static int button_normal = 0x7f060032;
        public static int button_pressed = 0x7f060033;
        public static int purple_200 = 0x7f060316;
        public static int purple_500 = 0x7f060317;
        public static int purple_700 = 0x7f060318;
        public static int teal_200 = 0x7f060325;
        public static int teal_700 = 0x7f060326;
        public static int text_color = 0x7f060327;
        public static int text_primary = 0x7f060328;
        public static int text_secondary = 0x7f060329;
        public static int top_panel_background = 0x7f06032c;
        public static int white = 0x7f06032f;

        private color() {
        }
    }

    public static final class drawable {
        public static int button_background = 0x7f080085;
        public static int category_button_background = 0x7f080086;
        public static int category_button_selected_background = 0x7f080087;
        public static int circle = 0x7f080088;
        public static int custom = 0x7f08009c;
        public static int edit_text_background = 0x7f0800a2;
        public static int favorite = 0x7f0800f5;
        public static int favorite1 = 0x7f0800f6;
        public static int gradient_background = 0x7f0800f9;
        public static int hd = 0x7f0800fa;
        public static int hd1 = 0x7f0800fb;
        public static int ic_launcher_background = 0x7f080106;
        public static int ic_launcher_foreground = 0x7f080107;
        public static int icon1 = 0x7f080110;
        public static int icon10 = 0x7f080111;
        public static int icon11 = 0x7f080112;
        public static int icon12 = 0x7f080113;
        public static int icon13 = 0x7f080114;
        public static int icon14 = 0x7f080115;
        public static int icon15 = 0x7f080116;
        public static int icon16 = 0x7f080117;
        public static int icon17 = 0x7f080118;
        public static int icon18 = 0x7f080119;
        public static int icon19 = 0x7f08011a;
        public static int icon2 = 0x7f08011b;
        public static int icon20 = 0x7f08011c;
        public static int icon21 = 0x7f08011d;
        public static int icon22 = 0x7f08011e;
        public static int icon23 = 0x7f08011f;
        public static int icon24 = 0x7f080120;
        public static int icon25 = 0x7f080121;
        public static int icon26 = 0x7f080122;
        public static int icon27 = 0x7f080123;
        public static int icon28 = 0x7f080124;
        public static int icon29 = 0x7f080125;
        public static int icon3 = 0x7f080126;
        public static int icon30 = 0x7f080127;
        public static int icon31 = 0x7f080128;
        public static int icon4 = 0x7f080129;
        public static int icon5 = 0x7f08012a;
        public static int icon6 = 0x7f08012b;
        public static int icon7 = 0x7f08012c;
        public static int icon8 = 0x7f08012d;
        public static int icon9 = 0x7f08012e;
        public static int icon_heart = 0x7f08012f;
        public static int iconka = 0x7f080130;
        public static int iconka2 = 0x7f080131;
        public static int lock = 0x7f080133;
        public static int logo = 0x7f080134;
        public static int next = 0x7f080179;
        public static int outline_heart = 0x7f080189;
        public static int pause = 0x7f08018a;
        public static int pausev = 0x7f08018b;
        public static int perv = 0x7f08018c;
        public static int play = 0x7f08018d;
        public static int playb = 0x7f08018e;
        public static int settings = 0x7f08018f;
        public static int stop = 0x7f080190;
        public static int top_panel_background = 0x7f080194;

        private drawable() {
        }
    }

    public static final class id {
        public static int addStationButton = 0x7f0a0045;
        public static int addToFavoritesButton = 0x7f0a0046;
        public static int backButton = 0x7f0a0057;
        public static int bottomPanelFrame = 0x7f0a005e;
        public static int categoryButtonContainer = 0x7f0a0068;
        public static int categorySpinner = 0x7f0a0069;
        public static int clearSearchButton = 0x7f0a0075;
        public static int controlPanel = 0x7f0a0083;
        public static int currentArtistName = 0x7f0a0088;
        public static int currentPlayPauseButton = 0x7f0a0089;
        public static int currentSongName = 0x7f0a008a;
        public static int currentStationIcon = 0x7f0a008b;
        public static int currentStationName = 0x7f0a008c;
        public static int dialog_title = 0x7f0a009d;
        public static int drawer_layout = 0x7f0a00aa;
        public static int extendedArtistName = 0x7f0a00ee;
        public static int extendedControlPanel = 0x7f0a00ef;
        public static int extendedControlPanelInclude = 0x7f0a00f0;
        public static int extendedPlayPauseButton = 0x7f0a00f1;
        public static int extendedSongName = 0x7f0a00f2;
        public static int extendedStationName = 0x7f0a00f3;
        public static int favoriteButton = 0x7f0a00f5;
        public static int hdIndicator = 0x7f0a010f;
        public static int largeStationIcon = 0x7f0a0129;
        public static int lockControlButton = 0x7f0a0134;
        public static int nav_about_app = 0x7f0a0172;
        public static int nav_add_station = 0x7f0a0173;
        public static int nav_button = 0x7f0a0174;
        public static int nav_contact = 0x7f0a0175;
        public static int nav_open_beta_test = 0x7f0a0177;
        public static int nav_privacy_policy = 0x7f0a0178;
        public static int nav_settings = 0x7f0a0179;
        public static int nav_suggestions = 0x7f0a017a;
        public static int noResultsView = 0x7f0a0183;
        public static int openBetaTest = 0x7f0a0190;
        public static int recyclerViewStations = 0x7f0a01b6;
        public static int searchEditText = 0x7f0a01c9;
        public static int search_bar = 0x7f0a01cb;
        public static int search_button = 0x7f0a01cc;
        public static int stationIcon = 0x7f0a01f4;
        public static int stationName = 0x7f0a01f5;
        public static int stationNameEditText = 0x7f0a01f6;
        public static int stationUrlEditText = 0x7f0a01f7;
        public static int textViewTitle = 0x7f0a0213;
        public static int toolbar = 0x7f0a0223;
        public static int topPanelFrame = 0x7f0a0226;

        private id() {
        }
    }

    public static final class layout {
        public static int activity = 0x7f0d001c;
        public static int activity_extended_control = 0x7f0d001d;
        public static int dialog_add_station = 0x7f0d0031;
        public static int dialog_location_settings = 0x7f0d0032;
        public static int station_item = 0x7f0d0086;

        private layout() {
        }
    }

    public static final class menu {
        public static int drawer_menu = 0x7f0f0000;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f100000;
        public static int ic_launcher_round = 0x7f100001;

        private mipmap() {
        }
    }

    public static final class string {
        public static int add_station = 0x7f13001b;
        public static int add_to_favorites = 0x7f13001c;
        public static int app_name = 0x7f13001e;
        public static int author = 0x7f130021;
        public static int close = 0x7f130033;
        public static int control_panel = 0x7f130048;
        public static int description = 0x7f13004d;
        public static int eror = 0x7f13004f;
        public static int favorite = 0x7f130090;
        public static int hd = 0x7f130091;
        public static int hint_station_icon = 0x7f130093;
        public static int hint_station_name = 0x7f130094;
        public static int hint_station_stream = 0x7f130095;
        public static int hint_suggestion_text = 0x7f130096;
        public static int instruction_text = 0x7f13009a;
        public static int lock_controls = 0x7f13009c;
        public static int nav_button_desc = 0x7f13010a;
        public static int navigation_drawer_close = 0x7f13010b;
        public static int navigation_drawer_open = 0x7f13010c;
        public static int next = 0x7f13010e;
        public static int notification_channel_description = 0x7f130110;
        public static int notification_channel_id = 0x7f130111;
        public static int notification_channel_name = 0x7f130112;
        public static int open_beta_test = 0x7f130120;
        public static int pause = 0x7f130126;
        public static int play = 0x7f130127;
        public static int play_pause = 0x7f130128;
        public static int previous = 0x7f130129;
        public static int radio_playback_channel_id = 0x7f13012a;
        public static int radio_player = 0x7f13012b;
        public static int radio_stations = 0x7f13012c;
        public static int search = 0x7f130136;
        public static int search_hint = 0x7f130137;
        public static int send_suggestion = 0x7f13013d;
        public static int share = 0x7f13013e;
        public static int stop = 0x7f130142;
        public static int suggestion_sent = 0x7f130143;
        public static int toggle_hd = 0x7f130147;
        public static int unknown_artist = 0x7f130148;
        public static int unknown_song = 0x7f130149;
        public static int unknown_station = 0x7f13014a;
        public static int version = 0x7f13014b;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 0x7f14000b;
        public static int CustomButtonStyle = 0x7f140123;
        public static int Theme_RadioPlayerByVados2343 = 0x7f14029f;

        private style() {
        }
    }

    public static final class xml {
        public static int actions = 0x7f160000;
        public static int backup_rules = 0x7f160001;
        public static int button_background = 0x7f160002;
        public static int data_extraction_rules = 0x7f160003;
        public static int network_security_config = 0x7f160006;

        private xml() {
        }
    }
}
