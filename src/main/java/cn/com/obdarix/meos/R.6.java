package cn.com.obdarix.meos;

/**
 * 应用程序资源类. 
 */
public final class R {
    public static final class id {
        public static final int video_picture_user_number=0x7f0c07c5;

        public static final int video_picture_user_play=0x7f0c07c6;

        public static final int video_picture_user_right=0x7f0c07c0;

        public static final int video_play=0x7f0c02e7;

        public static final int video_progress=0x7f0c0302;

        public static final int video_sort_bottom=0x7f0c0795;

        public static final int video_sort_finish=0x7f0c0791;

        public static final int video_sort_finish2=0x7f0c0798;

        public static final int video_sort_item1_first=0x7f0c0793;

        public static final int video_sort_item1_second=0x7f0c0794;

        public static final int video_sort_item2_first=0x7f0c0796;

        public static final int video_sort_item2_second=0x7f0c0797;

        public static final int video_sort_middle=0x7f0c0792;

        public static final int video_sort_titel=0x7f0c0790;

        public static final int video_sort_top=0x7f0c0319;

        public static final int video_time_finish=0x7f0c0782;

        public static final int video_time_finish1=0x7f0c0786;

        public static final int video_time_finish2=0x7f0c0789;

        public static final int video_time_finish3=0x7f0c078c;

        public static final int video_time_finish4=0x7f0c078f;

        public static final int video_time_item1=0x7f0c0784;

        public static final int video_time_item2=0x7f0c0787;

        public static final int video_time_item3=0x7f0c078a;

        public static final int video_time_item4=0x7f0c078d;

        public static final int video_time_text1=0x7f0c0785;

        public static final int video_time_text2=0x7f0c0788;

        public static final int video_time_text3=0x7f0c078b;

        public static final int video_time_text4=0x7f0c078e;

        public static final int video_time_title=0x7f0c0783;

        public static final int video_time_top=0x7f0c0781;

        public static final int videoplay_current_time=0x7f0c0314;

        public static final int videoview_simple_close=0x7f0c0313;

        public static final int videoview_simple_pause=0x7f0c0315;

        public static final int videoview_simple_progress=0x7f0c0316;

        public static final int videoview_simple_progress_sound=0x7f0c0318;

        public static final int videoview_simple_sound=0x7f0c0317;

        public static final int videoview_simple_top=0x7f0c0312;

        public static final int view1=0x7f0c039c;

        public static final int view2=0x7f0c039e;

        public static final int view3=0x7f0c03a0;

        public static final int viewFlipper1=0x7f0c0206;

        public static final int viewProductImg=0x7f0c0280;

        public static final int viewResultBtn=0x7f0c034f;

        public static final int viewgroup=0x7f0c0291;

        public static final int visblelay=0x7f0c0085;

        public static final int wbvBodyTitle=0x7f0c0352;

        public static final int webFeedbackContext=0x7f0c0321;

        public static final int webThinkingContext=0x7f0c0328;

        public static final int workspace=0x7f0c012a;

        public static final int workspace3=0x7f0c0120;

        public static final int xfbCheckBox=0x7f0c0155;

        public static final int xfb_account=0x7f0c0153;

        public static final int xfb_balance=0x7f0c0154;

        public static final int xfb_charge=0x7f0c0132;

        public static final int xfb_edit=0x7f0c0131;

        public static final int xfb_mob_wrong=0x7f0c0133;

        public static final int xfb_mob_wrong_ot=0x7f0c013a;

        public static final int xfb_wrong=0x7f0c0134;
    }
    public static final class integer {
        public static final int font_common_market=0x7f090000;

        public static final int font_course_name=0x7f090002;

        public static final int font_course_unit=0x7f090001;
    }
    public static final class layout {
        public static final int agency_collection=0x7f030000;

        public static final int apps_account_info=0x7f030001;

        public static final int apps_course_restore_item=0x7f030002;

        public static final int apps_courses_restore=0x7f030003;

        public static final int apps_history_record1=0x7f030004;

        public static final int apps_login=0x7f030005;

        public static final int apps_moreapp=0x7f030006;

