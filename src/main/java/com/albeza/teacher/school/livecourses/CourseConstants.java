/*
 * Holds shared constants for the live-course screens. There are integer codes for live-list kinds,
 * fees, course kinds, sharing scope, live and booking state, and button actions. There are also
 * Intent extra keys, message type codes, the length of a day in milliseconds and a palette of
 * background colours. Several groups reuse the same small numbers starting from 1, so a value only
 * has meaning inside its own group.
 */
package com.albeza.teacher.school.livecourses;

public interface CourseConstants {

    /******直播类型的常量 (1-我的直播2-近期直播3-历史直播)*******/
    int LIVE_TYPE_HISTORY = 3;
    int LIVE_TYPE_JINQI = 2;
    int LIVE_TYPE_MY = 1;
    int LIVE_TYPE_YUYUE = 4;


    /**
     * Intent extra keys; the sender and the receiver must use the same constant.
     */
    String INTENT_KEY_SEARCH_KEY= "intent_key_search_key";//直播搜索的关键字
    String INTENT_KEY_SEARCH_RESULT = "intent_key_search_result";//直播搜索的结果
    String INTENT_KEY_KID = "intent_key_kid";
    String INTENT_KEY_PERIOD = "intent_key_period";//学段
    String INTENT_KEY_SUBJECT = "intent_key_subject";//学科
    String INTENT_KEY_EDU =  "intent_key_edu";
    String INTENT_KEY_ZHISHIDIAN = "intent_key_zhishidian";//知识点
    String INTENT_KEY_LIVE_DETAIL = "intent_key_live_detail";//跳转到直播详情的键
    String INTENT_KEY_LIVE_ID = "intent_key_live_id";//直播ID的键
    String INTENT_KEY_LIVE_RE_ADDR = "intent_key_live_re_addr";//直播回放地址的键
    String INTENT_KEY_LIVE_PERIOD_ID = "intent_key_live_edu";//直播学段id
    String INTENT_KEY_LIVE_SUBJECT_ID = "intent_key_live_subjects";//直播模块科目id
    String INTENT_KEY_LIVE_KNOWLEDGEIDS = "intent_key_live_knowledgeids";//直播知识点id
    String INTENT_KEY_LIVE_XITI_IDS= "intent_key_live_xiti_ids";//直播习题id
    String INTENT_KEY_LIVE_TYPE = "live_type";//我的练习的直播类型

    /**
     * The product is computed in int arithmetic: 1000 * 60 * 60 * 24 = 86,400,000, which fits in
     * an int before it is widened to long.
     */
    long TIME_MILLIM_ONE_DAY = 1000 * 60 * 60 * 24;//一天的毫秒数

    /**
     * Each MSG_TYPE_ constant shares its value with an XMPP_MSG_TYPE_ constant: 22 for live-room
     * messages and 100 for homework set by the teacher.
     */
    int MSG_TYPE_LIVE_ROOM = 22;//直播的消息
    int MSG_TYPE_TEACHER_SET_ZUOYE = 100;//老师发布作业


    int XMPP_MSG_TYPE_LIVE_TEACHER_SET_WORK= 100;//老师发布作业
    int XMPP_MSG_TYPE_LIVEROOM= 22;//直播的消息

    /**
     * 费用的类型（费用:1-免费2-收费）
     */
    int COURSE_FREE = 1;
    int COURSE_NOT_FREE = 2;


    int COURSE_TYPE_JUSTCOURSE = 1;//普通课程
    int COURSE_TYPE_ZHUANTI = 2;//专题
    int COURSE_TYPE_GUIDE = 3;//导学

    // 是否预约进入回看去预约
    int TYPE_IS_YUYUE = 1;
    int TYPE_IS_PLAY_LIVE = 2;
    int TYPE_IS_PLAY = 3;

    /**
     * (1打开 2 校内共享 3同班共享 4 个人共享 )
     */
    int TYPE_OPEN = 1;
    int TYPE_SHOOL = 2;
    int TYPE_CLASS = 3;
    int TYPE_SOMEBODY = 4;
    int TYPE_JUSTME = 5;

    /**
     * Nine colour strings, each in #RRGGBB form.
     */
    String[] bgColors = {"#95e0f9", "#fdeabe", "#ffd6be", "#ffd4d4", "#c1ffb9", "#f0d4ff","#c2c5ff","#fff3cd","#8df1f8"};

    /**
     * Here NULL is the int code 0, not Java null.
     */
    int NULL = 0;
    int EDIT = 1;
    int START = 2;
    int CONTINUE = 3;
    int PLAY = 4;
    int ORDER = 5;
    int INTO_OTHER_LIVE = 6;
    int COURSE_FANGSHI_LIJI = 1;
    int COURSE_FANGSHI_YUYUE = 2;


    //是否开播
    int IS_LIVE_YES = 1;
    int IS_LIVE_NO = 2;

    //是否预约
    int IS_ORDER_NO = 1;
    int IS_ORDER_YES = 2;


    // 直播进行状态 1未开始 2进行中 3已结束
    int LIVE_STATE_NOT_START = 1;
    int LIVE_STATE_IN_LIVING = 2;
    int LIVE_STATE_END_LIVING = 3;

}
