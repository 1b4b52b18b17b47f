/*
 * Lets a user add a new school or training institution. The user picks the type, a school period
 * and a region, then submits. initView builds the form with defaults: school type, high-school
 * period. initAction wires the clicks and registers for ListenerManager events. The region picker
 * reports back through onUpdate with event 14, which fills the region IDs that commit reads. On a
 * successful save, commit parses the new school from the raw JSON and posts event 15 so the school
 * chooser can refresh. Then it closes; the observer is unregistered in onDestroy.
 */
package com.albeza.teacher.school.classmanager;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.manager.ListenerManager;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加学校
 */

public class AddSchoolActivity extends BaseActivity implements ListenerManager.UpdateListener {
    private EditText et_schoolName;// 学校名字
    private EditText et_schoolDiZhi;// 学校详细地址
    /**
     * Filled only by onUpdate from the region picker; cityId staying 0 is how commit detects that
     * no region was chosen.
     */
    private int provinceId, cityId, areaId;

    private TextView tv_diQu;// 学校所在地区名
    private int schoolType = 1;// 1为学校，2为培训机构
    /**
     * Sent to the server with the school type; the checkbox listeners set 3 for 小学, 2 for 初中 and 1
     * for 高中, matching the default checked box.
     */
    private int period = 1;
    private String detailedAddress = ""; // 传给后台的的 学校详细地址
    private String schoolName = "";
    private ImageView iv_school;
    private ImageView iv_peiXunJiGou;
    private CheckBox cb_chuZhong;
    private CheckBox cb_gaoZhong;
    private CheckBox cb_xiaoXue;
    private View layout_xueDuan;
    private String currentLocation ="";

    @Override
    protected void initView() {
        currentLocation = getIntent().getStringExtra("currentLocation");
        setContentView(R.layout.ac_school_addschool);
        initTitleWithLeftBack("添加学校");
        layout_xueDuan = findViewById(R.id.layout_xueDuan);
        tv_diQu = (TextView) findViewById(R.id.tv_diQu);
        et_schoolName = (EditText) findViewById(R.id.et_schoolName);
        et_schoolDiZhi = (EditText) findViewById(R.id.et_schoolDiZhi);
        iv_school = (ImageView) findViewById(R.id.iv_school);
        iv_peiXunJiGou = (ImageView) findViewById(R.id.iv_peiXunJiGou);
        cb_xiaoXue = (CheckBox) findViewById(R.id.cb_xiaoXue);
        cb_chuZhong = (CheckBox) findViewById(R.id.cb_chuZhong);
        cb_gaoZhong = (CheckBox) findViewById(R.id.cb_gaoZhong);

        // Start as a school, not an institution, so the period row is visible and schoolType is 1.
        switchSchoolType(R.id.iv_school);
        cb_xiaoXue.setChecked(false);
        cb_chuZhong.setChecked(false);
        // Checking 高中 last fires its listener, which clears the other two boxes and keeps period
        // at 1.
        cb_gaoZhong.setChecked(true);
    }

    /**
     * Any id other than iv_school counts as the training-institution choice, so only the two image
     * views should call this. Choosing an institution hides the period row, but period keeps its
     * last value and is still sent by commit.
     */
    private void switchSchoolType(int id) {
        if (id == R.id.iv_school) {
            schoolType = 1;
            layout_xueDuan.setVisibility(View.VISIBLE);
            iv_school.setBackgroundResource(R.drawable.choosed);
            iv_peiXunJiGou.setBackgroundResource(R.drawable.choose_un);
        } else {
            schoolType = 2;
            layout_xueDuan.setVisibility(View.GONE);
            iv_peiXunJiGou.setBackgroundResource(R.drawable.choosed);
            iv_school.setBackgroundResource(R.drawable.choose_un);
        }
    }

    @Override
    protected void initAction() {
        findViewById(R.id.layout_diQu).setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);

