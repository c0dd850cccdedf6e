package com.jalveren.platform;

public final class R {
    public static final class string {
        public static final int app_name = 2131230720;
        public static final int tv_prompt = 2131230906;
        public static final int back = 2131230749;
        public static final int certification_notice = 2131230756;
        public static final int certification_close = 2131230751;
        public static final int certification_name = 2131230754;
        public static final int certification_idcard = 2131230752;
        public static final int certification_name_notice = 2131230755;
        public static final int certification_idcard_notice = 2131230753;
        public static final int certification_sbumit = 2131230757;
        public static final int certification_title = 2131230758;
        public static final int btn_cancle = 2131230750;
        public static final int wx_notice = 2131230907;
        public static final int crop__cancel = 2131230759;
        public static final int crop__done = 2131230760;
        public static final int crop__pick_error = 2131230761;
        public static final int crop__saving = 2131230762;
        public static final int crop__wait = 2131230763;
    }

    public static final class id {
        public static final int tv_title = 2131034273;
        public static final int closeBtn = 2131034128;
        public static final int view_web = 2131034298;
        public static final int certification_layout = 2131034125;
        public static final int btn_hc_cancle = 2131034121;
        public static final int nameTv = 2131034179;
        public static final int sfzTv = 2131034213;
        public static final int nameEt = 2131034178;
        public static final int sfzEt = 2131034212;
        public static final int certBtn = 2131034124;
        public static final int tv_prompt = 2131034251;
        public static final int view_hc_web = 2131034297;
        public static final int ll_hc_title = 2131034166;
        public static final int hc_progressBar = 2131034149;
        public static final int tv_hc_prompt = 2131034229;
        public static final int tv_loading = 2131034230;
        public static final int btn_cancel = 2131034117;
        public static final int btn_done = 2131034120;
        public static final int ll_cancel = 2131034163;
        public static final int done_cancel_bar = 2131034132;
        public static final int crop_image = 2131034130;
        public static final int btn_cancle = 2131034118;
        public static final int changing = 2131034126;
        public static final int always = 2131034116;
        public static final int never = 2131034180;
    }

    public static final class drawable {
        public static final int comwarn = 2130968576;
        public static final int h5_progress_style = 2130968583;
        public static final int crop__divider = 2130968577;
        public static final int crop__selectable_background = 2130968580;
        public static final int crop__texture = 2130968581;
        public static final int crop__tile = 2130968582;
        public static final int crop__ic_cancel = 2130968578;
        public static final int crop__ic_done = 2130968579;
    }

    public static final class dimen {
        public static final int wv_margin_l = 2130903112;
        public static final int wv_margin_r = 2130903113;
        public static final int wv_margin_b = 2130903111;
        public static final int ysf_text_size_16 = 2130903115;
        public static final int ll_title_height = 2130903108;
        public static final int ll_tv_text = 2130903110;
        public static final int wv_margin_t = 2130903114;
        public static final int ll_btn_margin_r = 2130903106;
        public static final int ll_btn_text = 2130903107;
        public static final int ll_tv_margin_l = 2130903109;
        public static final int crop__bar_height = 2130903040;
    }

    public static final class color {
        public static final int window_bkg = 2130837543;
        public static final int transparent = 2130837540;
        public static final int ll_title = 2130837538;
        public static final int tv_prompt = 2130837541;
        public static final int btn_cancle = 2130837507;
        public static final int ll_hc_title = 2130837537;
        public static final int black = 2130837505;
        public static final int gray = 2130837513;
        public static final int list_content = 2130837535;
        public static final int red = 2130837539;
        public static final int green = 2130837514;
        public static final int blue = 2130837506;
        public static final int white = 2130837542;
        public static final int activity_background = 2130837504;
        public static final int circle_bkg_yellow = 2130837508;
        public static final int crop__selector_pressed = 2130837512;
        public static final int crop__selector_focused = 2130837511;
        public static final int crop__button_bar = 2130837509;
        public static final int crop__button_text = 2130837510;
        public static final int list_name = 2130837536;
    }

    public static final class attr {
        public static final int cropImageStyle = 2130771968;
        public static final int showCircle = 2130771970;
        public static final int highlightColor = 2130771969;
        public static final int showHandles = 2130771971;
        public static final int showThirds = 2130771972;
    }

    public static final class style {
        public static final int Crop = 2131296256;
        public static final int Crop_DoneCancelBar = 2131296261;
        public static final int Crop_ActionButton = 2131296257;
        public static final int Crop_ActionButtonText = 2131296258;
        public static final int Crop_ActionButtonText_Cancel = 2131296259;
        public static final int Crop_ActionButtonText_Done = 2131296260;
    }

    public static final class layout {
        public static final int activity_internet_bank_pay = 2131099651;
        public static final int activity_fyqy = 2131099650;
        public static final int activity_fypay = 2131099649;
        public static final int activity_fycertification = 2131099648;
        public static final int welcome = 2131099672;
        public static final int crop__activity_crop = 2131099652;
        public static final int crop__layout_done_cancel = 2131099653;
    }


    public static final class styleable {
        public static final int[] CropImageView = new int[]{attr.highlightColor, attr.showCircle, attr.showHandles, attr.showThirds};
        public static final int CropImageView_highlightColor = 0;
        public static final int CropImageView_showCircle = 1;
        public static final int CropImageView_showHandles = 2;
        public static final int CropImageView_showThirds = 3;
    }
}
