/*
 * Holds the endpoint addresses the app uses as public static String fields, grouped under banner
 * comments by feature. A few fields are absolute addresses with a scheme and host. Most are paths
 * that begin with a slash and carry no host, so they form a full address only once joined to a
 * base such as URL_APP_HOST or URL_APP_WEB_HOST. Some hold text markers rather than paths. There
 * are no methods, and URL_ACCESS_TOKEN is the only field not declared final, so it alone can be
 * reassigned at run time by any class.
 */
package com.obvetec.platform.utils;

/**
 * Title: 接口URL列表<br>
 * Description: 请根据不同的模块进行分组<br>
 */
public class Urls {

    /**
     * -------------------------------医疗补助WEB----------------------------------------
     */

    public static final String URL_MEDICALSUBSIDIESNOTES_WEB = "http://203.0.113.71:1111/webapp20141117/MedicalSubsidiesNotes.html";

    /**
     * -------------------------------WEB页面----------------------------------------
     */


    public static final String V2_WEB_HEALTHASSESSMENT     = "/HealthAssessment/index.html";
    /**
     * Like the line above, this is a page path with no host. URL_APP_WEB_HOST has no trailing
     * slash and these paths start with one, so plain concatenation yields exactly one separator.
     * For example, base + "/HealthAssessment/HealthReport.html" gives
     * ".../HealthAssessment/HealthReport.html" with no doubled slash.
     */
    public static final String V2_WEB_HEALTHREPORT         = "/HealthAssessment/HealthReport.html";
    /**
     * The three medicalkit pages share one directory and differ only in file name (index, search,
     * list). Moving that directory on the server means editing all three strings.
     */
    public static final String V2_WEB_MEDICALKIT_INDEX     = "/medicalkit/index.html";
    public static final String V2_WEB_MEDICALKIT_SEARCH    = "/medicalkit/search.html";
    public static final String V2_WEB_MEDICALKIT_LIST      = "/medicalkit/list.html";
    public static final String V2_WEB_CLOUDPROVIDERSCATATORY      = "/cloudproviders/catatory.html";
    /**
     * The cloudproviders pair differs only in file name, so both constants follow the same
     * directory layout.
     */
    public static final String V2_WEB_CLOUDPROVIDERSINDEX = "/cloudproviders/index.html";
    /**
     * The path mixes a camel-case directory (memberCenter) with a camel-case file name. It must be
     * kept exactly as written, because it is concatenated as plain text.
     */
    public static final String V2_WEB_MEMBERCENTER_ORDERLIST        = "/memberCenter/orderList.html";



    /**
     * Unlike its neighbours, this holds no leading slash and no path. It is a bare host-style
     * marker.
     */
    public static final String V2_WEB_PAYTAGHOST           = "platform.example";  // 支付回调页面的地址标志
    /**
     * This value begins with the whole value of V2_WEB_PAYTAGHOST. Any string containing this
     * marker therefore also contains the pay marker, and code that tests both by substring must
     * check this longer one first to tell them apart.
     */
    public static final String V2_WEB_CLEARKEYWORD         = "platform.example/clearkeyword"; // 外部浏览器返回是，返回到该地址时，将关键词清除掉
    /**
     * A name=value fragment, not a path. It can only be matched as text inside a larger address or
     * query string and cannot be joined to a base.
     */
    public static final String V2_WEB_CONSULTATIONINFOSAVESUCCESSTAG = "AppApplyInfo=ok"; // 会诊申请信息保存成功后的标志
    /**
     * Unlike the other page paths, this one sits at the web root with no subdirectory. Joined to
     * URL_APP_WEB_HOST, it gives the base followed directly by the page name.
     */
    public static final String V2_WEB_NETDOCOORNOTICE      =  "/PrivateNursingNotes.html";


    /**
     * 	第三方接口 begin
     */
    public static final String V2_REMOTE_DETAIL_ALL_INFORMATION 		= "/memberCenter/netDoctor/ND_SaveInfo_1.html";

    // 第三方接口 end

    /**
     * -------------------------------app地址----------------------------------------
     */
    public static final String URL_APP_HOST = "http://203.0.113.68:1228/api";
    /**
     * This base ends without a slash and is not used to build any field in this class.
     * URL_MEDICALSUBSIDIESNOTES_WEB, URL_MY_MESSAGE_LIST and URL_SERVICEAGREEMENT_WEB each spell
     * out the same prefix literally, so changing this value leaves those three untouched.
     */
    public static final String URL_APP_WEB_HOST = "http://203.0.113.71:1111/webapp20141117";

    /**
     * -------------------------------静态地址web----------------------------------------
     */

    public static final String URL_REGISTER_WEB = "http://203.0.113.68:1228/api/reg.html";

    /**
     * This constant holds a complete address whose prefix matches URL_APP_WEB_HOST, with the
     * HealthAssessment page path after it. It is not derived from that field, so the two can drift
     * apart if only one is edited.
     */
    public static final String URL_MY_MESSAGE_LIST = "http://203.0.113.71:1111/webapp20141117/HealthAssessment/HealthTracking.html";
    /**
     * Another absolute address that repeats the URL_APP_WEB_HOST prefix as literal text rather
     * than by reference.
     */
    public static final String URL_SERVICEAGREEMENT_WEB = "http://203.0.113.71:1111/webapp20141117/ServiceAgreement.html";

