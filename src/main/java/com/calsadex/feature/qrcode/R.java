package com.calsadex.feature.qrcode;

public final class R {

	private R() {}

	public static final class string {

		public static final int having_scan_issues = 2131886306;
		public static final int qr_code_card_header = 2131886597;
		public static final int qr_code_card_subheader = 2131886598;
		public static final int qr_code_currently_unavailable = 2131886599;
		public static final int refresh_check_in_code = 2131886619;
		public static final int scan_for_rewards                              = 2131886676;
		public static final int scan_subtitle                                 = 2131886677;
		public static final int scanner_bottomsheet_subtitle_checkout = 2131886678;
		public static final int show_your_code_to_our_staff                   = 2131886700;
		public static final int show_your_phone_to_our_staff = 2131886701;

		private string() {}
	}

	public static final class plurals {
		public static final int check_in_code_valid_minutes = 2131755008;

		private plurals() {}
	}

	public final static class drawable {

		private drawable() {}

		public final static int scan_smile_small = 2131234685;
        public final static int scan_smile_large = 2131234684;
        public final static int scan_star_small = 2131234687;
        public final static int scan_star_large = 2131234686;
    }
}
