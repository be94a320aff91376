package cn.com.obdarix.meos;

public final class R {
    public static final class id {
        public static final int btn_symbol_7=0x7f0c058d;

        public static final int btn_symbol_8=0x7f0c058f;

        public static final int btn_symbol_9=0x7f0c0592;

        public static final int btn_symbol_backspace=0x7f0c0596;

        public static final int btn_userpass_new_editpass=0x7f0c04d9;

        public static final int btn_userpass_old_editpass=0x7f0c04d4;

        public static final int btn_userpass_re_editpass=0x7f0c04de;

        public static final int btn_validcode_editinfo=0x7f0c04c2;

        public static final int btn_validcode_editpass=0x7f0c04e9;

        public static final int btn_validcode_getpass=0x7f0c0501;

        public static final int btn_validcode_register=0x7f0c0725;

        public static final int btn_yy_add_card=0x7f0c0413;

        public static final int btn_yy_pay_normal_2_2=0x7f0c066e;

        public static final int button1=0x7f0c017d;

        public static final int buttonLoadingProcess=0x7f0c0383;

        public static final int button_01=0x7f0c00cb;

        public static final int button_02=0x7f0c00cc;

        public static final int button_03=0x7f0c00cd;

        public static final int button_04=0x7f0c00ce;

        public static final int button_05=0x7f0c00d0;

        public static final int button_06=0x7f0c00d1;

        public static final int buttonrecord=0x7f0c0222;

        public static final int cancelAttention=0x7f0c02c2;

        public static final int cancelBtn=0x7f0c0216;

        public static final int cancelingOrder=0x7f0c0212;

        public static final int catcourse_search=0x7f0c0193;

        public static final int catcourse_title=0x7f0c018e;

        public static final int catgory_middle=0x7f0c00a6;

        public static final int catgoryitem=0x7f0c007b;

        public static final int catindex_bar_first=0x7f0c019d;

        public static final int catindex_bar_second=0x7f0c01a3;

        public static final int catindex_bar_third=0x7f0c01a7;

        public static final int catindex_course=0x7f0c0198;

        public static final int catindex_item_first=0x7f0c01a0;

        public static final int catindex_item_second=0x7f0c01a4;

        public static final int catindex_item_third=0x7f0c01a8;

        public static final int catindex_textview_first=0x7f0c019c;

        public static final int catindex_textview_second=0x7f0c01a2;

        public static final int catindex_textview_third=0x7f0c01a6;

        public static final int catindex_title_first=0x7f0c019b;

        public static final int catindex_title_first1=0x7f0c0054;

        public static final int catindex_title_second=0x7f0c01a1;

        public static final int catindex_title_third=0x7f0c01a5;

        public static final int cb_agreement_register=0x7f0c0747;

        public static final int cb_type_1_add_card=0x7f0c0400;

        public static final int cb_type_1_pay_normal_2=0x7f0c064a;

        public static final int cb_type_2_add_card=0x7f0c03fe;

        public static final int cb_type_2_pay_normal_2=0x7f0c0648;

        public static final int cb_use_default_add_card=0x7f0c0426;

        public static final int cell=0x7f0c012b;

        public static final int check_wrong=0x7f0c0137;

        public static final int check_wrong_sec=0x7f0c013d;

        public static final int china_pay_btn=0x7f0c0156;

        public static final int chkIsRemindCharge=0x7f0c03a8;

        public static final int ckbRegAgreement=0x7f0c004b;

        public static final int ckbSaveLogin=0x7f0c002a;

        public static final int clear_btn=0x7f0c01fc;

        public static final int clear_btn_lay=0x7f0c01fb;

        public static final int click_Button_back=0x7f0c0234;

        public static final int closeOrder=0x7f0c0214;

        public static final int collectnum=0x7f0c0245;

        public static final int colore_choose=0x7f0c0083;

        public static final int colorpalatte_lay=0x7f0c01fd;

        public static final int commentBodyEt=0x7f0c0091;

        public static final int commentScoreRg=0x7f0c008d;

        public static final int commitBtn=0x7f0c008c;

        public static final int common_dialog_lay=0x7f0c00ac;

        public static final int common_toast_lay=0x7f0c00d5;

        public static final int completebtn=0x7f0c01ec;

        public static final int confirmBtn=0x7f0c0276;

