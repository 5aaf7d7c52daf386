package selnotia.jgzp;

public final class R {

	public static final class layout {
		/** Auto generated integer constant */
		
		
		
		
		public static final int buy_service=0x7f03004c;
		public static final int card_layout=0x7f03004d;
		
		public static final int channel_create_pindao=0x7f03004e;
		public static final int channel_item=0x7f03004f;
		public static final int chart_tab1=0x7f030050;
		public static final int chart_tab2=0x7f030051;
		public static final int chart_tab3=0x7f030052;
		public static final int check_pindao_item=0x7f030053;
		public static final int circle_bbs=0x7f030054;
		public static final int circle_check=0x7f030055;
		public static final int circle_info=0x7f030056;
		public static final int circle_info1=0x7f030057;
		public static final int circle_info2=0x7f030058;
		public static final int circle_info3=0x7f030059;
		public static final int circle_info_popwin=0x7f03005a;
		public static final int circle_item2=0x7f03005b;
		public static final int circle_list=0x7f03005c;
		public static final int circle_msg_info=0x7f03005d;
		public static final int circle_msg_item=0x7f03005e;
		public static final int circle_notice=0x7f03005f;
		public static final int circle_notice_info=0x7f030060;
		public static final int circle_notice_item=0x7f030061;
		public static final int circle_user_check_item=0x7f030062;
		public static final int circle_user_info=0x7f030063;
		public static final int circle_user_item=0x7f030064;
		public static final int circle_users=0x7f030065;
		public static final int circle_view=0x7f030066;
		public static final int common_posts_item=0x7f030067;
		public static final int common_posts_item2=0x7f030068;
		public static final int common_posts_item_simple=0x7f030069;
		public static final int complete_recorder=0x7f03006a;
		public static final int complete_recorder2=0x7f03006b;
		public static final int complete_recorder_layout=0x7f03006c;
		public static final int content_frame=0x7f03006d;
		public static final int content_item_layout=0x7f03006e;
		public static final int create_circle=0x7f03006f;
		public static final int create_circle2=0x7f030070;
		public static final int cs_audio_preview=0x7f030071;
		public static final int cs_share_layout=0x7f030072;
		public static final int cs_unkown=0x7f030073;
		public static final int custom_title_right_layout=0x7f030074;
		public static final int custom_toast=0x7f030075;
		public static final int date_select=0x7f030076;
		public static final int dfmh_new_post=0x7f030077;
		public static final int dfmh_pindao_jia_item=0x7f030078;
		public static final int dfmh_pindao_jia_list=0x7f030079;
		public static final int dfmh_pindao_tab_item=0x7f03007a;
		public static final int dgc_circle_list=0x7f03007b;
		public static final int dgc_feed_item=0x7f03007c;
		public static final int dgc_feed_list=0x7f03007d;
		public static final int dgc_feeds=0x7f03007e;
		public static final int dgc_friend=0x7f03007f;
		public static final int dgc_friend_function_item=0x7f030080;
		public static final int dgc_lifepd_item=0x7f030081;
		public static final int dgc_main=0x7f030082;
		public static final int dgc_main_grid_item=0x7f030083;
		public static final int dgc_nearby_user_item=0x7f030084;
		public static final int dgc_nearby_user_list=0x7f030085;
		public static final int dgc_pd_item=0x7f030086;
		public static final int dgc_pd_item2=0x7f030087;
		public static final int dgc_pd_list=0x7f030088;
		public static final int dgc_pindao_jia__tablist=0x7f030089;
		public static final int dgc_pindao_jia_item=0x7f03008a;
		public static final int dgc_pindao_main=0x7f03008b;
		public static final int dgc_pindao_main_fans=0x7f03008c;
		public static final int dgc_pindao_main_op_item=0x7f03008d;
		public static final int dgc_pindao_main_post_item=0x7f03008e;
		public static final int dgc_pindao_search=0x7f03008f;
		public static final int dgc_pindao_tab_item=0x7f030090;
		public static final int dgc_post_top_view=0x7f030091;
		public static final int dgc_post_view=0x7f030092;
		public static final int dgc_post_view_op_item=0x7f030093;
		public static final int dgc_pull_list=0x7f030094;
		public static final int dgc_pull_list_test=0x7f030095;
		public static final int dgc_simple_list=0x7f030096;
		public static final int dgc_user_home=0x7f030097;
		public static final int dgc_weather=0x7f030098;
		public static final int dialog_char_item=0x7f030099;
		public static final int dialog_char_layout=0x7f03009a;
		public static final int dialog_layout_finish=0x7f03009b;
		
