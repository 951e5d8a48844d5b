/*
 * Collects the app's request endpoints as string constants. Each one joins a server base from
 * Constants with a fixed path, so every value is fixed once the class is initialized. Account and
 * staff-directory routes use the cloud base, and inspection, problem and resource-library routes
 * use the task base. Attendance, positioning, dispatch, group, alarm and leave-approval routes use
 * the personnel base, and calendar events and notifications use the message base.
 * GET_PERSONAL_DETAIL and GET_PERSON_DETAIL_URL resolve to the same address, and APPROVEL_IMG_URL
 * ends in a slash, so an id appended to it becomes a path segment rather than a query value.
 */
package com.valdanix.app;

/** 请求地址配置 */
public class RequestUrlConfig {

    /** 用户登录 */
    public static final String LOGIN = Constants.CLOUD_SERVER + "/cloud/management/rest/np/user/login.read";

    /** 上传用户头像 */
    public static final String UPLOAD_USER_HEAD_URL = Constants.CLOUD_SERVER + "/cloud/management/rest/np/user/uploadUserPhoto2.edit";

    /** 人事管理 - 个人信息 */
    public static final String GET_PERSONAL_DETAIL = Constants.CLOUD_SERVER + "/cloud/management/rest/np/staff/getstaffbyid.read";

    /** 修改密码 */
    public static final String UPDATE_PASSWORD_URL = Constants.CLOUD_SERVER + "/cloud/management/rest/np/user/changepasswordbyjson.smvc";

    /** 更新IM token */
    public static final String UPDATE_TOKEN_URL = Constants.CLOUD_SERVER + "/cloud/management/rest/np/user/updateImToken.read";

    /** 图片资源路径 */
    public static final String IMAGE_RESOURCE_URL = Constants.FILE_SERVER + "/cloudFile/common/downloadFile?openmode=inline&id=";

    /**
     * This is the only absolute address here that uses no Constants base, so it stays the same
     * whatever server the other constants point at; its query ends at "code=", and the caller must
     * append the code value itself.
     */
    public static final String GET_WEATHER_INFO_URL = "http://cdn.weather.hao.360.cn/api_weather_info.php?app=hao360&code=";

    /**
     * Builds an inline image download address by appending imageId to IMAGE_RESOURCE_URL, whose
     * query ends with "id=", so the id becomes that parameter's value; for example, an id of "a1"
     * yields IMAGE_RESOURCE_URL followed by "a1".
     */
    public static final String getWebImageUrl(String imageId) {
        // The id is appended as given, with no encoding, so characters such as "&" or spaces must
        // already be URL-safe; a null id is concatenated as the text "null" rather than throwing.
        return IMAGE_RESOURCE_URL + imageId;
    }

    // 应用版本接口地址
    public static final String GET_VERSION_URL =Constants.VERSION_SERVER + "/cloud/app/api/np/v1/appVersionMgr/getLatestVersion";
    // 获取整改类型接口地址
    public static final String GET_PROBLEM_CATEGORY_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/basic/getProblemCategoryList.smvc";
    // 获取问题来源接口地址
    public static final String GET_PROBLEM_SOURCE_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/basic/getProblemSourceList.smvc";
    // 获取分类接口
    public static final String GET_CATEGORY_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/sync/syncCategory.smvc";
    // 获取考核对象资源接口
    public static final String GET_RESOURCE_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/sync/syncResource.smvc";
    // 获取题库接口
    public static final String GET_STANDARDVERSION_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/sync/syncStandardVersion.smvc";
    // 获取考核标准接口
    public static final String GET_CONTENT_RULE_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/sync/syncStandard.smvc";
    // 上传图片接口地址
    public static final String UPLOAD_IMAGE_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/basic/uploadPhoto.smvc";
    // 上传任务接口地址
    public static final String UPLOAD_TASK_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/check/saveFormDetail.smvc";
    // 整改重新上传接口地址
    public static final String UPLOAD_ZG_TASK_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/problem/saveProblemDetail.smvc";
    // 上传自建问题接口地址
    public static final String UPLOAD_HB_TASK_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/problem/saveProblem.smvc";
    // 获取待整改问题列表
    public static final String GET_REFORM_PROBLEM_LIST_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/problem/getProblemPageList.smvc";
    // 撤回待整改问题
    public static final String BACK_REFORM_PROBLEM_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/problem/withdrawProblem.smvc";
    // 延期待整改问题
    public static final String DELAY_REFORM_PROBLEM_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/delay/saveDelayApplication.smvc";
    // 获取任务考核信息列表
    public static final String GET_RWKH_DATA_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/check/getTaskPageList.smvc";
    // 获取自查考核信息
    public static final String GET_RECORD_ZZKH_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/check/getFormDetailPageList.smvc";
    // 获取与当前用户相关的自查考核信息
    public static final String GET_RECORD_ZZKH_ABOUT_ME_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/check/getUserFormDetailPageList.smvc";
    // 获取自建问题考核信息
    public static final String GET_RECORD_WTHB_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/problem/getReformProblemPageList.smvc";
    // 获取资料记录
    public static final String GET_RESOURCE_LIST_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/resource/getResourceList.smvc";
    // 获取资料库详细
    public static final String GET_RESOURCE_INFO_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/resource/getResourceInfo.smvc";
    // 获取考核对像新增信息个数
    public static final String GET_TASK_OBJECT_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/sync/getSyncResourceCount.smvc";
    // 获取考核对像新增信息
    public static final String GET_TASK_SOURCE_OBJECT_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/sync/getPageSyncResource.smvc";
    // 获取资料库统计图信息
    public static final String GET_RESOURCE_DATA_URL =Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/sync/syncResourceScore.smvc";