    /**
     * -------------------------------欢迎页面地址----------------------------------------
     */
    public static final String URL_WELLCOME_PAGE = "/mobileEPBusinessAction/showWelcomePage.do";

    /**
     * 固定模块快速调用地址
     */
    public static final String SHOWFWABOUTINFO = "/mobileFWAbout/showFWAboutInfo.do";
    /**
     * These quick-call paths end in .do and sit outside the /mobile tree used by almost every
     * other endpoint here. Joined to URL_APP_HOST, they resolve beside /mobile, not beneath it.
     */
    public static final String SHOWMODULEDATA = "/mobileModuleData/showModuleData.do";


    /**
     * -------------------------------登录相关----------------------------------------
     */
    public static String URL_ACCESS_TOKEN = "/mobile/access_token";

    /**
     * The login group lives directly under /mobile with no version segment. URL_RESETPASSWORD
     * further down holds the same text as URL_MY_RESET_PASSWORD, so both reach the same endpoint,
     * but editing one does not change the other.
     */
    public static final String URL_LOGIN = "/mobile/login";
    public static final String URL_LOGOUT = "/mobile/logout";

    public static final String URL_REGISTER = "/mobile/register";
    public static final String URL_SENDCODE = "/mobile/sendCode";
    public static final String URL_VERIFYCODE = "/mobile/verifyCode";
    public static final String URL_CHECKAUTH = "/mobile/checkAuth";
    /**
     * Same path as URL_MY_RESET_PASSWORD in the personal-centre group. Two constants point at one
     * endpoint.
     */
    public static final String URL_RESETPASSWORD = "/mobile/resetPassword";
    /**
     * Same path as V2_URL_GET_MEMBER_INFO, which keeps this unversioned path despite its V2_
     * prefix.
     */
    public static final String URL_USERCENTER = "/mobile/userCenter";
    public static final String URL_SAVERUNNINGRECORD = "/mobile/saveRunningRecord";

    /**
     * These three running-record fields drop the URL_ prefix that most fields use, but they hold
     * the same kind of relative /mobile path.
     */
    public static final String UPDATE_RUNNING_RECORD = "/mobile/updateRunningRecord";
    public static final String TOTAL_RUNNING_RECORD = "/mobile/getTotalRunningRecord";
    public static final String GET_MONTH_HEATH_INDEX = "/mobile/getMonthHeathIndex";


    /**
     * -------------------------------常量相关----------------------------------------
     */
    public static final String URL_ENTERPRISE_LIST = "/mobile/categoryEnterprise"; // 企业ID，企业名称
    /**
     * Every final field in this class is set from a string literal, which makes it a compile-time
     * constant that javac copies into each class reading it. After editing a value here, those
     * reading classes must also be recompiled to see the new text.
     */
    public static final String URL_COMPANY_LIST = "/mobile/enterprise";
    public static final String URL_COMPANY_DETAIL = "/mobile/enterpriseDetail";
    public static final String URL_PRODUCT_DETAIL = "/mobile/productDetail";


    public static final String URL_APPOINTMENTHOSPITALSUMMARY = "/mobile/appointmentHospitalSummary";
    /**
     * Although the name has no V2 prefix, this path and the next include a /v2/ segment.
     * URL_MEDICALGUIDEDEPARTMENTLIST and URL_MEDICALGUIDEDEPARTMENTDETAIL hold the same final
     * segments without it, so the two pairs address different endpoints.
     */
    public static final String URL_APPOINTMENTDEPARTMENTLIST = "/mobile/v2/medicalGuideDepartmentList";
    public static final String URL_APPOINTMENTDEPARTMENTDETAIL = "/mobile/v2/medicalGuideDepartmentDetail";
    public static final String URL_APPOINTMENTPHYSICIANLIST = "/mobile/appointmentPhysicianList";
    public static final String URL_APPOINTMENTQUERY = "/mobile/appointmentQuery";
    public static final String URL_APPOINTMENTPHYSICIANQUERY = "/mobile/appointmentPhysicianQuery";
    /**
     * Same text as URL_REGISTRATIONONLINE, so appointment and general online registration resolve
     * to one endpoint.
     */
    public static final String URL_APPOINTMENTREGISTRATIONONLINE = "/mobile/registrationOnline";
    /**
     * Same text as URL_PHYSICIANBOOKINGLIST in the experts block. Both names give one path.
     */
    public static final String URL_APPOINTMENTPHYSICIANBOOKINGLIST = "/mobile/physicianBookingList";
    public static final String URL_APPOINTMENTLIST = "/mobile/appointmentList";

    public static final String URL_EXPERTSLIST = "/mobile/expertsList";
    public static final String URL_EXPERTSQUERY = "/mobile/expertsQuery";
    public static final String URL_EXPERTSREGISTRATIONONLINE = "/mobile/expertsRegistrationOnline";
    public static final String URL_EXPERTSBOOKINGLIST = "/mobile/expertsBookingList";
    /**
     * Duplicates URL_APPOINTMENTPHYSICIANBOOKINGLIST. Either name may be used, but they must be
     * kept equal by hand if the server path changes.
     */
    public static final String URL_PHYSICIANBOOKINGLIST = "/mobile/physicianBookingList";

