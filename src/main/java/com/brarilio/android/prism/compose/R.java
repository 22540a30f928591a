package com.brarilio.android.prism.compose;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int prism_side_nav_width = 2131166094;

        private dimen() {
        }
    }

    public static final class id {
        public static final int side_nav_compose_view = 2131362364;

        private id() {
        }
    }

    public static final class layout {
        public static final int fragment_side_nav = 2131558453;

        private layout() {
        }
    }

    public static final class raw {
        public static final int typing_indicator = 2131821036;

        private raw() {
        }
    }

    public static final class string {
        public static final int date_picker_next_month = 2131886231;
        public static final int date_picker_next_week = 2131886232;
        public static final int date_picker_previous_month = 2131886234;
        public static final int date_picker_previous_week = 2131886235;
        public static final int dismiss = 2131886260;
        public static final int side_sheet_scrim_content_description = 2131886705;
        public static final int side_sheet_scrim_pane_title = 2131886706;

        private string() {
        }
    }
}