        public static final int confirm_order_acount_detail=0x7f0c0273;

        public static final int content=0x7f0c010b;

        public static final int contentaudio=0x7f0c006c;

        public static final int contextWebview=0x7f0c0082;

        public static final int courseName=0x7f0c0019;

        public static final int courseNameText=0x7f0c0344;

        public static final int courseNameTv=0x7f0c0150;

        public static final int courseScrollView=0x7f0c0129;

        public static final int courseSectionsBtn=0x7f0c034c;

        public static final int courseStatusTv=0x7f0c027e;

        public static final int courseStudyList=0x7f0c014f;

        public static final int courseTitle=0x7f0c0754;

        public static final int course_OnLine_endtime=0x7f0c0766;

        public static final int course_OnLine_name=0x7f0c0761;

        public static final int course_OnLine_org=0x7f0c0762;

        public static final int course_OnLine_starttime=0x7f0c0765;

        public static final int course_OnLine_studystate=0x7f0c0763;

        public static final int course_OnLine_test=0x7f0c0767;

        public static final int course_OnLine_type=0x7f0c0764;

        public static final int course_buy=0x7f0c00e9;

        public static final int course_buy_=0x7f0c00e8;

        public static final int course_collect=0x7f0c00ff;

        public static final int course_collect_btn=0x7f0c0101;

        public static final int course_comment=0x7f0c00fc;

        public static final int course_evaluation_count=0x7f0c010e;

        public static final int course_evaluation_date=0x7f0c010f;

        public static final int course_icon=0x7f0c0144;

        public static final int course_imageView=0x7f0c0016;

        public static final int course_introduce=0x7f0c00eb;

        public static final int course_level_1=0x7f0c00f7;

        public static final int course_level_2=0x7f0c00f8;

        public static final int course_level_3=0x7f0c00f9;

        public static final int course_level_4=0x7f0c00fa;

        public static final int course_level_5=0x7f0c00fb;

        public static final int course_listview=0x7f0c001c;

        public static final int course_number=0x7f0c00e6;

        public static final int course_price=0x7f0c00e5;

        public static final int course_share=0x7f0c0102;

        public static final int course_share_btn=0x7f0c0104;

        public static final int course_title=0x7f0c00e2;

        public static final int course_trial=0x7f0c00e7;

        public static final int course_unit_level=0x7f0c00f6;

        public static final int course_unit_phone=0x7f0c00f1;

        public static final int course_unit_time=0x7f0c00f0;

        public static final int course_unit_value=0x7f0c00f5;

        public static final int createAudioNotes=0x7f0c0338;

        public static final int createNotes=0x7f0c0337;

        public static final int cuiCourseName=0x7f0c032d;

        public static final int cuiHomeImg=0x7f0c0335;

        public static final int cuiItemBody=0x7f0c0334;

        public static final int cuiLText=0x7f0c0331;

        public static final int cuiNav=0x7f0c032f;

        public static final int cuiNextBtn=0x7f0c0333;

        public static final int cuiNoteView=0x7f0c032c;

        public static final int cuiNoteWrite=0x7f0c032e;

        public static final int cuiPrevBtn=0x7f0c0330;

        public static final int cuiRText=0x7f0c0332;

        public static final int cuiTitle=0x7f0c032b;

        public static final int curAudioDuration=0x7f0c0219;

        public static final int curetclor=0x7f0c0084;

        public static final int currentTimeImage=0x7f0c028d;

        public static final int custom_menu_item_caption=0x7f0c0158;

        public static final int custom_menu_item_icon=0x7f0c0157;

        public static final int custom_menu_table=0x7f0c028a;

        public static final int cutBottomLayout=0x7f0c028c;

        public static final int cutClickView=0x7f0c02f4;

        public static final int cutDetailText=0x7f0c0297;

        public static final int cutHeadLayouts=0x7f0c028b;

        public static final int cutImage=0x7f0c02c0;

        public static final int cutItemContent=0x7f0c02b4;

        public static final int cutItemIcon=0x7f0c02b1;

        public static final int cutItemImg=0x7f0c02b2;

        public static final int cutPlayImg=0x7f0c02b3;

        public static final int cutPlayVideoBtn=0x7f0c028e;

        public static final int cutTimedetail=0x7f0c0299;

        public static final int cutTimedetailLayout=0x7f0c0298;

        public static final int date=0x7f0c010d;