    public static final String URL_REFERRALHOSPITALSUMMARY = "/mobile/referralHospitalSummary";
    /**
     * Like the appointment department paths, the referral department list and detail carry /v2/
     * while their names do not. The doctor, query and list paths beside them stay unversioned.
     */
    public static final String URL_REFERRALDEPARTMENTLIST = "/mobile/v2/referralDepartmentList";
    public static final String URL_REFERRALDEPARTMENTDETAIL = "/mobile/v2/referralDepartmentDetail";
    public static final String URL_REFERRALDEPARTMENTDOCTOR = "/mobile/referralDepartmentDoctor";
    public static final String URL_REFERRALQUERY = "/mobile/referralQuery";
    public static final String URL_REFERRALLIST = "/mobile/referralList";

    public static final String URL_EXAMINATIONQUERY = "/mobile/examinationQuery";
    public static final String URL_EXAMINATIONLIST = "/mobile/examinationList";

    /**
     * The consult paths from here to URL_REFUND_CONSULT are unversioned. URL_REFUND_CONSULT's text
     * is also held by V2_URL_MCENTER_REFUND_CONSULT.
     */
    public static final String URL_REFERRALAPPLICATION = "/mobile/referralApplication"; // 转诊会诊-保存转诊申请
    public static final String URL_CONSULT_POST = "/mobile/consultPost"; // 专家会诊申请
    public static final String URL_DOCTOR_CONSULT = "/mobile/doctorConsult"; // 医生邀请详情
    public static final String URL_MY_CONSULT = "/mobile/myConsult"; // 我的会诊
    public static final String URL_COMPLETE_CONSULT = "/mobile/completeConsult"; // 完成会诊
    public static final String URL_CANCEL_CONSULT = "/mobile/cancelConsult"; // 取消会诊
    public static final String URL_REFUND_CONSULT = "/mobile/refundConsult"; // 申请退款

    public static final String URL_GETALLDOCTORS = "/mobile/getAllDoctors";

    public static final String URL_REGISTRATIONONLINE = "/mobile/registrationOnline";
    /**
     * Differs from URL_REGISTRATIONONLINE only by the /v2/ segment. Choosing between the two
     * constants chooses which server endpoint handles the registration.
     */
    public static final String URL_REGISTRATIONONLINEV2 = "/mobile/v2/registrationOnline";

    /**
     * -------------------------------app相关----------------------------------------
     */
    public static final String URL_CATEGORY = "/mobile/categoryByCode"; // 快速查询
    public static final String URL_EMR_LIST = "/mobile/emrList"; // 档案、列表
    public static final String URL_ENTERPRISEINFO = "/mobile/enterpriseInfo";
    /**
     * The name ends in OME while the path segment is medicineChestHome. The path text, not the
     * field name, is what the server receives.
     */
    public static final String URL_MEDICINE_CHEST_OME = "/mobile/medicineChestHome";

    /**
     * -------------------------------基础数据----------------------------------------
     */
    public static final String URL_BASEDATA = "/mobile/baseData";

    /**
     * ------------------------------- 个人中心----------------------------------------
     */
    public static final String PERSON_INFO = "/mobile/userInfo"; // 个人信息
    /**
     * Same text as URL_RESETPASSWORD in the login group.
     */
    public static final String URL_MY_RESET_PASSWORD = "/mobile/resetPassword";
    public static final String URL_MY_CHECK_VERSION = "/mobile/checkUpdate";
    public static final String URL_MY_HEALTHY_EDUCATION = "/mobile/myHealthCurriculum"; // 我的健康课程
    public static final String URL_MY_HEALTHY_REFERRAL = "/mobile/myReferral"; // 我的转诊
    public static final String URL_MY_HEALTHY_SUBSIDY = "/mobile/mySubsidy"; // 我的医疗补助
    public static final String URL_MY_BBS_LIST = "/mobile/myBBS"; // 我的讨论区列表
    /**
     * Shares the myPhysical stem with the cancel and delay paths below, but each is a separate
     * endpoint.
     */
    public static final String URL_MY_PHYSICAL = "/mobile/myPhysical"; // 畅想健康商品订单列表

    public static final String URL_REFUND_CURRICULUM = "/mobile/refundCurriculum"; // 健康课程申请退款
    /**
     * One of the few paths in this group without an explanatory note. It differs from
     * URL_REFERRALAPPLICATION only by the Form suffix.
     */
    public static final String URL_REFERRALAPPLICATIONFORM = "/mobile/referralApplicationForm";
    public static final String URL_DELAY_PHYSICAL = "/mobile/delayPhysical"; // 延期服务

    public static final String URL_MY_CANCEL_CURRICULUM = "/mobile/cancelCurriculum"; // 取消健康课程
    public static final String URL_MY_CANCEL_REFERRAL = "/mobile/cancelReferral"; // 转诊查询申请 取消订单
    /**
     * Same path as V2_URL_CANCEL_MY_PHSICAL, which keeps this unversioned path despite its V2_
     * name. V2_URL_CANCEL_MY_PHSICAL_ORDER is the /v2/ cancel for health-suite orders.
     */
    public static final String URL_MY_CANCEL_PHYSICAL = "/mobile/cancelPhysical"; // 取消畅想健康订单
    public static final String URL_MY_CANCEL_EXAMINATIONORDER = "/mobile/cancelExaminationOrder";
    public static final String URL_MY_REFERRAL_DETAIL = "/mobile/referralDetail"; // 转诊查询申请 详情

