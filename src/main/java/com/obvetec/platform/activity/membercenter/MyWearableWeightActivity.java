/*
 * Shows body weight and BMI readings from a Bluetooth scale, saves each finished measurement
 * locally and uploads it. initView binds BthCommService, and onServiceConnected hands
 * WeightBthCallBack to the service's comm thread. That callback wraps every reading or status
 * string in a Message for mHandler, so decoding and all view updates run on the thread that owns
 * the handler. DealWithData decodes a reading into tvWeight, tvBmi and bmiVal and marks it new. A
 * later disconnect status calls saveData, which stores a HealthSportIndex with FinalDb, uploads it
 * through postData and reloads the chart WebView. In parallel, request fetches the shop link that
 * the "no device" dialog opens.
 */
package com.obvetec.platform.activity.membercenter;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.cloudshop.CloudShopIndexActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.bluetoothlib.BthCommService;
import com.obvetec.platform.bluetoothlib.DataUtil;
import com.obvetec.platform.bluetoothlib.IBleCommThread;
import com.obvetec.platform.bluetoothlib.IBthMsgCallback;
import com.obvetec.platform.model.HealthSportIndex;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：我的可穿戴体重秤页面
 */
public class MyWearableWeightActivity extends BaseHttpActivity {

    private static final String TAG = MyWearableWeightActivity.class.getSimpleName();

    private TextView tvBmi, tvWeight, tvMessage;
    private FinalDb finalDb;

    private static final int RECRIVE_WEIGHT_DATA = 0;// 接受体重数据；
    private final static int INIT_BHT_FAILE = 1;
    private final static int RECRIVE_WEIGHT_MESSAGE = 2;// 接受蓝牙状态信息；
    /**
     * Created in findViews, which runs before bindService in initView, so onServiceConnected never
     * registers a null callback.
     */
    private WeightBthCallBack weightBthCallBack = null;// 用来处理体重数据的回调；

    private IBleCommThread bthThread;
    /**
     * Holds the result of the last bindService call; onDestroy and the settings menu item unbind
     * only when it is true.
     */
    private boolean openService = false;

    private final static int POST_TAG = 1;

    private final static int GET_TAG = 2;

    /**
     * Shop link for this device type, taken from key "03" of the get_device_buy_url reply; it
     * stays null until that reply succeeds.
     */
    private String url;

    /**
     * weightVal is the weight divided by 2.89 before rounding; bmiVal is that value rounded to one
     * decimal and is what gets saved and uploaded.
     */
    private float weightVal = 0;
    private float bmiVal = 0;
    /**
     * Set by DealWithData and cleared on disconnect, so one measurement is saved at most once,
     * however many readings came before it.
     */
    private boolean hasNewReading = false;

    private WebView webView;
    /**
     * Counts upload attempts for the current reading; saveData resets it and postData increments
     * it.
     */
    private int requestCount = 0;

