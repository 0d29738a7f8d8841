/*
 * Acts as the app's entry screen. On creation it starts the Bluetooth service if it is not already
 * running, always starts the upload service, sets up the login form and asks for storage and
 * coarse location permissions. On Android 6.0 and up it also opens the location settings when no
 * location provider is on. The logging and crash-handler setup in preInit runs at once when
 * storage access is already held, or after every requested permission is granted in
 * onRequestPermissionsResult; any denial closes the screen. Stored users are loaded from the
 * LitePal database into the application object, and the login button records a fixed phone number,
 * sends login broadcasts and opens the main screen.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserMember;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ChangeViewPreferences;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.app.CrashHandler;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.bluemy.servicer.BleService;
import com.welroza.pulmonary.function.mehowapplication.bluemy.servicer.UploadDataService;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.Tools;
import com.welroza.pulmonary.function.mehowapplication.fragment.base.MainFragmentActivity;
import com.welroza.pulmonary.function.mehowapplication.server.tools.Log4jApp;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the combined storage and location permission request; its results are
     * handled by the REQUEST_CODE branch of onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 10;
    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 11;
    /**
     * Passed with the location settings intent so the returned result can be told apart from other
     * activity results.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 22;
    private TextView loginMoblieOrAccount, loginAccount, loginMoblie, loginAgreement, loginCode, loginName, loginPassword, loginFPassword, loginRegister;
    private RelativeLayout loginAccountRela;
    private ImageView login_back;//返回键
    private Button loginBt;
    private Context mContext;
    private Intent bleServiceIntent = null;
    /**
     * Starts empty and is replaced by the LitePal query result in getDataSqlite.
     */
    private List<UserMember> userMembers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = getApplicationContext();
        // BleService is identified by its fully qualified class name as a string literal, so
        // moving or renaming that class means this literal must change too.
        if (!MyUnits.isServiceWork(mContext, "com.welroza.pulmonary.function.mehowapplication.bluemy.servicer.BleService")) {
            initService();
        }
        // Runs on every creation; calling startService on a service that is already running
        // delivers another start command rather than creating a second instance.
        startService(new Intent(this, UploadDataService.class));
        //初始化控件
        init();
        //运行时权限申请
        verifyPermissions(LoginActivity.this);
        // Only on API 23 and up, and only when neither the network nor the GPS provider is on, the
        // system location settings screen is opened; this happens after verifyPermissions has
        // already issued its request.
        if ((android.os.Build.VERSION.SDK_INT >= 23)) {
            if (!isLocationEnable(this)) {
                Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_back:
                finish();
                break;
            case R.id.bt_login:
                //直接登录
                ChangeViewPreferences.getInstance(mContext).setUserPhone("10000000000");
                WelrozaApplication.getInstance().setUserPhone(ChangeViewPreferences.getInstance(mContext).getUserPhone());
                // The BleService login broadcast goes out only when the relieve preference equals
                // "one", while the upload service login broadcast below is sent on every login.
                if (ChangeViewPreferences.getInstance(mContext).getIsRelieve().equals("one")) {
                    Tools.broadUpdate(mContext, "com.BleService.ACTION_BLE_USER_LOGIN");
                }
                Tools.broadUpdate(mContext, UploadDataService.ACTION_BLE_LOGIN_UPLOADSERVICE);
                Intent intentMain = new Intent(LoginActivity.this, MainFragmentActivity.class);
                intentMain.putExtra("network","no");
                startActivity(intentMain);
                // Finishing removes the login screen, so pressing Back from the main screen does
                // not return here.
                finish();
                break;
            case R.id.login_tv_bottom://开始跳转到服务条款的界面
                Intent intentAgreement = new Intent(this, AgreeServiceActivity.class);
                startActivity(intentAgreement);
                break;
            case R.id.activity_login_register://注册
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_forgetpassword://忘记密码
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
        }
    }

    //开启蓝牙服务
    private void initService() {
        // The intent is kept in a field, and the service is started only when the isServiceWork
        // check in onCreate finds it not running.
        bleServiceIntent = new Intent(this, BleService.class);
        startService(bleServiceIntent);
    }

    private void init() {
        loginCode = (TextView) findViewById(R.id.activity_login_code);//验证码
        loginCode.setOnClickListener(this);//验证码的点击事件
        loginAccount = (TextView) findViewById(R.id.login_account_password);//用账号登录
        loginAccount.setOnClickListener(this);//登录的点击事件
        loginMoblie = (TextView) findViewById(R.id.login_mobile_password);//用手机登录
        loginMoblie.setOnClickListener(this);//登录监听
        loginMoblieOrAccount = (TextView) findViewById(R.id.activity_login_mobile);//判断当前登录用的什么方式登录

        loginAccountRela = (RelativeLayout) findViewById(R.id.login_account_rela);//忘记密码和立即注册放到了一个布局中
        loginAgreement = (TextView) findViewById(R.id.login_tv_bottom);//服务协议
        loginAgreement.setOnClickListener(this);//服务协议的点击事件

        loginName = (TextView) findViewById(R.id.login_name);//登录用户名
        loginPassword = (TextView) findViewById(R.id.login_password);//登录密码

        login_back = (ImageView) findViewById(R.id.activity_login_back);//返回
        login_back.setOnClickListener(this);
        loginBt = (Button) findViewById(R.id.bt_login);//登录按钮
        loginRegister = (TextView) findViewById(R.id.activity_login_register);//注册
        loginFPassword = (TextView) findViewById(R.id.login_forgetpassword);//忘记密码
        loginRegister.setOnClickListener(this);
        loginFPassword.setOnClickListener(this);
        //登录按钮的点击事件
        loginBt.setOnClickListener(this);
        //添加默认值
        loginName.setText("TestUser");
        loginPassword.setText("123456");
        //暂不考虑使用怎么方式登录，默认使用一种方式登录
        loginMoblieOrAccount.setText(getResources().getString(R.string.login_account));
        //控制显示登录方式
        loginCode.setVisibility(View.GONE);
        //显示设置密码方式
        loginPassword.setHint(getResources().getString(R.string.login_password));
        // Limits typed passwords to 8 characters; setFilters replaces any filters the view already
        // had.
        InputFilter[] filters = {new InputFilter.LengthFilter(8)};
        loginPassword.setFilters(filters);
        // The input type sets the text class with the password variation. The masking dots come from the
        // transformation method on the next line.
        loginPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);//设置为密码输入类型
        loginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏内容，显示黑点
        //查询本地数据库中存有的用户

        getDataSqlite();
    }

    //去sqlite中查询，最好放在后台里面去做，这样进入主界面就不会那么慢了
    private void getDataSqlite() {
        // findAll returns every stored UserMember row. With at least one row the is-user
        // preference becomes "1" and the list is handed to the application; with none it becomes
        // "0" and the application list is left untouched.
        userMembers = DataSupport.findAll(UserMember.class);
        if (userMembers != null && userMembers.size() > 0) {
            Log.i("test", "useber=" + userMembers.size());
            ChangeViewPreferences.getInstance(mContext).setIsUser("1");
            WelrozaApplication.getInstance().setMemberInfo(userMembers);
        } else {
            ChangeViewPreferences.getInstance(mContext).setIsUser("0");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //设置后退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back always finishes this screen and reports the key as consumed; every other key goes
        // to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }


    /**
     * 以下加载运行时权限
     **/
    private void preInit() {
        // Logging is configured before the crash handler is initialised.
        logConfig();
        initCrashHandler();
    }

    private void logConfig() {
        Log4jApp log4j = new Log4jApp();
        log4j.config(getApplicationContext());
    }

    private void initCrashHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }




    /**
     * 验证权限
     *
     * @param tempActivity 当前类
     */
    private void verifyPermissions(Activity tempActivity) {
        // Below Android 6.0, permissions are granted at install time, so setup runs immediately
        // without a request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Only ask for these permissions on runtime when running Android 6.0 or higher
            preInit();
        } else {
            int permission1 = ActivityCompat.checkSelfPermission(tempActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<String>();
            // Only write access is checked, but read and write are requested together when it is
            // missing. When write access is held, preInit runs right away, even if location is
            // still outstanding.
            if (permission1 != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                preInit();
            }
            if (ContextCompat.checkSelfPermission(tempActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // A request is made only when at least one permission is missing. All of them share
            // REQUEST_CODE, so a single answer covers storage and location together.
            if (permissions.size() != 0) {
                String permissionStrings[] = permissions.toArray(new String[permissions.size()]);
                LogUtil.d("test", "权限请求数组大：" + permissionStrings.length);
                ActivityCompat
                        .requestPermissions(
                                tempActivity,
                                permissionStrings, REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Logs the sizes of the returned arrays so they can be compared with the request that was
        // sent.
        LogUtil.d("test", "权限应答数组大：" + permissions.length + "  grantResults大：" + grantResults.length);
        if (requestCode == REQUEST_CODE_ACCESS_COARSE_LOCATION) {
            // Only the first result is examined; if it is missing or not granted, a toast explains
            // that the Bluetooth feature needs the permission.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                LogUtil.d("test", "动态蓝牙的权限打开");
            } else {
                // Permission Denied
                ShowToast.showToast(LoginActivity.this, getResources().getString(R.string.login_blue));
            }

        } else if (requestCode == REQUEST_CODE) {
            LogUtil.d("test", "权限请求反馈 REQUEST_CODE");
            // An empty result array, as when the request is interrupted, closes the screen just as
            // a denial does.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    LogUtil.d("test", "i: " + i + " grantResults： " + grantResults[i]);
                    // Stops at the first denial. For example, results {GRANTED, DENIED, GRANTED}
                    // hit i = 1, finish the screen and return without calling preInit.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        LogUtil.d("test", "动态权限没打开: " + i);
                        finish();
                        return;
                    }
                }
                // Reached only when every returned result is granted, so the setup that needs
                // storage runs once the user has allowed everything.
                preInit();
            } else {
                LogUtil.d("test", "用户不给权限，用不了app ");
                finish();
            }
        } else {
            // Request codes not handled above are passed on to the parent class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 方法描述：判断定位是否开启，网络定位或者GPS开启一个就认为是开启的
     *
     * @return true 表示开启
     */
    public static final boolean isLocationEnable(Context context) {
        boolean locationEnable = false;
        // Both the network and the GPS providers are queried on every call; the value is not
        // cached.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // One enabled provider is enough. For example, with GPS off and network location on, the
        // method returns true, and onCreate then skips opening the settings screen.
        if (networkProvider || gpsProvider) {
            locationEnable = true;
        }
        return locationEnable;
    }
}
