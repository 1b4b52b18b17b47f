/*
 * Shared constants for the cloud-classroom screens: string keys for passing video data, integer
 * codes for player modes and states, list sources, message types and request codes, delays, and
 * tablet and phone grid settings. The integer codes from 1 to 17 are each used exactly once across
 * all of these groups, so a code cannot be mistaken for one from another group.
 */
package com.albeza.teacher.school.yunclassroom;

public class CommonConstant {
    
    public static final String AK = "YOUR_AK";
    public static final String SK = "YOUR_SK";
    
    public static final int SHORT_TIME_INTERVAL=1000;
    
    /**网络超时**/
    public static final int NETWORK_TIMEOUT = 20*1000;
    
    /**
     * 当前被点击的课程表的ＩＤ
     */
    public static final String INDEX_PAGE_RES_ID ="index_resid";
    
    /**
     * Keys under which the video source, title, position and URL are stored and read back.
     */
    public static final String VIDEO_SRC ="video_src";
    public static final String VIDEO_TITLE ="video_title";
    public static final String VIDEO_POSITION ="video_pos";
    public static final String VIDEO_URL ="url";
    /**SyncplayerState mode*/
    public static final int LIVE_MODE =1;
    public static final int ON_DEMAND_MODE=2;
    public static final int VIDEO_MODE=3;
    public static final int AUDIO_MODE=4;
    public static final int EVENT_PLAY=5;
    /**播放器状态*/
    public static final int PLAYER_IDLE=6;
    public static final int PLAYER_PREPARING=7;
    public static final int PLAYER_PREPARED=8;
    
    /**
     *  选择录播列表
     */
    public static final int VIDEO_SRC_ON_DEMAND =13;
    /**
     * 选择直播列表
     */
    public static final int VIDEO_SRC_LIVE = 14;
    
    /**
     * 收藏夹列表
     */
    public static final int VIDEO_SRC_COLLECT = 15;
    
    /**
     * 用户播放历史列表
     */
    public static final int VIDEO_SRC_PLAY_RECORD = 16;
    
    /**
     *  手动下拉刷新
     */
    public static final int MANUAL_REFRESH =17;
    /**手动下拉刷新，延迟时间*/
    public static final int MANUAL_REFRESH_DELAY = 100;
    
    /**
     * Request codes 11 and 12 sit in the same numbering as the message codes below.
     */
    public static final int REQ_CONFINDEX_ACTIVITY =11;
    
    public static final int REQ_LOGIN_ACTIVITY =12;
    /**
     * 视频滚动
     */
    public static final int ON_SCROOL =9;
    
    public static final int ON_DOWN =10;
    /**
     * resume的延迟
     */
    public static final int ON_RESUME_DELAY =500;
    
    public static final int ON_DOWN_DELAY =200;
    /**CW_COL_NUM*/
    public static final int CW_COL_NUM_TABLET =3 ;
    public static final int CW_COL_NUM_PHONE =2 ;
    /**CW_ASPECT_RATIO*/
    public static final float CW_ASPECT_RATIO_TABLET =0.75f ;
    public static final float CW_ASPECT_RATIO_PHONE =0.8f ;
}