        public static final int apps_moreapp_item=0x7f030007;

        public static final int apps_news=0x7f030008;

        public static final int apps_news_detail=0x7f030009;

        public static final int apps_register=0x7f03000a;

        public static final int apps_sharemeos=0x7f03000b;

        public static final int appsmore_about=0x7f03000c;

        public static final int appsmore_about_new=0x7f03000d;

        public static final int appsmore_about_separate_line=0x7f03000e;

        public static final int appsmore_helpxq=0x7f03000f;

        public static final int audio_controller=0x7f030010;

        public static final int audio_index_item=0x7f030011;

        public static final int audio_play=0x7f030012;

        public static final int autocompletetext_item=0x7f030013;

        public static final int catgory_index_item=0x7f030014;

        public static final int checkbox_answer=0x7f030015;

        public static final int checkbox_item=0x7f030016;

        public static final int colorpalatte=0x7f030017;

        public static final int comment_edit=0x7f030018;

        public static final int common_agency_item=0x7f030019;

        public static final int common_apps_news=0x7f03001a;

        public static final int common_course_item=0x7f03001b;

        public static final int common_dialog_default=0x7f03001c;

        public static final int common_dialog_ok=0x7f03001d;

        public static final int common_favorite_agency=0x7f03001e;

        public static final int common_favorite_item=0x7f03001f;

        public static final int common_list_listitem=0x7f030020;

        public static final int common_loading_process_dialog=0x7f030021;

        public static final int common_navigation_main=0x7f030022;

        public static final int common_navigation_market=0x7f030023;

        public static final int common_org_item=0x7f030024;

        public static final int common_toast=0x7f030025;

        public static final int course_agency_specific=0x7f030026;

        public static final int course_charge_info=0x7f030027;

        public static final int course_evaluation=0x7f030028;

        public static final int course_evaluation_list=0x7f030029;

        public static final int course_evaluation_main=0x7f03002a;

        public static final int course_evaluation_tab_indicator=0x7f03002b;

        public static final int course_folder=0x7f03002c;

        public static final int course_free_info=0x7f03002d;

        public static final int course_iconview=0x7f03002e;

        public static final int course_mycourse=0x7f03002f;

        public static final int course_register_xfb=0x7f030030;

        public static final int course_send=0x7f030031;

        public static final int course_send_confirm=0x7f030032;

        public static final int course_study_list=0x7f030033;

        public static final int course_study_row=0x7f030034;

        public static final int course_userinfo_float=0x7f030035;

        public static final int course_workspace_screen=0x7f030036;

        public static final int course_xfb_pay=0x7f030037;

        public static final int course_zfb_info=0x7f030038;

        public static final int custom_menu=0x7f030039;

        public static final int custom_menu_item=0x7f03003a;

        public static final int custom_upload_dialog=0x7f03003b;

        public static final int download_current_item=0x7f03003c;

        public static final int download_manager=0x7f03003d;

        public static final int download_success_item=0x7f03003e;

        public static final int feedback=0x7f03003f;

        public static final int gotopage=0x7f030040;

        public static final int his_recored_item=0x7f030041;

        public static final int history_record_empty=0x7f030042;

        public static final int input_item=0x7f030043;

        public static final int loading=0x7f030044;

        public static final int log_trial=0x7f030045;

        public static final int logo=0x7f030046;

        public static final int mkt_cat_course=0x7f030047;

        public static final int mkt_cat_footer=0x7f030048;

        public static final int mkt_cat_index=0x7f030049;

        public static final int mkt_cat_index_second=0x7f03004a;

        public static final int mkt_cat_index_third=0x7f03004b;

        public static final int mkt_course_top=0x7f03004c;

        public static final int mkt_index=0x7f03004d;

        public static final int mkt_reg_agreement=0x7f03004e;

        public static final int mkt_reg_info=0x7f03004f;

        public static final int mkt_search_popup=0x7f030050;

        public static final int mkt_search_result=0x7f030051;

        public static final int mkt_search_result_course=0x7f030052;

        public static final int mkt_special_course=0x7f030053;

        public static final int mkt_tsearch=0x7f030054;

