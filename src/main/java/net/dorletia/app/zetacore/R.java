package net.dorletia.app.zetacore;

public final class R {

    private R() {
    }

    public static final class color {

        private color() {
        }

        public static final int white = 2131101495;

        public static final int zt_input_text_hint = 2131101496;
        public static final int zt_input_text_primary = 2131101497;

        public static final int button_disabled_background = 2131100191;

        public static final int button_disabled_border = 2131100192;

        public static final int button_disabled_text = 2131100193;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int bg_black_24_rounded = 2131232227;

        public static final int ic_close = 2131233193;

        public static final int ic_close_white = 2131233204;

        public static final int ic_refresh = 2131234180;

        public static final int alert = 2131232224;

        public static final int zt_input_background = 2131234770;

        public static final int zt_input_background_error = 2131234771;
    }


    public static final class id {

        private id() {
        }

        public static final int cl_container = 2131361935;

        public static final int tv_body = 2131362481;

        public static final int top_bar = 2131362465;

        public static final int et_input_field = 2131362047;

        public static final int btn_submit = 2131361915;

        public static final int iv_close = 2131362133;

        public static final int iv_inapp = 2131362134;

        public static final int imageButton = 2131362107;

        public static final int sv_container = 2131362407;

        public static final int webView = 2131362505;

        public static final int html_root = 2131362099;

        public static final int cl_input_field = 2131361936;

        public static final int ll_container = 2131362151;

        public static final int iv_alert = 2131362132;

        public static final int view_constraint = 2131362494;

        public static final int image_refresh = 2131362112;

        public static final int tv_title = 2131362483;

        public static final int tv_error_desc = 2131362482;
    }

    public static final class layout {

        private layout() {
        }

        public static final int activity_html = 2131558428;

        public static final int dialog_inapp = 2131558449;
    }

    public static final class string {

        private string() {
        }

        public static final int back_button_action = 2131886138;

        public static final int refresh_button_action = 2131886618;

        public static final int email_not_valid = 2131886273;
    }

    public static final class style {

        private style() {
        }

        public static final int MyTransparentDialogTheme = 2131952063;

        public static final int ZT_InAppHtml = 2131954183;
        public static final int ZT_InAppHtml_Activity = 2131954184;

        public static final int ZT = 2131954182;
    }

    public static final class font {

        private font() {
        }

        public static final int lato_regular = 2131296293;
    }
}
