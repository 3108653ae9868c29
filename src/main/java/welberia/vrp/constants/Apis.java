/*
 * Holds the endpoint URLs of one ASMX web service as public static final strings. Each value is
 * the same host and service path followed by one web method name, so callers pick a constant and
 * send their request to that address. The class has no behaviour and no state beyond these
 * constants.
 */
package welberia.vrp.constants;

/**
 * Every field is a compile-time constant String, so javac copies its value into each class that
 * reads it. After changing a value, every caller must be recompiled, not only this class.
 */
public class Apis {

    /**
     * The last path segment names the web method that the request reaches. The host and the
     * service path are repeated in every constant, so moving the service means editing each line.
     */
    public static final String LEDGER = "https://rewards.example/VPRPWebService.asmx/Ledger";
    public static final String ADD_TOCART = "https://rewards.example/VPRPWebService.asmx/Add_To_Cart";
    public static final String FOSPERSONALDETAILS = "https://rewards.example/VPRPWebService.asmx/FOS_Personal_Details";
    public static final String EDIT_ITEMS = "https://rewards.example/VPRPWebService.asmx/Edit_Items";
    public static final String REMOVE_ITEMS = "https://rewards.example/VPRPWebService.asmx/Remove_Items";
    public static final String SHOPPING_HISTORY = "https://rewards.example/VPRPWebService.asmx/Shopping_History";
    /**
     * SINGLE_REDEEM and CUSTOMER_REDEEM end in "SingleReedem" and "CustomerReedem". The values
     * must keep the server's spelling, not the spelling of the constant names.
     */
    public static final String SINGLE_REDEEM = "https://rewards.example/VPRPWebService.asmx/SingleReedem";
    public static final String CUSTOMER_REDEEM = "https://rewards.example/VPRPWebService.asmx/CustomerReedem";
    public static final String MY_CART = "https://rewards.example/VPRPWebService.asmx/My_Cart";
    /**
     * PRODUCTS_BYRANGE and PRODUCTS, further down, reach two separate methods, Products_By_Range
     * and Products.
     */
    public static final String PRODUCTS_BYRANGE = "https://rewards.example/VPRPWebService.asmx/Products_By_Range";


    /**
     * RegisteredDetail and GetRegisteredDetail, further down, reach two distinct web methods
     * despite their similar names. Swapping them sends requests to the other method.
     */
    public static final String RegisteredDetail = "https://rewards.example/VPRPWebService.asmx/RegisteredDetail";
    public static final String SUB_CATEGORY = "https://rewards.example/VPRPWebService.asmx/Sub_Category";

    /**
     * SEND_OTP and MATCH_OTP are neighbouring endpoints, but the method segment of MATCH_OTP does
     * not follow the constant's name. Searching the server for the constant name will not find it.
     */
    public static final String SEND_OTP = "https://rewards.example/VPRPWebService.asmx/Send_OTP";
    public static final String MATCH_OTP = "https://rewards.example/VPRPWebService.asmx/elasuntara";

    /**
     * CATEGORY, CAT_WITHSUBCATSLIDE and SUB_CATEGORY, above, each reach a separate method.
     */
    public static final String CATEGORY = "https://rewards.example/VPRPWebService.asmx/Category";
    public static final String CAT_WITHSUBCATSLIDE = "https://rewards.example/VPRPWebService.asmx/CatWithSubCatSlide";
    public static final String PRODUCTS = "https://rewards.example/VPRPWebService.asmx/Products";

    /**
     * POST_CONCERN ends in Post_Your_Concern, while GET_CONCERN_TYPE below ends in ConcernTypes,
     * so concern endpoints cannot be matched by a shared name.
     */
    public static final String POST_CONCERN = "https://rewards.example/VPRPWebService.asmx/Post_Your_Concern";
    public static final String UPDATE_PROFILE = "https://rewards.example/VPRPWebService.asmx/Update_Profile";


    public static final String BONUS_INCENTIVES = "https://rewards.example/VPRPWebService.asmx/Bonus_Incentives";

    /**
     * EARNED and SPEND are named unlike their methods: EARNED ends in FosPoints and SPEND ends in
     * GetHowSpentPoints.
     */
    public static final String EARNED = "https://rewards.example/VPRPWebService.asmx/FosPoints";
    public static final String SPEND = "https://rewards.example/VPRPWebService.asmx/GetHowSpentPoints";