        public static final int mscreenshot=0x7f030055;

        public static final int my_favorites=0x7f030056;

        public static final int my_orders=0x7f030057;

        public static final int note_audio_list_item=0x7f030058;

        public static final int notes_audio_list=0x7f030059;

        public static final int notes_audio_recorder=0x7f03005a;

        public static final int notes_list=0x7f03005b;

        public static final int notes_list_item=0x7f03005c;

        public static final int notes_new=0x7f03005d;

        public static final int notes_response=0x7f03005e;

        public static final int notes_view=0x7f03005f;

        public static final int notes_view_header=0x7f030060;

        public static final int notes_view_item=0x7f030061;

        public static final int order=0x7f030062;

        public static final int order_confirm=0x7f030063;

        public static final int order_course=0x7f030064;

        public static final int order_course_separator=0x7f030065;

        public static final int order_empty=0x7f030066;

        public static final int order_product_detail=0x7f030067;

        public static final int order_register_xfb=0x7f030068;

        public static final int order_separator=0x7f030069;

        public static final int order_view=0x7f03006a;

        public static final int order_xfb_pay=0x7f03006b;

        public static final int order_zfb_pay=0x7f03006c;

        public static final int pdfsmallpic=0x7f03006d;

        public static final int popupmenu=0x7f03006e;

        public static final int radio_answer=0x7f03006f;

        public static final int radio_item=0x7f030070;

        public static final int res_cut_video=0x7f030071;

        public static final int res_img_viewgroup=0x7f030072;

        public static final int res_newcut_video=0x7f030073;

        public static final int res_newcut_video_head=0x7f030074;

        public static final int res_simple_videoview=0x7f030075;

        public static final int res_video_all_attention_list=0x7f030076;

        public static final int res_video_allattention_item=0x7f030077;

        public static final int res_video_bottom=0x7f030078;

        public static final int res_video_cut_sift_item=0x7f030079;

        public static final int res_video_head=0x7f03007a;

        public static final int res_video_lable=0x7f03007b;

        public static final int res_video_lable_sift_item=0x7f03007c;

        public static final int res_video_myattention_item=0x7f03007d;

        public static final int res_video_new_label=0x7f03007e;

        public static final int res_video_note_list=0x7f03007f;

        public static final int res_video_own_attention_list=0x7f030080;

        public static final int res_video_playbar_item=0x7f030081;

        public static final int res_video_sift_list=0x7f030082;

        public static final int res_video_stu_bar_item=0x7f030083;

        public static final int res_video_teacher_bar_item=0x7f030084;

        public static final int res_videoview=0x7f030085;

        public static final int res_videoview_bottom=0x7f030086;

        public static final int res_videoview_controller=0x7f030087;

        public static final int res_videoview_simple=0x7f030088;

        public static final int showbackdialog=0x7f030089;

        public static final int study_answer_feedback_dialog=0x7f03008a;

        public static final int study_course_unit_item=0x7f03008b;

        public static final int study_courseware_unit_list=0x7f03008c;

        public static final int study_gl_answer_dialog=0x7f03008d;

        public static final int study_item_assembly=0x7f03008e;

        public static final int study_item_base=0x7f03008f;

        public static final int study_item_singlechoice=0x7f030090;

        public static final int study_mpics_item=0x7f030091;

        public static final int study_resource_audio=0x7f030092;

        public static final int study_resource_audio_design=0x7f030093;

        public static final int study_resource_container=0x7f030094;

        public static final int study_resource_mpics=0x7f030095;

        public static final int study_resource_new_listitem=0x7f030096;

        public static final int study_resources_controller=0x7f030097;

        public static final int study_resources_extra=0x7f030098;

        public static final int study_resources_list=0x7f030099;

        public static final int study_resources_play=0x7f03009a;

        public static final int study_resourselist_listitem=0x7f03009b;

        public static final int take_test=0x7f03009c;

        public static final int test_begin=0x7f03009d;

        public static final int test_broadcast=0x7f03009e;

        public static final int test_loadingdialog=0x7f03009f;

        public static final int test_login=0x7f0300a0;

        public static final int test_main=0x7f0300a1;

