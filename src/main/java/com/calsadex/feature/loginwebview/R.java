package com.calsadex.feature.loginwebview;

public final class R {
    private R() {}

    public static final class string {
        public static final int spendgo_bottomsheet_subtitle = 2131886723;

        private string() {}
    }
}
