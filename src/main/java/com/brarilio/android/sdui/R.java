package com.brarilio.android.sdui;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int content = 2131361959;
        public static final int footer = 2131362066;
        public static final int header = 2131362086;
        public static final int recycler = 2131362310;

        private id() {
        }
    }

    public static final class layout {
        public static final int fragment_sdui_bottomsheet_default = 2131558450;
        public static final int fragment_sdui_bottomsheet_footer_default = 2131558451;
        public static final int fragment_sdui_default = 2131558452;

        private layout() {
        }
    }
}
