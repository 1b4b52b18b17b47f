/*
 * Collects the server addresses that the teacher app's HTTP requests go to, one string per
 * operation. They cover subject and textbook setup, class management, school and location lookup,
 * cloud sync classrooms, notices, homework, live shows, assessments, micro-courses, payment and
 * the resource library. Every address is the shared prefix UrlBase.HTTP_SERVER_HOST followed by a
 * relative path ending in .do, so changing that prefix moves all of them together. Nothing here
 * changes at runtime, so callers just read a constant and hand it to their own request code, with
 * no call order to follow.
 */
package com.albeza.teacher.httprequest;

/**
 * Because this is an interface, each field is implicitly public, static and final, and callers
 * read it as UrlSchool.name without creating an instance. No relative path begins with a slash, so
 * the host prefix must end with one for the joined string to form a valid URL; for example, a
 * prefix ending in a slash plus "app/getArea.do" works, while one without the slash would run the
 * host and path together. class_list and getUserClasses hold the identical
 * listClassForClassManage.do path. getAnHomeWorkState and getHomeworkStatusInStudent point to
 * getHomeworkStatusInStudent.do without and with a v2 segment. Editing one field of either pair
 * leaves the other unchanged.
 */
public interface UrlSchool {
    //获取备课网站学科、教材版本信息
    String getXuekeJiaocai = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/teacher/getTeachSubject.do";

    //删除学科教材
    String getDeleteRenjiaoXueke = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/teacher/deleteTeachSubject.do";

    //添加学科教材
    String getAddRenjiaoXueke = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/teacher/addTeachSubject.do";

    //获取我的任教学科
    String getRenjiaoXueke = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/teacher/getTeachSubjectList.do";

    //推送资源到班级
    String getTuiSongZyToClass = UrlBase.HTTP_SERVER_HOST + "app/resource/a/pushResource2Class.do";

    //已推送资源列表
    String getYituisongZiyuan = UrlBase.HTTP_SERVER_HOST + "app/resource/a/listResourcePush.do";

    //安排作业学生排行榜
    String getAnHomeWorkPaiHangBang = UrlBase.HTTP_SERVER_HOST + "app/homework/a/getHomeworkRankingList.do";

    //创建班级获取年级列表
    String getSubjectsForCreateClass = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/getSubjectList.do";

    //获取评语模板
    String getPingyuMoban = UrlBase.HTTP_SERVER_HOST + "app/homework/a/listTemplateComment.do";

    //获取老师教过的学科
    String getMySubjects = UrlBase.HTTP_SERVER_HOST + "app/a/user/teacher/listTeachSubject.do";

    //获取学段下的自己任教的班级和创建的班级
    String getMyClassByGrade = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/teacher/listJoinClassGroupByGrade.do";

    //更改班级名
    String updateClassName = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/updateClassName.do";

    //批量升年级
    String updateClassGrade = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/upgradeClass.do";

    //根据班级Id获取班级数据
    String getClassInfoByClassId = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/getClassInfoById.do";

    //班级是否开放
    String updateOpenClass = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/updateOpen.do";

    //获取区域
    String getArea = UrlBase.HTTP_SERVER_HOST + "app/location/listArea.do";

    //获取城市
    String getCity = UrlBase.HTTP_SERVER_HOST + "app/location/listCity.do";

    //获取省份
    String getProvince = UrlBase.HTTP_SERVER_HOST + "app/location/listProvince.do";

    //获取定位所用的学校
    String locationedSchool = UrlBase.HTTP_SERVER_HOST + "app/school/listSchool4CreateClass.do";

    //搜索学校
    String searchSchool = UrlBase.HTTP_SERVER_HOST + "app/school/a/searchSchool.do";

    //添加学校
    String addSchool = UrlBase.HTTP_SERVER_HOST + "app/school/a/addSchool.do";