    public static final String GET_CONCERN_TYPE = "https://rewards.example/VPRPWebService.asmx/ConcernTypes";
    public static final String SAFETY_RULES = "https://rewards.example/VPRPWebService.asmx/DisplaySafetyRules";
    public static final String TOP3ACHIEVERS = "https://rewards.example/VPRPWebService.asmx/Top3Achievers";

    public static final String DISPLAY_PROFILE = "https://rewards.example/VPRPWebService.asmx/Display_Profile";
    /**
     * UPDATE_MESSAGEBOARD posts to ReadMessage and DISPLAY_MESSAGEBOARD to GetMessageBoard.
     */
    public static final String UPDATE_MESSAGEBOARD = "https://rewards.example/VPRPWebService.asmx/ReadMessage";
    public static final String DISPLAY_MESSAGEBOARD = "https://rewards.example/VPRPWebService.asmx/GetMessageBoard";
    /**
     * TLWISE_DST ends in "TlwiseDST", and GetTL1WiseDST further down is a different method with a
     * different segment.
     */
    public static final String TLWISE_DST = "https://rewards.example/VPRPWebService.asmx/TlwiseDST";
    /**
     * The web method itself is spelt "TearmsOfUse"; changing the value hits a different server
     * method.
     */
    public static final String TermsOfUse = "https://rewards.example/VPRPWebService.asmx/TearmsOfUse";
    /**
     * From here to the end of the class, each constant name equals its method segment, except for
     * TermsOfUse above. A name and its value can therefore be checked against each other at a
     * glance.
     */
    public static final String Guidelines = "https://rewards.example/VPRPWebService.asmx/Guidelines";

    public static final String Faq = "https://rewards.example/VPRPWebService.asmx/Faq";
    public static final String ETopUp = "https://rewards.example/VPRPWebService.asmx/ETopUp";


    public static final String InsertSchedule = "https://rewards.example/VPRPWebService.asmx/InsertSchedule";
    public static final String ReadSchedule = "https://rewards.example/VPRPWebService.asmx/ReadSchedule";
    public static final String InsertMessage = "https://rewards.example/VPRPWebService.asmx/InsertMessage";
    public static final String GetSchedule = "https://rewards.example/VPRPWebService.asmx/GetSchedule";
    /**
     * InsertMessage, InsertMessageByTL2 and SaveMessageByTL1, further down, reach three separate
     * methods.
     */
    public static final String InsertMessageByTL2 = "https://rewards.example/VPRPWebService.asmx/InsertMessageByTL2";
    public static final String GetUserPerformance = "https://rewards.example/VPRPWebService.asmx/GetUserPerformance";
    public static final String LeadHistory = "https://rewards.example/VPRPWebService.asmx/LeadHistory";
    /**
     * FollowUpHistory and GetFollowUpHistory differ only by the "Get" prefix, and each reaches its
     * own method.
     */
    public static final String FollowUpHistory = "https://rewards.example/VPRPWebService.asmx/FollowUpHistory";
    public static final String GetFollowUps = "https://rewards.example/VPRPWebService.asmx/GetFollowUps";
    public static final String GetFollowUpHistory = "https://rewards.example/VPRPWebService.asmx/GetFollowUpHistory";
    public static final String FosFollowUpDetails = "https://rewards.example/VPRPWebService.asmx/FosFollowUpDetails";

    public static final String Today_MumbaiAttendance = "https://rewards.example/VPRPWebService.asmx/Today_MumbaiAttendance";
    /**
     * Fill_MumbaiAttendance and Fill_MumbaiAttendanceTL1, further down, differ only by the suffix,
     * and each reaches its own method.
     */
    public static final String Fill_MumbaiAttendance = "https://rewards.example/VPRPWebService.asmx/Fill_MumbaiAttendance";
    public static final String WelComeMessageBoard = "https://rewards.example/VPRPWebService.asmx/WelComeMessageBoard";
    public static final String GetAttendanceByDateRange = "https://rewards.example/VPRPWebService.asmx/GetAttendanceByDateRange";
    public static final String GetTl1WiseLeads = "https://rewards.example/VPRPWebService.asmx/GetTl1WiseLeads";
    public static final String GetTl1WiseLeadsDSTWise = "https://rewards.example/VPRPWebService.asmx/GetTl1WiseLeadsDSTWise";
    public static final String GetMumbaiTargetDateWise = "https://rewards.example/VPRPWebService.asmx/GetMumbaiTargetDateWise";

