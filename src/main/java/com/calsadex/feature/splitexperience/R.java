package com.calsadex.feature.splitexperience;

public final class R {

	private R() {}

	public static final class string {
		public static final int split_experience_close_content_description = 2131886726;
		public static final int split_experience_dialog_cancel = 2131886727;
		public static final int split_experience_dialog_ok = 2131886728;
		public static final int split_experience_error_default_message = 2131886729;
		public static final int split_experience_error_http_message = 2131886730;
		public static final int split_experience_error_terminated_message = 2131886732;
		public static final int split_experience_error_retry = 2131886731;
		public static final int split_experience_error_title = 2131886733;
		public static final int split_experience_order_coming_soon = 2131886734;
		public static final int split_experience_order_cta = 2131886735;
		public static final int split_experience_rewards_cta = 2131886736;

		private string() {}
	}
}