    /**
     * This /v2/ path is camel-case (myOutpatientAppointment), while
     * V2_URL_MY_OUTPATIENT_APPOINTMENT uses underscores. The two are separate endpoints despite
     * their near-identical names.
     */
    public static final String URL_MY_OUTPATIENTAPPOINTMENT = "/mobile/v2/myOutpatientAppointment";
    public static final String URL_MY_CANNEL_OUTPATIENTAPPOINTMENT = "/mobile/cancelOutpatientAppointment";
    /**
     * The unversioned and /v2/ cancel paths also differ in their last segment,
     * cancelOutpatientAppointment versus cancelAppointment. This /v2/ one holds the same text as
     * V2_URL_CANCEL_APPOINTMENT.
     */
    public static final String URL_MY_CANNEL_OUTPATIENTAPPOINTMENTV2 = "/mobile/v2/cancelAppointment";
    public static final String URL_MY_REFUNDFORAPPOINTMENT = "/mobile/refundForAppointment";


    /**
     * -------------------------------其它按钮、自定义的----------------------------------------
     */
    public static final String URL_CHECKVOUCHER = "/mobile/v2/checkVoucher";
    public static final String URL_CHECKREGISTE = "/mobile/checkRegiste";
    /**
     * The version is marked by a V2 suffix on the last segment, not by the /v2/ directory used by
     * most versioned paths here. URL_CHECKREGISTE and this field stay in the same /mobile
     * directory.
     */
    public static final String URL_CHECKREGISTEV2 = "/mobile/checkRegisteV2";
    public static final String URL_CHECKVIP = "/mobile/checkVip";
    public static final String URL_CHECKPATIENT = "/mobile/checkPatient";
    public static final String URL_CHECKPATIENTINFO = "/mobile/checkPatientInfo";
    public static final String URL_BINDCARD = "/mobile/bindCard";
    public static final String URL_MYCARD = "/mobile/myCard";

    /**
     * -------------------------------体检套系----------------------------------------
     */
    public static final String URL_HEALTHY_LIST = "/mobile/examinationpackageList";
    /**
     * Same path as URL_HEALTHY_BOOKEXAMINATIONPACKAGE on the next line, so submitting the list
     * form and booking a package hit one endpoint.
     */
    public static final String URL_HEALTHY_LIST_SUBMIT = "/mobile/bookexaminationpackage";
    public static final String URL_HEALTHY_BOOKEXAMINATIONPACKAGE = "/mobile/bookexaminationpackage";

    /**
     * -------------------------------健康档案----------------------------------------
     */
    public static final String URL_HEALTH_BASIC = "/mobile/healthRecordBasicInfo";
    public static final String URL_HEALTH_RECORD = "/mobile/healthRecordHabit";

    /**
     * -------------------------------健康资讯----------------------------------------
     */
    public static final String URL_HEALTHMAINTENANCE = "/mobile/healthInfoList";
    public static final String URL_HEALTHMAINTENANCEQUERY = "/mobile/healthInfoQuery";
    /**
     * The detail path is newsDetail rather than a healthInfo name, so it does not follow the list
     * and query naming above it.
     */
    public static final String URL_HEALTHMAINTENANCEDETIL = "/mobile/newsDetail";

    /**
     * -------------------------------健康课程----------------------------------------
     */
    public static final String URL_HEALTHCURRICULUM = "/mobile/healthCurriculum";
    /**
     * Same path as V2_URL_HEALTHCURRICULUMDETIL, which has no /v2/ segment despite its name.
     */
    public static final String URL_HEALTHCURRICULUMDETIL = "/mobile/healthCurriculumDetil";
    public static final String URL_HEALTHCURRICULUMQUERY = "/mobile/healthCurriculumQuery";
    public static final String URL_HEALTHCURRICULUMAPPOINTMENT = "/mobile/healthCurriculumAppointment";

    /**
     * -------------------------------门诊服务医保----------------------------------------
     */
    public static final String URL_MEDICALGUIDELIST = "/mobile/medicalGuideList";
    public static final String URL_MEDICALGUIDEHOSPITALSUMMARY = "/mobile/medicalGuideHospitalSummary";
    /**
     * These department paths have no /v2/ segment. URL_APPOINTMENTDEPARTMENTLIST and
     * URL_APPOINTMENTDEPARTMENTDETAIL hold the /v2/ forms of the same final segments.
     */
    public static final String URL_MEDICALGUIDEDEPARTMENTLIST = "/mobile/medicalGuideDepartmentList";
    public static final String URL_MEDICALGUIDEDEPARTMENTDETAIL = "/mobile/medicalGuideDepartmentDetail";
    public static final String URL_MEDICALGUIDEDEPARTMENTDOCTOR = "/mobile/medicalGuideDepartmentDoctor";

    /**
     * -------------------------------医疗补助----------------------------------------
     */
    public static final String URL_QUERYDISEASE = "/mobile/queryDisease";
    /**
     * The unversioned dictionary path is camel-case (getSubsidyDictionary), while
     * GET_SUBSIDY_DICTIONARY below uses underscores under /v2/. The pair cannot be derived from
     * each other by adding a version segment alone.
     */
    public static final String URL_HOSPITAL_DICTIONARY = "/mobile/getSubsidyDictionary";
    public static final String URL_SUBMIT_SUBSIDIES = "/mobile/subsidy";
    public static final String URL_MY_SUBSIDY_DETAIL = "/mobile/subsidyDetail";
    /**
     * GET_SUBSIDY_DICTIONARY and MEDICAL_APPLY drop the URL_ and V2_ prefixes, yet both are /v2/
     * paths like URL_MEDICAL_CHECK.
     */
    public static final String GET_SUBSIDY_DICTIONARY = "/mobile/v2/get_subsidy_dictionary";
    public static final String MEDICAL_APPLY = "/mobile/v2/medical_apply";
    public static final String URL_MEDICAL_CHECK = "/mobile/v2/medical_check";