		public static final int down_file_ntf=0x7f03009c;
		
		public static final int drawing_board_layout=0x7f03009d;
		public static final int edit_post_layout=0x7f03009e;
		public static final int emjo_grid_item=0x7f03009f;
		public static final int emjo_tab1=0x7f0300a0;
		public static final int emoji_gridview=0x7f0300a1;
		public static final int emoji_img=0x7f0300a2;
		public static final int emoji_input_layout=0x7f0300a3;
		public static final int emoji_input_layout2=0x7f0300a4;
		public static final int emoji_input_posted_layout=0x7f0300a5;
		public static final int emoji_layout=0x7f0300a6;
		public static final int emoji_layout2=0x7f0300a7;
		public static final int find_pwd=0x7f0300a8;
		public static final int fragment_home=0x7f0300a9;
		public static final int fragment_home_hot=0x7f0300aa;
		public static final int fragment_home_hot_imgscroll=0x7f0300ab;
		public static final int fragment_home_hot_item=0x7f0300ac;
		public static final int fragment_hot_main_tab=0x7f0300ad;
		public static final int fragment_job=0x7f0300ae;
		public static final int fragment_me=0x7f0300af;
		
		public static final int fragment_me_new=0x7f0300b0;
		public static final int fragment_personal_list_view=0x7f0300b1;
		public static final int fragment_section=0x7f0300b2;
		public static final int fragment_section_footer=0x7f0300b3;
		public static final int fragment_section_header=0x7f0300b4;
		public static final int fragment_section_main=0x7f0300b5;
		public static final int fragment_webview=0x7f0300b6;
		
		public static final int friend_group=0x7f0300b7;
		
		public static final int friend_item=0x7f0300b8;
		public static final int friend_item2=0x7f0300b9;
		
		public static final int friend_listview_hend=0x7f0300ba;
		public static final int friend_msg=0x7f0300bb;
		public static final int friend_msg_item=0x7f0300bc;
		public static final int friend_msg_new=0x7f0300bd;
		public static final int friend_req_item=0x7f0300be;
		public static final int friends_search=0x7f0300bf;
		public static final int gridview_item=0x7f0300c0;
		public static final int history_item=0x7f0300c1;
		public static final int history_layout=0x7f0300c2;
		public static final int history_right_layut=0x7f0300c3;
		public static final int history_right_top=0x7f0300c4;
		
		public static final int home_menu_layout1=0x7f0300c5;
		public static final int home_page_gridview_item=0x7f0300c6;
		public static final int home_popupwindow_grid_item=0x7f0300c7;
		
		public static final int home_popupwindow_layout=0x7f0300c8;
		
		public static final int hot_more_popupwindow_layout=0x7f0300c9;
		public static final int huashuo_feed=0x7f0300ca;
		public static final int huashuo_hot_item=0x7f0300cb;
		public static final int huashuo_launcher=0x7f0300cc;
		public static final int huashuo_main=0x7f0300cd;
		public static final int huashuo_main_img_post_item=0x7f0300ce;
		public static final int huashuo_main_page=0x7f0300cf;
		public static final int huashuo_menu_view=0x7f0300d0;
		public static final int huashuo_nearby=0x7f0300d1;
		public static final int huashuo_setting=0x7f0300d2;
		public static final int huashuo_shequn_create=0x7f0300d3;
		public static final int huashuo_shequn_main=0x7f0300d4;
		public static final int huashuo_view=0x7f0300d5;
		public static final int im_item_left=0x7f0300d6;
		public static final int im_item_right=0x7f0300d7;
		public static final int im_main=0x7f0300d8;
		public static final int im_new=0x7f0300d9;
		public static final int im_shop=0x7f0300da;
		public static final int image_comm=0x7f0300db;
		public static final int image_full_screen=0x7f0300dc;
		public static final int image_list_view=0x7f0300dd;
		public static final int image_page=0x7f0300de;
		
