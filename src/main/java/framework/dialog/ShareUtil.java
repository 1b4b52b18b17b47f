/*
 * Configures the Umeng social SDK for WeChat, WeChat Moments, QQ, QZone and Sina Weibo. On each
 * setShareContent call it shows a ShareDialogA and posts share content built for the tapped cell.
 * One instance, created by getInstance, holds the UMSocialService controller. The Sina and WeChat
 * handlers are registered on that controller at construction, while QQ and QZone are registered
 * again on every share with the current Activity. Each case sets its media on the controller
 * immediately before calling postShare.
 */
package framework.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.albeza.teacher.httprequest.UrlBase;

/**
 * 分享的功能类
 */
public class ShareUtil {

	/**
	 * 微信分配的AppSecret
	 */
	public static final String WXAPPSECRET = "YOUR_WX_APP_SECRET";

	/**
	 * 微信分配的AppID
	 */
	public static final String WXAPPID = "YOUR_WX_APP_ID";

	/**
	 * QQ分配的appid
	 */
	public static final String QQAPPID = "YOUR_QQ_APP_ID";

	/**
	 * QQAppKey
	 */
	public static final String QQAPPKEY = "YOUR_QQ_APP_KEY";

	/**
	 * Controller obtained from UMServiceFactory under a fixed descriptor; all configuration and
	 * posting in this class goes through it.
	 */
	public final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private ShareUtil(Context context) {
		configPlatforms(context);
	}

	private static ShareUtil inStance;

	/**
	 * Lazy singleton: only the context passed on the first call configures the platforms, and
	 * contexts passed on later calls are ignored.
	 */
	public static ShareUtil getInstance(Context context) {
		if (inStance == null) {
			inStance = new ShareUtil(context);
		}
		return inStance;
	}