    //========================================人员信息接口地址=======================================

    // 首页 - 用户出勤率、状态信息.
    public static final String GET_USER_STATISTICS_INFO_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/attendance/singleStatistics.smvc";

    // 首页 - 用户出勤统计图数据.
    public static final String GET_ATTENDANCE_DATA_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/dashboard/attendanceAndStatus.smvc";

    // 首页 - 日程中心
    public static final String GET_USER_SCHEDULE_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/attendance/getShiftList.smvc";

    // 打卡
    public static final String ATTENDANCE_CLOCK_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/attendance/clock.smvc";

    // 位置追踪 - 历史位置
    public static final String GET_USER_HISTORY_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/position/getHistoryList.smvc";

    // 人事管理 - 用户详细信息
    public static final String GET_USER_DETAIL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/common/getStaffInfo.smvc";


    // 获取指挥调度数据.
    public static final String GET_PERSON_LIST_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/common/loadStaffTree.smvc";

    // 实时定位--人员列表及实时位置.
    public static final String GET_REAL_POSITION_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/position/getRealtimeList.smvc";

    // 发送文本消息
    public static final String UPLOAD_TEXT_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/dispatch/sendText.smvc";

    // 发送语音消息
    public static final String UPLOAD_VOICE_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/dispatch/sendVoice.smvc";

    // 临时组-创建组
    public static final String CREATE_GROUP_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/rongCloudGroup/create.smvc";

    // 临时组-根据id加入
    public static final String JOIN_GROUP_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/rongCloudGroup/join.smvc";

    // 临时组-离开组
    public static final String LEAVE_GROUP_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/rongCloudGroup/quit.smvc";

    // 临时组-获取用户组列表
    public static final String GET_GROUP_LIST_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/rongCloudGroup/getList.smvc";

    // 临时组-获取群组人员列表
    public static final String GET_GROUP_MEMBERS_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/rongCloudGroup/getMemberList.smvc";

    // 临时组-解散组
    public static final String DELETE_GROUP_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/rongCloudGroup/dismiss.smvc";

    // 消息事件-按照时间获取所有有时间日历事件数量
    public static final String GET_EVENTNUM_URL = Constants.MESSAGE_SERVER + "/cloud/mcs/api/v1/event/getCalendar.smvc";

    //根据时间获取当前月，个人排班日历
    public static final String GET_ATTENDCENUM_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/attendance/getCalendar.smvc";

    //消息事件-约会管理-增加约会
    public static final String ADD_EVENT_URL = Constants.MESSAGE_SERVER + "/cloud/mcs/api/v1/event/add.smvc";

    //消息事件-按照时间获取当月每天，事件数量
    public static final String GET_EVENT_URL = Constants.MESSAGE_SERVER + "/cloud/mcs/api/v1/event/getList.smvc";
    //位置追踪-获取路网树
    public static final String GET_RODA_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/common/loadWorkElementTree.smvc";