    /**
     * -------------------------------电子档案(就诊记录)----------------------------------------
     */
    public static final String URL_GETPATIENTOUTPATIENTCARD = "/mobile/getPatientOutpatientCard";
    public static final String URL_GET_EMR_DETAILS = "/mobile/getEMRDetails";
    public static final String URL_DISEASE_ADD_DICTIONARY = "/mobile/getEMRDictionary";
    public static final String URL_ADD_EMR = "/mobile/addEMR";

    /**
     * -------------------------------健康报告----------------------------------------
     */
    public static final String URL_REPORT_DETAILS = "/mobile/medicalReportDetails";
    public static final String URL_REPORT_LIST = "/mobile/medicalReportList";
    public static final String URL_ADD_HEALTHY_REPORT = "/mobile/addMedicalReport";
    public static final String URL_GETREPORT_FORM = "/mobile/getMedicalReportForm";

    /**
     * -------------------------------健康追踪----------------------------------------
     */

    public static final String URL_HEALTH_TRACKING_LIST = "/mobile/healthTrackingList";
    public static final String URL_HEALTH_TRACKING_DETAIL = "/mobile/healthTrackingDetail";

    /**
     * -------------------------------讨论区----------------------------------------
     */

    public static final String URL_BBS_LIST = "/mobile/bbsList";
    public static final String URL_BBS_SECTION = "/mobile/bbsSection";
    public static final String URL_BBS_DETAIL = "/mobile/bbsDetail";
    public static final String URL_BBS_REPLY = "/mobile/bbsReply";
    public static final String URL_BBS_ADD_POST = "/mobile/bbsPost";
    public static final String URL_BBS_MYLIST = "/mobile/v2/bbs_mylist";
    public static final String SECTION_ARTICLE_LIST = "/mobile/v2/section_article_list";

    /**
     * -------------------------------支付----------------------------------------
     */

    public static final String URL_CHECKPAY = "/mobile/checkPay"; // 检测该记录是否支付成功

    /**
     * The only relative path rooted under /Payment with capitalised segments instead of /mobile.
     * Joined to URL_APP_HOST, it lands outside the /mobile tree that every other API path here
     * uses.
     */
    public static final String URL_CHECK_ORDER_CANPAY = "/Payment/AlipayPayment/CheckOrderCanPay";


    /**
     * Carries the same note as URL_CHECKPAY, but it is a different endpoint: it adds /v2/ and ends
     * in checkPayOnline.
     */
    public static final String URL_CHECKPAYONLINE = "/mobile/v2/checkPayOnline";// 检测该记录是否支付成功
    public static final String URL_QUERYPAYCALLBACK = "/mobile/queryPayCallback";

    public static final String URL_ADDCONSULTATIONFORM = "/mobile/addConsultationForm";
    public static final String URL_GETCONSULTATIONTIMEPERIODDIC = "/mobile/getConsultationTimePeriodDic"; // 获取时间段
    public static final String URL_GETCONSULTATIONTYPEDIC = "/mobile/getConsultationTypeDic"; // 获取会诊形式
    public static final String URL_GETCONSULTATIONDOCTORLEVELDIC = "/mobile/getConsultationDoctorLevelDic"; // 获取医生等级
    public static final String URL_GETCONSULTATIONDEPTINFO = "/mobile/getConsultationDeptInfo"; // 获取科室信息
    public static final String URL_GETCONSULTATIONDOCTORLIST = "/mobile/getConsultationDoctorList"; // 获取医生列表
    public static final String URL_GETCONSULTATIONLIST = "/mobile/getConsultationList"; // 我的订单
    /**
     * Same text as URL_GETCONSULTATIONLIST two lines up, so both names resolve to the consultation
     * order list.
     */
    public static final String URL_MY_CONSULTATIONLIST = "/mobile/getConsultationList";
    /**
     * Same path as V2_URL_MCENTER_CANCLE_CONSULTATION. Only the field names differ.
     */
    public static final String URL_CANCLECONSULTATION = "/mobile/cancleConsultation"; // 取消订单
    public static final String URL_GETCONSULTATIONPRICE = "/mobile/getConsultationPrice"; // 会诊订单价格
    public static final String URL_GETCONSULTATIONDEPTCATEGORY = "/mobile/getConsultationDeptCategory";

    /**
     * -------------------------------健康套件----------------------------------------
     **/
    public static final String URL_BUILDUPGRADEORDER = "/mobile/buildUpgradeOrder"; // 创建升级订单
    public static final String URL_CHANGE_ICON = "/mobile/changeIcon"; // 修改头像
    public static final String URL_EDIT_INFO = "/mobile/editUserInfo"; // 编辑信息
    /**
     * Same path as PERSON_INFO in the personal-centre group.
     */
    public static final String URL_MEMBER_INFO = "/mobile/userInfo"; // 获取会员信息
    public static final String URL_MODIFYPASSWORD = "/mobile/modifyPassword";

