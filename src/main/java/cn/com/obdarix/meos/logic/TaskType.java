package cn.com.obdarix.meos.logic;

/**
 * TaskType for service.
 * 
 */
public enum TaskType {

    /** login api. */
    User_Login,
    /** register api. */
    User_Register,

    /** get user favs. */
    User_GetFavs,
    /** add to favs. */
    User_AddToFavs,
    /** get the user information. */
    User_Info,
    /** evaluate the good. */
    User_CargoEvaluate,
    /** get category information by the query. */
    Category_GetCategoryInfo,
    /** get order list. */
    Order_OrderList,
    /** get order detail. */
    Order_OrderDetail,
    /** confirm afford. */
    Order_ConfirmAfford,
    /** order drawk back. */
    Order_Drawback,
    /** create order. */
    Order_CreateOrder,
    /** cancel the order. */
    Order_CancelOrder,
    /** create the order as completed order. */
    Order_CreateCompletedOrderWithGift,
    /** confirmCanceledOrder order info. */
    Order_ConfirmCanceledOrder,

    /** search hot word. */
    Courese_SearchHotWord,
    /** get autocomplete. */
    Courese_GetAutoComplete,
    /** get the topic list. */
    Courese_GetTopicList,
    /** get the topic detail information. */
    Courese_GetTopicDetail,

    /** get the course item by the order. */
    Course_ItemByOrderDetail,
    /** get the course item information. */
    Course_ItemInfo,
    /** get the course item apprise. */
    Course_Apprise,
    /** get recommend course. */
    Course_Recommend,
    /** get hot course. */
    Course_Hot,
    /** get new course. */
    Course_Newest,
    /** search the course. */
    Course_Search,
    /** Gets the product whole information. */
    Product_WholeInfo,
    /** get the store apprise. */
    Org_Apprise,
    /** search the store. */
    Org_Search,
    /** get the store information. */
    Org_GetStoreInfo,
    /**
     * MeosTask puts each constant's name() into the "tasktype" broadcast extra. Renaming a
     * constant changes the string that receivers see.
     */
    EPay_ActiveEpayAccount,
    EPay_ConfirmAfford,
    EPay_GetUserAvaliable,
    EPay_PaySuccessByBank,
    EPay_PaySuccessByEpay,
    EPay_SendActiveCode,
    EPay_GetUnionPayPosCFCACode,
    EPay_GetGiftUnionPayPosCFCACode,
    study_GetStudyCourseAnswerFeedback,
    study_UserCourseList,
    study_UserCourseListByPage,
    /**
     * Meos_Ex is not a request type. MeosTask tags a broadcast with it when getBusinessResponse
     * throws MeosException, in place of the task's own type.
     */
    Meos_Ex,
    study_UploadCourseUnitNotesSoundByID,
    study_DeleteStudentCourse,
    study_SetCourseStudyStatus,
    /** get course information for real course. */
    study_GetRealTimeCourseInfo,
    /** get study course information. */
    study_GetStudyCourseInfo,
    /** get the course unit information. */
    study_GetCourseUnitInfo,
    /** get the test section answer. */
    study_GetTestSectionInfo,
    /** save course unit page time. */
    study_SaveCourseUnitPageTime,
    /** upload sound for course. */
    study_UploadCourseUnitNotesSound,
    /** save the course study resource time. */
    study_SaveCourseResourceStudyTime,
    /** submit the course unit test answer. */
    study_SubmitCourseUnitTestAnswers,
    /** submit the course unit notes. */
    study_SubmitCourseUnitNotes,
    /** get course unit note lists. */
    study_GetCourseUnitNoteLists,
    /** get course unit note info. */
    study_GetCourseUnitNoteInfo,
    /** submit the course unit response on the notes. */
    study_SubmitCourseNoteResponse,
    /** delete the collect. */
    study_delNoteCollect,
    /** add the collect. */
    study_addNoteCollect,
    study_delNoteDiscuss,
    study_deleteNote,
    /** get delete user course list type. */
    study_GetDeleteUserCourseList,
    /** get the text resource information. */
    study_GetTxtResInfo,
    study_SubmitResourceLastStudySite,
    info_GetQuickNewList,
    info_GetQuickNewDetail,
    study_getNoteDiscussesByNoteId,
    user_addUserFeedback,
    study_backCourse,
    /**************************************/
    /*************** for video notes ***********/
    /**************************************/
    /** video note begin */
    /** add line text content notes.*/
    video_CreateNewLabelNote,
    /** add video content notes.*/
    video_CreateNewVideoNote,
    /** add picture content notes.*/
    video_CreateNewPictureNote,
    /** get video resource notes list.*/
    video_GetVideoResourceNoteList,
    /** get video resource labels.*/
    video_GetVideoResourceLabel,
    /** get video resource cutting notes.*/
    video_GetVideoResourceCutting,
    /** get video resource graffiti notes.*/
    video_GetVideoResourceDraw,
    /** get video resource notes order by time.*/
    video_GetVideoResourceNoteUserList,
    /** create video notes Evaluation.*/
    video_CreateVideoNotesEvaluation,
    /** user change attention status.*/
    user_changeAttentionStatus,
    /** get video picture at current second.*/
    video_getVideoPictureAtTime,
    /** set video suggest sift status.*/
    video_SetVideoDataSiftStatus,
    /** get video data suggest sift status.*/
    video_GetVideoDataSiftStatus,
    video_updateLabelBrowseNum,
    video_updateCuttingBrowseNum,
    video_updateDrawBrowseNum,

}