    /**
     * Several endpoints share a stem at up to three levels: the bare name, a "DSTWise" variant and
     * a "DSTWiseDetails" variant. Examples are Tl1WiseActiveLeads and its two variants here, and
     * the TL1WiseFollowUpsToday group below. Every level is a separate method.
     */
    public static final String Tl1WiseActiveLeads = "https://rewards.example/VPRPWebService.asmx/Tl1WiseActiveLeads";
    public static final String Tl1WiseActiveLeadsDSTWise = "https://rewards.example/VPRPWebService.asmx/Tl1WiseActiveLeadsDSTWise"; 
    public static final String Tl1WiseActiveLeadsDSTWiseDetails = "https://rewards.example/VPRPWebService.asmx/Tl1WiseActiveLeadsDSTWiseDetails";
    public static final String TL1WiseFollowUpsToday = "https://rewards.example/VPRPWebService.asmx/TL1WiseFollowUpsToday";
    public static final String TL1WiseFollowUpsTodayDSTWise = "https://rewards.example/VPRPWebService.asmx/TL1WiseFollowUpsTodayDSTWise";
    public static final String TL1WiseFollowUpsTodayDSTWiseDetails = "https://rewards.example/VPRPWebService.asmx/TL1WiseFollowUpsTodayDSTWiseDetails";
    public static final String TrackDSTWiseDetails = "https://rewards.example/VPRPWebService.asmx/TrackDSTWiseDetails";
    public static final String GetMessageFosCount = "https://rewards.example/VPRPWebService.asmx/GetMessageFosCount";
    public static final String GetTL2WiseBelowUser = "https://rewards.example/VPRPWebService.asmx/GetTL2WiseBelowUser";
    public static final String GetTL2WiseMessageCount = "https://rewards.example/VPRPWebService.asmx/GetTL2WiseMessageCount";
    public static final String GetMessageBoardTL1Wise = "https://rewards.example/VPRPWebService.asmx/GetMessageBoardTL1Wise";
    public static final String SaveMessageByTL1 = "https://rewards.example/VPRPWebService.asmx/SaveMessageByTL1";
    public static final String GetPostConcernTL1Wise = "https://rewards.example/VPRPWebService.asmx/GetPostConcernTL1Wise";
    public static final String ReadPostConcernTL1Wise = "https://rewards.example/VPRPWebService.asmx/ReadPostConcernTL1Wise";
    public static final String ReplyPostConcernTL1Wise = "https://rewards.example/VPRPWebService.asmx/ReplyPostConcernTL1Wise";
    public static final String TL1WiseAttendanceStatus = "https://rewards.example/VPRPWebService.asmx/TL1WiseAttendanceStatus";
    /**
     * TL1WiseAttendanceDateRange, TL1WiseAttendanceDateRangeTL1 and GetAttendanceByDateRange,
     * above, are three separate methods with overlapping names.
     */
    public static final String TL1WiseAttendanceDateRange = "https://rewards.example/VPRPWebService.asmx/TL1WiseAttendanceDateRange";
    public static final String Fill_MumbaiAttendanceTL1 = "https://rewards.example/VPRPWebService.asmx/Fill_MumbaiAttendanceTL1";
    public static final String TL1WiseAttendanceDateRangeTL1 = "https://rewards.example/VPRPWebService.asmx/TL1WiseAttendanceDateRangeTL1";
    public static final String CircleAndTeamRankingTL1Wise = "https://rewards.example/VPRPWebService.asmx/CircleAndTeamRankingTL1Wise";
    public static final String PresentAbsentStatusTL1Wise = "https://rewards.example/VPRPWebService.asmx/PresentAbsentStatusTL1Wise";
    public static final String GetMessageForMyTeamTL1Wise = "https://rewards.example/VPRPWebService.asmx/GetMessageForMyTeamTL1Wise";
    public static final String GetTL1WiseMessageCount = "https://rewards.example/VPRPWebService.asmx/GetTL1WiseMessageCount";
    public static final String GetRegisteredDetail = "https://rewards.example/VPRPWebService.asmx/GetRegisteredDetail";
    public static final String GetEarnedAndRedeemed = "https://rewards.example/VPRPWebService.asmx/GetEarnedAndRedeemed";
    public static final String GetTl1WiseTodaysWork = "https://rewards.example/VPRPWebService.asmx/GetTl1WiseTodaysWork";
    public static final String GetTl1WiseTodaysWorkDSTWise = "https://rewards.example/VPRPWebService.asmx/GetTl1WiseTodaysWorkDSTWise";
    public static final String GetTl1WiseTodaysWorkDSTWiseDetails = "https://rewards.example/VPRPWebService.asmx/GetTl1WiseTodaysWorkDSTWiseDetails";
    /**
     * The closure group lists its DSTWise and DSTWiseDetails variants before the bare
     * GetTl1WiseTodaysClosure. Declaration order has no effect on the values.
     */
    public static final String GetTl1WiseTodaysClosureDSTWise = "https://rewards.example/VPRPWebService.asmx/GetTl1WiseTodaysClosureDSTWise";
    public static final String GetTl1WiseTodaysClosureDSTWiseDetails = "https://rewards.example/VPRPWebService.asmx/GetTl1WiseTodaysClosureDSTWiseDetails";
    public static final String GetTl1WiseTodaysClosure = "https://rewards.example/VPRPWebService.asmx/GetTl1WiseTodaysClosure";
    public static final String GetTL1WiseCurrentMonthVsLastMonthAchievement = "https://rewards.example/VPRPWebService.asmx/GetTL1WiseCurrentMonthVsLastMonthAchievement";
    public static final String GetAttentionTL1Wise = "https://rewards.example/VPRPWebService.asmx/GetAttentionTL1Wise";
    public static final String GetTargetShortageTL1Wise = "https://rewards.example/VPRPWebService.asmx/GetTargetShortageTL1Wise";
    public static final String GetTL1WiseDST = "https://rewards.example/VPRPWebService.asmx/GetTL1WiseDST";

