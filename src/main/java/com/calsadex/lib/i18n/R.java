package com.calsadex.lib.i18n;

import androidx.annotation.StringRes;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        @StringRes
        public static final int cancel = 2131886162;

        @StringRes
        public static final int close = 2131886189;

        @StringRes
        public static final int closed = 2131886192;

        @StringRes
        public static final int combo_upsell_label = 2131886200;

        @StringRes
        public static final int cta_continue = 2131886226;

        @StringRes
        public static final int delivery = 2131886251;

        @StringRes
        public static final int deal_applied_at_checkout = 2131886237;

        @StringRes
        public static final int done = 2131886262;

        @StringRes
        public static final int expandable_text_read_less = 2131886278;

        @StringRes
        public static final int expandable_text_read_more = 2131886279;

        @StringRes
        public static final int next = 2131886525;

        @StringRes
        public static final int online_order_closed = 2131886540;

        @StringRes
        public static final int open = 2131886541;

        @StringRes
        public static final int order = 2131886549;

        @StringRes
        public static final int order_here = 2131886562;

        @StringRes
        public static final int pickup = 2131886576;

        @StringRes
        public static final int promo_code_error_deactivated = 2131886583;

        @StringRes
        public static final int promo_code_error_expired = 2131886584;

        @StringRes
        public static final int promo_code_error_not_found = 2131886585;

        @StringRes
        public static final int promo_code_error_protected = 2131886586;

        @StringRes
        public static final int promo_code_error_redeemed = 2131886587;

        @StringRes
        public static final int promo_code_error_unspecified = 2131886588;

        @StringRes
        public static final int promo_code_field_content_description = 2131886589;

        @StringRes
        public static final int promo_code_placeholder = 2131886590;

        @StringRes
        public static final int reward_expired_toast_message = 2131886628;

        @StringRes
        public static final int rewards_bottom_sheet_subtitle = 2131886657;

        @StringRes
        public static final int rewards_bottom_sheet_title = 2131886658;

        @StringRes
        public static final int reorder_item_quantity_display = 2131886621;

        @StringRes
        public static final int reorder_view_all = 2131886623;

        @StringRes
        public static final int save = 2131886670;

        @StringRes
        public static final int sign_in_or_sign_up = 2131886709;

        @StringRes
        public static final int sign_in_to_continue = 2131886710;

        @StringRes
        public static final int sign_up_benefits = 2131886713;

        @StringRes
        public static final int something_went_wrong = 2131886718;

        @StringRes
        public static final int store_picker_favourite_add = 2131886750;

        @StringRes
        public static final int store_picker_favourite_remove = 2131886751;

        @StringRes
        public static final int try_again = 2131886815;
    }
}
