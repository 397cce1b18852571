package com.gallenor.chat;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int accent = 0x7f050019;
        public static int bg_main = 0x7f050022;
        public static int bot_bubble = 0x7f050023;
        public static int primary = 0x7f0502ed;
        public static int primary_dark = 0x7f0502ee;
        public static int text_main = 0x7f050303;
        public static int text_sub = 0x7f050304;
        public static int user_bubble = 0x7f050307;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bg_bubble_bot = 0x7f070079;
        public static int bg_bubble_user = 0x7f07007a;
    }

    public static final class id {
        private id() {
        }

        public static int btnAdd = 0x7f080058;
        public static int btnBack = 0x7f080059;
        public static int btnClear = 0x7f08005a;
        public static int btnClearMem = 0x7f08005b;
        public static int btnConnect = 0x7f08005c;
        public static int btnDel = 0x7f08005d;
        public static int btnManageMem = 0x7f08005e;
        public static int btnSave = 0x7f08005f;
        public static int btnSend = 0x7f080060;
        public static int btnSettings = 0x7f080061;
        public static int btnTest = 0x7f080062;
        public static int container = 0x7f080077;
        public static int etDelIndex = 0x7f0800a6;
        public static int etKey = 0x7f0800a7;
        public static int etLogUrl = 0x7f0800a8;
        public static int etNewContent = 0x7f0800a9;
        public static int etUrl = 0x7f0800aa;
        public static int input = 0x7f0800d2;
        public static int recycler = 0x7f080154;
        public static int swMemory = 0x7f080194;
        public static int swPlus = 0x7f080195;
        public static int tvHistoryInfo = 0x7f0801c4;
        public static int tvMemInfo = 0x7f0801c5;
        public static int tvMemList = 0x7f0801c6;
        public static int tvMsg = 0x7f0801c7;
        public static int tvStatus = 0x7f0801c8;
        public static int tvTestResult = 0x7f0801c9;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_main = 0x7f0b001c;
        public static int activity_memory_manage = 0x7f0b001d;
        public static int activity_settings = 0x7f0b001e;
        public static int item_message = 0x7f0b002f;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0d0000;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f0f001c;
        public static int default_api_token = 0x7f0f0028;
        public static int default_log_url = 0x7f0f0029;
        public static int default_server_url = 0x7f0f002a;
        public static int welcome_msg = 0x7f0f00a3;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_GallenorChat = 0x7f100227;
    }
}