		public static final int img_scroll_layout=0x7f0300df;
		public static final int img_upload_layout=0x7f0300e0;
		public static final int img_upload_widget=0x7f0300e1;
		public static final int img_view_layout=0x7f0300e2;
		public static final int imgs_layout=0x7f0300e3;
		public static final int indicator_horizontal_main=0x7f0300e4;
		public static final int indicator_main=0x7f0300e5;
		public static final int indicator_personal_main=0x7f0300e6;
		public static final int indicator_pindao_main=0x7f0300e7;

		public static final int indicator_public_section=0x7f0300e8;
		public static final int j_emoji_layout=0x7f0300e9;
		
		public static final int j_widget_group=0x7f0300ea;
		
		public static final int jdft_item_info=0x7f0300eb;
		
		public static final int lbbs_item=0x7f0300ec;
		public static final int lbbs_main=0x7f0300ed;
		public static final int lbbs_main2=0x7f0300ee;
		public static final int lbbs_main2_topview=0x7f0300ef;
		public static final int lbbs_main3=0x7f0300f0;
		public static final int lbbs_main_feed_list=0x7f0300f1;
		public static final int lbbs_main_mem_list_grid=0x7f0300f2;
		public static final int lbbs_main_post_item=0x7f0300f3;
		public static final int lbbs_main_post_item_mans=0x7f0300f4;
		public static final int lbbs_main_post_item_mans2=0x7f0300f5;
		public static final int lbbs_main_post_list=0x7f0300f6;
		public static final int lbbs_main_topview=0x7f0300f7;
		public static final int lbbs_new_img=0x7f0300f8;
		public static final int lbbs_post_item=0x7f0300f9;
		public static final int lbbs_post_item2=0x7f0300fa;
		public static final int lbbs_post_list=0x7f0300fb;
		public static final int lbbs_post_preview=0x7f0300fc;
		public static final int lbbs_post_reply_item=0x7f0300fd;
		public static final int lbbs_post_reply_item2=0x7f0300fe;
		public static final int lbbs_post_reply_item3=0x7f0300ff;
		public static final int lbbs_post_sub_reply=0x7f030100;
		public static final int lbbs_post_sub_reply_item=0x7f030101;
		public static final int lbbs_post_sub_reply_item2=0x7f030102;
		public static final int lbbs_post_view2=0x7f030103;
		public static final int lbbs_post_view_top=0x7f030104;
		public static final int lbbs_preview=0x7f030105;
		public static final int lbbs_user_home=0x7f030106;
		public static final int lbbs_user_page=0x7f030107;
		public static final int lbbs_user_page_main=0x7f030108;
		public static final int lbbs_user_page_topview=0x7f030109;
		public static final int lbbs_widget_group=0x7f03010a;
		public static final int lbs_bbs=0x7f03010b;
		public static final int lbs_bbs_test=0x7f03010c;
		public static final int life_grid_item=0x7f03010d;
		public static final int life_item_layout=0x7f03010e;
		public static final int life_main=0x7f03010f;
		public static final int life_main2=0x7f030110;
		public static final int life_tab_item=0x7f030111;
		public static final int life_tab_main=0x7f030112;
		public static final int list=0x7f030113;
		public static final int list_comm_pull2refresh=0x7f030114;
		public static final int list_pull2refresh=0x7f030115;
		public static final int list_search=0x7f030116;
		public static final int loading=0x7f030117;
		public static final int loading_dialog=0x7f030118;
		public static final int loading_progress=0x7f030119;
		public static final int loading_status=0x7f03011a;
		public static final int loc_view=0x7f03011b;
		public static final int login_dialog_layout=0x7f03011c;
		public static final int map_pos=0x7f03011d;
		public static final int me_right_top=0x7f03011e;
		public static final int me_right_top_ico=0x7f03011f;
		public static final int menu_frame=0x7f030120;
		public static final int mod_passwd=0x7f030121;
		public static final int more_info=0x7f030122;
		public static final int more_op_grid_item=0x7f030123;
		public static final int moredata=0x7f030124;
		public static final int msg_layout=0x7f030125;
		public static final int msg_refresh_btn=0x7f030126;
		public static final int msg_shop_item=0x7f030127;
		public static final int msg_shop_list=0x7f030128;
		public static final int my_alert_dialog=0x7f030129;
		public static final int my_card=0x7f03012a;
		public static final int my_card_label=0x7f03012b;
		public static final int nearby_posted_item=0x7f03012c;
		public static final int new_plan=0x7f03012d;
		public static final int new_post=0x7f03012e;
		public static final int new_reply=0x7f03012f;
		public static final int note=0x7f030130;
		public static final int note_list=0x7f030131;
		public static final int note_passwd=0x7f030132;
		public static final int notification_comm_layout=0x7f030133;
		public static final int oc_dgc_post_view=0x7f030134;
		public static final int oc_inbox_me_play=0x7f030135;
		public static final int order_info_item=0x7f030136;
		public static final int oval_item_layout=0x7f030137;
		public static final int pager_main=0x7f030138;
		public static final int paint_board_dialog=0x7f030139;
		public static final int paint_board_layout=0x7f03013a;
		public static final int personal_card=0x7f03013b;
		public static final int personal_main_layout=0x7f03013c;
		public static final int personal_pager_item=0x7f03013d;
		public static final int personal_topic_item1=0x7f03013e;
		public static final int photos_list_item=0x7f03013f;
		public static final int pictrue_item=0x7f030140;
		public static final int pictrue_item_add=0x7f030141;
		public static final int pictrue_layout=0x7f030142;
		public static final int pindao_dt_list_item=0x7f030143;
		public static final int pindao_hot_item=0x7f030144;
		public static final int pindao_hot_list=0x7f030145;
		public static final int pindao_huashuo_creator=0x7f030146;
		public static final int pindao_huashuo_edit=0x7f030147;
		public static final int pindao_huashuo_view=0x7f030148;
		public static final int pindao_item2=0x7f030149;
		public static final int pindao_item3=0x7f03014a;
		public static final int pindao_jia_item=0x7f03014b;
		public static final int pindao_jia_list=0x7f03014c;
		public static final int pindao_jia_list2=0x7f03014d;
		public static final int pindao_kind_item=0x7f03014e;
		public static final int pindao_kind_select=0x7f03014f;
		public static final int pindao_list_item=0x7f030150;
		public static final int pindao_main=0x7f030151;
		public static final int pindao_main2=0x7f030152;
		public static final int pindao_main_post_list_item=0x7f030153;
		public static final int pindao_main_user_grid_item=0x7f030154;
		public static final int pindao_nearby_item=0x7f030155;
		public static final int pindao_news_layout=0x7f030156;
		public static final int pindao_pop_menu=0x7f030157;
		public static final int pindao_popwindows=0x7f030158;
		public static final int pindao_post_pop=0x7f030159;
		public static final int pindao_select_item=0x7f03015a;
		public static final int pindao_select_view=0x7f03015b;
		public static final int pindao_tj_item=0x7f03015c;
		public static final int plan_date=0x7f03015d;
		public static final int plan_item=0x7f03015e;
		public static final int plan_list=0x7f03015f;
		public static final int plan_main=0x7f030160;
		public static final int pop_item_layout=0x7f030161;
		public static final int pop_list_view_layout=0x7f030162;