        public static final int dateandlong=0x7f0c006e;

        public static final int deleteResponseBtn=0x7f0c0267;

        public static final int delete_Icon=0x7f0c03d6;

        public static final int delete_layout=0x7f0c0266;

        public static final int dialog_btn_Layout=0x7f0c00af;

        public static final int discardButton=0x7f0c0226;

        public static final int download_Status=0x7f0c0164;

        public static final int download_button_left=0x7f0c016c;

        public static final int download_button_right=0x7f0c016d;

        public static final int download_course_name=0x7f0c0161;

        public static final int download_current_header=0x7f0c016f;

        public static final int download_empty_root=0x7f0c0172;

        public static final int download_go_market_message=0x7f0c0174;

        public static final int download_go_market_tag=0x7f0c0173;

        public static final int download_gone_market=0x7f0c0175;

        public static final int download_manager_list=0x7f0c0171;

        public static final int download_manager_middle=0x7f0c016b;

        public static final int download_manager_show=0x7f0c016a;

        public static final int download_manager_top=0x7f0c0169;

        public static final int download_progress=0x7f0c0165;

        public static final int download_rate=0x7f0c0168;

        public static final int download_recourse_img=0x7f0c0160;

        public static final int download_remain_size=0x7f0c0166;

        public static final int download_remain_time=0x7f0c0167;

        public static final int download_resource_name=0x7f0c0163;

        public static final int download_root_header=0x7f0c016e;

        public static final int download_success_header=0x7f0c0170;

        public static final int dragLayer=0x7f0c0033;

        public static final int drag_layer4=0x7f0c011f;

        public static final int drawtool=0x7f0c01f0;

        public static final int editFolderLayout=0x7f0c0126;

        public static final int editMobile=0x7f0c014c;

        public static final int editSuggest=0x7f0c017a;

        public static final int editText=0x7f0c0253;

        public static final int editText1=0x7f0c024e;

        public static final int editText2=0x7f0c024f;

        public static final int editer_course=0x7f0c00a8;

        public static final int ellipse_btn=0x7f0c01f4;

        public static final int end_cat_id=0x7f0c0199;

        public static final int enter_unit=0x7f0c00f3;

        public static final int etSearch=0x7f0c01db;

        public static final int et_card_id_content_add_card=0x7f0c0405;

        public static final int et_card_id_content_pay_normal_2_1=0x7f0c0650;

        public static final int et_card_id_content_pay_normal_2_2=0x7f0c0666;

        public static final int et_card_id_content_vc_pay_valuecard=0x7f0c06bf;

        public static final int et_cvn2_content_add_card=0x7f0c0419;

        public static final int et_cvn2_content_pay_normal_2_2=0x7f0c0673;

        public static final int et_email_register=0x7f0c072a;

        public static final int et_mobilevalidcode_add_card=0x7f0c0423;

        public static final int et_mobilevalidcode_content_pay_auth_2=0x7f0c06af;

        public static final int et_mobilevalidcode_pay_normal_1=0x7f0c063e;

        public static final int et_psw_window=0x7f0c0524;

        public static final int et_question_register=0x7f0c0738;

        public static final int et_question_result_getpass=0x7f0c0515;

        public static final int et_result_register=0x7f0c073d;

        public static final int et_telnum_content_pay_normal_1=0x7f0c0639;

        public static final int et_telnum_getpass=0x7f0c04fb;

        public static final int et_telnum_new_editinfo=0x7f0c04bc;

        public static final int et_telnum_old_editinfo=0x7f0c04b7;

        public static final int et_telnum_register=0x7f0c071f;

        public static final int et_username_content_pay_auth_1=0x7f0c0684;

        public static final int et_username_getpass=0x7f0c04f6;

        public static final int et_username_login=0x7f0c05ff;

        public static final int et_username_register=0x7f0c0710;

        public static final int et_userpass_editinfo=0x7f0c04ae;

        public static final int et_userpass_login=0x7f0c0600;

        public static final int et_userpass_re_register=0x7f0c071a;

        public static final int et_userpass_register=0x7f0c0715;

        public static final int et_validaty_content_add_card=0x7f0c0414;

        public static final int et_validcode_editinfo=0x7f0c04c1;

        public static final int et_validcode_editpass=0x7f0c04e8;

        public static final int et_validcode_getpass=0x7f0c0500;