    public static final String V2_URL_GET_MEMBER_REL_CARD_INFO       = "/mobile/v2/get_member_rel_card_info"; // 获取开通城市需要填写的绑定卡列表

    public static final String V2_URL_GET_CONFIGURATION_FILE         = "/mobile/v2/get_configuration_file"; // 获取配置文件
    /**
     * Pairs with V2_URL_GET_CONFIGURATION_FILE: one path checks for an update, the other fetches
     * the file. Both sit under /v2/ with underscore names.
     */
    public static final String V2_URL_CHECK_CONFIGURATION_IS_UPDATE  = "/mobile/v2/check_configuration_is_update"; // 获取配置文件是否更新


    public static final String V2_URL_ROLL_LIST                      = "/mobile/v2/roll_list"; //获取焦点图列表
    public static final String V2_URL_BBS_SECTION_LIST               = "/mobile/v2/bbs_section_list"; //  获取讨论区类别列表
    public static final String V2_URL_BBS_STATUS_LIST                = "/mobile/v2/bbs_status_list"; // 获取用户状态标识
    /**
     * V2_URL_LIST and the fields after it drop BBS from their names, but their paths still begin
     * with bbs_ under /v2/. They do not share text with the unversioned URL_BBS_LIST family.
     */
    public static final String V2_URL_LIST                           = "/mobile/v2/bbs_list"; // 获取讨论区帖子列表
    public static final String V2_URL_SEARCH_LIST                    = "/mobile/v2/search_list"; // 搜索讨论区帖子列表
    public static final String V2_URL_DETAIL                         = "/mobile/v2/bbs_detail"; // 獲取讨论区及回复详情
    public static final String V2_URL_RERLY                          = "/mobile/v2/bbs_reply"; // 回复帖子
    public static final String V2_URL_SUBMIT                         = "/mobile/v2/bbs_submit"; //  提交帖子
    public static final String V2_URL_BBS_FORM                       = "/mobile/v2/bbs_form"; //  获得发布讨论区帖子需要的前置数据
    public static final String V2_URL_ARTICLE_DETAIL                 = "/mobile/v2/article_detail"; //  获得文章信息

    /**
     * The path ends in _new, so it differs from any recommend_doctor_list path without that
     * suffix.
     */
    public static final String V2_URL_RECOMMEND_DOCTOR_LIST          = "/mobile/v2/recommend_doctor_list_new"; // 获取预约医生首页推荐医生列表
    public static final String V2_URL_DOCTOR_DETAIL                  = "/mobile/v2/doctor_detail"; // 获取医生详情
    public static final String V2_URL_APPOINT_FORM                   = "/mobile/v2/appoint_form"; // 获取预约挂号及国际医疗填写需要的必要参数
    public static final String V2_URL_SUBMIT_APPOINT                 = "/mobile/v2/appoint_submit"; // 提交预约挂号数据
    public static final String V2_URL_MY_OUTPATIENT_APPOINTMENT      = "/mobile/v2/my_outpatient_appointment";// 根据订单类型（预约挂号或者国际医疗）获取订单列表或者根据订单id获取某单挂号信息
    public static final String V2_URL_OUTPATIENT_TYPE_LIST           = "/mobile/v2/outpatient_type_list";// 预约挂号年龄组类型
    public static final String V2_URL_PATIENT_BASEINFO_SAVE          = "/mobile/v2/patient_baseInfo_save";// 预约挂号受取人信息保存

    public static final String V2_URL_SUITE_CATEGORY_LIST            = "/mobile/v2/suite_category_list";// 获取体检套餐种类
    public static final String V2_URL_SUITE_SEARCH_PRICE_LIST        = "/mobile/v2/health_suite_search_price_list"; //根据分类id查询体检套餐种类
    public static final String V2_URL_HEALTH_SUITE_LIST              = "/mobile/v2/health_suite_list";
    public static final String V2_URL_HEALTH_SUITE_DETAIL            = "/mobile/v2/health_suite_detail"; // 获取体检套餐详情
    public static final String V2_URL_HEALTH_SUITE_APPOINT           = "/mobile/v2/health_suite_submit"; // 提交体检套餐预约
    /**
     * The name has no V2_ prefix, but the path is under /v2/.
     */
    public static final String       URL_GET_DEVICE_BUY_URL                   = "/mobile/v2/get_device_buy_url"; // 获取畅想健康套餐的相关外链信息

    public static final String       V2_URL_MY_PHSICAL                        = "/mobile/v2/mcenter_suite_order_list"; // 获取订单数据
    /**
     * Despite the V2_ name, this holds the unversioned cancelPhysical path, identical to
     * URL_MY_CANCEL_PHYSICAL. The /v2/ health-suite cancel is on the following line.
     */
    public static final String       V2_URL_CANCEL_MY_PHSICAL                 = "/mobile/cancelPhysical"; // 取消订单
    public static final String       V2_URL_CANCEL_MY_PHSICAL_ORDER           = "/mobile/v2/health_suite_cancel"; // 体检套餐订单取消
    public static final String       V2_URL_HEALTH_SUITE_FORM                 = "/mobile/v2/health_suite_form"; //获取提交体检套餐需要的必要数据

    public static final String   V2_URL_MCENTER_CONSULTATION_ORDER_LIST = "/mobile/v2/mcenter_consultation_order_list"; // 获取我的会诊订单列表
    public static final String   V2_URL_MCENTER_HEALTHFILES_LIST = "/mobile/v2/mcenter_healthFiles_list";