		public static final int post_details_cz=0x7f030163;
		public static final int post_more_popupwindow=0x7f030164;
		
		public static final int posted_dialog_layout=0x7f030165;
		public static final int posted_edit_layout=0x7f030166;
		public static final int posted_group_widget=0x7f030167;
		public static final int posted_layout=0x7f030168;
		public static final int posts_collection=0x7f030169;
		public static final int posts_details_content=0x7f03016a;
		public static final int posts_details_reply=0x7f03016b;
		public static final int posts_tag_layout=0x7f03016c;
		public static final int pull_to_refresh_header=0x7f03016d;
		public static final int recommend_friends_item=0x7f03016e;
		public static final int recommend_item=0x7f03016f;
		public static final int recorder_layout=0x7f030170;
		public static final int screen_shot_layout=0x7f030171;
		public static final int search_bar=0x7f030172;
		public static final int section_channel_item=0x7f030173;
		public static final int section_head_view_layout=0x7f030174;
		public static final int section_main_header=0x7f030175;
		public static final int section_manager_layout=0x7f030176;
		public static final int shequn_nearby_item=0x7f030177;
		public static final int shop_info=0x7f030178;
		public static final int shop_info2=0x7f030179;
		public static final int shop_info_widget=0x7f03017a;
		public static final int shop_item=0x7f03017b;
		public static final int shop_item2=0x7f03017c;
		public static final int shop_item3=0x7f03017d;
		public static final int shop_list_item_layout=0x7f03017e;
		public static final int shop_map=0x7f03017f;
		public static final int shop_order_item=0x7f030180;
		public static final int shop_service=0x7f030181;
		public static final int shop_service2=0x7f030182;
		public static final int shop_service_color=0x7f030183;
		public static final int shop_service_item=0x7f030184;
		public static final int shop_service_item2=0x7f030185;
		public static final int shop_service_item3=0x7f030186;
		public static final int shop_service_item_layout=0x7f030187;
		public static final int shoplist=0x7f030188;
		public static final int shoplist2=0x7f030189;
		public static final int shoplist3=0x7f03018a;
		public static final int sliding_menu_list_item=0x7f03018b;
		public static final int sliding_user_account=0x7f03018c;
		public static final int slidingmenumain=0x7f03018d;
		public static final int sub_comment_layout=0x7f03018e;
		public static final int sub_more_layout=0x7f03018f;
		public static final int sub_reply_layout=0x7f030190;
		public static final int sub_section_layout=0x7f030191;
		public static final int sub_section_main_item_layout=0x7f030192;
		public static final int super_link_fragment_layout=0x7f030193;
		public static final int super_link_img_item_layout=0x7f030194;
		public static final int super_link_item_layout=0x7f030195;
		public static final int support_posted_item=0x7f030196;
		public static final int system_tips_layout=0x7f030197;
		public static final int tab_color_item=0x7f030198;
		public static final int tab_item=0x7f030199;
		public static final int tab_item2=0x7f03019a;
		public static final int tab_item3=0x7f03019b;
		public static final int tab_item_vertical=0x7f03019c;
		public static final int test_upload_img=0x7f03019d;
		public static final int theme_layout2=0x7f03019e;
		public static final int time_select=0x7f03019f;
		public static final int title=0x7f0301a0;
		public static final int title_layout=0x7f0301a1;
		public static final int title_simple_layout=0x7f0301a2;
		public static final int tmp=0x7f0301a3;
		public static final int trends_img_item=0x7f0301a4;
		public static final int trends_item=0x7f0301a5;
		public static final int update_client=0x7f0301a6;
		public static final int update_dialog_layout=0x7f0301a7;
		public static final int update_notification_layout=0x7f0301a8;
		public static final int upload_img=0x7f0301a9;
		public static final int uploading_photos_layout=0x7f0301aa;
		public static final int uploading_photos_top=0x7f0301ab;
		public static final int user_add_list=0x7f0301ac;
		public static final int user_addr_info=0x7f0301ad;
		public static final int user_addr_item=0x7f0301ae;
		public static final int user_addr_list=0x7f0301af;
		public static final int user_audio_item=0x7f0301b0;
		public static final int user_audio_list=0x7f0301b1;
		public static final int user_audio_popwin=0x7f0301b2;
		public static final int user_audio_popwin2=0x7f0301b3;
		public static final int user_bind_shop=0x7f0301b4;
		public static final int user_cs_item=0x7f0301b5;
		public static final int user_feed=0x7f0301b6;
		public static final int user_feed_item=0x7f0301b7;
		public static final int user_feed_item2=0x7f0301b8;
		public static final int user_feed_item3=0x7f0301b9;
		public static final int user_friend_list=0x7f0301ba;
		public static final int user_friend_more=0x7f0301bb;
		public static final int user_friends_group=0x7f0301bc;
		public static final int user_friends_view=0x7f0301bd;
		public static final int user_home=0x7f0301be;
		public static final int user_home_img=0x7f0301bf;
		public static final int user_home_page2=0x7f0301c0;
		public static final int user_img_item=0x7f0301c1;
		public static final int user_img_list=0x7f0301c2;
		public static final int user_info=0x7f0301c3;
		public static final int user_info_item=0x7f0301c4;
		public static final int user_login=0x7f0301c5;
		public static final int user_login2=0x7f0301c6;
		public static final int user_login3=0x7f0301c7;
		public static final int user_makefriend_item=0x7f0301c8;
		public static final int user_msg=0x7f0301c9;
		public static final int user_msg_item=0x7f0301ca;
		public static final int user_msg_item1=0x7f0301cb;
		public static final int user_msg_item2=0x7f0301cc;
		public static final int user_msg_item3=0x7f0301cd;
		public static final int user_nearby=0x7f0301ce;
		public static final int user_nearby_item=0x7f0301cf;
		public static final int user_net_friend_item=0x7f0301d0;
		public static final int user_order_info=0x7f0301d1;
		public static final int user_order_list=0x7f0301d2;
		public static final int user_pindao_item=0x7f0301d3;
		public static final int user_pindao_mem=0x7f0301d4;
		public static final int user_regist=0x7f0301d5;
		public static final int user_regist2=0x7f0301d6;
		public static final int user_share_app=0x7f0301d7;
		public static final int user_sysmsg_item=0x7f0301d8;
		public static final int voice_posts_item=0x7f0301d9;
		public static final int w_activity_add_photos_layout=0x7f0301da;
		public static final int w_activity_preview_photos=0x7f0301db;
		public static final int w_add_photos_gridview_item=0x7f0301dc;
		public static final int w_add_photos_listview_item=0x7f0301dd;
		public static final int w_custom_title_layout=0x7f0301de;
		public static final int w_dlg_waiting=0x7f0301df;
		public static final int w_photo_view_layout=0x7f0301e0;
		public static final int w_popup_loading=0x7f0301e1;
		public static final int w_progre_bar_custom=0x7f0301e2;
		public static final int w_super_link_web_view_item=0x7f0301e3;
		public static final int w_xlistview_footer=0x7f0301e4;
		public static final int w_xlistview_header=0x7f0301e5;
		public static final int weather_layout=0x7f0301e6;
		public static final int white_bg=0x7f0301e7;
		public static final int zjtx_pd_item=0x7f0301e8;
	}
	
