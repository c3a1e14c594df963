package com.telsario.pzlibrary;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090019;
        public static final int activity_vertical_margin=0x7f09004c;
    }
    public static final class string {
        public static final int action_settings=0x7f07006a;
        public static final int app_name=0x7f07006b;
        public static final int hello_world=0x7f070080;
        public static final int load_all=0x7f070084;
        public static final int no_data=0x7f070089;
        public static final int xlistview_footer_hint_normal=0x7f07009f;
        public static final int xlistview_footer_hint_ready=0x7f0700a0;
        public static final int xlistview_header_hint_loading=0x7f0700a1;
        public static final int xlistview_header_hint_normal=0x7f0700a2;
        public static final int xlistview_header_hint_ready=0x7f0700a3;
        public static final int xlistview_header_last_time=0x7f0700a4;
    }
    public static final class color {
        public static final int red=0x7f0c007c;
        public static final int white=0x7f0c0095;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020068;
    }
    public static final class id {
        public static final int tvToastMsg=0x7f0d021d;
        public static final int xlistview_footer_content=0x7f0d021e;
        public static final int xlistview_footer_hint_textview=0x7f0d0220;
        public static final int xlistview_footer_progressbar=0x7f0d021f;
        public static final int xlistview_header_arrow=0x7f0d0225;
        public static final int xlistview_header_content=0x7f0d0221;
        public static final int xlistview_header_hint_textview=0x7f0d0223;
        public static final int xlistview_header_progressbar=0x7f0d0226;
        public static final int xlistview_header_text=0x7f0d0222;
        public static final int xlistview_header_time=0x7f0d0224;
    }
    public static final class layout {
        public static final int toast_layout=0x7f04009b;
        public static final int xlistview_footer=0x7f04009c;
        public static final int xlistview_header=0x7f04009d;
    }
}