        public static final int test_market=0x7f0300a2;

        public static final int test_result=0x7f0300a3;

        public static final int test_saving=0x7f0300a4;

        public static final int test_tab=0x7f0300a5;

        public static final int textinput=0x7f0300a6;

        public static final int timer=0x7f0300a7;

        public static final int tiral_list_item_p=0x7f0300a8;

        public static final int trafficchargesdialog=0x7f0300a9;

        public static final int trial_index=0x7f0300aa;

        public static final int trial_loading_dialog=0x7f0300ab;

        public static final int trial_member_info=0x7f0300ac;

        public static final int trial_member_list=0x7f0300ad;

        public static final int trial_video=0x7f0300ae;

        public static final int trial_video_mediacontroller=0x7f0300af;

        public static final int umeng_analyse_download_notification=0x7f0300b0;

        public static final int undoandreturn=0x7f0300b1;

        public static final int upload_manager=0x7f0300b2;

        public static final int upload_success_item=0x7f0300b3;

        public static final int upload_wait_item=0x7f0300b4;

        public static final int uploading_sound_item=0x7f0300b5;

        public static final int upomp_bypay_account_main=0x7f0300b6;

        public static final int upomp_bypay_add_card=0x7f0300b7;

        public static final int upomp_bypay_bottom=0x7f0300b8;

        public static final int upomp_bypay_card_balance=0x7f0300b9;

        public static final int upomp_bypay_card_balance_result=0x7f0300ba;

        public static final int upomp_bypay_card_bank_result=0x7f0300bb;

        public static final int upomp_bypay_card_dialog=0x7f0300bc;

        public static final int upomp_bypay_card_info=0x7f0300bd;

        public static final int upomp_bypay_card_list_item=0x7f0300be;

        public static final int upomp_bypay_card_main=0x7f0300bf;

        public static final int upomp_bypay_edit_info=0x7f0300c0;

        public static final int upomp_bypay_edit_pass=0x7f0300c1;

        public static final int upomp_bypay_get_pass=0x7f0300c2;

        public static final int upomp_bypay_keyboard=0x7f0300c3;

        public static final int upomp_bypay_loading1_dialog=0x7f0300c4;

        public static final int upomp_bypay_loading_dialog=0x7f0300c5;

        public static final int upomp_bypay_login=0x7f0300c6;

        public static final int upomp_bypay_navigator=0x7f0300c7;

        public static final int upomp_bypay_pay_it=0x7f0300c8;

        public static final int upomp_bypay_pay_main=0x7f0300c9;

        public static final int upomp_bypay_pay_result=0x7f0300ca;

        public static final int upomp_bypay_register=0x7f0300cb;

        public static final int upomp_bypay_splash=0x7f0300cc;

        public static final int upomp_bypay_userinfo=0x7f0300cd;

        public static final int upomp_bypay_userprotocal=0x7f0300ce;

        public static final int userspace_citem=0x7f0300cf;

        public static final int userspace_coursedirectorylist=0x7f0300d0;

        public static final int userspace_cstudy=0x7f0300d1;

        public static final int userspace_cstudy_resource=0x7f0300d2;

        public static final int userspace_study_interact=0x7f0300d3;

        public static final int video_list_loading_dialog=0x7f0300d4;

        public static final int video_list_note_item=0x7f0300d5;

        public static final int video_note_catgory_item=0x7f0300d6;

        public static final int video_note_catgory_item1=0x7f0300d7;

        public static final int video_note_catgory_sort=0x7f0300d8;

        public static final int video_note_detail_label=0x7f0300d9;

        public static final int video_note_detail_media=0x7f0300da;

        public static final int video_note_detail_picture=0x7f0300db;
    }
    public static final class menu {
        public static final int meos_menu=0x7f0b0000;
    }
    public static final class string {
        public static final int Category=0x7f080188;

        public static final int CourseSupermarket=0x7f08018b;

        public static final int Meos_Server_Error_Application_SystemInnerException=0x7f080001;

        /**  认证授权模块 
         */
        public static final int Meos_Server_Error_Authenticate_AnonymousUserAccessForbid=0x7f080002;