        public static final int et_validcode_register=0x7f0c0724;

        public static final int et_webvalidcode_content_pay_auth_1=0x7f0c0692;

        public static final int et_webvalidcode_content_pay_normal_2_1=0x7f0c065b;

        public static final int et_webvalidcode_content_pay_normal_2_2=0x7f0c0678;

        public static final int et_webvalidcode_content_pay_valuecard=0x7f0c06ca;

        public static final int et_webvalidcode_getpass=0x7f0c0506;

        public static final int et_webvalidcode_login=0x7f0c060b;

        public static final int et_webvalidcode_register=0x7f0c0742;

        public static final int et_welcome_register=0x7f0c072f;

        public static final int etpassword=0x7f0c038a;

        public static final int etusername=0x7f0c0387;

        public static final int evaluationCount=0x7f0c0148;

        public static final int favorite_ag_context=0x7f0c00b2;

        public static final int favorite_ag_course=0x7f0c00bc;

        public static final int favorite_ag_group=0x7f0c00b9;

        public static final int favorite_ag_image=0x7f0c00b1;

        public static final int favorite_ag_image1=0x7f0c00b4;

        public static final int favorite_ag_image2=0x7f0c00b5;

        public static final int favorite_ag_image3=0x7f0c00b6;

        public static final int favorite_ag_image4=0x7f0c00b7;

        public static final int favorite_ag_image5=0x7f0c00b8;

        public static final int favorite_ag_name=0x7f0c00b3;

        public static final int favorite_ag_number=0x7f0c00bb;

        public static final int favorite_ag_tag=0x7f0c00ba;

        public static final int favorite_catgory=0x7f0c0203;

        public static final int favorite_context=0x7f0c00be;

        public static final int favorite_course=0x7f0c0202;

        public static final int favorite_group=0x7f0c00c1;

        public static final int favorite_image=0x7f0c00bd;

        public static final int favorite_name=0x7f0c00bf;

        public static final int favorite_number=0x7f0c00c3;

        public static final int favorite_tag=0x7f0c00c2;

        public static final int feadback_radio_button=0x7f0c0177;

        public static final int feedback_search_scope=0x7f0c0178;

        public static final int finebtn=0x7f0c0087;

        public static final int finelay=0x7f0c0086;

        public static final int finh_aty_btn=0x7f0c0306;

        public static final int finishedItemCountDescText=0x7f0c0396;

        public static final int finishedItemCountText=0x7f0c0398;

        public static final int folderBg=0x7f0c011c;

        public static final int folderIconView=0x7f0c0124;

        public static final int folderName=0x7f0c0127;

        public static final int folderScroll=0x7f0c012c;

        public static final int folderShow=0x7f0c0125;

        public static final int foldericon=0x7f0c0117;

        public static final int foldertitle=0x7f0c0118;

        public static final int footButton=0x7f0c012d;

        public static final int frameBodyMain=0x7f0c0354;

        public static final int free=0x7f0c0119;

        public static final int free_charge_button=0x7f0c0190;

        public static final int from_order_info=0x7f0c0284;

        public static final int gallery=0x7f0c00ed;

        public static final int generalCommentRb=0x7f0c008f;

        public static final int goToButton=0x7f0c017f;

        public static final int goodCommentRb=0x7f0c008e;

        public static final int gra_left_btn=0x7f0c01f9;

        public static final int gra_right_btn=0x7f0c01fa;

        public static final int graffiti_btn=0x7f0c01f6;

        public static final int header_image=0x7f0c0615;

        public static final int helpContent_View=0x7f0c0065;

        public static final int helpContent_View1=0x7f0c0061;

        public static final int helpTitle_View=0x7f0c0064;

        public static final int helpTitle_View1=0x7f0c0060;

        public static final int helpframelayout=0x7f0c0055;

        public static final int helpheadMulu_View=0x7f0c0059;

        public static final int helpheadMulu_View01=0x7f0c005c;

        public static final int helplinearlayout=0x7f0c0056;

        public static final int helpxq_linear=0x7f0c0062;

        public static final int helpxq_linear1=0x7f0c005e;

        public static final int hiscatgory_middle=0x7f0c0182;

        public static final int hisediter_course=0x7f0c0184;

        public static final int hisimage_course=0x7f0c0181;

