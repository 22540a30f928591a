package com.calsadex.feature.locationaccess;

public final class R {

    private R() {}
    public static final class drawable {

        public static final int location_layer_1 = 2131234592;
        public static final int location_layer_2  = 2131234593;
        public static final int location_layer_3 = 2131234594;


        private drawable() {}
    }

    public static final class string {

        public static final int map_image_description = 2131886429;
        public static final int body_location_access = 2131886142;
        public static final int body_location_access_rewards = 2131886143;
        public static final int title_location_access = 2131886802;
        public static final int btn_location_access = 2131886152;
        public static final int btn_skip = 2131886153;

        private string() {}
    }
}
