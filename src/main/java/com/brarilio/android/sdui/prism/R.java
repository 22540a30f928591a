package com.brarilio.android.sdui.prism;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int item_text_input_select_large = 2131558457;
        public static final int item_text_input_select_medium = 2131558458;
        public static final int item_text_input_select_small = 2131558459;

        private layout() {
        }
    }
}