        public static final int hislayoutGradient=0x7f0c0180;

        public static final int hislistCourse=0x7f0c001f;

        public static final int hisratingBar_course=0x7f0c0185;

        public static final int hisread_course=0x7f0c0186;

        public static final int historyNoDesc=0x7f0c0188;

        public static final int history_null_sys=0x7f0c001e;

        public static final int hisunit_course=0x7f0c0183;

        public static final int hisvalue_course=0x7f0c0187;

        public static final int ibtnNoteView=0x7f0c0339;

        public static final int ibtnNoteWrite=0x7f0c075f;

        public static final int ibtnVideoBack=0x7f0c0368;

        public static final int icon=0x7f0c0114;

        public static final int iconProgressbar=0x7f0c011e;

        public static final int iconlay=0x7f0c0116;

        public static final int imageView1=0x7f0c00fd;

        public static final int imageView2=0x7f0c0100;

        public static final int imageView3=0x7f0c0103;

        public static final int imageView4=0x7f0c0254;

        public static final int image_course=0x7f0c00a5;

        public static final int image_note_favorite=0x7f0c0258;

        public static final int image_org=0x7f0c00d2;

        public static final int img=0x7f0c010a;

        public static final int imgBtnPause=0x7f0c0068;

        public static final int imgBtnStop=0x7f0c006a;

        public static final int imgCourse=0x7f0c00e1;

        public static final int imgDirectoryFinish=0x7f0c00c7;

        public static final int imgDirectoryType=0x7f0c00c5;

        public static final int imgDownloadStatus=0x7f0c0362;

        public static final int imgDownloadText=0x7f0c0363;

        public static final int imgFeedbackIcon=0x7f0c031d;

        public static final int imgFirstShow=0x7f0c0364;

        public static final int imgInTop=0x7f0c01b1;

        public static final int imgResourceType=0x7f0c0162;

        public static final int imgStatus=0x7f0c0361;

        public static final int img_data_sort_1=0x7f0c01aa;

        public static final int img_data_sort_2=0x7f0c01ab;

        public static final int img_dialog_Icon=0x7f0c0030;

        public static final int img_logo_pro=0x7f0c0296;

        public static final int infoSize=0x7f0c02ef;

        public static final int info_table=0x7f0c0760;

        public static final int itemContent=0x7f0c0756;

        public static final int itemCountDescText=0x7f0c0378;

        public static final int itemCountText=0x7f0c037d;

        public static final int itemInfoText=0x7f0c0294;

        public static final int itemTitle=0x7f0c0755;

        public static final int item_agree_img=0x7f0c076c;

        public static final int item_agree_tag=0x7f0c076b;

        public static final int item_agress_text=0x7f0c076d;

        public static final int item_aoppose_text=0x7f0c0770;

        public static final int item_back_image=0x7f0c0769;

        public static final int item_content_text=0x7f0c0771;

        public static final int item_oppose_img=0x7f0c076f;

        public static final int item_oppose_tag=0x7f0c076e;

        public static final int item_type_tag=0x7f0c076a;

        public static final int items=0x7f0c0345;

        public static final int ivAudioSearch=0x7f0c01da;

        public static final int iv_hitbg_account=0x7f0c03dc;

        public static final int iv_hitbg_editinfo=0x7f0c04a2;

        public static final int iv_hitbg_editpass=0x7f0c04ce;

        public static final int iv_hitbg_pay_auth=0x7f0c0624;

        public static final int iv_icon=0x7f0c0486;

        public static final int iv_loading_dialog=0x7f0c05f0;

        public static final int iv_status=0x7f0c048d;

        public static final int iv_webvalidcode_content_pay_auth_1=0x7f0c0693;

        public static final int iv_webvalidcode_content_pay_normal_2_1=0x7f0c065c;

        public static final int iv_webvalidcode_content_pay_normal_2_2=0x7f0c0679;

        public static final int iv_webvalidcode_content_pay_valuecard=0x7f0c06cb;

        public static final int iv_webvalidcode_getpass=0x7f0c0507;

        public static final int iv_webvalidcode_login=0x7f0c060c;

        public static final int iv_webvalidcode_register=0x7f0c0743;

        public static final int jianji=0x7f0c030b;

        public static final int jietu=0x7f0c030a;

        public static final int kill=0x7f0c011b;

        public static final int lableCount=0x7f0c02bd;

