/*
 * Lists the names of places near the device's current position and hands the chosen one back to
 * another screen. onStart registers mListener with the application's LocationService and starts
 * it; onStop unregisters it and stops the service. Each location fix replaces the contents of
 * datas, the same list the adapter draws from, with the fix's POI names. Tapping a row posts that
 * name through ListenerManager under code 19 and closes the activity.
 */
package com.albeza.teacher.circle.xuexiquan;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.app.LocationService;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.manager.ListenerManager;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectAddrressActivity extends BaseActivity{
    private LocationService locationService;
    private ListView lv_address;
    private List<String> datas;
    private Myadapter myadapter;
    /**
     * Called by the Baidu location SDK for each fix; it uses datas and myadapter, so both must
     * already exist when fixes start arriving.
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Iloger.d("省=="+location.getProvince());
            Iloger.d("市=="+location.getCity());
            Iloger.d("区县=="+location.getDistrict());
            Iloger.d("街道=="+location.getStreet());
            Iloger.d("详细地址=="+location.getAddrStr());
            // 167: 定位失败，不更新列表
            if (location != null && location.getLocType() != 167) {
                //获得街道地址
                StringBuffer sb = new StringBuffer(256);
                sb.append(location.getAddrStr());
                sb.toString();
                // The list is cleared and refilled in place rather than replaced, because the
                // adapter keeps a reference to this list; clearing first also stops names from
                // piling up over repeated fixes.
                datas.clear();
                List<Poi> pois = location.getPoiList();
                for(Poi poi:pois){
                    datas.add(poi.getName());
                }
                // Without this call the ListView keeps showing the rows from before the refill.
                myadapter.notifyDataSetChanged();

            }
        }

    };

    @Override
    protected void initView() {
        setContentView(R.layout.ac_circle_select_addrress);
        initTitleWithLeftBack("选择地点");
        lv_address = (ListView) findViewById(R.id.lv_address);
        // The adapter and the listener share this single list instance.
        datas  = new ArrayList<>();
        lv_address.setAdapter(myadapter = new Myadapter(this,datas));
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initDataOnCreate() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // -----------location config ------------
        locationService = ((IAppclication)getApplication()).locationService;
        //获取locationservice实例
        locationService.registerListener(mListener);
        //注册监听
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();// 定位SDK
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering before stopping means no further fix reaches this listener once the
        // activity is no longer visible.
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left_back:
                finish();
                break;
        }
    }

    /**
     * Binds each place name to one row; rows are handled individually.
     */
    private class Myadapter extends SuperBaseAdapter<String> {

        public Myadapter(Context context, List<String> data) {
            super(context, data, R.layout.item_circle_select_address);
        }

        @Override
        public void conver(ViewHolder holder, final String item, int position) {
            AutoUtils.autoSize(holder.getConvertView());
            holder.setText(R.id.tv_address,item);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen name goes to whichever observers listen on code 19 through
                    // ListenerManager, not back as an activity result, and the screen then closes.
                    ListenerManager.getInstance().postObserver(19,item);
                    SelectAddrressActivity.this.finish();
                }
            });
        }
    }
}
