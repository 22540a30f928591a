package com.calsadex.feature.ratings;

public final class R {

	private R() {}

	public static final class string {

		public static final int title_negative_feedback              = 2131886803;
        public static final int rating_title                         = 2131886607;
        public static final int rating_description                   = 2131886604;
        public static final int rating_positive_button_text          = 2131886606;
        public static final int rating_negative_button_text          = 2131886605;

        public static final int feedback_category_order_exp          = 2131886294;
        public static final int feedback_category_food_quality       = 2131886292;
        public static final int feedback_category_rewards            = 2131886296;
        public static final int feedback_category_communication      = 2131886291;
        public static final int feedback_category_login              = 2131886293;
        public static final int feedback_category_payment            = 2131886295;

        public static final int negative_feedback_error_message          = 2131886518;
        public static final int negative_feedback_min_characters         = 2131886519;
        public static final int negative_feedback_screen_placeholder     = 2131886520;
        public static final int negative_feedback_screen_submit_button_text = 2131886521;
        public static final int negative_feedback_screen_title           = 2131886522;


		private string() {}
	}

	public static final class drawable {
		public static final int ic_rating = 2131234169;

		private drawable() {}
	}
}
