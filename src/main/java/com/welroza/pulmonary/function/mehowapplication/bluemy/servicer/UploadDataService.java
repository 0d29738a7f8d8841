/*
 * Runs a started-only Android service that pushes locally stored measurement records to the server
 * when it receives a login broadcast. It deletes each record once the server accepts it. A single
 * chain walks six LitePal tables in a fixed order: SVC, FVC, MVV, asthma, breathing training and
 * six-minute walk. Each step loads its whole table, posts only the first row, and waits for the
 * HTTP callback. On success the callback deletes that row and reloads the same table; on failure
 * it moves to the next table. The shared uploading flag keeps a second login broadcast from
 * starting a parallel chain, and an empty six-minute table ends the chain and stops the service.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.servicer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.welroza.pulmonary.function.mehowapplication.activity.beans.AsthmaShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.BreathingShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.FvcSqliteShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.MvvSqliteShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.PointOnLine;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SixminShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SvcSqliteShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyGson;
import com.welroza.pulmonary.function.mehowapplication.bluemy.bean.PulmonaryData;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;
import com.welroza.pulmonary.function.mehowapplication.server.network.DataSendTransferHttp;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.OnRespHttpListener;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.req.AsthmaManageSaveReq;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.req.BreathTrainSaveReq;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.req.FvcDataSaveReq;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.req.MvvDataSaveReq;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.req.Mwt6SaveReq;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.req.SvcDataSaveReq;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.AsthmaManageSaveResp;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.BaseResp;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.BreathTrainSaveResp;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.FvcDataSaveResp;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.MvvDataSaveResp;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.Mwt6SaveResp;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.SvcDataSaveResp;
import com.welroza.pulmonary.function.mehowapplication.server.tools.Constant;
import com.welroza.pulmonary.function.mehowapplication.server.tools.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 临时数据上传服务类
 */
public class UploadDataService extends Service {

	

    //服务常量
    public static final String ACTION_BLE_CLOSE_UPLOADSERVICE = "com.BleService.ACTION_BLE_CLOSE_UPLOADSERVICE";

    /**
     * Broadcast action that begins an upload chain; the close action above stops the service
     * instead. Both are added to the one filter built in setBroadcastNew.
     */
    public static final String ACTION_BLE_LOGIN_UPLOADSERVICE = "com.BleService.ACTION_BLE_LOGIN_UPLOADSERVICE";



    private static final String TAG = UploadDataService.class.getSimpleName();

    /**
     * Inner, non-static receiver, so it can read and set the service's uploading flag and call the
     * chain methods directly. It acts only on the two actions and does nothing for any other
     * action string.
     */
    public class UploadDataServiceChangegReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            LogUtil.e("ysh", "UploadDataService: " + action);

