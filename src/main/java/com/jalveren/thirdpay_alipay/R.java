package com.jalveren.thirdpay_alipay;

/** 自动生成的类，请勿更改 */
public final class R {
	public static final class attr {
		public static final int cropImageStyle = 0x7f010000;
		public static final int highlightColor = 0x7f010001;
		public static final int showCircle = 0x7f010002;
		public static final int showHandles = 0x7f010003;
		public static final int showThirds = 0x7f010004;
	}
	public static final class color {
		public static final int activity_background = 0x7f020000;
		public static final int black = 0x7f020001;
		public static final int blue = 0x7f020002;
		public static final int btn_cancle = 0x7f020003;
		public static final int circle_bkg_yellow = 0x7f020004;
		public static final int crop__button_bar = 0x7f020005;
		public static final int crop__button_text = 0x7f020006;
		public static final int crop__selector_focused = 0x7f020007;
		public static final int crop__selector_pressed = 0x7f020008;
		public static final int gray = 0x7f020009;
		public static final int green = 0x7f02000a;
		public static final int list_content = 0x7f02001f;
		public static final int list_name = 0x7f020020;
		public static final int ll_hc_title = 0x7f020021;
		public static final int ll_title = 0x7f020022;
		public static final int red = 0x7f020023;
		public static final int transparent = 0x7f020024;
		public static final int tv_prompt = 0x7f020025;
		public static final int white = 0x7f020026;
		public static final int window_bkg = 0x7f020027;
	}
	public static final class drawable {
		public static final int comwarn = 0x7f040000;
		public static final int crop__divider = 0x7f040001;
		public static final int crop__ic_cancel = 0x7f040002;
		public static final int crop__ic_done = 0x7f040003;
		public static final int crop__selectable_background = 0x7f040004;
		public static final int crop__texture = 0x7f040005;
		public static final int crop__tile = 0x7f040006;
		public static final int h5_progress_style = 0x7f040007;
	}
	public static final class dimen {
		public static final int crop__bar_height = 0x7f030000;
		public static final int ll_btn_margin_r = 0x7f030042;
		public static final int ll_btn_text = 0x7f030043;
		public static final int ll_title_height = 0x7f030044;
		public static final int ll_tv_margin_l = 0x7f030045;
		public static final int ll_tv_text = 0x7f030046;
		public static final int wv_margin_b = 0x7f030047;
		public static final int wv_margin_l = 0x7f030048;
		public static final int wv_margin_r = 0x7f030049;
		public static final int wv_margin_t = 0x7f03004a;
		public static final int ysf_text_size_16 = 0x7f03004b;
	}
	public static final class id {
		public static final int always = 0x7f050004;
		public static final int btn_cancel = 0x7f050005;
		public static final int btn_cancle = 0x7f050006;
		public static final int btn_done = 0x7f050008;
		public static final int btn_hc_cancle = 0x7f050009;
		public static final int certBtn = 0x7f05000c;
		public static final int certification_layout = 0x7f05000d;
		public static final int changing = 0x7f05000e;
		public static final int closeBtn = 0x7f050010;
		public static final int crop_image = 0x7f050012;
		public static final int done_cancel_bar = 0x7f050014;
		public static final int hc_progressBar = 0x7f050025;
		public static final int ll_cancel = 0x7f050033;
		public static final int ll_hc_title = 0x7f050036;
		public static final int nameEt = 0x7f050042;
		public static final int nameTv = 0x7f050043;
		public static final int never = 0x7f050044;
		public static final int sfzEt = 0x7f050064;
		public static final int sfzTv = 0x7f050065;
		public static final int tv_hc_prompt = 0x7f050075;
		public static final int tv_loading = 0x7f050076;
		public static final int tv_prompt = 0x7f05008b;
		public static final int tv_title = 0x7f0500a1;
		public static final int view_hc_web = 0x7f0500b9;
		public static final int view_web = 0x7f0500ba;
	}
	public static final class layout {
		public static final int activity_fycertification = 0x7f060000;
		public static final int activity_fypay = 0x7f060001;
		public static final int activity_fyqy = 0x7f060002;
		public static final int activity_internet_bank_pay = 0x7f060003;
		public static final int crop__activity_crop = 0x7f060004;
		public static final int crop__layout_done_cancel = 0x7f060005;
		public static final int welcome = 0x7f060018;
	}
	public static final class string {
		public static final int app_name = 0x7f080000;
		public static final int back = 0x7f08001d;
		public static final int btn_cancle = 0x7f08001e;
		public static final int certification_close = 0x7f08001f;
		public static final int certification_idcard = 0x7f080020;
		public static final int certification_idcard_notice = 0x7f080021;
		public static final int certification_name = 0x7f080022;
		public static final int certification_name_notice = 0x7f080023;
		public static final int certification_notice = 0x7f080024;
		public static final int certification_sbumit = 0x7f080025;
		public static final int certification_title = 0x7f080026;
		public static final int crop__cancel = 0x7f080027;
		public static final int crop__done = 0x7f080028;
		public static final int crop__pick_error = 0x7f080029;
		public static final int crop__saving = 0x7f08002a;
		public static final int crop__wait = 0x7f08002b;
		public static final int tv_prompt = 0x7f0800ba;
		public static final int wx_notice = 0x7f0800bb;
	}
	public static final class style {
		public static final int Crop = 0x7f090000;
		public static final int Crop_ActionButton = 0x7f090001;
		public static final int Crop_ActionButtonText = 0x7f090002;
		public static final int Crop_ActionButtonText_Cancel = 0x7f090003;
		public static final int Crop_ActionButtonText_Done = 0x7f090004;
		public static final int Crop_DoneCancelBar = 0x7f090005;
	}
	public static final class styleable {
		public static final int[] CropImageView = { 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
		public static final int CropImageView_highlightColor = 0;
		public static final int CropImageView_showCircle = 1;
		public static final int CropImageView_showHandles = 2;
		public static final int CropImageView_showThirds = 3;
	}
}