    public static final String   V2_URL_MEDICAL_ELECTRONIC_DETAILS = "/mobile/v2/electronic_details"; //  获取电子档案详情
    public static final String   V2_URL_MEDICAL_REPORT_DETAILS = "/mobile/v2/medical_report_details";


    public static final String       V2_URL_GET_NEW_MESSAGE_INFO              = "/mobile/v2/check_order_tag"; // 获取各个模块是否有最新数据

    public static final String       V2_URL_AREA_LIST                         = "/mobile/v2/area_list";
    /**
     * Despite the V2_ name, this is the unversioned /mobile/userCenter path, the same text as
     * URL_USERCENTER.
     */
    public static final String       V2_URL_GET_MEMBER_INFO                   = "/mobile/userCenter"; // 获取用户信息

    public static final String       V2_URL_APPOINT_DOCTOR_LIST               = "/mobile/v2/appoint_doctor_list"; //获取医生列表
    public static final String       V2_URL_DOCTOR_TITLE_LIST                 = "/mobile/v2/doctor_title_list"; //获取医生职称列表
    public static final String       V2_URL_HOSPITAL_LEVEL_LIST               = "/mobile/v2/hospital_level_list"; //获取医院等级列表
    public static final String       V2_URL_HOSPITAL_LIST                     = "/mobile/v2/hospital_list"; //获取医院列表
    public static final String       V2_URL_HOSPITAL_DEPARTMENT_LIST          = "/mobile/v2/hospital_department_list"; //获取医院科室列表
    public static final String       V2_URL_GET_HEALTH_CURRICULUM             = "/mobile/v2/my_Health_Curriculum"; //获取健康课程
    public static final String       V2_URL_HEALTH_CURRICULUM_LIST            = "/mobile/v2/health_curriculum_list"; // 获取健康课程列表
    /**
     * Unversioned path, identical to URL_HEALTHCURRICULUMDETIL, even though the name carries V2_.
     */
    public static final String       V2_URL_HEALTHCURRICULUMDETIL             = "/mobile/healthCurriculumDetil";
    public static final String       V2_URL_DEPARTMENT_DETAIL_WITH_DOCTORS    = "/mobile/v2/department_detail_with_doctors"; //获取科室详细信息及其附带医生列表
    public static final String       V2_URL_DOCTOR_DETAIL_WITH_SCHEDULING     = "/mobile/v2/doctor_detail_with_scheduling"; //获取医生详情及出诊信息
    public static final String       V2_URL_HOSPITAL_DETAIL_WITH_DEPARTMENTS  = "/mobile/v2/hospital_detail_with_departments"; //获取医院详细信息及其科室列表
    public static final String       V2_URL_SUBSCRIBE_LIST                    = "/mobile/v2/subscribe_list"; // 获取国际部课程列表
    public static final String       V2_URL_VIDEO_DETAIL                      = "/mobile/v2/video_detail"; // 获取国际部课程视频
    public static final String       V2_URL_STANDARD_DEPARTMENT_LIST          = "/mobile/v2/standard_department_list"; // 获取标准科列表
    public static final String       V2_URL_TRANSFER_HOSPITAL_LIST            = "/mobile/v2/transfer_hospital_list"; // 获取可转诊医院列表
    public static final String       V2_URL_HEALTH_WIKI_LIST                  = "/mobile/v2/health_wiki_list"; // 获取健康百科列表
    public static final String       V2_URL_QUERY_HEALTH_WIKI                 = "/mobile/v2/query_health_wiki"; // 获取健康百科搜索结果
    public static final String       V2_URL_SEARCH_HOSPITAL_LIST              = "/mobile/v2/search_hospital_list"; // 获取搜索医院结果
    public static final String       V2_URL_REMOTE_CONSULTATION_FORM          = "/mobile/v2/remote_consultation_form";// 检查提交远程会诊必要信息
    public static final String       V2_URL_CONSULATION_FORM                  = "/mobile/v2/consultation_form"; //获取提交健康管家商品需要的必要信息
    public static final String       V2_URL_CONSULATION_SUBMIT                = "/mobile/v2/consultation_submit";
    public static final String       V2_URL_TRANSFERINGCONSULTATION_SUBMIT_CHECK    = "/mobile/v2/transferingConsultation_submit_check"; // 检查是否可以提交订单（转诊会诊）
    public static final String       V2_URL_TRANSFERINGCONSULTATION_FORM    = "/mobile/v2/transferingConsultation_form"; // 检查是否可以提交订单所需前置数据
    public static final String V2_URL_UPGRADE_PACKAGE_ORDER_SUBMIT = "/mobile/v2/upgrade_package_order_submit"; // 提交订单

    /**
     * URL_UPGRADE_PACKAGE_LIST and URL_UPGRADE_PACKAGE_ITEM_LIST lack the V2_ prefix, but like
     * V2_URL_UPGRADE_PACKAGE_DETAIL they are /v2/ paths.
     */
    public static final String URL_UPGRADE_PACKAGE_LIST = "/mobile/v2/upgrade_package_list"; //  获取升级包套餐列表
    public static final String V2_URL_UPGRADE_PACKAGE_DETAIL = "/mobile/v2/upgrade_package_detail"; // 获取升级包套餐详情
    public static final String URL_UPGRADE_PACKAGE_ITEM_LIST = "/mobile/v2/upgrade_package_item_list"; // 获取升级包服务商品列表
    public static final String V2_URL_upgrade_package_order_check = "/mobile/v2/upgrade_package_order_check"; // 检查是否可以提交订单
    /**
     * Same text as V2_URL_upgrade_package_order_check on the line above, so the two names reach
     * one endpoint.
     */
    public static final String URL_UPGRADE_PACKAGE_ORDER_CHECK = "/mobile/v2/upgrade_package_order_check"; // 检查是否可以提交订单


