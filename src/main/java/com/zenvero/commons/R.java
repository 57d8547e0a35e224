package com.zenvero.commons;

public final class R {
    public static final class anim {
        public static final int actionsheet_dialog_in=0x7f040000;
        public static final int actionsheet_dialog_out=0x7f040001;
        public static final int slide_in_from_bottom = 0x7f04000f;
		public static final int slide_in_from_top = 0x7f040012;
		public static final int slide_out_to_bottom = 0x7f040013;
		public static final int slide_out_to_top = 0x7f040016;
    }
    public static final class attr {
		public static final int borderRadius = 0x7f010035;
		public static final int ptrAdapterViewBackground = 0x7f010032;
		public static final int ptrAnimationStyle = 0x7f01002e;
		public static final int ptrDrawable = 0x7f010028;
		public static final int ptrDrawableBottom = 0x7f010034;
		public static final int ptrDrawableEnd = 0x7f01002a;
		public static final int ptrDrawableStart = 0x7f010029;
		public static final int ptrDrawableTop = 0x7f010033;
		public static final int ptrHeaderBackground = 0x7f010023;
		public static final int ptrHeaderSubTextColor = 0x7f010025;
		public static final int ptrHeaderTextAppearance = 0x7f01002c;
		public static final int ptrHeaderTextColor = 0x7f010024;
		public static final int ptrListViewExtrasEnabled = 0x7f010030;
		public static final int ptrMode = 0x7f010026;
		public static final int ptrOverScroll = 0x7f01002b;
		public static final int ptrRefreshableViewBackground = 0x7f010022;
		public static final int ptrRotateDrawableWhilePulling = 0x7f010031;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01002f;
		public static final int ptrShowIndicator = 0x7f010027;
		public static final int ptrSubHeaderTextAppearance = 0x7f01002d;
		public static final int type = 0x7f010036;
        }
    