        public static final int lableImage=0x7f0c02bc;

        public static final int lableItemImg=0x7f0c02b7;

        public static final int lableParentLayout=0x7f0c0300;

        public static final int lastScoreDescText=0x7f0c038e;

        public static final int lastScoreText=0x7f0c0392;

        public static final int last_log_time=0x7f0c03ac;

        public static final int lay_search_btn=0x7f0c01dd;

        public static final int layerLinear=0x7f0c0123;

        public static final int layer_1=0x7f0c0141;

        public static final int layer_2=0x7f0c0176;

        public static final int layer_3=0x7f0c0143;

        public static final int layer_4=0x7f0c0145;

        public static final int layer_5=0x7f0c0142;

        public static final int layer_5_1=0x7f0c0149;

        public static final int layer_5_2=0x7f0c014a;

        public static final int layout=0x7f0c00f2;

        public static final int layoutActivity=0x7f0c035d;

        public static final int layoutAudioTitle=0x7f0c0224;

        public static final int layoutBg=0x7f0c00ca;

        public static final int layoutBody=0x7f0c01ba;

        public static final int layoutButtons=0x7f0c036d;

        public static final int layoutContentBody_Subject=0x7f0c0020;

        public static final int layoutDialogMessage=0x7f0c002f;

        public static final int layoutFeedbackTitle=0x7f0c031c;

        public static final int layoutGradient=0x7f0c00a4;

        public static final int layoutInput=0x7f0c0021;

        public static final int layoutInput_account=0x7f0c0003;

        public static final int layoutLinear=0x7f0c00c4;

        public static final int layoutList=0x7f0c0370;

        public static final int layoutMain=0x7f0c032a;

        public static final int layoutProgress=0x7f0c036a;

        public static final int layoutReturn=0x7f0c033c;

        public static final int layoutTableDirectory=0x7f0c075d;

        public static final int layoutThinking=0x7f0c0323;

        public static final int layoutThinkingTitle=0x7f0c0324;

        public static final int layoutTitle=0x7f0c033b;

        public static final int layoutTop=0x7f0c01bb;

        public static final int layout_2=0x7f0c00f4;

        public static final int layout_Audio_list_title=0x7f0c021b;

        public static final int layout_image_back=0x7f0c0005;

        public static final int layout_root=0x7f0c0159;

        public static final int layoutapp_account=0x7f0c0002;

        public static final int layoutaudiomiddle=0x7f0c021f;

        public static final int leftLayout=0x7f0c02f1;

        public static final int leftNav=0x7f0c01ac;

        public static final int leftPart=0x7f0c0200;

        public static final int left_item=0x7f0c02ff;

        public static final int liebiao_btn=0x7f0c0308;

        public static final int line_btn=0x7f0c01f2;

        public static final int linearLayout1=0x7f0c007c;

        public static final int linearLayout2=0x7f0c007d;

        public static final int linearLayoutBodyMain=0x7f0c0351;

        public static final int linearLayoutBodyTitle=0x7f0c0356;

        public static final int linearLayoutMain=0x7f0c030d;

        public static final int linearLayoutPlayer=0x7f0c0066;

        public static final int linear_intr=0x7f0c00ea;

        public static final int linear_top=0x7f0c01a9;

        public static final int linepart=0x7f0c0242;

        public static final int listChapter=0x7f0c033f;

        public static final int listCourse=0x7f0c01ad;

        public static final int listEvaluation=0x7f0c0113;

        public static final int listNote=0x7f0c023a;

        public static final int listNotes=0x7f0c0336;

        public static final int listResource=0x7f0c0371;

        public static final int listViewDirectory=0x7f0c075e;

        public static final int llPass=0x7f0c0388;

        public static final int llSresulTop=0x7f0c01c0;

        public static final int llUserName=0x7f0c0385;

        public static final int ll_card_dialog=0x7f0c0461;

        public static final int ll_login=0x7f0c05f5;

        public static final int ll_pay_super=0x7f0c06f9;

        public static final int ll_pay_type=0x7f0c0619;

        public static final int ll_user_getpass=0x7f0c04ee;

        public static final int loadingText=0x7f0c018c;

        public static final int loadingView=0x7f0c018b;

        public static final int log_out=0x7f0c03ab;

        public static final int logo_progressBar=0x7f0c018d;
    }

}