    //获取是否需要返显或选择的学校unionId
    String getAnyvUserSchool = UrlBase.HTTP_SERVER_HOST + "app/cloudclass/a/getAnyvUserSchool.do";

    //创建班级
    String createClass = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/teacher/createClass.do";

    //获取老师的班级列表
    String class_list = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/teacher/listClassForClassManage.do";

    //根据班级Id获取班级的老师列表
    String zhuan_rang_teachers = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/getClassTeacher.do";

    //根据班级Id获取学校的非任课老师列表
    String yaoqing_teachers = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/getSchoolOtherTeacher.do";

    //退出班级
    String tuichuClass = UrlBase.HTTP_SERVER_HOST + "app/a/userClass/exit.do";

    //转让班级
    String zhuan_rang_class = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/transferClass.do";

    //班级成员列表
    String class_member = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/getClassUser.do";

    //班级添加老师
    String add_teacher = UrlBase.HTTP_SERVER_HOST + "app/a/userClass/invite.do";

    //获取云同步课堂列表
    String yun_class_roomlist = UrlBase.HTTP_SERVER_HOST + "app/a/syncCloudClassInfo/list.do";

    //获取云同步体验课堂账号和密码
    String getDemoUserInfo = UrlBase.HTTP_SERVER_HOST + "app/cloudclass/a/getDemoUserInfo.do";

    //体验房间退出通知
    String demoUserOutRoom = UrlBase.HTTP_SERVER_HOST + "app/cloudclass/a/demoUserOutRoom.do";

    //进入云同步课堂
    String enter_yun_class = UrlBase.HTTP_SERVER_HOST + "app/a/syncCloudClassInfo/join.do";

    //云同步课查询关联班级
    String listCloudClass = UrlBase.HTTP_SERVER_HOST + "app/cloudclass/a/listCloudClass.do";

    //新版v3云同步课堂进入课堂会议室
    String getCloudClassRoomInfo = UrlBase.HTTP_SERVER_HOST + "app/cloudclass/a/getCloudClassRoomInfo.do";

    //获得上课课程表
    String getClassLiveSchedule = UrlBase.HTTP_SERVER_HOST + "app/cloudclass/a/getClassLiveSchedule.do";

    //查询课程表
    String getClassSchedule = UrlBase.HTTP_SERVER_HOST + "app/cloudclass/a/getClassSchedule.do";

    //更新附加信息学校列表
    String listAnycCloudClass = UrlBase.HTTP_SERVER_HOST + "app/cloudclass/a/listAnycCloudClass.do";

    //更新距离最近的unionId
    String updateAnyvUserSchool = UrlBase.HTTP_SERVER_HOST + "app/cloudclass/a/updateAnyvUserSchool.do";

    //获取用户的vip信息
    String getUserVipInfo = UrlBase.HTTP_SERVER_HOST + "app/user/a/getUserVipInfo.do";

    //发布通知
    String push_notifi = UrlBase.HTTP_SERVER_HOST + "app/a/notice/addNotice.do";

    //获取老师通知列表
    String get_notifi_list = UrlBase.HTTP_SERVER_HOST + "app/a/notice/getTNoticeList.do";

    //获取老师通知内容和阅读情况
    String get_notifi_details = UrlBase.HTTP_SERVER_HOST + "app/a/notice/getNotice.do";

    //获取教材版本
    String getJiaoCaiVersion = UrlBase.HTTP_SERVER_HOST + "app/homework/a/getTiEditionsList.do";

    //获取知识点列表
    String getZhiShiDianList = UrlBase.HTTP_SERVER_HOST + "app/homework/a/getTiKnowledgeList.do";

    //获取题目类型
    String getTiMuTypeList = UrlBase.HTTP_SERVER_HOST + "app/homework/a/getTiTypeListInCharper.do";

    //获取章节列表
    String getZhangJieList = UrlBase.HTTP_SERVER_HOST + "app/homework/a/getTiChapterList.do";