    //通过Id获取人员详情
    public static final String GET_PERSON_DETAIL_URL = Constants.CLOUD_SERVER + "/cloud/management/rest/np/staff/getstaffbyid.read";

    //获取Token
    public static final String GET_Token_URL = Constants.GET_TOKEN_SERVER + "/cloud/app/api/np/v1/iMConfig/getToken";

    //错单申报接口
    public static final String UPLOAD_ERROE_WARM_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/alarm/doMistake.smvc";

    //取消错单申报接口
    public static final String CANCEL_ERROE_WARM_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/alarm/cancelMistake.smvc";

    //更新提醒接口
    public static final String UPDATE_REMIND_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/alarm/updateMemo.smvc";

    //请假审批图片接口地址
    public static final String APPROVEL_IMG_URL = Constants.FILE_SERVER + "/vortex/rest/cloud/np/file/downloadFile/";

    //上传请假审批接口
    public static final String UPLOAD_APPROVEL_Date_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/approvalLeaveForm/add.smvc";

    //上传请假审批照片
    public static final String UPLOAD_APPROVEL_iMAGE_URL = Constants.FILE_SERVER + "/vortex/rest/cloud/np/file/uploadFileWithBase64";

    //获取请假审批
    public static final String GET_APPROVEL_DATE_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/approvalLeaveForm/getSenderApprovalList.smvc";

    //获取待审批的请假
    public static final String GET_WAITME_PPROVEL_DATE_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/approvalLeaveForm/getPendingApprovalList.smvc";

    //获取请假同意或拒绝审批
    public static final String GET_END_PPROVEL_DATE_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/approvalLeaveForm/getFinishedApprovalList.smvc";

    //请假同意或拒绝
    public static final String UPLOAD_APPROVEL_AGREE_REJECT_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/approvalLeaveForm/approval.smvc";

    //获取请假详情
    public static final String GET_APPROVEL_DETAIL_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/approvalLeaveForm/getApproval.smvc";

    //查询人员列表接口
    public static final String  GET_All_PERSON_URL = Constants.CLOUD_SERVER + "/cloud/management/rest/np/staff/loadListByFilter.read";

    //查询部门列表，带权限
    public static final String  GET_ALL_DEPART_FILTER_URL = Constants.CLOUD_SERVER + "/cloud/management/rest/np/tenant/dept/loadDepartmentsWithPermission.read";

    //批量获取人员状态
    public static final String GET_ONLINE_STAFF_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/common/getOnlineStaff.smvc";

    // 根据状态查询人员
    public static final String getStaffIdsByStatus = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/common/getStaffIdsByStatus.smvc";

    //通过云服务分页获取人员列表
    public static final String GET_CLOUD_STAFF_URL = Constants.CLOUD_SERVER + "/cloud/management/rest/np/staff/syncStaffByPage.read";

    //通过云服务分页获取部门列表
    public static final String GET_CLOUD_DEPART_URL = Constants.CLOUD_SERVER + "/cloud/management/rest/np/department/syncDeptByPage.read";

    //通过云服务分页获取路段列表
    public static final String GET_CLOUD_ROAD_URL = Constants.CLOUD_SERVER + "/cloud/management/rest/np/workElement/syncWeByPage.read";

    //获取设备类型
    public static final String GET_DEVICE_TYPE_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/common/syncDeviceType.smvc";

    //意见反馈-上传意见报告
    public static final String UPLOAD_ADVICE_REPORT_URL = Constants.PERSONNEL_SERVER + "/cloud/rygl/api/np/v2/feedback/add.smvc";

    //获取提醒消息列表
    public static final String GET_REMIND_MESSAGE_URL = Constants.MESSAGE_SERVER + "/cloud/mcs/api/v1/notification/getList.smvc";

    //修改消息状态
    public static final String CHANGE_NOTICE_STATUS_URL = Constants.MESSAGE_SERVER + "/cloud/mcs/api/v1/notification/hasRead.smvc";

    //增加提醒
    public static final String ADD_NEW_NOTICE_URL = Constants.MESSAGE_SERVER + "/cloud/mcs/api/v1/notification/add.smvc";


    //环卫  开单
    public static final String ADD_ORDER_URL = Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/check/saveReformProblem.smvc";

    //环卫待办  发起交办
    public static final String SEND_ORDER_URL = Constants.TASK_SERVER + "/cloud/zykh/api/np/v1/check/sendFormDetail.smvc";
}