    public static final class color {   
        public static final int trans=0x7f070042;
        public static final int black=0x7f070043;
        public static final int alertdialog_line=0x7f070044;
        public static final int actionsheet_blue=0x7f070045;
        public static final int actionsheet_red=0x7f070046;
        public static final int actionsheet_gray=0x7f070047;
        public static final int tb_munion_item_force=0x7f070048;
    }
    public static final class dimen {
		public static final int header_footer_left_right_padding = 0x7f0a001f;
		public static final int header_footer_top_bottom_padding = 0x7f0a0020;
		public static final int indicator_corner_radius = 0x7f0a001d;
		public static final int indicator_internal_padding = 0x7f0a001e;
		public static final int indicator_right_padding = 0x7f0a001c;
        }
    public static final class drawable {
		public static final int actionsheet_bottom_normal=0x7f020001;
        public static final int actionsheet_bottom_pressed=0x7f020002;
        public static final int actionsheet_bottom_selector=0x7f020003;
        public static final int actionsheet_middle_normal=0x7f020004;
        public static final int actionsheet_middle_pressed=0x7f020005;
        public static final int actionsheet_middle_selector=0x7f020006;
        public static final int actionsheet_single_normal=0x7f020007;
        public static final int actionsheet_single_pressed=0x7f020008;
        public static final int actionsheet_single_selector=0x7f020009;
        public static final int actionsheet_top_normal=0x7f02000a;
        public static final int actionsheet_top_pressed=0x7f02000b;
        public static final int actionsheet_top_selector=0x7f02000c;
        public static final int alert_bg=0x7f02000e;
        public static final int alert_btn_left_pressed=0x7f02000f;
        public static final int alert_btn_right_pressed=0x7f020010;
        public static final int alert_btn_single_pressed=0x7f020011;
        public static final int alertdialog_left_selector=0x7f020012;
        public static final int alertdialog_right_selector=0x7f020013;
        public static final int alertdialog_single_selector=0x7f020014;
        public static final int app_icon=0x7f020015;
        public static final int tb_munion_icon=0x7f020189;
        public static final int diver= 0x7f0200c0;
        public static final int sport_type=0x7f020184; 
        public static final int progress_drawable_white=0x7f020158; 
        public static final int ic_loading_bg= 0x7f0200f8;
        public static final int ic_loading_white_01= 0x7f0200f9;
    	public static final int ic_loading_white_02= 0x7f0200fa;
    	public static final int ic_loading_white_03= 0x7f0200fb;
    	public static final int ic_loading_white_04= 0x7f0200fc;
    	public static final int ic_loading_white_05= 0x7f0200fd;
    	public static final int ic_loading_white_06= 0x7f0200fe;
    	public static final int ic_loading_white_07= 0x7f0200ff;
    	public static final int ic_loading_white_08= 0x7f020100;
    	public static final int ic_loading_white_09= 0x7f020101;
    	public static final int ic_loading_white_10= 0x7f020102;
    	public static final int ic_loading_white_11= 0x7f020103;
    	public static final int ic_loading_white_12= 0x7f020104;
        public static final int tb_munion_item_selector= 0x7f02018a;
    	public static final int trans_bg= 0x7f02018d;
    	public static final int default_ptr_flip = 0x7f0200bd;
		public static final int default_ptr_rotate = 0x7f0200be;
		public static final int indicator_arrow = 0x7f020130;
		public static final int indicator_bg_bottom = 0x7f020131;
		public static final int indicator_bg_top = 0x7f020132;
    	public static final int umeng_common_gradient_green = 0x7f020191;
    	public static final int umeng_common_gradient_orange = 0x7f020192;
    	public static final int umeng_common_gradient_red = 0x7f020193;
    	public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f020194;
    	public static final int umeng_update_btn_check_off_holo_light = 0x7f020195;
    	public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f020196;
    	public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f020197;
    	public static final int umeng_update_btn_check_on_holo_light = 0x7f020198;
    	public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f020199;
    	public static final int umeng_update_button_cancel_bg_focused = 0x7f02019a;
    	public static final int umeng_update_button_cancel_bg_normal = 0x7f02019b;
    	public static final int umeng_update_button_cancel_bg_selector = 0x7f02019c;
    	public static final int umeng_update_button_cancel_bg_tap = 0x7f02019d;
    	public static final int umeng_update_button_check_selector = 0x7f02019e;
    	public static final int umeng_update_button_close_bg_selector = 0x7f02019f;
    	public static final int umeng_update_button_ok_bg_focused = 0x7f0201a0;
    	public static final int umeng_update_button_ok_bg_normal = 0x7f0201a1;
    	public static final int umeng_update_button_ok_bg_selector = 0x7f0201a2;
    	public static final int umeng_update_button_ok_bg_tap = 0x7f0201a3;
    	public static final int umeng_update_close_bg_normal = 0x7f0201a4;
    	public static final int umeng_update_close_bg_tap = 0x7f0201a5;
    	public static final int umeng_update_dialog_bg = 0x7f0201a6;
    	public static final int umeng_update_title_bg = 0x7f0201a7;
    	public static final int umeng_update_wifi_disable = 0x7f0201a8;
    	public static final int wheel_bg = 0x7f0201b0;
    	public static final int wheel_val = 0x7f0201b1;
        }
    public static final class id {
        public static final int btn_neg=0x7f08020f;
        public static final int img_line= 0x7f080210;
        public static final int btn_pos= 0x7f080211;
    	public static final int webview=0x7f08000d;
    	public static final int scrollview=0x7f08000e;
    	public static final int gridview=0x7f08000c;
    	public static final int hour=0x7f080204;
    	public static final int min=0x7f080205;
    	public static final int month=0x7f080202;
    	public static final int day=0x7f080203;
    	public static final int year=0x7f080201;
    	public static final int timePicker1=0x7f080200;
    	public static final int status_msg=0x7f0801ff;
    	public static final int promoter_frame=0x7f0801fd;
    	public static final int ad_image=0x7f0801fc;
    	public static final int progress_frame=0x7f0801fe;
    	public static final int loading=0x7f0800ae;
    	public static final int my_pager=0x7f080030;
    	public static final int flip=0x7f08001b;
		public static final int rotate=0x7f08001c;
		public static final int both=0x7f080014;
		public static final int disabled=0x7f080015;
		public static final int manualOnly=0x7f080016;
		public static final int pullDownFromTop=0x7f080017;
		public static final int pullFromEnd=0x7f080018;
		public static final int pullFromStart=0x7f080019;
		public static final int pullUpFromBottom=0x7f08001a;
		public static final int round=0x7f08001e;
		public static final int circle=0x7f08001d;
		public static final int umeng_common_notification = 0x7f080216;
		public static final int umeng_common_notification_controller = 0x7f080213;
		public static final int umeng_common_title = 0x7f080217;
		public static final int umeng_common_progress_bar = 0x7f080219;
		public static final int umeng_common_icon_view = 0x7f080212;
    	public static final int umeng_common_rich_notification_continue = 0x7f080214;
		public static final int umeng_common_rich_notification_cancel = 0x7f080215;
    	public static final int umeng_update_frame = 0x7f08021a;
    	public static final int umeng_update_wifi_indicator = 0x7f08021b;
    	public static final int umeng_common_progress_text = 0x7f080218;
    	public static final int umeng_update_id_close = 0x7f08021c;
		public static final int umeng_update_content = 0x7f08021d;
		public static final int umeng_update_id_ok = 0x7f08021f;
		public static final int umeng_update_id_check = 0x7f08021e;
		public static final int umeng_update_id_cancel = 0x7f080220;
		public static final int umeng_update_id_ignore = 0x7f080221;
		public static final int pull_to_refresh_progress=0x7f0801bf;
        public static final int pull_to_refresh_text=0x7f0801c0;
		public static final int pull_to_refresh_image=0x7f0801be;
		public static final int pull_to_refresh_sub_text=0x7f0801c1;
        public static final int edittxt_result=0x7f08020c;
        public static final int dialog_Group=0x7f08020d;
		public static final int dialog_marBottom=0x7f08020e;
		public static final int txt_msg= 0x7f08020b;
		public static final int txt_title= 0x7f08020a;
		public static final int lLayout_bg=0x7f080209;
		public static final int lLayout_content=0x7f080223;
		public static final int sLayout_content=0x7f080222;
		public static final int txt_cancel= 0x7f080224;
		public static final int fl_inner= 0x7f0801bd;
		public static final int id_tv_loadingmsg=0x7f080157;
    }
    public static final class layout {
    	public static final int timepicker=0x7f03009b;
    	public static final int dialog=0x7f030054;
    	public static final int pull_to_refresh_header_horizontal=0x7f030077;
    	public static final int pull_to_refresh_header_vertical=0x7f030078;
    	public static final int tb_munion_adview=0x7f03009a;
    	public static final int activity_big_pic=0x7f030004;
    	public static final int tb_munion_aditem=0x7f030099;
    	public static final int umeng_common_download_notification = 0x7f03009e;
    	public static final int umeng_update_dialog = 0x7f03009f;
       	public static final int view_actionsheet=0x7f0300a0;
       	public static final int view_alertdialog=0x7f0300a1;
        public static final int toast_view_alertdialog=0x7f03009d;
     }
    public static final class raw {
    	public static final int pull_event=0x7f060003;
    	public static final int refreshing_sound=0x7f060004;
    	public static final int reset_sound=0x7f060005;
    }
    public static final class string {
    	public static final int pull_to_refresh_from_bottom_pull_label=0x7f09016c;
    	public static final int pull_to_refresh_from_bottom_release_label=0x7f09016d;
    	public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f09016e;
    	public static final int pull_to_refresh_pull_label=0x7f090169;
		public static final int pull_to_refresh_refreshing_label=0x7f09016b;
		public static final int pull_to_refresh_release_label=0x7f09016a;
        public static final int tb_munion_tip_download_prefix=0x7f09016f;
    	public static final int umeng_common_action_info_exist=0x7f090170;
    	public static final int umeng_common_info_interrupt=0x7f090171;
    	public static final int umeng_common_action_pause=0x7f090172;
    	public static final int umeng_common_action_continue=0x7f090173;
    	public static final int umeng_common_action_cancel=0x7f090174;
    	public static final int umeng_common_download_notification_prefix=0x7f090175;
    	public static final int umeng_common_pause_notification_prefix=0x7f090176;
    	public static final int umeng_common_start_download_notification=0x7f090177;
    	public static final int umeng_common_start_patch_notification=0x7f090178;
    	public static final int umeng_common_network_break_alert=0x7f090179;
    	public static final int umeng_common_download_failed=0x7f09017a;
    	public static final int umeng_common_download_finish=0x7f09017b;
    	public static final int umeng_common_patch_finish=0x7f09017c;
    	public static final int umeng_common_silent_download_finish=0x7f09017d;
    	public static final int umeng_common_icon=0x7f09017e;
    	public static final int UMBreak_Network = 0x7f09017f;
    	public static final int UMNewVersion  = 0x7f090181;
    	public static final int UMUpdateTitle = 0x7f090180;
    	public static final int UMUpdateContent = 0x7f090182;
		public static final int UMUpdateSize = 0x7f090183;
		public static final int UMTargetSize = 0x7f090184;
		public static final int UMGprsCondition = 0x7f090185;
		public static final int UMUpdateNow = 0x7f090186;
		public static final int UMAppUpdate = 0x7f090187;
		public static final int UMNotNow = 0x7f090188;
		public static final int UMIgnore = 0x7f090189;
		public static final int UMToast_IsUpdating = 0x7f09018a;
		public static final int UMDialog_InstallAPK = 0x7f09018b;
		public static final int UMUpdateCheck = 0x7f09018c;
    	}
    public static final class style {
    	public static final int progress_dialog=0x7f0b0015; 
		public static final int AlertDialogStyle = 0x7f0b0016;
		public static final int ActionSheetDialogStyle = 0x7f0b0017;
		public static final int ActionSheetDialogAnimation=0x7f0b0018;
    	}
    public static final class styleable {
    	public static final int[] PullToRefresh={
    		R.attr.ptrRefreshableViewBackground,
    		R.attr.ptrHeaderBackground,
    		R.attr.ptrHeaderTextColor,
    		R.attr.ptrHeaderSubTextColor,
    		R.attr.ptrMode,
    		R.attr.ptrShowIndicator,
    		R.attr.ptrDrawable,
    		R.attr.ptrDrawableStart,
    		R.attr.ptrDrawableEnd,
    		R.attr.ptrOverScroll,
    		R.attr.ptrHeaderTextAppearance,
    		R.attr.ptrSubHeaderTextAppearance,
    		R.attr.ptrAnimationStyle,
    		R.attr.ptrScrollingWhileRefreshingEnabled,
    		R.attr.ptrListViewExtrasEnabled,
    		R.attr.ptrRotateDrawableWhilePulling,
    		R.attr.ptrAdapterViewBackground,
    		R.attr.ptrDrawableTop,
    		R.attr.ptrDrawableBottom
    	};
    	public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    	
    	public static final int RoundImageView_borderRadius= 0;
		public static final int RoundImageView_type = 1;

		public static final int[] RoundImageView = {
			R.attr.borderRadius, 
			R.attr.type
		};
    	}
}