    //获取根据章节获取的题目
    String getTiMuList = UrlBase.HTTP_SERVER_HOST + "app/homework/a/getTi2MakeExerciseByChapter.do";

    //通过知识点获取题目
    String getTiMuListByZhishidian = UrlBase.HTTP_SERVER_HOST + "app/homework/a/getTi2MakeExerciseByKnowledge.do";

    //获取作业列表
    String getTaskList = UrlBase.HTTP_SERVER_HOST + "app/homework/a/getTeacherHomeWorkList.do";

    //添加作业并发布
    String commitLayoutTask = UrlBase.HTTP_SERVER_HOST + "app/homework/a/assignHomework2.do";

    //作业评语的发布
    String commitHomeWorkPingYu = UrlBase.HTTP_SERVER_HOST + "app/homework/a/updateHomeworkStudentComment.do";

    //通过区间获取学生列表
    String getStudentByQuJian = UrlBase.HTTP_SERVER_HOST + "app/homework/a/getStudentListByAccuracy.do";

    //获取作业完成情况列表
    String getAnHomeWorkXiangQingByTiMu = UrlBase.HTTP_SERVER_HOST + "app/homework/a/getHomeworkOverviewByTi.do";

    //老师获取学生按题目的分布情况
    String getAnHomeWorkXiangQingByStu = UrlBase.HTTP_SERVER_HOST + "app/homework/a/getHomeworkOverviewByStudent.do";
    //老师获取学生按题目的简单统计

    String getAnHomeWorkSimpleTongji = UrlBase.HTTP_SERVER_HOST + "app/homework/a/getSimpleStatistics.do";
    //老师获取学生答题情况

    String getAnTiDaTiInfo = UrlBase.HTTP_SERVER_HOST + "app/homework/a/getHomeworkTiOverviewInStudent.do";
    //老师修改学生的作业答案

    String getPiGaiAnTi = UrlBase.HTTP_SERVER_HOST + "app/homework/a/updateStudentAnswerCheckResult.do";
    //老师获取学生按题目答题情况

    String getAnTiInfoByTi = UrlBase.HTTP_SERVER_HOST + "app/homework/a/getHomeworkTiOverviewInTi.do";
    //老师按题目获取学生答题情况

    String getAnTiInfoByStu = UrlBase.HTTP_SERVER_HOST + "app/homework/a/getStudentHomeworkTiDetail4Check.do";

    //获取作业完成状态
    String getAnHomeWorkState = UrlBase.HTTP_SERVER_HOST + "app/homework/a/getHomeworkStatusInStudent.do";

    //创建直播
    String createLive = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/createshow.do";

    //获取老师的学校
    String getUserSchools = UrlBase.HTTP_SERVER_HOST + "app/a/user/listSchoolWhereUserIn.do";

    //获取老师的班级
    String getUserClasses = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/teacher/listClassForClassManage.do";

    //获取老师创建的课程
    String getLiveCourseList = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/getMyCreateList.do";

    //删除班级
    String deleteClass = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/teacher/delete.do";

    //获取老师的学段数据
    String getTeachPeriodData = UrlBase.HTTP_SERVER_HOST + "app/a/user/teacher/getTeachPeriodData.do";

    //获取老师指定课程的题目集合
    String getZhishidianData = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/getTiKnowledgeList.do";

    //根据知识点获取直播题目
    String getTimuDataForLive = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/getTi2MakeExerciseByKnowledge.do";

    //获取直播课程
    String getLiveList = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/getfirstList.do";

    //获取直播列表
    String getLiveListForSerch = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/getliveList.do";

    //获取直播详细
    String getLiveDetail = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/getliveInfo.do";

    //改变直播状态
    String changeLiveState = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/updateLiveStatus.do";

    //预约/订阅/播放
    String yuyueOrJoinOrPlayLive = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/updateLiveNum.do";

    //删除直播
    String deleteLive = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/deleteLive.do";

    //更新直播
    String updateLive = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/updateshow.do";