    private void findViews() {
        tvBmi = (TextView) findViewById(R.id.tv_bmi);
        tvWeight = (TextView) findViewById(R.id.tv_weight);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);//支持js
        // The chart page is chosen by member id and type 7; saveData reloads it so the new value
        // can show.
        webView.loadUrl(BlueOceanApplication.getInstance().host + "/ChartIndex.html?type=7&mid=" + BlueOceanApplication.getInstance().getMemberId());
        weightBthCallBack = new WeightBthCallBack();
    }

    /**
     * Both callback methods only post Messages here, so Bluetooth-side threads never touch the
     * views directly; returning false lets the Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case RECRIVE_WEIGHT_DATA: {
                    String data = (String) msg.obj;
                    DealWithData(data);
                    break;
                }
                case INIT_BHT_FAILE: {
                    // arg1 carries the nonzero result of bthThread.init(); only -1, -2 and -3 show
                    // a toast, and any other code is dropped silently.
                    switch (msg.arg1) {
                        case -1:
                            Toast.makeText(MyWearableWeightActivity.this, "该手机不支持蓝牙4.0", Toast.LENGTH_LONG).show();
                            break;
                        case -2:
                            Toast.makeText(MyWearableWeightActivity.this, "该手机系统不是4.3以上版本", Toast.LENGTH_LONG).show();
                            break;
                        case -3:
                            Toast.makeText(MyWearableWeightActivity.this, "该手机不支持蓝牙", Toast.LENGTH_LONG).show();
                            break;
                    }
                    break;
                }
                case RECRIVE_WEIGHT_MESSAGE: {
                    String message = (String) msg.obj;
                    // Status actions are matched as exact strings, and any action not listed here
                    // changes nothing.
                    if (message.equals("com.example.bluetooth.le.ACTION_GATT_BEGIN_CONNECT")) {
                        tvMessage.setText("开始连接设备");
                    } else if (message.equals("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
                        tvMessage.setText("设备断开!");
                        // A disconnect is treated as the end of a measurement, and the last
                        // displayed reading is persisted once, if it is new.
                        if (hasNewReading) {
                            hasNewReading = false;
                            saveData();
                        }
                    } else if (message.equals("com.example.bluetooth.le.ACTION_GATT_CONNECTED")) {
                        tvMessage.setText("设备连接完成！！！");
                    } else if (message.equals("com.example.bluetooth.le.ACTION_GATT_FINISH_SEARCH")) {
                        // Shown when the search ends with no device; "Buy now" opens the shop only
                        // when url has already arrived, and "Cancel" just closes the dialog.
                        new AlertDialog.Builder(MyWearableWeightActivity.this).setTitle("温馨提示").setMessage("暂无设备，您可以去商城选购").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!TextUtils.isEmpty(url)) {
                                    Intent intent = new Intent(MyWearableWeightActivity.this, CloudShopIndexActivity.class);
                                    intent.putExtra("isOtherUrl", true);
                                    intent.putExtra("otherUrl", url);
                                    startActivity(intent);
                                }
                            }
                        }).show();
                    } else if (message.equals("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
                        tvMessage.setText("发现设备通信服务信息");
                    } else if (message.equals("com.example.bluetooth.le.ACTION_DATA_AVAILABLE")) {
                        tvMessage.setText("进行数据处理");
                    }
                    break;
                }

            }
            return false;
        }
    });


    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to BthCommService.MyBinder, so only that service can be bound
            // with this connection.
            bthThread = ((BthCommService.MyBinder) service).getThread();
            bthThread.setBthCallBack(weightBthCallBack); // 这里设置连接之后返回的数据由weightBthCallBack来进行解析
            // The thread is started only when init returns 0; a nonzero code goes to the handler
            // as INIT_BHT_FAILE with the code in arg1.
            int res = bthThread.init();
            if (res == 0) {
                bthThread.start();
            } else {
                Message msg = Message.obtain();
                msg.what = INIT_BHT_FAILE;
                msg.arg1 = res;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    /**
     * Receives Bluetooth output; BizCode and Models are ignored, and each call becomes one Message
     * whose what field picks the handler branch.
     */
    public class WeightBthCallBack implements IBthMsgCallback {

        @Override
        public void OnReceive(String data, int BizCode, int Models) {
            Message msg = Message.obtain();
            msg.what = RECRIVE_WEIGHT_DATA; //分发msg类型。我们选择。数据接受信息。
            msg.obj = data;
            mHandler.sendMessage(msg);
        }

        @Override
        public void OnMessage(String Action) {   //接受信息回调
            Message msg = Message.obtain();
            msg.what = RECRIVE_WEIGHT_MESSAGE;
            msg.obj = Action;
            mHandler.sendMessage(msg);
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_my_wearable_weight;
    }

    @Override
    protected void initView(View view) {
        setTitle("体重");
        // Must run before any reading arrives, because saveData writes through finalDb.
        finalDb = FinalDb.create(this);
        findViews();
        Intent BthServiceIntent = new Intent(this, BthCommService.class);
        BthServiceIntent.putExtra("BizCode", 2);
        BthServiceIntent.putExtra("Models", 1);
        // Bound through the application context with BizCode 2 and Models 1; the unbind in
        // onDestroy and in the menu also goes through the application context.
        openService = getApplication().bindService(BthServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        request();
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    /**
     * 获取购买设备的链接
     */
    private void request() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "03");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tagged GET_TAG, so its reply is handled by the GET_TAG case of onSuccess.
        post("/mobile/v2/get_device_buy_url", jsonObject, GET_TAG, false);
    }

    @Override
    protected void onSuccess(String json, int requestCode) throws JSONException {
        // Only a successful GET_TAG result is parsed; other request codes and failed results are
        // ignored.
        ResultBean resultBean = ResultUtil.getResult(json, false);
        switch (requestCode) {
            case GET_TAG:
                if (resultBean.isSuccess()) {
                    JSONObject jsonObject = new JSONObject(resultBean.getResult());
                    // If url stays null, the buy button in the "no device" dialog does nothing.
                    if (!jsonObject.isNull("03")) {
                        url = jsonObject.getString("03");
                    }
                }
                break;
        }
    }

    @Override
    protected void onFailure(int requestCode) {
        switch (requestCode) {
            case POST_TAG:
                // Each postData call increments requestCount, so this loop stops once the total
                // number of upload attempts, first one included, reaches 2. Each saved reading
                // starts the count again.
                while (requestCount < 2) {
                    postData();
                }
                break;
        }

    }

    @Override
    protected void reLoad() {

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (openService) {
            getApplicationContext().unbindService(mServiceConnection);
            openService = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_wearable_weight, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // When already bound, this unbinds and binds again, so onServiceConnected runs once more
        // and a fresh init and start take place.
        if (id == R.id.action_settings) {
            if (!openService) {
                Intent BthServiceIntent = new Intent(this, BthCommService.class);
                BthServiceIntent.putExtra("BizCode", 2);
                BthServiceIntent.putExtra("Models", 1);
                openService = getApplication().bindService(BthServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                getApplicationContext().unbindService(mServiceConnection);
                openService = false;
                Intent BthServiceIntent = new Intent(this, BthCommService.class);
                BthServiceIntent.putExtra("BizCode", 2);
                BthServiceIntent.putExtra("Models", 1);
                openService = getApplication().bindService(BthServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
            // Shown right away, without waiting for the rebind to finish.
            tvMessage.setText("请上体重称");
            return true;
        } else if (id == R.id.action_calendar) {
            startActivity(new Intent(this, MyCalendarActivity.class));
            return true;
        }else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 保存更新数据
     */
    private void saveData() {
        // Both fields are filled only after DealWithData has shown a reading, so nothing is saved
        // before the first reading.
        if (!TextUtils.isEmpty(tvWeight.getText().toString()) && !TextUtils.isEmpty(tvBmi.getText().toString())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Only the day is stored, not the time, so two saves on the same day carry equal
            // dates.
            String time = sdf.format(new Date());
            HealthSportIndex healthSportIndex = new HealthSportIndex();
            // Weight is stored as the displayed text, while BMI is stored as the float bmiVal.
            healthSportIndex.setWeight(tvWeight.getText().toString());
            healthSportIndex.setBmi(bmiVal);
            healthSportIndex.setDate(time);
            healthSportIndex.setDataType(4);
            healthSportIndex.setSource("BTL_TZ_ES651B4");
            healthSportIndex.setIsAuto(1);
            finalDb.save(healthSportIndex);
            // Resets the attempt count so the retry limit in onFailure applies to each reading on
            // its own.
            requestCount = 0;
            postData();
            webView.reload();
        }
    }

    private void postData() {
        // Counted before the request goes out, so the first upload already counts as attempt 1.
        requestCount++;
        JSONObject jsonObject = new JSONObject();
        try {
            // The upload body takes the weight from the text view, so it matches the value saved
            // just before it.
            jsonObject.put("weight", tvWeight.getText().toString());
            jsonObject.put("BMI", bmiVal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("/mobile/saveRunningRecord", jsonObject, POST_TAG, false);
    }


    public void DealWithData(String data) {
        // Expects at least three space-separated decimal numbers: a marker, then the high byte and
        // the low byte of the weight.
        String[] val = data.split(" ");

        float weightValue;  //体重数据；测试，暂时不管体重单位。

        // Only the second hex digit of this value is used later, so it must be at least 16 to have
        // two hex digits.
        String weightGao = Integer.toHexString(Integer.parseInt(val[1]));   //将数据字符高位转化16进制，接着变成字符，再转化10进制数字
        String weightDi = (Integer.toHexString(Integer.parseInt(val[2]))); //将数据字符低位转化16进制，接着变成字符，再转化10进制数字

        // Pads a one-digit low byte so the low byte always takes two hex digits; for example, 5
        // becomes "05".
        if(Integer.parseInt(weightDi, 16) < 16) {   //实际重量低位小于16（10进制）就需要进行加0处理。
            Log.i(TAG,"####进行了加0处理。");
            weightDi = "0"+weightDi;   //小于16的只有一位十六进制数，需要补上0.
        }
        // For example, tokens "18" and "200" give hex "12" and "c8"; digit "2" joined with "c8" is
        // 0x2c8, which is 712, so the weight is 71.2.
        weightValue = 1.0f * Integer.parseInt((weightGao.substring(1, 2)+weightDi), 16)/10;  //将整个体重数据进行处理除以10. 此处是用一半的高字节。
        // type is fixed at 2, so the kilogram branch is always taken and the pound conversion
        // never runs.
        int type = 2;
        if(type == 1) {   //单位为磅
            float weightLb = Float.parseFloat(DataUtil.kgTolb(weightValue +""));
            tvWeight.setText("" + weightLb);
            weightVal = weightLb / 2.89f;
            bmiVal = Math.round((float) (weightVal * 10)) / 10f;
            tvBmi.setText(bmiVal + "");
        } else {  //单位为kg的
            // With 71.2, weightVal is about 24.64, times 10 rounds to 246, so bmiVal is 24.6.
            weightVal = weightValue / 2.89f;  //除以2.89
            bmiVal  = Math.round((float) (weightVal * 10)) / 10f;
            tvWeight.setText("" + weightValue);
            tvBmi.setText(bmiVal + "");
        }

        // This repeats the same calculation with the same inputs, so when both conditions hold the
        // displayed values do not change.
        if(weightValue > 0 && data.length() > 12) {  //当体重大于零，就跟据处理数据的单位进行磅和公斤。

            /**
             * 体重单位处理和BMI计算。
             */
            if(type == 1) {   //磅
                float weightLb = Float.parseFloat(DataUtil.kgTolb(weightValue +""));
                tvWeight.setText("" + weightLb);
                weightVal = weightLb / 2.89f;
                bmiVal = Math.round((float) (weightVal * 10)) / 10f;
                tvBmi.setText(bmiVal + "");
            } else {
                weightVal = weightValue / 2.89f;  //除以2.89
                bmiVal  = Math.round((float) (weightVal * 10)) / 10f;
                tvWeight.setText("" + weightValue);
                tvBmi.setText(bmiVal + "");
            }
        }

        // Set for every parsed reading, including a zero weight, so the next disconnect saves
        // whatever the views show.
        hasNewReading = true;

        // A first token of "255" ends the measurement; bthThread is non-null here, since data only
        // arrives after onServiceConnected has set it.
        if (val[0].equals("255")) {  //这个标示就是结束，断开蓝牙。
            bthThread.disConnect();
        }
    }

}