    public static final String V2_URL_MCENTER_MESSAGE_LIST = "/mobile/v2/mcenter_message_list"; // 个人中心的消息列表
    public static final String V2_URL_MCENTER_DELETE_MESSAGE = "/mobile/v2/delete_messages"; // 删除该消息
    /**
     * Identical to URL_MY_CANNEL_OUTPATIENTAPPOINTMENTV2.
     */
    public static final String V2_URL_CANCEL_APPOINTMENT = "/mobile/v2/cancelAppointment"; // 预约挂号取消预约
    public static final String V2_URL_MY_REFERRAL = "/mobile/v2/my_referral"; // 转诊会诊申请查询
    /**
     * Unversioned path despite the V2_ name. It holds the same text as URL_REFUND_CONSULT, and the
     * next field likewise matches URL_CANCLECONSULTATION.
     */
    public static final String V2_URL_MCENTER_REFUND_CONSULT = "/mobile/refundConsult"; // 转诊申请退款
    public static final String V2_URL_MCENTER_CANCLE_CONSULTATION = "/mobile/cancleConsultation";
    public static final String V2_URL_MCENTER_MY_CONSULTATION_DETAIL = "/mobile/v2/my_consultation_detail"; // 转诊会诊详情
    public static final String V2_URL_MCENTER_TEL_ORDER_DETAIL = "/mobile/v2/mcenter_tel_order_detail"; // 获取远程会诊和电话咨询的订单详情
    public static final String V2_VRL_GET_INTERROGATION_DOC = "/mobile/v2/get_interrogation_doc"; // 问诊记录
    public static final String URL_GET_TOTAL_HEALTH_SUITE_REPORT = "/mobile/v2/get_total_health_suite_report"; // 健康体检报告
    public static final String V2_URL_NET_DOCTOR_LIST = "/mobile/v2/net_doctor_list"; // 国际转诊和在线医生的订单列表
    /**
     * The refund endpoints are split by order kind: this one and the next are separate /v2/ paths,
     * each handling the order types named in its note.
     */
    public static final String V2_URL_REFUND_FOR_REFERRAL = "/mobile/v2/refund_for_referral"; // 申请退款、远程会诊和电话咨询的
    public static final String V2_URL_REFUND_FOR_CONSULTATION = "/mobile/v2/refund_for_consultation"; // 申请退款、国际会诊和在线医生的
    public static final String V2_URL_ADD_PERSONAL_CARE_ORDER = "/mobile/v2/add_personal_care_order"; // 提交私人护士订单
    public static final String V2_URL_MY_PERSONAL_CARE_ORDER = "/mobile/v2/my_personal_care_order"; // 私人护士订单列表
    public static final String V2_URL_MY_DERSONAL_CARE_ORDER_DETAIL = "/mobile/v2/my_dersonal_care_order_detail"; // 私人护士订单详情
    public static final String V2_URL_REFUND_MYPERSONAL_CARE_ORDER = "/mobile/v2/refund_myPersonal_care_order"; // 私人护士订单申请退款
    public static final String V2_URL_CANCEL_MY_PERSONAL_CARE_ORDER = "/mobile/v2/cancel_my_personal_care_order"; // 取消私人护士订单
    public static final String V2_URL_GET_PERSONAL_CARE_TYPE_DOCTOR_LIST = "/mobile/v2/get_personal_care_type_doctor_list"; // 私人护士类型、医生列表
    public static final String V2_URL_GET_PERSONAL_CARE_DICTIONARY = "/mobile/v2/get_personal_care_dictionary"; // 私人护士所需的字典数据
    public static final String V2_URL_MY_MEDICAL_APPLY = "/mobile/v2/my_medical_apply"; // 医疗补助记录列表
    /**
     * This and the next three member-order fields have no V2_ prefix but all hold /v2/ paths.
     */
    public static final String URL_MY_MEMBER_UP_ORDER_MAIN = "/mobile/v2/my_member_up_order_main";
    public static final String URL_MY_MEMBER_UP_ORDER_DETAIL = "/mobile/v2/my_member_up_order_detail"; //根据订单标识查询升级包订单详情
    public static final String URL_CANCEL_MY_MEMBER_ORDER = "/mobile/v2/cancel_my_member_order"; // 升级包订单取消
    public static final String URL_UPGRADE_PAY_WITH_CARD = "/mobile/v2/upgrade_pay_with_card";

    /**
     * Mixes an underscore stem with a camel-case URL ending in the final segment. It must be
     * copied exactly when used, because it is matched as plain text.
     */
    public static final String V2_URL_GET_MEDICINE_CHESTURL          = "/mobile/v2/get_medicine_chestURL";
    /**
     * Another /v2/ path named without the V2_ prefix.
     */
    public static final String URL_CHECK_MEMBER_LEVEL          = "/mobile/v2/check_member_level"; // 检查会员是否可以进行升级


}