    //添加习题到直播
    String updateTimu = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/appendTiInExercise.do";

    //回顾直播
    String livePlayBack = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/getReliveInfo.do";

    //获取直播习题列表
    String getLiveXiti = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/getTiExerciseInfoList.do";

    //获取直播习题统计
    String getLiveXitiTongji = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/getTiExerciseStatus.do";

    //获取直播课程评论列表
    String getLiveCommentList = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/getCommentsList.do";

    //发表/回复评论
    String liveSendComment = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/releaseComments.do";

    //学生获取拍照直播习题
    String studentGetXiti = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/getTiForExerciseInUser.do";

    //学生提交直播答案
    String updaStudentLiveAnswer = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/updateUserTiAnswer.do";

    //学生退出观看直播
    String outWatchLive = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/updateOutWatchNum.do";

    //老师发送滚动消息
    String sendliveMsg = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/sendliveMsg.do";

    //老师创建测评
    String createAssess = UrlBase.HTTP_SERVER_HOST + "app/a/assess/createAssess.do";

    //老师获取测评结果数量
    String getAssessCount = UrlBase.HTTP_SERVER_HOST + "app/a/assess/getAssessCount.do";

    //老师获取测评列表
    String getAssessList = UrlBase.HTTP_SERVER_HOST + "app/a/assess/getAssessList.do";

    //老师获取测评详情
    String getAssessDetail = UrlBase.HTTP_SERVER_HOST + "app/a/assess/getAssessDetail.do";

    /**
     * 作业库，根据科目，年级，教材，获取章节树形结构树
     */
    String getTiEditionAndTextBookList = UrlBase.HTTP_SERVER_HOST + "app/homework/a/getTiEditionAndTextBookList.do";

    /**
     * 微课列表
     */
    String getResourceList = UrlBase.HTTP_SERVER_HOST + "app/microcourse/a/getResourceList.do";

    //获取微课学段
    String getGradeList = UrlBase.HTTP_SERVER_HOST + "app/microcourse/a/getGradeList.do";

    //拍照获取我的直播订单
    String getOrderList = UrlBase.HTTP_SERVER_HOST + "app/a/liveshow/getOrderList.do";

    /**
     * 微课切换学科科目等用户资料
     */
    String updateUserData = UrlBase.HTTP_SERVER_HOST + "app/microcourse/a/updateUserData.do";

    //获取专题微课类型
    String getTopicList = UrlBase.HTTP_SERVER_HOST + "app/microcourse/a/getTopicList.do";

    //更新微课设置
    String setSubjectAndVersion = UrlBase.HTTP_SERVER_HOST + "app/microcourse/a/updateUserSubjectVersion.do";

    //拉取专题微课
    String getZhuantiWeikeList = UrlBase.HTTP_SERVER_HOST + "app/microcourse/a/getCloumnList.do";

    //拉取专题主题微课列表
    String getZhuantiTopicList = UrlBase.HTTP_SERVER_HOST + "app/microcourse/a/getThemeList.do";

    //根据一学段多科目获取所有版本
    String getVersionByGradeAndSubject = UrlBase.HTTP_SERVER_HOST + "app/microcourse/a/getSubjectVerion.do";

    //获取资源详情
    String getResourceDetail = UrlBase.HTTP_SERVER_HOST + "app/microcourse/a/getResourceDetail.do";

    //微课搜索
    String searchResource = UrlBase.HTTP_SERVER_HOST + "app/microcourse/a/searchResource.do";

    //获取推荐资源
    String getRecommendList = UrlBase.HTTP_SERVER_HOST + "app/microcourse/a/getRecommendList.do";

    //获得视频地址
    String acquireVideo = UrlBase.HTTP_SERVER_HOST + "app/microcourse/a/acquireVideo.do";

    //获取用户详情
    String getUserData = UrlBase.HTTP_SERVER_HOST + "app/microcourse/a/getUserData.do";

