package com.calsadex.feature.notifications;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int notifications_logo = 2131234676;

        private drawable() {}
    }

    public static final class string {
        public static final int all_notifications = 2131886121;
        public static final int channel_importance_default = 2131886179;
        public static final int channel_importance_high = 2131886180;
        public static final int channel_importance_low = 2131886181;
        public static final int never_miss = 2131886524;
        public static final int not_now = 2131886534;
        public static final int notifications = 2131886536;
        public static final int rewards_offers_and_cart_updates = 2131886666;
        public static final int turn_on_notifications = 2131886818;
        public static final int turn_on_notifications_body = 2131886819;
        public static final int push_notifications_settings_bottom_sheet_body = 2131886591;
        public static final int push_notifications_settings_bottom_sheet_cancel = 2131886592;
        public static final int push_notifications_settings_bottom_sheet_header = 2131886593;
        public static final int push_notifications_settings_bottom_sheet_retry = 2131886594;
        public static final int push_notifications_settings_generic_error_message = 2131886595;
        public static final int push_notifications_settings_title = 2131886596;

        private string() {}
    }
}
