/*
 * Starts the app and holds its shared in-memory state for the whole process. onCreate gives
 * SystemUtil the context, reads hardware info, stores the local time zone in Constant, and
 * publishes the object through getInstance. It then gets the AppManager, opens the LitePal
 * database and sets up HttpsIntegration. Other code reads and replaces the member lists, the
 * current user and the SVC, FVC, MVV and six-minute data through plain getters and setters, and
 * setClear resets most of it. Some of this state is static and some per object, but both act as
 * process-wide because only one Application object exists.
 */
package com.welroza.pulmonary.function.mehowapplication.app;

import android.util.Log;

import com.welroza.pulmonary.function.mehowapplication.activity.base.AppManager;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.AsthmaData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.FvcSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.MvvSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SvcSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserMember;
import com.welroza.pulmonary.function.mehowapplication.activity.units.SystemUtil;
import com.welroza.pulmonary.function.mehowapplication.server.network.HttpsIntegration;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.MemberInfo;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.Mwt6Data;
import com.welroza.pulmonary.function.mehowapplication.server.tools.Constant;
import com.welroza.pulmonary.function.mehowapplication.server.tools.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;
import org.litepal.tablemanager.Connector;

public class WelrozaApplication extends LitePalApplication {
    /**
     * Null until onCreate runs, so getInstance called before the Application is created returns
     * null.
     */
    public static WelrozaApplication instance;
    public static boolean isConnect;
    public List<UserMember> memberList = new ArrayList<>();
    public List<MemberInfo> memberListAdd = new ArrayList<>();
    /*新建用户诗乡*/
    public UserMember userMemberIntent = new UserMember();
    /*当前连接的用户*/
    public UserMember userMemberNow = new UserMember();
    /*所有用户列表*/
    public List<UserMember> userMemberList = new ArrayList<>();
    public List<Mwt6Data> sixminDataList = new ArrayList<>();
    /*SVC数据*/
    public List<SvcSqliteData> listSqliteSvc = new ArrayList<>();
    /*FVC数据*/
    public List<FvcSqliteData> listSqliteFvc = new ArrayList<>();
    /*浅呼吸数据*/
    public List<MvvSqliteData> listSqliteMvv = new ArrayList<>();
    /*用户测量数据*/
    public static ArrayList<String> dataList = new ArrayList<>();

    public static boolean isNowConnectService = false;
    /**
     * Static, so setMemberId and getMemberId share one value for the whole process even though
     * they are instance methods.
     */
    public static short memberID = 0;
    public static String startData = "2017-01-10 00:00:00";
    public static String device_Vesion = "";
    public static String userPhone = "";
    public static AppManager appManager;

    public List<FvcSqliteData> psdFvc = new ArrayList<>();
    public List<AsthmaData> psdAsthma = new ArrayList<>();
    public List<SvcSqliteData> psdSvc = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        SystemUtil.setContext(getApplicationContext());
        SystemUtil.getPhoneHardwareInfo(getApplicationContext());

        // Stored before any other setup step here, so code started later in onCreate already sees
        // the zone.
        Constant.LOCAL_TIMEZONE = DateUtil.getLocalTimezone();
        System.out.println("LOCAL_TIMEZONE: "+Constant.LOCAL_TIMEZONE);
        // Published only after SystemUtil and Constant are ready, so code reaching the app through
        // getInstance finds them set.
        instance = this;
        appManager = AppManager.getAppManager();
        // LitePal's getDatabase opens the database and creates or upgrades its tables from its
        // configuration, so later LitePal queries do not meet missing tables.
        Connector.getDatabase();
        Log.i("ysh", "create dable");
        HttpsIntegration.get().init(getApplicationContext());

    }

    public static WelrozaApplication getInstance() {
        return instance;
    }

    /**
     * Writes the static field through this, so every caller sees the last value set, whichever
     * reference it used.
     */
    public void setIsConnect(boolean isConnect) {
        this.isConnect = isConnect;
    }

    public boolean getIsConnect() {
        return isConnect;
    }

    public void setMemberInfo(List<UserMember> memberList) {
        // Keeps the caller's list object itself, not a copy, so later changes by either side show
        // in both and setClear empties that same list. The other list setters work the same way.
        this.memberList = memberList;
    }

    public List<UserMember> getMemberInfo() {
        return memberList;
    }

    public void setListAdd(List<MemberInfo> memberList) {
        this.memberListAdd = memberList;
    }

    public List<MemberInfo> getListAdd() {
        return memberListAdd;
    }

    public void setUserMemberIntent(UserMember memberList) {
        this.userMemberIntent = memberList;
    }

    public UserMember getUserMemberIntent() {
        return userMemberIntent;
    }

    public void setUserMemberNow(UserMember userMemberNow) {
        this.userMemberNow = userMemberNow;
    }

    public UserMember getUserMemberNow() {
        return userMemberNow;
    }

    public void setListUserMember(List<UserMember> userMemberList) {
        this.userMemberList = userMemberList;
    }

    public List<UserMember> getListUserMember() {
        return userMemberList;
    }

    public void setListSvc(List<SvcSqliteData> listSvc) {
        listSqliteSvc = listSvc;
    }

    public List<SvcSqliteData> getListSvc() {
        return listSqliteSvc;
    }

    public void setListFvc(List<FvcSqliteData> listFvc) {
        listSqliteFvc = listFvc;
    }

    public List<FvcSqliteData> getListFvc() {
        return listSqliteFvc;
    }

    public void setListMvv(List<MvvSqliteData> listMvv) {
        listSqliteMvv = listMvv;
    }

    public List<MvvSqliteData> getListMvv() {
        return listSqliteMvv;
    }

    public void setSixminDataList(List<Mwt6Data> sixminDataList) {
        this.sixminDataList = sixminDataList;
    }

    public List<Mwt6Data> getSixminDataList() {
        return sixminDataList;
    }

    public void setMemberId(short id) {
        this.memberID = id;
    }

    public short getMemberId() {
        return memberID;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserPhone() {
        return userPhone;
    }

    /**
     * Resets the member ID, device version, phone number and service flag, and empties the member,
     * SVC, FVC, MVV and six-minute lists in place. It leaves userMemberIntent, userMemberNow, the
     * psd lists, dataList, isConnect and startData as they are.
     */
    public void setClear() {
        this.memberID = 0;
        this.device_Vesion = "";
        this.userPhone = "";
        this.isNowConnectService = false;
        this.memberList.clear();
        this.memberListAdd.clear();
        this.userMemberList.clear();
        this.listSqliteSvc.clear();
        this.listSqliteFvc.clear();
        this.listSqliteMvv.clear();
        this.sixminDataList.clear();
    }

}
