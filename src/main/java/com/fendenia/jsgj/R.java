package com.fendenia.jsgj;

public final class R {
    public static final class xml {
        public static final int network_security_config=0x7f060000;
    }
    public static final class style {
        public static final int qk_game_style_loading=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int load_game=0x7f040001;
        public static final int read=0x7f040002;
        public static final int start_game=0x7f040003;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int qk_game_view_loading=0x7f030001;
    }
    public static final class id {
        public static final int activity_main=0x7f020000;
        public static final int qk_img_loading=0x7f020001;
        public static final int rootLayout=0x7f020002;
    }
    public static final class drawable {
        public static final int icon=0x7f010000;
        public static final int mtcover=0x7f010001;
        public static final int qk_game_load01=0x7f010002;
        public static final int qk_game_load02=0x7f010003;
        public static final int qk_game_load03=0x7f010004;
        public static final int qk_game_load04=0x7f010005;
        public static final int qk_game_load05=0x7f010006;
        public static final int qk_game_load06=0x7f010007;
        public static final int qk_game_load07=0x7f010008;
        public static final int qk_game_load08=0x7f010009;
        public static final int qk_game_loadbg=0x7f01000a;
        public static final int qk_game_loading=0x7f01000b;
        public static final int yichukuang=0x7f01000c;
    }
}