        public static final int Meos_Server_Error_Authenticate_FailedInLocking=0x7f080003;

        public static final int Meos_Server_Error_Authenticate_InValidParams=0x7f080004;

        public static final int Meos_Server_Error_Authenticate_UserAuditStatus_Disable=0x7f080005;

        public static final int Meos_Server_Error_Authenticate_UserAuditStatus_WatingAudit=0x7f080006;

        public static final int Meos_Server_Error_Authenticate_UserNameOrPasswordEmpty=0x7f080007;

        public static final int Meos_Server_Error_Authenticate_UserNameOrPasswordError=0x7f080008;

        public static final int Meos_Server_Error_Authenticate_UserStatus_Disable=0x7f080009;

        public static final int Meos_Server_Error_Authenticate_UserStatus_WatingActive=0x7f08000a;

        /**  优惠卷管理模块 
         */
        public static final int Meos_Server_Error_Coupon_EmptyCouponID=0x7f08000b;

        public static final int Meos_Server_Error_Coupon_EmptyUserID=0x7f08000c;

        public static final int Meos_Server_Error_Coupon_SearchTimePeriodError=0x7f08000d;

        /**  客户信息管理模块 
         */
        public static final int Meos_Server_Error_Customer_EmailHasExists=0x7f08000e;

        /**  定制分类管理模块 
         */
        public static final int Meos_Server_Error_CustomizedClass_Disableed=0x7f08000f;

        public static final int Meos_Server_Error_CustomizedClass_LevelNameExists=0x7f080010;

        public static final int Meos_Server_Error_CustomizedClass_LimitedLevel=0x7f080011;

        /**  电子支付模块 
         */
        public static final int Meos_Server_Error_Epay_AccountAmountError=0x7f080019;

        public static final int Meos_Server_Error_Epay_AccountFault=0x7f08001a;

        public static final int Meos_Server_Error_Epay_ActiveCodeUnavaliable=0x7f08001b;

        public static final int Meos_Server_Error_Epay_BalanceUnValiable=0x7f08001c;

        public static final int Meos_Server_Error_Epay_BindMobileError=0x7f08001d;

        public static final int Meos_Server_Error_Epay_ConfirmWrong=0x7f08001e;

        public static final int Meos_Server_Error_Epay_DespositLess=0x7f08001f;

        public static final int Meos_Server_Error_Epay_EpayBankUpdtFault=0x7f080020;

        public static final int Meos_Server_Error_Epay_FrozenError=0x7f080021;

        public static final int Meos_Server_Error_Epay_MobileWrong=0x7f080022;

        public static final int Meos_Server_Error_Epay_OrderInfoWrong=0x7f080023;

        public static final int Meos_Server_Error_Epay_PasswordAnswerError=0x7f080024;

        public static final int Meos_Server_Error_Epay_PasswordSetFault=0x7f080025;

        public static final int Meos_Server_Error_Epay_PasswordWrong=0x7f080026;

        public static final int Meos_Server_Error_Epay_PayWrong=0x7f080029;

        public static final int Meos_Server_Error_Epay_RechargePWDWrong=0x7f08002a;

        public static final int Meos_Server_Error_Epay_RefundWrong=0x7f08002b;

        public static final int Meos_Server_Error_Epay_SendCodeError=0x7f08002c;

        public static final int Meos_Server_Error_Epay_SetAnswerFault=0x7f08002d;

        public static final int Meos_Server_Error_Epay_StateFault=0x7f08002e;

        public static final int Meos_Server_Error_Epay_UnBindPhone=0x7f08002f;

        public static final int Meos_Server_Error_Epay_UnValiable=0x7f080032;

        public static final int Meos_Server_Error_Epay_UnValiableAmount=0x7f080033;

        public static final int Meos_Server_Error_Epay_UnfundAccount=0x7f080030;

        public static final int Meos_Server_Error_Epay_UnfundPayOrder=0x7f080031;

        public static final int Meos_Server_Error_Epay_UpdataAccountNameError=0x7f080034;

        public static final int Meos_Server_Error_Epay_WithDrawUnValiable=0x7f080035;

