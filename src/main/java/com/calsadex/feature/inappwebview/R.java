package com.calsadex.feature.inappwebview;

public final class R {
    private R() {}

    public static final class string {
        public static final int btn_done = 2131886150;

        private string() {}
    }
}
