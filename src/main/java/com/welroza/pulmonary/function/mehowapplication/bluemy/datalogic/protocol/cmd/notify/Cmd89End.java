/*
 * Runs when the device signals the end of a transfer. It walks the application-wide psdFvc, psdSvc
 * and psdAsthma caches, which other notify commands such as Cmd8bSvc and Cmd86Asthma fill, and
 * saves each cached record through LitePal into both a full table and a short table. FVC and SVC
 * records are skipped when a row with the same member id and full date-time already exists. Asthma
 * records are keyed by member and day, and a new reading is merged into that day by keeping the
 * higher morning and evening PEF. The command is posted on EventBus once all writes are done.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.notify;

import com.welroza.pulmonary.function.mehowapplication.activity.beans.AsthmaData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.AsthmaShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.FvcSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.FvcSqliteShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SvcSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SvcSqliteShortData;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.ProtocolVh;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.CmdBase;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * 给app推送命令
 */
public class Cmd89End extends CmdBase {
    private final String TAG = "Cmd89End";


    public Cmd89End() {
        super();
        this.id = ProtocolVh.CMD_END;
    }


    @Override
    public int parseNotifyCmd(byte[] b, int index, int len) {
        // Negative base codes are returned unchanged and nothing is saved; parsePushParam does not
        // read b, since only the cached lists matter.
        int retCode =super.parseNotifyCmd(b, index, len);
        if (retCode >= 0) {

            parsePushParam(b, index, len);
            retCode = 0;
        }
        return retCode;
    }