        public static final int Meos_Server_Error_Epay_payOrderDetailError=0x7f080027;

        public static final int Meos_Server_Error_Epay_payOrderStateError=0x7f080028;

        /**  收藏模块 
         */
        public static final int Meos_Server_Error_FavoriteTag_IDisEmpty=0x7f08003a;

        public static final int Meos_Server_Error_FavoriteTag_NameHasExists=0x7f08003b;

        public static final int Meos_Server_Error_FavoriteTag_NameisEmpty=0x7f08003c;

        public static final int Meos_Server_Error_FavoriteTag_UserIDisEmpty=0x7f08003d;

        public static final int Meos_Server_Error_Favorite_ContentIDisEmpty=0x7f080036;

        public static final int Meos_Server_Error_Favorite_OrgHasExists=0x7f080037;

        public static final int Meos_Server_Error_Favorite_ProductHasExists=0x7f080038;

        public static final int Meos_Server_Error_Favorite_TagIDisEmpty=0x7f080039;

        /**  文件上传管理模块 
         */
        public static final int Meos_Server_Error_FileUploadService_InvalidCardID=0x7f08003e;

        public static final int Meos_Server_Error_FileUploadService_OutMaxFileCount=0x7f08003f;

        public static final int Meos_Server_Error_FileUploadService_OutMaxFileSize=0x7f080040;

        public static final int Meos_Server_Error_FileUploadService_UnSupportFileType=0x7f080041;

        /**  保障申请管理模块 
         */
        public static final int Meos_Server_Error_GuaranteeApplication_ApplicationisNotEmpty=0x7f080042;

        public static final int Meos_Server_Error_GuaranteeApplication_AuditStatusisNotPass=0x7f080043;

        public static final int Meos_Server_Error_GuaranteeApplication_PolocyIDisEmpty=0x7f080045;

        public static final int Meos_Server_Error_GuaranteeApplication_StoreIDisEmpty=0x7f080046;

        /**  保修卡管理模块 
         */
        public static final int Meos_Server_Error_GuaranteeCard_OrderProductDetailIDisEmpty=0x7f080047;

        public static final int Meos_Server_Error_GuaranteeCard_OrgNotJoinGuarantee=0x7f080048;

        public static final int Meos_Server_Error_GuaranteeCard_UserIDisEmpty=0x7f080049;

        /**  保障审核管理模块 
         */
        public static final int Meos_Server_Error_GuaranteeExamine_ApplyIDisEmpty=0x7f08004a;

        public static final int Meos_Server_Error_GuaranteeExamine_StateisEmpty=0x7f08004b;

        /**  保障政策管理模块 
         */
        public static final int Meos_Server_Error_GuaranteePolocy_CreatedUserIDisEmpty=0x7f08004c;

        public static final int Meos_Server_Error_GuaranteePolocy_DepositHoursLimitisEmpty=0x7f08004d;

        public static final int Meos_Server_Error_GuaranteePolocy_GuaranteePolocyIcon=0x7f08004e;

        public static final int Meos_Server_Error_GuaranteePolocy_IDisEmpty=0x7f08004f;

        public static final int Meos_Server_Error_GuaranteePolocy_IsNotGuaranteeCardHasPass=0x7f080050;

        public static final int Meos_Server_Error_GuaranteePolocy_IsNotPunishmentEnd=0x7f080051;

        public static final int Meos_Server_Error_GuaranteePolocy_NameisEmpty=0x7f080052;

        public static final int Meos_Server_Error_GuaranteePolocy_RemarkisEmpty=0x7f080053;

        public static final int Meos_Server_Error_GuaranteePolocy_UpdatedUserIDisEmpty=0x7f080054;

        /**  发票内容管理模块 
         */
        public static final int Meos_Server_Error_InvoiceContent_CreatedUserIDisEmpty=0x7f080055;

        public static final int Meos_Server_Error_InvoiceContent_IDisEmpty=0x7f080056;

        public static final int Meos_Server_Error_InvoiceContent_NameisEmpty=0x7f080057;

        public static final int Meos_Server_Error_InvoiceContent_OrgIDisEmpty=0x7f080058;
    }
}
