package com.calsadex.lib.ui;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public final class R {

    private R() {}

    /* ----------------------------------------------- */
    // region - ATTR RESOURCE IDS - //
    /* ----------------------------------------------- */
    public static final class attr {

        private attr() {}

        @AttrRes
        public static final int colorBrandPrimary = 2130970140;

        @AttrRes
        public static final int drawableRewardsHeaderBottomSheet = 2130971472;
    }
    /* ----------------------------------------------- */
    // endregion
    /* ----------------------------------------------- */

    public static final class color {

        private color() {}

        @ColorRes
        public static final int previewColor = 2131101353;
    }

    public static final class dimen {

        private dimen() {}

        @DimenRes
        public static final int previewDimension = 2131166093;
    }

    /* ----------------------------------------------- */
    // region - STRING RESOURCE IDS - //
    /* ----------------------------------------------- */
    public static final class string {

        private string() {}

		@StringRes
	    public static final int sf_login_benefits = 2131886694;

	    @StringRes
	    public static final int sign_in_button_text = 2131886708;

	    @StringRes
	    public static final int sign_in_to_continue = 2131886710;

	    @StringRes
	    public static final int sign_up_button_text = 2131886714;

	    @StringRes
	    public static final int back_button_description = 2131886139;

	    @StringRes
	    public static final int learn_more = 2131886321;

	    @StringRes
	    public static final int guest_checkout_button_text = 2131886304;

	    @StringRes
	    public static final int login_in_to_checkout = 2131886333;

	    @StringRes
	    public static final int lwdd_divider_display_text = 2131886339;

	    @StringRes
		public static final int lwdd_login_benefits = 2131886340;

	    @StringRes
	    public static final int lwdd_sign_in_with_doordash_button_text = 2131886341;

	    @StringRes
	    public static final int lwdd_sign_in_with_doordash_desc = 2131886342;


		@StringRes
	    public static final int auth_error_bottomsheet_button_text = 2131886131;

	    @StringRes
	    public static final int auth_error_bottomsheet_subtitle = 2131886132;

	    @StringRes
	    public static final int auth_error_bottomsheet_title = 2131886133;



    }

    // region - DRAWABLE RESOURCE IDS - //
    /* ----------------------------------------------- */
    public static final class drawable {

        private drawable() {}

        @DrawableRes
        public static final int ic_placeholder = 2131234124;

        @DrawableRes
        public static final int ic_salad_placeholder_80 = 2131234209;

	}
}