    // 数据传输结束，把缓存的测量数据存入数据库
    public int parsePushParam(byte[] b, int index, int len) {

        LogUtil.v(TAG, "解析结束END数据：" + "END");

        //fvc
        if(WelrozaApplication.getInstance().psdFvc!=null&&WelrozaApplication.getInstance().psdFvc.size()>0){
            // The cache is only read here, not emptied, so the lookup below is what stops a
            // repeated END, or two cached copies of one test, from saving the same FVC record
            // twice. LitePal's save writes at once, so a copy saved earlier in this loop is
            // already found.
            for (int i = 0; i < WelrozaApplication.getInstance().psdFvc.size(); i++) {

                // memberId and createAll become strings for the placeholder arguments. createAll
                // includes seconds, so two tests by one member in the same second count as one.
                List<FvcSqliteData> fvcDataList = DataSupport.where("memberId = ? and createAll = ?", WelrozaApplication.getInstance().psdFvc.get(i).getMemberId()+"",WelrozaApplication.getInstance().psdFvc.get(i).getCreateAll()+"").find(FvcSqliteData.class);

                // Only the full FvcSqliteData table is checked; when a match exists nothing is
                // written to either table and stored values stay as they are.
                if(fvcDataList==null||fvcDataList.size()==0){//fvc无相似数据
                    LogUtil.v(TAG, "解析结束END数据：" + "END---存储fvc id==" +  WelrozaApplication.getInstance().psdFvc.get(i).getMemberId());
                    LogUtil.v(TAG, "解析结束END数据：" + "END---存储fvc 111");
                    // The cached object is not saved itself; its fields are copied into new
                    // entities, one per table.
                    FvcSqliteData fvcData = new FvcSqliteData();
                    FvcSqliteShortData fvcShortData = new FvcSqliteShortData();
                    //数据直接添加
                    fvcData.setMemberId(WelrozaApplication.getInstance().psdFvc.get(i).getMemberId());
                    fvcData.setCreateDate(WelrozaApplication.getInstance().psdFvc.get(i).getCreateDate());
                    fvcData.setCreateTime(WelrozaApplication.getInstance().psdFvc.get(i).getCreateTime());
                    fvcData.setCreateAll(WelrozaApplication.getInstance().psdFvc.get(i).getCreateAll());
                    fvcData.setCreateStamp(WelrozaApplication.getInstance().psdFvc.get(i).getCreateStamp());
                    fvcData.setFvc(WelrozaApplication.getInstance().psdFvc.get(i).getFvc());
                    fvcData.setFev1(WelrozaApplication.getInstance().psdFvc.get(i).getFev1());
                    fvcData.setPef(WelrozaApplication.getInstance().psdFvc.get(i).getPef());
                    fvcData.save();//存储进数据库


                    //fvc_short
                    fvcShortData.setMemberId(WelrozaApplication.getInstance().psdFvc.get(i).getMemberId());
                    // The short table gets the same fields as the full one, including createStamp
                    // and all three measures.
                    fvcShortData.setCreateDate(WelrozaApplication.getInstance().psdFvc.get(i).getCreateDate());
                    fvcShortData.setCreateTime(WelrozaApplication.getInstance().psdFvc.get(i).getCreateTime());
                    fvcShortData.setCreateAll(WelrozaApplication.getInstance().psdFvc.get(i).getCreateAll());
                    fvcShortData.setCreateStamp(WelrozaApplication.getInstance().psdFvc.get(i).getCreateStamp());
                    fvcShortData.setFvc(WelrozaApplication.getInstance().psdFvc.get(i).getFvc());
                    fvcShortData.setFev1(WelrozaApplication.getInstance().psdFvc.get(i).getFev1());
                    fvcShortData.setPef(WelrozaApplication.getInstance().psdFvc.get(i).getPef());
                    fvcShortData.save();//存储进数据库

                }

            }
        }

        //svc
        if(WelrozaApplication.getInstance().psdSvc!=null&&WelrozaApplication.getInstance().psdSvc.size()>0){
            // SVC records follow the FVC rule: key on memberId plus createAll, insert into both
            // tables when no full-table row matches, otherwise leave them.
            for (int i = 0; i < WelrozaApplication.getInstance().psdSvc.size(); i++) {

                List<SvcSqliteData> svcDataList = DataSupport.where("memberId = ? and createAll = ?", WelrozaApplication.getInstance().psdSvc.get(i).getMemberId()+"",WelrozaApplication.getInstance().psdSvc.get(i).getCreateAll()+"").find(SvcSqliteData.class);

                if(svcDataList==null||svcDataList.size()==0){//svc无相似数据
                    LogUtil.v(TAG, "解析结束END数据：" + "END---存储svc");
                    SvcSqliteData svcData = new SvcSqliteData();
                    SvcSqliteShortData svcShortData = new SvcSqliteShortData();
                    //数据直接添加

                    //svc
                    svcData.setMemberId(WelrozaApplication.getInstance().psdSvc.get(i).getMemberId());
                    svcData.setCreateDate(WelrozaApplication.getInstance().psdSvc.get(i).getCreateDate());
                    svcData.setCreateTime(WelrozaApplication.getInstance().psdSvc.get(i).getCreateTime());
                    svcData.setCreateAll(WelrozaApplication.getInstance().psdSvc.get(i).getCreateAll());
                    svcData.setCreateStamp(WelrozaApplication.getInstance().psdSvc.get(i).getCreateStamp());
                    svcData.setVc(WelrozaApplication.getInstance().psdSvc.get(i).getVc());
                    svcData.save();//存储进数据库



                     //svc_short
                    svcShortData.setMemberId(WelrozaApplication.getInstance().psdSvc.get(i).getMemberId());
                    svcShortData.setCreateDate(WelrozaApplication.getInstance().psdSvc.get(i).getCreateDate());
                    svcShortData.setCreateTime(WelrozaApplication.getInstance().psdSvc.get(i).getCreateTime());
                    svcShortData.setCreateAll(WelrozaApplication.getInstance().psdSvc.get(i).getCreateAll());
                    svcShortData.setCreateStamp(WelrozaApplication.getInstance().psdSvc.get(i).getCreateStamp());
                    svcShortData.setVc(WelrozaApplication.getInstance().psdSvc.get(i).getVc());
                    svcShortData.save();//存储进数据库

                }

            }
        }



        // Asthma records use a different key: memberId plus createDate, the day without time. A
        // new reading therefore joins that day's existing row instead of adding a second one.
        if(WelrozaApplication.getInstance().psdAsthma!=null&&WelrozaApplication.getInstance().psdAsthma.size()>0){
            for (int i = 0; i < WelrozaApplication.getInstance().psdAsthma.size(); i++) {

                //ast
                List<AsthmaData>  astDataList = DataSupport.where("memberId = ? and createDate = ?", WelrozaApplication.getInstance().psdAsthma.get(i).getMemberId()+"",WelrozaApplication.getInstance().psdAsthma.get(i).getCreateDate()+"").find(AsthmaData.class);

                // The query runs per cached record, so a second reading of the same day in this
                // batch finds the row saved for the first one and goes to the merge branch.
                if(astDataList==null||astDataList.size()==0){
                    LogUtil.v(TAG, "解析结束END数据：" + "END---存储ast 222");
                    AsthmaData asthmaData = new AsthmaData();
                    AsthmaShortData asthmaShortData = new AsthmaShortData();
                    //数据直接添加
                    asthmaData.setMemberId(WelrozaApplication.getInstance().psdAsthma.get(i).getMemberId());
                    // Cmd86Asthma leaves one of these two at 0.0, depending on whether the test
                    // was before noon.
                    asthmaData.setPefMorning( WelrozaApplication.getInstance().psdAsthma.get(i).getPefMorning());
                    asthmaData.setPefEvening( WelrozaApplication.getInstance().psdAsthma.get(i).getPefEvening());
                    asthmaData.setCreateDate( WelrozaApplication.getInstance().psdAsthma.get(i).getCreateDate());
                    asthmaData.setCurrentMonth( WelrozaApplication.getInstance().psdAsthma.get(i).getCurrentMonth());
                    asthmaData.setCreateTime( WelrozaApplication.getInstance().psdAsthma.get(i).getCreateTime());
                    asthmaData.setCreateAll( WelrozaApplication.getInstance().psdAsthma.get(i).getCreateAll());
                    // A first reading for the day is stored as is; one half may stay 0.0 until a
                    // later reading fills it in through the merge.
                    asthmaData.save();//存储进数据库


                    //asthmaShortData
                    asthmaShortData.setMemberId(WelrozaApplication.getInstance().psdAsthma.get(i).getMemberId());
                    asthmaShortData.setPefMorning( WelrozaApplication.getInstance().psdAsthma.get(i).getPefMorning());
                    asthmaShortData.setPefEvening( WelrozaApplication.getInstance().psdAsthma.get(i).getPefEvening());
                    asthmaShortData.setCreateDate( WelrozaApplication.getInstance().psdAsthma.get(i).getCreateDate());
                    asthmaShortData.setCurrentMonth( WelrozaApplication.getInstance().psdAsthma.get(i).getCurrentMonth());
                    asthmaShortData.setCreateTime( WelrozaApplication.getInstance().psdAsthma.get(i).getCreateTime());
                    asthmaShortData.setCreateAll( WelrozaApplication.getInstance().psdAsthma.get(i).getCreateAll());
                    asthmaShortData.save();//存储进数据库


                }else {
                    //取最大值
                    if(astDataList.get(0).getPefMorning()<WelrozaApplication.getInstance().psdAsthma.get(i).getPefMorning()||astDataList.get(0).getPefEvening()<WelrozaApplication.getInstance().psdAsthma.get(i).getPefEvening()){
                        // A merge happens when the cached morning or evening value beats the first
                        // stored row. Example: stored 300.0 morning and 0.0 evening with cached
                        // 0.0 and 420.5 gives 300.0 and 420.5. Cached 280.0 and 0.0 beats neither
                        // and falls to the else branch.
                        float pefM;
                        float pefE;
                        // Each half is chosen separately, so a higher evening reading never lowers
                        // a stored morning value.
                        if(astDataList.get(0).getPefMorning()<WelrozaApplication.getInstance().psdAsthma.get(i).getPefMorning()){
                            pefM=WelrozaApplication.getInstance().psdAsthma.get(i).getPefMorning();
                        }else {
                            pefM=astDataList.get(0).getPefMorning();
                        }

                        if(astDataList.get(0).getPefEvening()<WelrozaApplication.getInstance().psdAsthma.get(i).getPefEvening()){
                            pefE=WelrozaApplication.getInstance().psdAsthma.get(i).getPefEvening();
                        }else {
                            pefE=astDataList.get(0).getPefEvening();
                        }

                        LogUtil.v(TAG, "解析结束END数据：" + "END---存储ast 111");
                        // Every AsthmaData row for this member and day is deleted before the
                        // merged row is saved, so that table ends with the merged row instead of
                        // the old one beside it.
                        DataSupport.deleteAll(AsthmaData.class, "memberId = ? and createDate = ?",WelrozaApplication.getInstance().psdAsthma.get(i).getMemberId()+"",WelrozaApplication.getInstance().psdAsthma.get(i).getCreateDate()+"");

                        AsthmaData asthmaData = new AsthmaData();
                        AsthmaShortData asthmaShortData = new AsthmaShortData();

                        //asthmaData
                        asthmaData.setMemberId(WelrozaApplication.getInstance().psdAsthma.get(i).getMemberId());
                        asthmaData.setPefMorning(pefM);
                        asthmaData.setPefEvening(pefE);
                        // Time fields come from the cached reading, not the stored row, so the
                        // merged row carries the cached test's time even when its PEF kept the
                        // stored value.
                        asthmaData.setCreateTime( WelrozaApplication.getInstance().psdAsthma.get(i).getCreateTime());
                        asthmaData.setCreateAll( WelrozaApplication.getInstance().psdAsthma.get(i).getCreateAll());
                        asthmaData.setCreateDate( WelrozaApplication.getInstance().psdAsthma.get(i).getCreateDate());
                        asthmaData.setCurrentMonth( WelrozaApplication.getInstance().psdAsthma.get(i).getCurrentMonth());
                        asthmaData.save();//存储进数据库

                        //asthmaShortData
                        asthmaShortData.setMemberId(WelrozaApplication.getInstance().psdAsthma.get(i).getMemberId());
                        // The short entity receives the same merged values and time fields.
                        asthmaShortData.setPefMorning(pefM);
                        asthmaShortData.setPefEvening(pefE);
                        asthmaShortData.setCreateTime( WelrozaApplication.getInstance().psdAsthma.get(i).getCreateTime());
                        asthmaShortData.setCreateAll( WelrozaApplication.getInstance().psdAsthma.get(i).getCreateAll());
                        asthmaShortData.setCreateDate( WelrozaApplication.getInstance().psdAsthma.get(i).getCreateDate());
                        asthmaShortData.setCurrentMonth( WelrozaApplication.getInstance().psdAsthma.get(i).getCurrentMonth());
                        asthmaShortData.save();//存储进数据库

                    }else
                    {
                        // Equal or lower cached values leave both tables as they are.
                        LogUtil.v(TAG, "解析结束END数据：" + "END---ast---不做操作");
                    }

                }
            }
        }



        // Posted after every save, so subscribers that query the tables see this batch.
        EventBus.getDefault().post(this);
        return 0;
    }
}