            if (ACTION_BLE_CLOSE_UPLOADSERVICE.equals(action)) {
                Log.i("ysh", "--UploadDataService-33--=");
                // Stops the service without looking at the uploading flag, so it also applies
                // while a chain is between requests.
                closebleservice();
            }
            else if (ACTION_BLE_LOGIN_UPLOADSERVICE.equals(action)) {
                Log.i("ysh", "--UploadDataService-44--=");

                // A login broadcast starts a new chain from the first table unless one is running.
                if (!uploading) {
                    // The flag is set before the first step so that a login broadcast arriving
                    // mid-chain is ignored. It is cleared in only two places: when the six-minute
                    // table is found empty and when a six-minute post fails.
                    uploading = true;
                    svcUpload();
                }
            }

        }
    }

    /**
     * Kept so onDestroy can unregister this same instance; it stays null until setBroadcastNew
     * runs from onCreate.
     */
    private UploadDataServiceChangegReceiver uploadDataServiceChangegReceiver;

    // True while an upload chain is in progress.
    private volatile boolean uploading = false;


    /**
     * Returning null means components can only start this service, never bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("ysh", "UploadDataService--UploadDataService-onCreate--="+ DateUtil.getTimeShort());
        // Registering here ties the receiver's lifetime to the service; onDestroy is where it is
        // unregistered.
        setBroadcastNew();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i("ysh", "UploadDataService--UploadDataService-onStartCommand--=");

        // START_NOT_STICKY asks the system not to recreate the service after killing it unless
        // start intents are pending; no upload begins here, only from the login broadcast.
        return Service.START_NOT_STICKY;
    }


    //设置广播
    public void setBroadcastNew() {
        // One receiver and one filter carry both actions, so close and login are handled by the
        // same onReceive.
        uploadDataServiceChangegReceiver = new UploadDataServiceChangegReceiver();
        IntentFilter uploadDataServiceChangegFilter = new IntentFilter();
        uploadDataServiceChangegFilter.addAction(ACTION_BLE_CLOSE_UPLOADSERVICE);
        uploadDataServiceChangegFilter.addAction(ACTION_BLE_LOGIN_UPLOADSERVICE);
        registerReceiver(uploadDataServiceChangegReceiver, uploadDataServiceChangegFilter);

        Log.i("ysh", "--UploadDataService-开启了广播--=");

    }


    /**
     * Each list holds the latest findAll result for its table. Only element 0 is ever read, and
     * the list is replaced on each reload rather than consumed item by item.
     */
    private List<SvcSqliteShortData> listSvc = new ArrayList<>();
    private List<FvcSqliteShortData> listFvc = new ArrayList<>();
    private List<MvvSqliteShortData> listMvv = new ArrayList<>();
    private List<AsthmaShortData> listAsthma = new ArrayList<>();
    private List<BreathingShortData> listBreath = new ArrayList<>();
    private List<SixminShortData> listSix = new ArrayList<>();


    /**
     * First step of the chain. Only the first SVC row is posted; the remaining rows are reached
     * because a successful uploadSvc deletes that row and calls back into this method. A null or
     * empty result goes straight to FVC.
     */
    private void svcUpload(){
        listSvc = DataSupport.findAll(SvcSqliteShortData.class);
        if (listSvc != null && listSvc.size() > 0) {
            Log.i("test", "--listSvc."+"临时Svc数据---==" + listSvc.get(0));
            uploadSvc(listSvc.get(0));

        }
        else {
            fvcUpload();
        }

    }

    /**
     * Same pattern for FVC, entered when the SVC table is empty or when an SVC post fails.
     */
    private void fvcUpload(){
        listFvc = DataSupport.findAll(FvcSqliteShortData.class);
        if (listFvc != null && listFvc.size() > 0) {
            Log.i("test", "listFvc"+"临时Fvc数据：" + listFvc.get(0));
            uploadFvc(listFvc.get(0));
        }
        else {
            mvvUpload();
        }

    }


    /**
     * Same pattern for MVV, entered after the FVC table is empty or an FVC post fails.
     */
    private void mvvUpload() {
        listMvv = DataSupport.findAll(MvvSqliteShortData.class);
        if (listMvv != null && listMvv.size() > 0) {
            Log.i("test", "listMvv" + "临时MVV数据：" + listMvv.get(0));
            uploadMvv(listMvv.get(0));
        }
        else {
            astUpload();
        }
    }


    /**
     * Same pattern for asthma records, entered after MVV is empty or an MVV post fails.
     */
    private void astUpload() {
        listAsthma = DataSupport.findAll(AsthmaShortData.class);
        if (listAsthma != null && listAsthma.size() > 0) {
            Log.i("test", "listAsthma" + "临时哮喘数据：" + listAsthma.get(0));
            uploadAsthma(listAsthma.get(0));
        }
        else {
            breUpload();
        }
    }


    /**
     * Same pattern for breathing-training records, entered after asthma is empty or an asthma post
     * fails.
     */
    private void breUpload() {
        listBreath = DataSupport.findAll(BreathingShortData.class);
        if (listBreath != null && listBreath.size() > 0) {
            Log.i("test", "listBreath" + "临时呼吸训练数据：" + listBreath.get(0));
            uploadBreath(listBreath.get(0));
        }
        else {
            sixUpload();
        }
    }


    /**
     * Last step. For example, with two six-minute rows and two successful posts, this runs three
     * times. The first two runs each upload one row. The third finds the table empty, clears the
     * flag and stops the service.
     */
    private void sixUpload() {
        listSix = DataSupport.findAll(SixminShortData.class);
        if (listSix != null && listSix.size() > 0) {
            Log.i("test", "listSix" + "临时6分钟数据：" + listSix.get(0));
            uploadSix(listSix.get(0));
        }
        else {
            uploading = false;
            closebleservice();
        }
    }


    /**
     * Copies one six-minute record into the request by parsing its string fields as byte, short
     * and float values. A field that does not parse throws before any request is sent.
     */
    private void uploadSix(final SixminShortData sixminDataEnd) {

        Mwt6SaveReq req = new Mwt6SaveReq();

        req.setToken(Constant.API_TOKEN);

        req.setName(sixminDataEnd.getName());
        req.setGender(Byte.parseByte(sixminDataEnd.getSex()));
        req.setAge(Short.parseShort(sixminDataEnd.getAge()));
        req.setHeight(Float.parseFloat(sixminDataEnd.getHigh()));

        req.setWeight(Float.parseFloat(sixminDataEnd.getWeight()));

        req.setBeforeHeartRate(Float.parseFloat(sixminDataEnd.getHeartRateStart()));
        req.setBeforeSpoz(Float.parseFloat(sixminDataEnd.getOxygenStart()));
        req.setBeforeBloodPressure(sixminDataEnd.getBloodPressStart());

        req.setAfterHeartRate(Float.parseFloat(sixminDataEnd.getHeartRateEnd()));
        req.setAfterSpoz(Float.parseFloat(sixminDataEnd.getOxygenEnd()));
        req.setAfterBloodPressure(sixminDataEnd.getBloodPressEnd());
        req.setWalkDistance(Float.parseFloat(sixminDataEnd.getDistance()));

        // parseByte accepts only -128 to 127 and parseShort only -32768 to 32767; a stored string
        // outside its range throws NumberFormatException.
        req.setCompleteTest(Byte.parseByte(sixminDataEnd.getStopMiddle()));
        req.setStateAfterTest(Short.parseShort(sixminDataEnd.getOther()));
        req.setScoreAfterTest(Short.parseShort(sixminDataEnd.getResult()));

        LogUtil.w("test", "save 参数== : " + req);

        DataSendTransferHttp.httpPostReq(req, Mwt6SaveResp.class, new OnRespHttpListener() {

            @Override
            public void onResponse(BaseResp resp) {
                if (resp.getRetCode() == 0) {

                    Mwt6SaveResp mwt6SaveResp = ((Mwt6SaveResp) resp);

                    //删除临时数据
                    DataSupport.deleteAll(SixminShortData.class, "accId = ? and date = ? and time = ?", sixminDataEnd.getAccId(),sixminDataEnd.getDate(),sixminDataEnd.getTime());

                    LogUtil.w("test", "Mwt6SaveRe : " + mwt6SaveResp);

                    // The delete above matched on accId, date and time, which removes every row
                    // sharing those three values. Reloading then sends the next remaining row, or
                    // ends the chain if none is left.
                    sixUpload();

                } else {

                    LogUtil.w("test", "Mwt6SaveRe 失败code： " + resp.getRetCode() + " 错误说明: " + resp.getMsg());
                    // A failure here does not advance or stop the service. Six-minute data is the
                    // last table, so the flag is cleared and the next login broadcast restarts
                    // from SVC.
                    uploading = false;

                }

            }
        });

    }


    /**
     * Posts one breathing-training record. The gear is narrowed to a byte, which keeps only its
     * low eight bits; for example, 300 becomes 44.
     */
    private void uploadBreath(final BreathingShortData breathingData) {

        BreathTrainSaveReq req = new BreathTrainSaveReq();
        req.setToken(Constant.API_TOKEN);

        req.setBreatheInPifMax(breathingData.getBpif());
        req.setBreatheInTotal(breathingData.getBvc());
        req.setBreatheOutPefMax(breathingData.getBpef());
        req.setBreatheOutTotal(breathingData.getBvcout());
        req.setGear((byte) breathingData.getBtap());
        req.setBreatheNumber(breathingData.getTrain());

        DataSendTransferHttp.httpPostReq(req, BreathTrainSaveResp.class, new OnRespHttpListener() {

            @Override
            public void onResponse(BaseResp resp) {

                if (resp.getRetCode() == 0) {

                    BreathTrainSaveResp breathTrainSaveResp = ((BreathTrainSaveResp) resp);

                    //删除临时数据
                    DataSupport.deleteAll(BreathingShortData.class, "bdate = ? and btime = ?", breathingData.getBdate(),breathingData.getBtime());

                    LogUtil.w("test", "BreathTrainSaveRes : " + breathTrainSaveResp);

                    // The successful row was deleted by its bdate and btime pair, so all rows with
                    // that pair go at once. The table is then reloaded for the next row.
                    breUpload();
                } else {

                    LogUtil.w("test", "BreathTrainSaveRes 失败code： " + resp.getRetCode() + " 错误说明: " + resp.getMsg());
                    // A failed post leaves the rest of this table in place and moves on to the
                    // six-minute step.
                    sixUpload();
                }

            }
        });

    }


    /**
     * Posts one asthma record. Medication and symptom are stored as JSON arrays and parsed into
     * Integer lists, and the timezone constant is sent with the converted creation time.
     */
    private void uploadAsthma(final AsthmaShortData asthmaDataQuery) {

        AsthmaManageSaveReq req = new AsthmaManageSaveReq();
        req.setToken(Constant.API_TOKEN);
        req.setMemberId(asthmaDataQuery.getMemberId());
        // The timestamp sent comes from createAll through DateUtil.localtoGTM, while the delete
        // after success matches on createDate instead.
        req.setCreateDate(DateUtil.localtoGTM(asthmaDataQuery.getCreateAll(), Constant.LOCAL_TIMEZONE));
        req.setPefMorning(asthmaDataQuery.getPefMorning());
        req.setPefEvening(asthmaDataQuery.getPefEvening());
        req.setMedication(MyGson.parseJsonArray(asthmaDataQuery.getMedication(), Integer.class));
        req.setSymptom(MyGson.parseJsonArray(asthmaDataQuery.getSymptom(), Integer.class));
        req.setLocalDate(DateUtil.getStringDateShort());
        req.setTimezone(Constant.LOCAL_TIMEZONE);

        DataSendTransferHttp.httpPostReq(req, AsthmaManageSaveResp.class, new OnRespHttpListener() {

            @Override
            public void onResponse(BaseResp resp) {

                if (resp.getRetCode() == 0) {

                    AsthmaManageSaveResp asthmaManageSaveResp = ((AsthmaManageSaveResp) resp);

                    //删除临时数据
                    DataSupport.deleteAll(AsthmaShortData.class, "memberId = ? and createDate = ?", ""+ (int) asthmaDataQuery.getMemberId(),asthmaDataQuery.getCreateDate());

                    LogUtil.w("test", "AsthmaManageSaveRes : " + asthmaManageSaveResp);

                    // Deletion used memberId, cast to int and made a string for the where
                    // argument, together with createDate. The table is then reloaded.
                    astUpload();
                } else {

                    LogUtil.w("test", "AsthmaManageSaveRes 失败code： " + resp.getRetCode() + " 错误说明: " + resp.getMsg());
                    // A failed asthma post moves on to the breathing-training table.
                    breUpload();
                }

            }
        });


    }








    /**
     * Posts one MVV record, with the wave points parsed from the stored JSON into PointOnLine
     * objects.
     */
    private void uploadMvv(final MvvSqliteShortData mvvSave) {
        MvvDataSaveReq req = new MvvDataSaveReq();

        req.setToken(Constant.API_TOKEN);
        req.setCreateDate(DateUtil.localtoGTM(mvvSave.getCreateAll(), Constant.LOCAL_TIMEZONE));

        req.setMemberId(mvvSave.getMemberId());
        req.setMvv(mvvSave.getMvv());
        req.setRr(mvvSave.getRr());

        req.setWaveData(MyGson.parseJsonArray(mvvSave.getListJson(),PointOnLine.class));

        DataSendTransferHttp.httpPostReq(req, MvvDataSaveResp.class, new OnRespHttpListener() {

            @Override
            public void onResponse(BaseResp resp) {
                if (resp.getRetCode() == 0) {

                    MvvDataSaveResp mvvDataSaveResp = ((MvvDataSaveResp) resp);

                    //删除临时MVV数据
                    DataSupport.deleteAll(MvvSqliteShortData.class, "memberId = ? and createAll = ?", ""+ mvvSave.getMemberId(),mvvSave.getCreateAll());

                    LogUtil.w("ysh", "MvvDataSaveRe : " + mvvDataSaveResp);

                    // Here memberId is concatenated into the where argument without an int cast,
                    // unlike the SVC, FVC and asthma deletes. It was matched together with
                    // createAll before this reload.
                    mvvUpload();

                } else {

                    LogUtil.w("ysh", "MvvDataSaveRe 失败code： " + resp.getRetCode() + " 错误说明: " + resp.getMsg());

                    // A failed MVV post moves on to the asthma table.
                    astUpload();
                }

            }
        });

    }




    /**
     * Posts one FVC record with its volume and flow values. The wave data is parsed from the
     * stored JSON into PulmonaryData objects, not the PointOnLine type used by SVC and MVV.
     */
    private void uploadFvc(final FvcSqliteShortData fvcSave) {
        FvcDataSaveReq req = new FvcDataSaveReq();
        req.setToken(Constant.API_TOKEN);
        req.setMemberId(fvcSave.getMemberId());
        req.setCreateDate(DateUtil.localtoGTM(fvcSave.getCreateAll(), Constant.LOCAL_TIMEZONE));
        req.setFvc(fvcSave.getFvc());
        req.setFev1(fvcSave.getFev1());
        req.setPef(fvcSave.getPef());

        req.setMmef(fvcSave.getMmef());
        req.setFev3(fvcSave.getFev3());
        req.setFev6(fvcSave.getFev6());
        req.setFev05(fvcSave.getFev05());
        req.setFev075(fvcSave.getFev075());
        req.setVextr(fvcSave.getVextr());

        req.setWaveData(MyGson.parseJsonArray(fvcSave.getListJson(),PulmonaryData.class));

        LogUtil.w("ysh", "Fvc  req : " + req);

        DataSendTransferHttp.httpPostReq(req, FvcDataSaveResp.class, new OnRespHttpListener() {

            @Override
            public void onResponse(BaseResp resp) {
                if (resp.getRetCode() == 0) {

                    FvcDataSaveResp fvcDataSaveResp = ((FvcDataSaveResp) resp);

                    //删除临时FVC数据
                    DataSupport.deleteAll(FvcSqliteShortData.class, "memberId = ? and createAll = ?", ""+ (int) fvcSave.getMemberId(),fvcSave.getCreateAll());

                    LogUtil.w("ysh", "FvcDataSaveRe : " + fvcDataSaveResp);

                    // The row was deleted by int memberId and createAll; reloading FVC sends the
                    // next row or falls through to MVV once the table is empty.
                    fvcUpload();

                } else {

                    LogUtil.w("ysh", "FvcDataSaveRe 失败code： " + resp.getRetCode() + " 错误说明: " + resp.getMsg());
                    // A failed FVC post moves on to the MVV table.
                    mvvUpload();
                }

            }
        });

    }








    /**
     * Posts one SVC record; the wave points come from listJson, and createAll is converted with
     * the local timezone constant before sending.
     */
    private void uploadSvc(final SvcSqliteShortData svcSave) {

        SvcDataSaveReq req = new SvcDataSaveReq();
        req.setWaveData(MyGson.parseJsonArray(svcSave.getListJson(),PointOnLine.class));
        req.setVc(svcSave.getVc());
        req.setCreateDate(DateUtil.localtoGTM(svcSave.getCreateAll(), Constant.LOCAL_TIMEZONE));

        req.setIrv(svcSave.getIrv());
        req.setErv(svcSave.getErv());
        req.setTv(svcSave.getTv());
        req.setIc(svcSave.getIc());
        req.setToken(Constant.API_TOKEN);
        req.setMemberId(svcSave.getMemberId());

        LogUtil.w("ysh", "Svccode： " + req);

        DataSendTransferHttp.httpPostReq(req, SvcDataSaveResp.class, new OnRespHttpListener() {
            @Override
            public void onResponse(BaseResp resp) {

                if (resp.getRetCode() == 0) {

                    SvcDataSaveResp svcDataSaveResp = ((SvcDataSaveResp) resp);

                    LogUtil.w("ysh", "ID : " + (int) svcSave.getMemberId());
                    LogUtil.w("ysh", "timeALL : " + svcSave.getCreateAll());

                    //删除临时SVC数据
                    DataSupport.deleteAll(SvcSqliteShortData.class, "memberId = ? and createAll = ?", ""+ (int) svcSave.getMemberId(),svcSave.getCreateAll());

                    LogUtil.w("ysh", "SvcDataSaveRe : " + svcDataSaveResp);

                    // After the delete keyed on int memberId and createAll, the table is reloaded
                    // so the next SVC row is sent.
                    svcUpload();

                } else {

                    LogUtil.w("ysh", "SvcDataSaveRe 失败code： " + resp.getRetCode() + " 错误说明: " + resp.getMsg());
                    // A failed SVC post moves on to the FVC table, leaving the remaining SVC rows
                    // for a later login broadcast.
                    fvcUpload();
                }

            }
        });

    }


























    /**
     * stopSelf without a start id stops the service no matter how many start commands it received.
     */
    private void closebleservice(){
        this.stopSelf();//服务关闭
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("ysh", "UploadDataService--service-onDestroy--=");
        // The check covers the case where the receiver field was never assigned.
        if (uploadDataServiceChangegReceiver != null) {
            unregisterReceiver(uploadDataServiceChangegReceiver);
        }
        // The receiver is unregistered first, so no further close or login broadcast reaches this
        // instance during teardown.
        closebleservice();
    }
}