	private void configPlatforms(Context activity) {
		// 设置新浪的sso handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler(activity));

		// The WeChat handlers need only a Context, so they are added here. The QQ and QZone
		// handlers take an Activity and are added on each share in setShareContent.
		addWXPlatform(activity);

		// 设置分享类型，目前分享功能只设置了：新浪微博，微信，朋友圈，QQ，QQ空间.
		mController.getConfig()
				.setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);

	}

	/**
	 * @功能描述 : 添加QQ和QQ空间的分享平台
	 */
	private void addQQQZonePlatform(Activity activity) {
		// 添加QQ支持 ，并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, QQAPPID, QQAPPKEY);
		// QQ shares get a default target URL set on the handler; each share's content later sets
		// its own target URL.
		qqSsoHandler.setTargetUrl("http://www.umeng.com/social");
		qqSsoHandler.addToSocialSDK();

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, QQAPPID, QQAPPKEY);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform(Context context) {
		String appId = WXAPPID;
		String appSecret = WXAPPSECRET;
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);
		wxHandler.showCompressToast(false);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appSecret);
		wxCircleHandler.showCompressToast(false);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 分享成功的回调
	 */
	public interface ShareSuccessCallback {
		void onShareSuccess();
	}

	/**
	 * Public entry point. It passes no success callback, so onComplete has nothing to notify.
	 */
	public void setShareContent(Activity activity, String title, String introduce, String url) {
		setShareContent(activity, title, introduce, url, null);
	}

	private void setShareContent(final Activity activity, final String title, final String introduce, final String url,
			final ShareSuccessCallback shareSuccessCallback) {
		// Registers the QQ and QZone handlers with this activity before any share from the dialog
		// is posted.
		addQQQZonePlatform(activity);// QQ和QQ空间的分享功能
		mController.setShareContent(introduce);
		// Every share uses the same icon image, built from UrlBase.IMAGE_SERVER_HOST plus a fixed
		// path.
		final String imageUrl = UrlBase.IMAGE_SERVER_HOST + "file/icon_student.png";

		final SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				// compareTo returns 0 only for the same enum constant, so only WeChat Moments
				// results are checked. A status code of 200 there counts as success, and results
				// from other platforms are ignored.
				if (platform.compareTo(SHARE_MEDIA.WEIXIN_CIRCLE) == 0) {
					if (stCode == 200 && shareSuccessCallback != null) {// 分享成功
						shareSuccessCallback.onShareSuccess();
					}
					return;
				}

			}
		};
		// 设置内嵌图片
		final UMImage comUrlImage = new UMImage(activity, imageUrl);

		ShareDialogA shareDialog = new ShareDialogA(0, activity, new ShareDialogA.OnShareItemListener() {
			@Override
			public void onShareItem(int position) {
				switch (position) {
				case 0:
				 {// 微信
					WeiXinShareContent weixinContent = new WeiXinShareContent();
					// An empty or null introduce is replaced by a fixed default text, since
					// TextUtils.isEmpty treats null as empty; the same default is used in every
					// case except Sina.
					weixinContent.setShareContent(TextUtils.isEmpty(introduce) ? "[分享自企乐]" : introduce);
					weixinContent.setTitle(title);
					weixinContent.setTargetUrl(url);
					weixinContent.setShareMedia(comUrlImage);
					mController.setShareMedia(weixinContent);
					mController.postShare(activity, SHARE_MEDIA.WEIXIN, mSnsPostListener);
				}
					break;
				case 1: {// 朋友圈
					CircleShareContent circleMedia = new CircleShareContent();
					circleMedia.setShareContent(TextUtils.isEmpty(introduce) ? "[分享自企乐]" : introduce);
					circleMedia.setTitle(title);
					circleMedia.setShareMedia(comUrlImage);
					circleMedia.setTargetUrl(url);
					mController.setShareMedia(circleMedia);
					mController.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, mSnsPostListener);
				}
					break;
				case 2: {// 判断用户是否安装了qq
					// Looks up a registered SSO handler by numeric key and asks whether its client
					// app is installed. If it is not, a toast is shown and the break leaves the
					// switch without posting.
					boolean isInstall = mController.getConfig().getSsoHandler(5658).isClientInstalled();
					if (!isInstall) {
						Toast.makeText(activity.getApplicationContext(), "您未安装QQ软件", Toast.LENGTH_SHORT).show();
						break;
					}

					UMImage image = new UMImage(activity, imageUrl);
					image.setTitle(title);
					image.setThumb(imageUrl);

					QQShareContent qqShareContent = new QQShareContent();
					qqShareContent.setShareContent(TextUtils.isEmpty(introduce) ? "[分享自企乐]" : introduce);
					qqShareContent.setTitle(title);
					qqShareContent.setShareMedia(image);
					qqShareContent.setTargetUrl(url);
					mController.setShareMedia(qqShareContent);
					mController.postShare(activity, SHARE_MEDIA.QQ, mSnsPostListener);
				}
					break;
				case 3: {// qq空间
					UMImage qzoneImage = new UMImage(activity, imageUrl);
					qzoneImage.setTargetUrl(imageUrl);
					QZoneShareContent qzone = new QZoneShareContent();
					qzone.setShareContent(TextUtils.isEmpty(introduce) ? "[分享自企乐]" : introduce);
					qzone.setTargetUrl(url);
					qzone.setTitle(title);
					qzone.setShareMedia(comUrlImage);
					mController.setShareMedia(qzone);
					mController.postShare(activity, SHARE_MEDIA.QZONE, mSnsPostListener);

				}
					break;
				case 4:// 新浪微博
				{
					SinaShareContent sinaContent = new SinaShareContent();
					String content = "";
					try {
						// Keeps the Sina text within 140 characters; size counts the title, the
						// URL and the two-character "//" separator. Example: a 10-character title
						// and a 30-character URL leave 98, so a 120-character introduce is cut to
						// 98 and the text totals 140. If the title and URL already use 140 or
						// more, content stays empty.
						int size = title.length() + url.length() + 2;
						int lengta = 140 - size;
						if (lengta > 0)// 判断底文长度
						{
							if (introduce.length() > lengta) {
								content = introduce.substring(0, lengta);
							} else {
								content = introduce;
							}
						}
					} catch (Exception e) {
						// A null title, URL or introduce makes length() throw here. The trace is
						// printed, content stays empty, and posting still goes ahead.
						e.printStackTrace();
					}
					// The title, "//", the trimmed introduce and the URL are joined with no other
					// spacing.
					sinaContent.setShareContent(title + "//" + content + url);
					sinaContent.setTitle(title);
					sinaContent.setTargetUrl(url);
					sinaContent.setShareImage(new UMImage(activity, imageUrl));
					mController.setShareMedia(sinaContent);
					mController.postShare(activity, SHARE_MEDIA.SINA, mSnsPostListener);
				}
					break;
				// Any other position posts nothing; the type 0 dialog has only positions 0 to 4.
				default:
					break;
				}
			}
		});
		shareDialog.show();
	}

	/**
	 * @功能描述 : 清除所有的平台监听器
	 */
	public void clearController() {
		// Clears the listeners held by the singleton's controller config, so the change affects
		// every caller of getInstance.
		mController.getConfig().cleanListeners();
	}
}
