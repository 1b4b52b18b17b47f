/*
 * Reads the phone's contacts, sends their numbers to the server and lists each contact with the
 * friend status the server returns. Reading needs READ_CONTACTS, so initDataOnCreate either loads
 * at once or asks for it and loads from onRequestPermissionsResult. loadContacts builds a
 * number-to-name map from the contacts provider and posts all numbers in one request. It then
 * merges the reply into LocalContactBean items for LocalContactAdapter and expands every group.
 */
package com.albeza.teacher.message.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.message.LocalContactBean;
import com.albeza.teacher.httprequest.ParamsMessage;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMessage;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.message.adapter.LocalContactAdapter;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 手机通讯录: 读出手机联系人, 交给服务器核对(verifyPhoneNum), 每人显示 已添加(2) / 添加(0) / 邀请(4, 非注册用户).
 */
public class LocalContactActivity extends BaseActivity {

    /**
     * Matches the permission request with its result callback.
     */
    private static final int REQUEST_CONTACTS = 1;
    private ExpandableListView elist;
    private TextView tv_empty;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_message_local_contact);
        initTitleWithLeftBack("手机通讯录");
        elist = (ExpandableListView) findViewById(R.id.elist);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    protected void initAction() {
    }

    @Override
    protected void initDataOnCreate() {
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            // The answer arrives in onRequestPermissionsResult, which loads only when the
            // permission is granted.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS) {
            // An empty result array, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                // A denial shows only a toast; the empty view stays hidden.
                ToastUtil.showShort("没有读取通讯录的权限");
            }
        }
    }

    /**
     * 手机号 -> 姓名, 号码去掉空格和横线.
     */
    private void loadContacts() {
        // Insertion order is kept, so contacts are listed in provider order; a number seen twice
        // keeps its first position but takes the later name.
        final Map<String, String> contacts = new LinkedHashMap<String, String>();
        // Only name and number are requested, read below by index 0 and 1.
        Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    String name = c.getString(0);
                    String number = c.getString(1);
                    // Contacts without a number are skipped.
                    if (TextUtils.isEmpty(number)) {
                        continue;
                    }
                    // "12 34-56" becomes "123456"; other characters such as "+" or parentheses
                    // stay.
                    number = number.replace(" ", "").replace("-", "");
                    // A contact without a name is listed under its number.
                    contacts.put(number, TextUtils.isEmpty(name) ? number : name);
                }
            } finally {
                // Closed even if reading throws.
                c.close();
            }
        }
        // No request is sent when there is nothing to check.
        if (contacts.isEmpty()) {
            tv_empty.setVisibility(View.VISIBLE);
            return;
        }
        DialogUtil.showRequestDialog(this, null);
        // All numbers go in one comma-joined parameter, for example "123,456".
        httpRequest(ParamsMessage.verifyPhoneNumParams(TextUtils.join(",", contacts.keySet())), BaseEntry.class,
                new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        DialogUtil.dissmissRequestDialog();
                        if (result.getStatus() != 0) {
                            ToastUtil.showShort("核对通讯录失败");
                            return;
                        }
                        try {
                            // Parsed from the raw JSON because the result class is only BaseEntry;
                            // each element gives a mobile and its friendstatus.
                            JSONArray array = new JSONObject(jsonData).getJSONArray("data");
                            Map<String, String> status = new LinkedHashMap<String, String>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                status.put(obj.getString("mobile"), obj.getString("friendstatus"));
                            }
                            ArrayList<LocalContactBean> beans = new ArrayList<LocalContactBean>();
                            for (Map.Entry<String, String> e : contacts.entrySet()) {
                                LocalContactBean bean = new LocalContactBean();
                                bean.setName(e.getValue());
                                bean.setMobile(e.getKey());
                                String s = status.get(e.getKey());
                                // Numbers the server did not return get status "4".
                                bean.setFriendstatus(s == null ? "4" : s);
                                beans.add(bean);
                            }
                            LocalContactAdapter adapter = new LocalContactAdapter(LocalContactActivity.this, beans);
                            elist.setAdapter(adapter);
                            // Every group is expanded so all contacts show without a tap.
                            for (int i = 0; i < adapter.getGroupCount(); i++) {
                                elist.expandGroup(i);
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShort("核对通讯录失败");
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        DialogUtil.dissmissRequestDialog();
                    }
                }, UrlMessage.verifyPhoneNum);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_back) {
            finish();
        }
    }
}
