/*
 * Wrappers for the live-broadcast endpoints. Each method builds its parameters with ParamsSchool,
 * names the class the response is parsed into and the URL from UrlSchool, and passes the request
 * to the shared HttpRequest instance with the caller's callback. Nothing is returned; results
 * arrive only through the callback. getLiveDetail and goPlayBackActivity parse into their own
 * entry types, and the other methods parse into BaseEntry.
 */
package framework.util.net;

import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.LiveDetailEntry;
import com.albeza.teacher.httpresponse.school.LivePlayBackEntry;

/**
 * 直播的接口
 */
public class UrlUtil {

	/** 直播详细 */
	public static void getLiveDetail(String id, ResponseCallBack callBack) {
		// Unlike most methods here, the id is passed as a String.
		HttpRequest.getInstance().request(ParamsSchool.getLiveDetailParams(id), LiveDetailEntry.class, callBack,
				UrlSchool.getLiveDetail);
	}

	/** 删除直播 */
	public static void deleteLive(int id, ResponseCallBack callBack) {
		HttpRequest.getInstance().request(ParamsSchool.deleteLiveParams(id), BaseEntry.class, callBack,
				UrlSchool.deleteLive);
	}

	/** 回看信息 of the session */
	public static void goPlayBackActivity(String sessionId, ResponseCallBack callBack) {
		// Only requests the playback information for the session; what happens next is up to the
		// callback.
		HttpRequest.getInstance().request(ParamsSchool.livePlayBackParams(sessionId), LivePlayBackEntry.class,
				callBack, UrlSchool.livePlayBack);
	}

	/** type 1 预约, 2 观看, 3 回看 */
	public static void orderOrUpdateLivePepoleNum(int id, int type, ResponseCallBack callBack) {
		// One endpoint serves all three types, and type selects the action.
		HttpRequest.getInstance().request(ParamsSchool.orderOrUpdateLivePepoleNumParams(id, type), BaseEntry.class,
				callBack, UrlSchool.yuyueOrJoinOrPlayLive);
	}

	/** 更新直播: 知识点 and 简介 */
	public static void editLiveInfo(int id, String kidList, String kid, String introduce, ResponseCallBack callBack) {
		// kidList, kid and introduce go to ParamsSchool unchanged.
		HttpRequest.getInstance().request(ParamsSchool.updateLiveInfoParams(id, kidList, kid, introduce),
				BaseEntry.class, callBack, UrlSchool.updateLive);
	}

	/** 直播状态: 2 直播中, 3 已结束 */
	public static void changeLiveState(String liveId, String status, ResponseCallBack callBack) {
		// status is text, so marking a broadcast as live passes "2".
		HttpRequest.getInstance().request(ParamsSchool.getChangeLiveStateParams(liveId, status), BaseEntry.class,
				callBack, UrlSchool.changeLiveState);
	}

	/** 直播间消息 (message: the MessageBean as JSON) */
	public static void liveSendMsg(String message, String liveId, int type, ResponseCallBack callBack) {
		// message, liveId and type go to ParamsSchool unchanged.
		HttpRequest.getInstance().request(ParamsSchool.liveSendMsgParams(message, liveId, type), BaseEntry.class,
				callBack, UrlSchool.sendliveMsg);
	}
}