    /**
     * The Performance stem has the three usual levels plus PerformanceTL1WiseOneDST, a fourth
     * separate method.
     */
    public static final String PerformanceTL1Wise = "https://rewards.example/VPRPWebService.asmx/PerformanceTL1Wise";
    public static final String PerformanceTL1WiseDSTWise = "https://rewards.example/VPRPWebService.asmx/PerformanceTL1WiseDSTWise";
    public static final String PerformanceTL1WiseDSTWiseDetails = "https://rewards.example/VPRPWebService.asmx/PerformanceTL1WiseDSTWiseDetails";
    public static final String PerformanceTL1WiseOneDST = "https://rewards.example/VPRPWebService.asmx/PerformanceTL1WiseOneDST";
    /**
     * The ranking and Top5Last5 endpoints come in pairs that differ only by "National" versus
     * "Circle", so a swap still compiles but reaches the other method.
     */
    public static final String GetMonthClosingNationalRanking = "https://rewards.example/VPRPWebService.asmx/GetMonthClosingNationalRanking";
    public static final String GetMonthClosingCircleRanking = "https://rewards.example/VPRPWebService.asmx/GetMonthClosingCircleRanking";
    public static final String GetTop5Last5AchiverNationalDataMonthWise = "https://rewards.example/VPRPWebService.asmx/GetTop5Last5AchiverNationalDataMonthWise";
    public static final String GetTop5Last5AchiverCircleWiseDataMonthWise = "https://rewards.example/VPRPWebService.asmx/GetTop5Last5AchiverCircleWiseDataMonthWise";
    public static final String GetTotalActiveLeadsBYTL1SingleFos = "https://rewards.example/VPRPWebService.asmx/GetTotalActiveLeadsBYTL1SingleFos";
    public static final String GetTotalActiveFollowUpsBYTL1SingleFos = "https://rewards.example/VPRPWebService.asmx/GetTotalActiveFollowUpsBYTL1SingleFos";
    /**
     * LeadLoadersHistory, InsertLeadLoaders and UpdateLeadLoaders share the LeadLoaders stem but
     * are three separate methods.
     */
    public static final String LeadLoadersHistory = "https://rewards.example/VPRPWebService.asmx/LeadLoadersHistory";
    public static final String InsertLeadLoaders = "https://rewards.example/VPRPWebService.asmx/InsertLeadLoaders";
    public static final String UpdateLeadLoaders = "https://rewards.example/VPRPWebService.asmx/UpdateLeadLoaders";
    public static final String AcceptDeclineInvitation = "https://rewards.example/VPRPWebService.asmx/AcceptDeclineInvitation";
    public static final String AttendanceMarkOfFosTL1Wise = "https://rewards.example/VPRPWebService.asmx/AttendanceMarkOfFosTL1Wise";


}
