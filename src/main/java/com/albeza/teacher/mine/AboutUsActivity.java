/*
 * Shows the "about" screen with a back-button title bar and the installed app's version name.
 * initView, called by BaseActivity, builds the layout and fills the version label from the package
 * manager, and onClick closes the screen when the back button is tapped.
 */
package com.albeza.teacher.mine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;

public class AboutUsActivity extends BaseActivity{
    private TextView tv_currentVersionName;
    @Override
    protected void initView() {
        setContentView(R.layout.ac_mine_about_us);
        initTitleWithLeftBack("关于伴学网");
        tv_currentVersionName = (TextView) findViewById(R.id.tv_currentVersionName);
        // The version name gets a "V" prefix, so a versionName of 1.2.0 is shown as V1.2.0.
        tv_currentVersionName.setText("V"+getVersionName());
    }

    /**
     * Looks up this app's own package through PackageManager with no extra flags and returns the
     * versionName from the PackageInfo it gives back.
     */
    private String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }
    @Override
    protected void initDataOnCreate() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is handled here, and it finishes the activity.
        if(v.getId()==R.id.btn_left_back){
            finish();
        }
    }
    private void test() {
        String sss="依次填入下列横线处的词语,最恰当的一项是(&nbsp;&nbsp;&nbsp; &nbsp;)<br><span style=\"FONT-FAMILY: 楷体,楷体_GB2312, SimKai\">①本报这次开展的讨论,受到了社会各界的普遍关注,稿件之多,范围之广,_____之强烈,出乎意料。<br>②有关领导在会议上强调,要重视秋冬季森林防火工作,一旦发现火情,就要及时处置,严防火势______.<br>③这几年虽然很艰难,但我的付出_____没有白费,经过刻苦的学习和长期的实践,我练就了比较过硬的本领。</span>";
        String aa="<br>A.①反映&nbsp; ②曼延&nbsp; ③总算";
        Spanned tempp1=Html.fromHtml(aa);
        Spanned tempp=Html.fromHtml(sss);
    }


}