    //获取所有科目
    String getSubjectList = UrlBase.HTTP_SERVER_HOST + "app/microcourse/a/getSubjectList.do";

    //获取作业完成状态V2
    String getHomeworkStatusInStudent = UrlBase.HTTP_SERVER_HOST + "app/homework/a/v2/getHomeworkStatusInStudent.do";

    //默认资源库显示的筛版本教材
    String listPeriod2Subject = UrlBase.HTTP_SERVER_HOST + "app/resource/a/listPeriod2Subject.do";

    //获取小本资源列表
    String ziYuanGetMYDocumentList = UrlBase.HTTP_SERVER_HOST + "app/resource/a/getMyDocumentList.do";

    //是否小本资源获取
    String isMyDocument = UrlBase.HTTP_SERVER_HOST + "app/resource/a/isMyDocument.do";

    //获取小本资源
    String acquireDocument = UrlBase.HTTP_SERVER_HOST + "app/resource/a/acquireDocument.do";

    //获取小本资源详情
    String getXiaoBenZiyuanXiangqing = UrlBase.HTTP_SERVER_HOST + "app/resource/a/getSyncClassResourseDetail.do";

    //老师看到的资源库设置
    String ziYuanGetUserData = UrlBase.HTTP_SERVER_HOST + "app/resource/a/getUserData.do";

    //获取用户的小本资源
    String ziYuanGetDocumentList = UrlBase.HTTP_SERVER_HOST + "app/resource/a/getDocumentList.do";

    //获取同步课堂的云资源
    String ziYuanGetSyncClassResourseList = UrlBase.HTTP_SERVER_HOST + "app/resource/a/getSyncClassResourseList.do";

    //获取区域推送的资源
    String listRegionResource = UrlBase.HTTP_SERVER_HOST + "app/resource/a/listRegionResource.do";
    //获取学校推送的资源

    String listSchoolResource = UrlBase.HTTP_SERVER_HOST + "app/resource/a/listSchoolResource.do";

    //获取学校或者区域推送的资源的筛选条件
    String listResourceLocalType = UrlBase.HTTP_SERVER_HOST + "app/resource/a/listResourceLocalType.do";

    //更改资源库默认的筛选条件
    String ziYuanUpdateUserData = UrlBase.HTTP_SERVER_HOST + "app/resource/a/updateUserData.do";

    //获取默认列表
    String ziYuanGetBookNodeList = UrlBase.HTTP_SERVER_HOST + "app/resource/a/getBookNodeList.do";

    //获取树形结构资源
    String getBookNodeTree = UrlBase.HTTP_SERVER_HOST + "app/resource/a/getBookNodeTree.do";

    //获取版本列表
    String ziYuanGetVersionList = UrlBase.HTTP_SERVER_HOST + "app/resource/a/getVersionList.do";

    //获取版本资源
    String listBookVersionLocal = UrlBase.HTTP_SERVER_HOST + "app/resource/a/listBookVersionLocal.do";

    //获取教材列表
    String ziYuanGetTextbookList = UrlBase.HTTP_SERVER_HOST + "app/resource/a/getTextbookList.do";

    //获取教材本地列表
    String listTextbookLocal = UrlBase.HTTP_SERVER_HOST + "app/resource/a/listTextbookLocal.do";

    //支付微课微信购买视频
    String getBuyAnVideoByWeixin = UrlBase.HTTP_SERVER_HOST + "app/pay/a/microcourse/weixin.do";

    //支付微课支付宝购买视频
    String getBuyAnVideoByZhifubao = UrlBase.HTTP_SERVER_HOST + "app/pay/a/microcourse/zfb.do";

    //获取我的答题列表
    String listMyAnswer = UrlBase.HTTP_SERVER_HOST + "app/dynamic/a/listMyAnswer.do";

    //获取基于知识点树形结构课本知识点列表
    String getKnowledgePointTree = UrlBase.HTTP_SERVER_HOST + "app/resource/a/getKnowledgePointTree.do";
}