        iv_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSchoolType(v.getId());
            }
        });
        iv_peiXunJiGou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSchoolType(v.getId());
            }
        });

        // The three listeners make the checkboxes behave like radio buttons. Checking one unchecks
        // the other two and sets period. Unchecking triggers nothing, so period keeps its last
        // value even if every box ends up cleared.
        cb_xiaoXue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_chuZhong.setChecked(!isChecked);
                    // With isChecked true this always evaluates to false, so 高中 is cleared too.
                    cb_gaoZhong.setChecked(!isChecked ? true : false);
                    period = 3;
                }
            }
        });
        cb_chuZhong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_xiaoXue.setChecked(!isChecked);
                    cb_gaoZhong.setChecked(!isChecked ? true : false);
                    period = 2;
                }
            }
        });
        cb_gaoZhong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_xiaoXue.setChecked(!isChecked);
                    cb_chuZhong.setChecked(!isChecked ? true : false);
                    period = 1;
                }
            }
        });

        // Must be registered before the region picker is opened, or its event 14 result is missed.
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    public void onUpdate(int action, Object obj) {
        // 14: 选择地区
        if (action == 14) {
            // The payload is expected as six elements: province, city and area names as Strings,
            // then their three IDs as Integers. A different shape throws ClassCastException or
            // ArrayIndexOutOfBoundsException.
            Object[] datas = (Object[]) obj;
            String privince = (String) datas[0];
            String city = (String) datas[1];
            String area = (String) datas[2];
            provinceId = (int) datas[3];
            cityId = (int) datas[4];
            areaId = (int) datas[5];

            // Province IDs 1 to 4 get the suffix 市 and all others get 省. For example, ID 5 with
            // names A, B, C shows "A省BC".
            if (provinceId == 1 || provinceId == 2 || provinceId == 3 || provinceId == 4) {
                tv_diQu.setText(privince + "市" + city + area);
            } else {
                tv_diQu.setText(privince + "省" + city + area);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the shared ListenerManager from holding and calling back into a
        // destroyed activity.
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    protected void initDataOnCreate() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_diQu:
                startActivity(SelectDiQuActivity.class);
                break;
            case R.id.bt_save:// 保存
                commit();
                break;
            // Any other clicked view this activity listens to, such as the title back button,
            // closes the screen.
            default:
                // 返回
                finish();
                break;
        }
    }

    /**
     * Validation runs in order: an empty trimmed name is rejected first, then a missing region. An
     * empty address is allowed and sent as "".
     */
    private void commit() {
        schoolName = et_schoolName.getText().toString().trim();
        detailedAddress = et_schoolDiZhi.getText().toString().trim();
        if (TextUtils.isEmpty(schoolName)) {
            ToastUtil.showShort("请填写学校名称");
        }else if(cityId == 0){
            ToastUtil.showShort("请选择所在地区");
        }else {
            DialogUtil.showRequestDialog(this, null);
            // The request dialog is shown before the call; closing it is left to the request and
            // callback machinery of BaseActivity.
            httpRequest(ParamsSchool.getAddSchoolParams(schoolType, period,provinceId, cityId, areaId,
                    schoolName, detailedAddress), BaseEntry.class, new ResponseCallBack() {
                        @Override
                        public void onRequestSucess(BaseEntry result, String jsonData) {
                            if (result.getStatus() == 0) {
                                ToastUtil.showShort("添加成功");

                                try {
                                    // 添加新学校后，通知更新学校单选界面
                                    JSONObject jsonObject = new JSONObject(jsonData);
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    int schoolId = data.getInt("schoolId");
                                    String schoolName = data.getString("schoolName");
                                    // Event 15 payload order is ID, name, type, period; receivers
                                    // must read it in that order.
                                    Object[] obj = {schoolId, schoolName, schoolType, period};
                                    ListenerManager.getInstance().postObserver(15, obj);
                                    finish();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                ToastUtil.showShort("添加学校失败");
                            }
                        }

                        @Override
                        public void onRequestFailed(String result) {
                        }
                    }, UrlSchool.addSchool);
        }
    }

}