	public static final class integer{
	
	public static final int num_cols=0x7f0a0000;
	
	public static final int img_w=0x7f0a0001;
	public static final int img_h=0x7f0a0002;
	
	public static final int round_pix=0x7f0a0003;
	
	public static final int back_press_time=0x7f0a0004;
	
	public static final int free_call_times=0x7f0a0005;
	
	public static final int comm_title_height=0x7f0a0006;
	
	public static final int huashuo_tabwidget_height=0x7f0a0009;
	
	public static final int pindao_left_right_space_dp=0x7f0a0007;
	public static final int pindao_item_margin_dp=0x7f0a0008;
	
	public static final int pindao_item_padding_dp=0x7f0a000a;
	public static final int pindao_item_editing_padding_dp=0x7f0a000b;
	
	public static final int pindao_page_height_dp=0x7f0a000c;
	
	
	// 频道 列表最小行数
	public static final int pindao_list_min_size=0x7f0a000d;
	
	// 频道 最小增加个数
	public static final int pindao_min_add_num=0x7f0a000e;
	
	// 好友 消息每项高度
	public static final int user_net_friend_item_height=0x7f0a000f;
	public static final int user_msg_item_height=0x7f0a0010;
	
	public static final int huashuo_delayed_load_time=0x7f0a0011;
	
	//画笔 宽度
	public static final int paint_board_stroke_width=0x7f0a0012;
	
	public static final int pindao_scroll_area_sub_dp=0x7f0a0013;
	
	
	
	}

	public static final class id {
		public static final int ItemImage=0x7f0603a8;
		public static final int ItemText=0x7f0603a9;
		
		
        public static final int DistanceText=0x7f060111;
        
        
		public static final int ShopAddress=0x7f0604b9;
		public static final int ServiceImg=0x7f0604c8;
		public static final int ProgressBar01=0x7f060011;
		
		
		/**商家描述 */
		public static final int ShopDesc=0x7f0600b6;
		public static final int LinearLayout1=0x7f060461;
		public static final int ProgressBar02=0x7f060518;
	}
	
   
}
