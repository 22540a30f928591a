package com.calsadex.feature.cardlinking;

public final class R {

	private R() {}

	public static final class string {
		public static final int cancel = 2131886162;
		public static final int unlink_card                              = 2131886822;
		public static final int unlink_card_message = 2131886824;
		public static final int unlink_credit_card = 2131886825;

		private string() {}
	}
}
