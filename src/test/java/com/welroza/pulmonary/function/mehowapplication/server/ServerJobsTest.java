/*
 * Robolectric tests run the app's server jobs against a BackendServer started in this JVM before
 * the app loads, with its address passed through system properties. They cover registration,
 * password reset, crash reporting, both update flows (the settings row through DownloadManager,
 * the version screen through SingleThreadDownloadService and a notification) and the upload of
 * stored walks and SVC tests at login. Results are checked in the screens and in the backend's
 * data directory (state.json, crash_reports.jsonl, records). Replies arrive on network threads, so
 * waitFor alternates idling the main looper with short sleeps. The backend, its data directory and
 * one SD card directory are static and shared by all tests, and the card is mounted again before
 * each test.
 */
package com.welroza.pulmonary.function.mehowapplication.server;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welroza.backend.BackendServer;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SixminData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SixminShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SvcSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SvcSqliteShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.mine.ForgetPasswordActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.mine.LoginActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.mine.MySettingActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.mine.RegisterActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.mine.VersionUpdateActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.service.SingleThreadDownloadService;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ChangeViewPreferences;
import com.welroza.pulmonary.function.mehowapplication.activity.units.FileUtil;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.app.CrashHandler;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.notify.Cmd89End;
import com.welroza.pulmonary.function.mehowapplication.bluemy.servicer.UploadDataService;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.SingleButtonDialog;
import com.welroza.pulmonary.function.mehowapplication.fragment.sixmin.SixRunEndActivity;
import com.welroza.pulmonary.function.mehowapplication.server.appupdate.DownLoadSingleFile;
import com.welroza.pulmonary.function.mehowapplication.server.appupdate.UpgradeProgressDialog;
import com.welroza.pulmonary.function.mehowapplication.server.appupdate.UpgradeVersionNoteDialog;
import com.welroza.pulmonary.function.mehowapplication.server.tools.Constant;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Permission;
import java.security.cert.CertificateFactory;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that talk to the server, run against the backend stand-in on this machine: register,
 * password retrieval, crash report, both update flows and the upload of stored measurements.
 * Conscrypt stays off: the stand-in's TLS is the JDK's, which breaks with Conscrypt's EC
 * parameters installed first.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ServerJobsTest.HostDownloadManager.class,
        instrumentedPackages = ServerJobsTest.OWN_SANDBOX)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServerJobsTest {

    /**
     * An instrumented package of its own (it holds no classes) gives this class its own sandbox:
     * test classes of the default configuration share one, where the app's Config may already
     * have been loaded before the setting below.
     */
    static final String OWN_SANDBOX = "com.welroza.serverjobs";
    /**
     * Used for the installed package's signatures and for the file provider authority the
     * installer intent must carry.
     */
    private static final String PACKAGE = "com.welroza.pulmonary.function.mehowapplication";
    /**
     * The backend's data directory; tests read state.json, crash_reports.jsonl, records and apk
     * files from it.
     */
    private static File data;
    /**
     * One temporary directory used as external storage by every test.
     */
    private static File sdcard;
    private static BackendServer backend;
    private static String serverUrl;
    /**
     * The update address ends in a slash; the version screen test expects the app's HTTP_WELROZA
     * to equal it and appends apk/1.1.apk.
     */
    private static String updateUrl;

    // The app reads the server settings once, when Config and Constant load, so they are set
    // before any test of this class (in Robolectric's class loader) touches the app.
    static {
        try {
            data = Files.createTempDirectory("welroza-backend").toFile();
            sdcard = Files.createTempDirectory("welroza-sdcard").toFile();
            // The port returned by start(0) goes into both URLs, and both are set as system
            // properties before any test touches the app.
            backend = new BackendServer(data);
            serverUrl = "https://127.0.0.1:" + backend.start(0);
            updateUrl = serverUrl + "/";
            System.setProperty("welroza.server", serverUrl);
            System.setProperty("welroza.update", updateUrl);
        } catch (Exception e) {
            // Wrapping the failure stops the class from loading, rather than letting tests run
            // with no server address set.
            throw new ExceptionInInitializerError(e);
        }
    }

    private Application app;

    /**
     * The device's download service as Android has it, where Robolectric's differs: a new request
     * has the total size -1 (unknown) until the transfer starts, not 0, and the cursor gives the
     * sizes through getInt as well, not only through getLong.
     */
    @Implements(DownloadManager.class)
    public static class HostDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            // The request is enqueued by the shadow first, then its total size is overwritten with
            // -1, as a real device reports before a transfer starts.
            long id = super.enqueue(request);
            ((ShadowRequest) Shadow.extract(request)).setTotalSize(-1);
            return id;
        }

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // The wrapper passes the status column through unchanged and reads any other column as
            // a long narrowed to int, so sizes read with getInt match those read with getLong.
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
                }
            };
        }
    }

    @BeforeClass
    public static void settingTakesEffect() {
        // Fails before any test if the app's Config was loaded before the system property was set,
        // instead of letting tests reach some other server.
        assertEquals(serverUrl, Config.serverUrl);
    }

    @AfterClass
    public static void stopBackend() {
        // Runs once, after the last test of the class.
        backend.stop();
    }

    @Before
    public void mountSdcard() {
        // Storage paths are set before each test; they point at the same directory every time, so
        // static paths the app kept from an earlier test stay valid.
        app = RuntimeEnvironment.getApplication();
        // one SD card for all tests, as on a phone: the app keeps paths on it in static fields
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void registerWithCodeStoresTokenSaltAndPhone() throws Exception {
        String phone = "13800000001";
        RegisterActivity register = openRegisterWithCode(phone);
        String code = backend.lastCode(phone);
        // The wrong code is picked to differ from the sent one: if the backend sent 000000 the
        // test types 111111, otherwise 000000, so it passes the six-digit check on the phone and
        // is refused by the backend.
        submitRegister(register, code.equals("000000") ? "111111" : "000000", "abc123");
        waitFor("wrong code refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith(app.getString(R.string.regisiter_fali)));
        assertFalse(register.isFinishing());

        // With the sent code the screen finishes; the token and salt from the reply must be
        // lowercase hex, the phone is kept in preferences, and the result intent carries phone and
        // password back to the login screen.
        submitRegister(register, code, "abc123");
        waitFor("registered", register::isFinishing);
        assertTrue(Constant.API_TOKEN.matches("[0-9a-f]+"));
        assertTrue(Constant.AES_SALT.matches("[0-9a-f]+"));
        assertEquals(phone, ChangeViewPreferences.getInstance(app).getUserPhone());
        Intent result = shadowOf(register).getResultIntent();
        assertEquals(phone, result.getStringExtra("userphone"));
        assertEquals("abc123", result.getStringExtra("password"));
    }

    @Test
    public void retrievePasswordWithCode() throws Exception {
        String phone = "13800000002";
        register(phone, "abc123");
        ForgetPasswordActivity forget = fromLoginLink(R.id.login_forgetpassword, ForgetPasswordActivity.class);
        setText(forget, R.id.activity_forgetpsd_edit_user_phone, phone);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the send button only toasts network_is_no, and the backend never
        // creates a code for the phone.
        shadowOf(cm).setActiveNetworkInfo(null);
        forget.findViewById(R.id.activity_forgetpsd_send_code).performClick();
        assertEquals(app.getString(R.string.network_is_no), ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastCode(phone));

        shadowOf(cm).setActiveNetworkInfo(network);
        TextView send = forget.findViewById(R.id.activity_forgetpsd_send_code);
        send.performClick();
        // The button text leaves login_code once the send succeeds, which marks the code as sent.
        waitFor("code sent", () -> !send.getText().toString().equals(app.getString(R.string.login_code)));
        String code = backend.lastCode(phone);
        setText(forget, R.id.activity_forgetpsd_user_password_confirm, "xyz789");
        setText(forget, R.id.activity_forgetpsd_user_name, "xyz789");
        // a code that is not 6 digits is refused on the phone, one of 6 digits that is not the sent one by the backend
        setText(forget, R.id.activity_forgetpsd_user_password, code.substring(1));
        forget.findViewById(R.id.activity_forgetpsd_bt_forgetpsd).performClick();
        assertEquals(app.getString(R.string.login_write_code_correct), ShadowToast.getTextOfLatestToast());
        // Six digits but not the sent code: the backend's refusal text is shown as a toast, the
        // screen stays open and the sent code is still valid.
        setText(forget, R.id.activity_forgetpsd_user_password, code.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.activity_forgetpsd_bt_forgetpsd).performClick();
        waitFor("backend's refusal shown", () -> "wrong or expired verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
        assertEquals(code, backend.lastCode(phone));

        // The sent code resets the password: the screen returns the new password as newpassword
        // and the backend clears the code.
        setText(forget, R.id.activity_forgetpsd_user_password, code);
        forget.findViewById(R.id.activity_forgetpsd_bt_forgetpsd).performClick();
        waitFor("password reset", forget::isFinishing);
        assertEquals("xyz789", shadowOf(forget).getResultIntent().getStringExtra("newpassword"));
        assertNull(backend.lastCode(phone));
        JSONObject account = JSON.parseObject(new String(BackendServer.readAll(new FileInputStream(new File(data, "state.json"))), "UTF-8"))
                .getJSONObject("accounts").getJSONObject(phone);
        // The stored hash must be SHA-256 over pwdSalt followed by the new password; %064x on the
        // positive BigInteger gives 64 lowercase hex digits with leading zeros kept.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest((account.getString("pwdSalt") + "xyz789").getBytes("UTF-8"));
        assertEquals(String.format("%064x", new BigInteger(1, hash)), account.getString("pwdHash"));
    }

    @Test
    public void uncaughtExceptionIsReportedToBackend() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The old default handler is kept for the finally block; a recording handler is installed
        // so the test can see that CrashHandler passes the exception on, as asserted below.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] passedOn = {null};
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        try {
            // Building the login screen installs CrashHandler as the default handler, replacing
            // the recording one, which it must then call.
            Robolectric.buildActivity(LoginActivity.class).setup();
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            // The worker dies with an uncaught exception; join returns only after the default
            // handler has run on that thread.
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("flow sensor read failed 4711");
            });
            worker.start();
            worker.join();
            File reports = new File(data, "crash_reports.jsonl");
            // The report reaches the backend from another thread, so the test waits until the file
            // exists and holds the exception message.
            waitFor("crash report stored", () -> reports.exists()
                    && new String(BackendServer.readAll(new FileInputStream(reports)), "UTF-8").contains("flow sensor read failed 4711"));
            assertEquals("flow sensor read failed 4711", passedOn[0].getMessage());
        } finally {
            // Restores the old handler so later tests do not run under CrashHandler.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void settingsVersionRowDownloadsAndStartsInstaller() throws Exception {
        // With only version 1.0 on the backend, the settings row shows the single-button dialog
        // saying there is no new version.
        holdApk("1.0");
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        View row = settings.findViewById(R.id.my_setting_version_update);
        row.performClick();
        waitFor("no-new-version dialog", () -> ShadowDialog.getLatestDialog() instanceof SingleButtonDialog);
        assertEquals("没有新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_content)).getText().toString());

        // Version 1.1 makes an update available; sFilename is cleared so the wait below passes
        // only once this download sets it.
        byte[] apk = holdApk("1.1");
        DownLoadSingleFile.sFilename = null;
        row.performClick();
        waitFor("note dialog", () -> ShadowDialog.getLatestDialog() instanceof UpgradeVersionNoteDialog);
        // Confirming the note dialog starts the download and shows the progress dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_commit).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof UpgradeProgressDialog);

        // the device's download service fetches the file and tells the app
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The loop leaves id at the last row of the cursor, the request just enqueued.
        Cursor c = dm.query(new DownloadManager.Query());
        long id = -1;
        while (c.moveToNext()) {
            id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        c.close();
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(((ShadowDownloadManager) Shadow.extract(dm)).getRequest(id));
        assertEquals(serverUrl + "/apk/1.1.apk", request.getUri().toString());
        File file = new File(request.getDestination().getPath());
        // The test fetches the file itself, writes it to the request's destination, marks it
        // complete with full sizes and sends the completion broadcast, the steps a device's
        // download service takes.
        writeFile(file, fetch(request.getUri().toString()));
        request.setTotalSize(apk.length);
        request.setBytesSoFar(apk.length);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        View install = progress.findViewById(R.id.btn_install);
        // The app shows the install button and sets sFilename when it handles the broadcast; then
        // the progress text must read 100% and the file must hold the served bytes.
        waitFor("download complete", () -> install.getVisibility() == View.VISIBLE && DownLoadSingleFile.sFilename != null);
        assertEquals("100%", ((TextView) progress.findViewById(R.id.txt_progress)).getText().toString());
        assertArrayEquals(apk, BackendServer.readAll(new FileInputStream(DownLoadSingleFile.sFilename)));

        // the installed app and the downloaded archive carry the same signature
        Signature key = new Signature(BackendServer.readAll(new FileInputStream("src/main/assets/server.cer")));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).signatures = new Signature[]{key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = PACKAGE;
        archive.signatures = new Signature[]{key};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(new File(DownLoadSingleFile.sFilename).getAbsolutePath(), archive);
        // the app ends its process a second after starting the installer: keep this JVM
        final boolean[] exitCalled = {false};
        // The empty checkPermission lets every other check pass; checkExit records the call and
        // throws, so System.exit cannot end the test JVM.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitCalled[0] = true;
                throw new SecurityException("the app's exit after starting the installer");
            }
        });
        try {
            // The install button starts an ACTION_VIEW intent of the APK type with a content URI
            // from the app's file provider, then the app tries to exit and kills its process.
            install.performClick();
            Intent installer = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            assertEquals(PACKAGE + ".app.fileprovider", installer.getData().getAuthority());
            waitFor("process ended", () -> exitCalled[0]);
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            // Restores the previous security manager whether or not the asserts passed.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void versionUpdateDownloadsWithNotificationAndOpensApk() throws Exception {
        // The version screen reads the update address from this separate Constant class, so it
        // must match the property set at class load.
        assertEquals(updateUrl, com.welroza.pulmonary.function.mehowapplication.activity.units.Constant.HTTP_WELROZA);
        holdApk("1.0");
        VersionUpdateActivity activity = Robolectric.buildActivity(VersionUpdateActivity.class,
                new Intent(app, VersionUpdateActivity.class)).setup().get();
        activity.findViewById(R.id.activity_about_update).performClick();
        // With only 1.0 held, the version screen toasts that it is already the latest version.
        waitFor("up to date", () -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        byte[] apk = holdApk("1.1");
        activity.findViewById(R.id.activity_about_update).performClick();
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog starts the download service with the APK path as the extra "path";
        // Robolectric only records started services, so the test builds and starts the service
        // itself.
        dialog.getWindow().findViewById(R.id.exit_dialog_commit).performClick();
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(updateUrl + "apk/1.1.apk", start.getStringExtra("path"));

        ServiceController<SingleThreadDownloadService> service =
                Robolectric.buildService(SingleThreadDownloadService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 1000 shows 0% as soon as the service starts.
        assertEquals("0%", notificationText(shadowOf(nm).getNotification(1000)));
        boolean progressShown = false;
        // Up to 2000 passes: sleep 5 ms while the main looper is idle so the download thread can
        // post, otherwise run one task and read the notification, so an in-between percentage is
        // seen before the next update replaces it.
        for (int i = 0; i < 2000 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
                Notification n = shadowOf(nm).getNotification(1000);
                // The pattern accepts one or two digits not starting with 0, such as 7% or 42%, so
                // neither 0% nor 100% counts as progress.
                progressShown |= n != null && notificationText(n).matches("[1-9][0-9]?%");
            }
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(progressShown);
        // When done, the service stops itself, removes its notification and opens the APK saved as
        // mehowleo.apk in FileUtil.filePath.
        assertNull(shadowOf(nm).getNotification(1000));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.android.package-archive", open.getType());
        assertArrayEquals(apk, BackendServer.readAll(new FileInputStream(new File(FileUtil.filePath, "mehowleo.apk"))));
    }

    @Test
    public void loginUploadsStoredMeasurementsAndDeletesAcceptedRows() throws Exception {
        String phone = "13800000003";
        // The phone must be registered on the backend before the upload at login.
        register(phone, "abc123");
        // two six-minute walks of one day, each entered after the walk
        for (String[] walked : new String[][]{{"09:30", "480"}, {"14:10", "398"}}) {
            SixminData walk = new SixminData();
            walk.setName("Li");
            walk.setSex("1");
            walk.setAge("40");
            walk.setHigh("170");
            walk.setWeight("65");
            walk.setDate(MyUnits.getSystemData2());
            walk.setTime(walked[0]);
            walk.setHeartRateStart("72");
            walk.setOxygenStart("98");
            walk.setBloodPressStart("120/80");
            SixRunEndActivity end = Robolectric.buildActivity(SixRunEndActivity.class,
                    new Intent(app, SixRunEndActivity.class).putExtra("sixminstart", walk)).setup().get();
            setText(end, R.id.sixmin_end_end_xinlv, "96");
            setText(end, R.id.sixmin_end_end_xueya, "130/85");
            setText(end, R.id.sixmin_end_end_oxygen, "95");
            setText(end, R.id.sixmin_end_run_data, walked[1]);
            setText(end, R.id.sixmin_result, "3");
            end.findViewById(R.id.sixmin_check_test_ok).performClick();
            end.findViewById(R.id.activity_sixrun_end_btn).performClick();
        }
        // an SVC test stored on the device, saved when its records have been read
        SvcSqliteData svc = new SvcSqliteData();
        svc.setMemberId((short) 2);
        svc.setVc(3.2f);
        svc.setCreateDate("2024-05-06");
        svc.setCreateAll("2024-05-06 08:15:00");
        WelrozaApplication.getInstance().psdSvc.add(svc);
        // Adding the SVC test to the app's psdSvc list and parsing an empty end command saves it
        // along with a SvcSqliteShortData row to upload.
        new Cmd89End().parsePushParam(new byte[0], 0, 0);
        assertEquals(2, DataSupport.findAll(SixminShortData.class).size());
        assertEquals(1, DataSupport.findAll(SvcSqliteShortData.class).size());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent started;
        // The login screen starts several services; intents are skipped until the one for
        // UploadDataService, which is then created and started by hand.
        do {
            started = shadowOf(login).getNextStartedService();
        } while (!UploadDataService.class.getName().equals(started.getComponent().getClassName()));
        ServiceController<UploadDataService> upload = Robolectric.buildService(UploadDataService.class, started).create().startCommand(0, 1);
        login.findViewById(R.id.bt_login).performClick();
        // A second login broadcast arrives while the upload runs; the line counts below show each
        // record still reached the backend once.
        app.sendBroadcast(new Intent(UploadDataService.ACTION_BLE_LOGIN_UPLOADSERVICE));//a second login while the upload runs
        waitFor("uploaded", () -> shadowOf(upload.get()).isStoppedBySelf());
        // Accepted rows are deleted from the upload queues, while the full SVC row stays on the
        // device.
        assertTrue(DataSupport.findAll(SixminShortData.class).isEmpty());
        assertTrue(DataSupport.findAll(SvcSqliteShortData.class).isEmpty());
        assertEquals(1, DataSupport.findAll(SvcSqliteData.class).size());
        File records = new File(new File(data, "records"), phone);
        // The SVC test is filed under the subdirectory 2 of the phone's records and the walks in
        // mwt6_save.jsonl, one JSON line per record.
        String svcs = new String(BackendServer.readAll(new FileInputStream(new File(records, "2/svc_data_save.jsonl"))), "UTF-8");
        assertTrue(svcs, svcs.contains("\"vc\":3.2") && svcs.trim().split("\n").length == 1);
        String walks = new String(BackendServer.readAll(new FileInputStream(new File(records, "mwt6_save.jsonl"))), "UTF-8");
        assertTrue(walks, walks.contains("\"walkDistance\":480") && walks.contains("\"walkDistance\":398") && walks.trim().split("\n").length == 2);
    }

    // --- helpers ---

    /** Opens the register screen through the login screen's link, types the phone and asks for a code. */
    private RegisterActivity openRegisterWithCode(String phone) throws Exception {
        // Sending the code is confirmed by the button text leaving login_code, the same signal the
        // password reset test uses.
        RegisterActivity register = fromLoginLink(R.id.activity_login_register, RegisterActivity.class);
        setText(register, R.id.activity_register_edit_user_phone, phone);
        TextView send = register.findViewById(R.id.activity_register_send_code);
        send.performClick();
        waitFor("code sent", () -> !send.getText().toString().equals(app.getString(R.string.login_code)));
        return register;
    }

    /** Taps a link on a new login screen and opens the screen it starts. */
    private <T extends android.app.Activity> T fromLoginLink(int link, Class<T> screen) {
        // A new login screen is built for each call, so links are tapped on a screen in its start
        // state.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View view = login.findViewById(link);
        assertTrue(view.isShown());
        view.performClick();
        Intent started;
        // Intents with no component are skipped until the first explicit one, which must name the
        // expected screen; that screen is then built from the same intent.
        do {
            started = shadowOf(login).getNextStartedActivity();
        } while (started.getComponent() == null);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * The code goes into the field with id activity_register_user_password and the password into
     * both other fields, the field use under which registration succeeds in these tests.
     */
    private void submitRegister(RegisterActivity register, String code, String password) {
        setText(register, R.id.activity_register_user_password, code);
        setText(register, R.id.activity_register_user_password_confirm, password);
        setText(register, R.id.activity_register_user_name, password);
        register.findViewById(R.id.activity_register_bt_register).performClick();
    }

    private void register(String phone, String password) throws Exception {
        RegisterActivity register = openRegisterWithCode(phone);
        submitRegister(register, backend.lastCode(phone), password);
        waitFor("registered", register::isFinishing);
    }

    private static void setText(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Lets the main looper and the network threads run until done, for at most 10 s. */
    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        // At most 400 passes of 25 ms each, about 10 s; each pass runs the main looper's queued
        // work, then sleeps so network threads can post.
        for (int i = 0; i < 400 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // One more idle and check, so a timeout fails with the given name.
        ShadowLooper.idleMainLooper();
        assertTrue(what, done.call());
    }

    /** Makes the backend hold one update APK, of the given version, and returns its bytes. */
    private static byte[] holdApk(String version) throws Exception {
        File dir = new File(data, "apk");
        // Old files are deleted first so the backend holds only the named version.
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // 300 KiB of random bytes seeded from the version's hash, so the same version always gives
        // the same bytes to compare with the downloaded file.
        byte[] apk = new byte[300 * 1024];
        new Random(version.hashCode()).nextBytes(apk);
        writeFile(new File(dir, version + ".apk"), apk);
        return apk;
    }

    /** GET over HTTPS trusting the certificate the app ships, as the device's download service would. */
    private static byte[] fetch(String url) throws Exception {
        // A fresh key store trusting only the certificate shipped in the app's assets; the host
        // name check accepts any name, so the certificate need not name 127.0.0.1.
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("server", CertificateFactory.getInstance("X.509")
                .generateCertificate(new FileInputStream("src/main/assets/server.cer")));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        conn.setSSLSocketFactory(ssl.getSocketFactory());
        conn.setHostnameVerifier((host, session) -> true);
        return BackendServer.readAll(conn.getInputStream());
    }

    private static String notificationText(Notification n) {
        // Inflates the notification's RemoteViews and reads the text1 view, where the download
        // service writes its percentage.
        View view = n.contentView.apply(RuntimeEnvironment.getApplication(), null);
        return ((TextView) view.findViewById(R.id.content_view_text1)).getText().toString();
    }

    private static void writeFile(File file, byte[] bytes) throws Exception {
        // Parent directories are created first because the apk directory and download destinations
        // may not exist yet; the stream is closed even if the write fails.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
