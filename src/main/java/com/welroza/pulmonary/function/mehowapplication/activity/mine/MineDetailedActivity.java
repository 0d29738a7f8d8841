/*
 * Edits one member profile (name, sex, birthday, height, weight, race, address and smoking) and
 * stores it through LitePal. onCreate first fills the height and weight option lists. It then
 * posts MSG_LOAD_DATA so that a worker thread parses province.json into the three nested address
 * lists. Next it reads the "picnum" extra: "001", "002" or "003" opens an empty form for a new
 * member, and any other value is parsed as a number while the form is filled from the member that
 * WelrozaApplication holds. Pickers and dialogs write into the TextViews and into the sex_tag,
 * people_tag and smokeOk fields. A save click runs isHasEmptySmoke, then setMemberInfo and
 * saveMemberAndFinish, which inserts or updates the row and returns a result Intent. The avatar
 * path runs from the head dialog through permission checks to the gallery or camera, then the crop
 * step, then setPicToView.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.CardBean;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.GetJsonDataUtil;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.JsonBean;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserMember;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ChangeViewPreferences;
import com.welroza.pulmonary.function.mehowapplication.activity.units.Constant;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyPredicted;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.activity.units.PhotoUtils;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.MemberInfo;
import com.welroza.pulmonary.function.mehowapplication.server.tools.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.litepal.crud.DataSupport;

/**
 * Every view that init wires up, and the two save buttons, pass `this` as listener, so all those
 * taps reach the single onClick switch on view id; dialog taps go to MyOnclickListener instead.
 */
public class MineDetailedActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBack;
    private Dialog dialog;
    private View dialogView;
    private ImageView ivPhotoGraph, ivPhotoCamear;
    /**
     * onActivityResult tells activity results apart by these codes, so the three values must stay
     * distinct from each other and from REQUESTCODE_NAME.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * onRequestPermissionsResult matches these two codes; requests sent with code 1 from
     * MyOnclickListener reach its default branch, which starts nothing.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 0x03;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 0x04;
    // 照相获取图片
    private static final int OUTPUT_X = 160;
    /**
     * Passed together with the 1, 1 arguments to PhotoUtils.cropImageUri for both gallery and
     * camera crops.
     */
    private static final int OUTPUT_Y = 160;

    /**
     * 用于保存拍照图片的uri
     */
    private Uri imageUri;
    /**
     * 用于保存裁剪图片的uri
     */
    private Uri cropImageUri;
    /**
     * 保存图片的文件名
     */
    private static final String IMAGE_FILE_NAME = "myheadImage.jpg";
    /**
     * Only element 0 is read, as the permission checked before either the gallery path or the
     * camera path starts.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Context mContext;
    private RoundedImageView imageDetailedHead;//圆角imageview图片
    private TextView tvTitleName;
    private RelativeLayout detailedKeepBack;
    private RelativeLayout detailedKeepBackTwo;
    private EditText mineDetailedName;
    private TextView mineDetailedDate;
    private TextView mineDetailedHigh;
    private TextView mineDetailedWeight;
    private TextView mineDetailedAddress;
    private TextView mineDetailedPeople;
    private TextView mineDetailedBsa;
    private ToggleButton detailedToggSmoke;
    private RelativeLayout relaSmokeTime;
    private RelativeLayout relaSmokeNum;
    private EditText mineDetailedSmokeTime;
    private EditText mineDetailedSmokeNum;
    private TextView sex;
    private ImageView ivYellowPeople;
    private ImageView ivWhitePeople;
    private ImageView ivBlackPeople;
    private TextView tv_man;
    private TextView tv_women;
    private Bitmap chosenAvatar;//imageview中的图片
    /**
     * Starts empty; the sex handlers read it alongside chosenAvatar to decide whether the default
     * avatar may change, and saveMemberAndFinish returns it in the "url" extra.
     */
    private String urlpath = "";//裁剪后的图片路径

    /**
     * Fixed file at the external storage root that the camera writes into; both camera entry
     * points wrap it in a Uri stored in imageUri, which the crop step later reads.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo_1111.jpg");

    /**
     * Crop output target; CODE_GALLERY_REQUEST and CODE_CAMERA_REQUEST point cropImageUri at it,
     * and CODE_RESULT_REQUEST decodes the bitmap from it.
     */
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo_1111.jpg");
    /**
     * "1" is man and "2" is woman, as MyOnclickListener sets them; setMemberInfo feeds this to
     * Byte.parseByte, so it must stay numeric text.
     */
    private String sex_tag = "1";
    /**
     * "1", "2" and "3" follow the yellow, white and black race choices in MyOnclickListener; it is
     * also parsed with Byte.parseByte on save.
     */
    private String people_tag = "1";

    /**
     * Height holds the values 50 to 221 (172 entries) and weight holds 20 to 149 (130 entries),
     * each CardBean carrying the same number as id and text.
     */
    private ArrayList<CardBean> cardItemHigh = new ArrayList<>();
    private ArrayList<CardBean> cardItemWeight = new ArrayList<>();
    private OptionsPickerView pvCustomOptionsHigh;
    private OptionsPickerView pvCustomOptionsWeight;
    /**
     * Province, city and district levels for ShowPickerView; they stay empty until the Runnable
     * posted by initJsonData replaces all three on the main thread.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Only MSG_LOAD_DATA has a case in mHandler's switch, so a MSG_LOAD_FAILED sent by parseData
     * passes through without effect.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    /**
     * Non-null once the parse thread exists; the MSG_LOAD_DATA case checks it so that a repeated
     * message starts no second parse.
     */
    private Thread thread;
    private String slotCode = "";//传过来的随机数名字
    private UserMember userMember;

    /**
     * Selects the row that saveMemberAndFinish updates for an existing member; it stays 0 when no member
     * was passed in.
     */
    private short memID = 0;
    private int picId = 0;
    /**
     * 1 means non-smoker and 2 means smoker, the same coding onCreate reads from getSmokeState; it
     * goes straight into smokeState on save.
     */
    private byte smokeOk = 1;

    /**
     * Results for this code carry a "name" extra that overwrites both the name field and the
     * title.
     */
    private static final int REQUESTCODE_NAME = 0x03;
    private List<MemberInfo> memberList = new ArrayList<>();
    private List<MemberInfo> listAdd = new ArrayList<>();
    /**
     * Filled field by field in setMemberInfo; for a new member it is the object inserted with
     * save(), and for an existing one it only supplies the values for the update.
     */
    private UserMember memberInfo = new UserMember();

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minedetailed);
        mContext = getApplicationContext();

        // The lists must be filled before the two picker builders below call setPicker with them;
        // this also queues the address parse, which starts only after onCreate returns and the
        // queue reaches the message.
        getOptionData();

        // If the "picnum" extra is absent, slotCode is null and the equals calls below throw
        // NullPointerException.
        slotCode = getIntent().getStringExtra("picnum");
        initCustomOptionPicker();
        initCustomOptionPickerWeight();
        // Creates Constant.IMAGE_PATH with any missing parents; the boolean that mkdirs returns is
        // ignored.
        File file = new File(Constant.IMAGE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        userMember = WelrozaApplication.getInstance().getUserMemberIntent();
        // init must run before the branches below, which call setText and setImageResource on the
        // views it looks up.
        init();
        // A new member keeps blank fields, so isHasEmptySmoke will demand every value; only the
        // default avatar is chosen, from the stored preference sex, where 0 is man.
        if (slotCode.equals("001") || slotCode.equals("002") || slotCode.equals("003")) {
            if (ChangeViewPreferences.getInstance(mContext).getSex() == 0) {//男
                imageDetailedHead.setImageResource(R.drawable.mine_icon_man_nor);
            } else {
                imageDetailedHead.setImageResource(R.drawable.mine_icon_woman_nor);
            }
            imageDetailedHead.setScaleType(ImageView.ScaleType.FIT_XY);

        } else {
            // Integer.parseInt throws NumberFormatException for any code that is not plain decimal
            // text.
            picId = Integer.parseInt(slotCode);
            if (userMember != null) {
                // Copying the stored gender and race into the tags means a save without touching
                // those dialogs writes the same values back.
                sex_tag = userMember.getGender() + "";
                people_tag = userMember.getRace() + "";
                // memID becomes the key that the update in saveMemberAndFinish matches in its
                // where clause.
                memID = userMember.getMemberId();
                mineDetailedName.setText(userMember.getNickname());

                // Only gender 1 shows the man text and icon; every other value, 2 or anything
                // else, shows woman.
                if (userMember.getGender() == 1) {
                    sex.setText(getResources().getString(R.string.detailed_man));
                    imageDetailedHead.setImageResource(R.drawable.mine_icon_man_nor);
                    imageDetailedHead.setScaleType(ImageView.ScaleType.FIT_XY);

                } else {
                    sex.setText(getResources().getString(R.string.detailed_womam));
                    imageDetailedHead.setImageResource(R.drawable.mine_icon_woman_nor);
                    imageDetailedHead.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                tvTitleName.setText(userMember.getNickname());
                // A birthday holding a time part after a space is cut to the text before the first
                // space, so the date field shows only the date portion.
                if (userMember.getBirthday().indexOf(" ") != -1) {
                    mineDetailedDate.setText(userMember.getBirthday().substring(0, userMember.getBirthday().indexOf(" ")));
                } else {
                    mineDetailedDate.setText(userMember.getBirthday());
                }


                mineDetailedHigh.setText(userMember.getHeight() + "");
                mineDetailedWeight.setText(userMember.getWeight() + "");
                // Race values outside 1 to 3 leave the field blank, which makes isHasEmptySmoke
                // refuse to save until a race is picked.
                if (userMember.getRace() == 1) {
                    mineDetailedPeople.setText(getResources().getString(R.string.detailed_people_yellow));
                } else if (userMember.getRace() == 2) {
                    mineDetailedPeople.setText(getResources().getString(R.string.detailed_people_white));
                } else if (userMember.getRace() == 3) {
                    mineDetailedPeople.setText(getResources().getString(R.string.detailed_people_black));
                } else {
                    mineDetailedPeople.setText("");
                }
                mineDetailedAddress.setText(userMember.getAddress());

                // BSA is computed from the stored height and weight and shown with a square-metre
                // suffix; the pickers recompute it later when either value changes.
                mineDetailedBsa.setText(MyPredicted.getBsa(userMember.getHeight(), userMember.getWeight()) + "㎡");
                Log.i("yans", "抽烟==" + userMember.getSmokeState());
                // Mirrors the toggle branch in onClick: a smoker shows both smoke rows and swaps
                // which of the two save buttons is visible, and only then are the stored age and
                // count shown.
                if (userMember.getSmokeState() == 2) {//抽烟
                    detailedToggSmoke.setChecked(true);
                    smokeOk = 2;
                    relaSmokeTime.setVisibility(View.VISIBLE);
                    relaSmokeNum.setVisibility(View.VISIBLE);
                    detailedKeepBack.setVisibility(View.GONE);
                    detailedKeepBackTwo.setVisibility(View.VISIBLE);

                    mineDetailedSmokeTime.setText(userMember.getSmokeAge() + "");
                    mineDetailedSmokeNum.setText(userMember.getSmokeCnt() + "");
                } else {
                    smokeOk = 1;
                    relaSmokeTime.setVisibility(View.GONE);
                    relaSmokeNum.setVisibility(View.GONE);
                    detailedKeepBack.setVisibility(View.VISIBLE);
                    detailedKeepBackTwo.setVisibility(View.GONE);
                }
            }
        }

    }


    /**
     * Must run after setContentView, because each findViewById searches the layout set there; it
     * also blanks the address field before onCreate may fill it.
     */
    private void init() {
        sex = (TextView) findViewById(R.id.mine_detailed_sex);
        sex.setOnClickListener(this);
        imageDetailedHead = (RoundedImageView) findViewById(R.id.image_detailed_pic);
        imageDetailedHead.setOnClickListener(this);
        tvBack = (TextView) findViewById(R.id.activity_detailed_headimage_back);
        tvBack.setOnClickListener(this);
        tvTitleName = (TextView) findViewById(R.id.detailed_tv_mine);

        mineDetailedName = (EditText) findViewById(R.id.mine_detailed_name);
        mineDetailedName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence ss, int start, int before, int count) {
                //用户名过滤规则
                String editable = mineDetailedName.getText().toString();
                String str = stringFilter(editable.toString());
                if (!editable.equals(str)) {
                    mineDetailedName.setText(str);
                    //设置新的光标所在位置
                    mineDetailedName.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // getBytes uses the platform default charset, UTF-8 on Android, where each CJK
                // character takes 3 bytes, so 4 such characters (12 bytes) pass and 5 (15 bytes)
                // warn; the text itself is not shortened here.
                if (mineDetailedName.getText().toString().getBytes().length > 12) {//限制名字
                    ShowToast.showToast(mContext, getString(R.string.editname_more_long));
                }
            }
        });


        detailedKeepBack = (RelativeLayout) findViewById(R.id.detailed_keep_exit);
        detailedKeepBack.setOnClickListener(this);
        detailedKeepBackTwo = (RelativeLayout) findViewById(R.id.detailed_keep_exit_two);
        detailedKeepBackTwo.setOnClickListener(this);

        mineDetailedDate = (TextView) findViewById(R.id.mine_detailed_date);
        mineDetailedDate.setOnClickListener(this);

        mineDetailedHigh = (TextView) findViewById(R.id.mine_detailed_high);
        mineDetailedHigh.setOnClickListener(this);

        mineDetailedPeople = (TextView) findViewById(R.id.mine_detailed_people);
        mineDetailedPeople.setOnClickListener(this);

        mineDetailedWeight = (TextView) findViewById(R.id.mine_detailed_weight);
        mineDetailedWeight.setOnClickListener(this);

        mineDetailedAddress = (TextView) findViewById(R.id.mine_detailed_address);
        mineDetailedAddress.setOnClickListener(this);
        mineDetailedAddress.setText("");

        mineDetailedBsa = (TextView) findViewById(R.id.mine_detailed_bsa);

        detailedToggSmoke = (ToggleButton) findViewById(R.id.mine_detailed_smoke);
        detailedToggSmoke.setOnClickListener(this);

        relaSmokeTime = (RelativeLayout) findViewById(R.id.mine_detailed_rela_smoke_time);
        relaSmokeNum = (RelativeLayout) findViewById(R.id.mine_detailed_rela_smoke_num);
        mineDetailedSmokeTime = (EditText) findViewById(R.id.mine_detailed_smoke_time);
        mineDetailedSmokeNum = (EditText) findViewById(R.id.mine_detailed_smoke_num);
    }

    /**
     * Removes every character that is not an ASCII letter, an ASCII digit or in the CJK range
     * U+4E00 to U+9FA5, spaces included, so "Li Ming_1" becomes "LiMing1"; trim then finds nothing
     * left to strip.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("").trim();
    }

    /**
     * Checks the fields in a fixed order, and the first failure shows its own toast and returns
     * false, so the user sees one message at a time; the smoke age and count are not checked,
     * since setMemberInfo stores 0 when they are empty.
     */
    public boolean isHasEmptySmoke() {
        boolean isSmoke = false;
        if (mineDetailedName.getText().toString().equals("") || mineDetailedName.getText().toString() == null) {
            ShowToast.showToast(this, getResources().getString(R.string.detailed_input_name));
            return false;
        } else if (mineDetailedName.getText().toString().getBytes().length > 12) {//限制名字
            ShowToast.showToast(mContext, getString(R.string.editname_more_long));
            return false;
        } else if (sex.getText().toString().equals("") || sex.getText().toString() == null) {
            ShowToast.showToast(this, getResources().getString(R.string.detailed_input_sex));
            return false;
        } else if (mineDetailedDate.getText().toString().equals("") || mineDetailedDate.getText().toString() == null) {
            ShowToast.showToast(this, getResources().getString(R.string.detailed_input_birthday));
            return false;
        } else if (mineDetailedHigh.getText().toString().equals("") || mineDetailedHigh.getText().toString() == null) {
            ShowToast.showToast(this, getResources().getString(R.string.detailed_input_height));
            return false;
        } else if (mineDetailedPeople.getText().toString().equals("") || mineDetailedPeople.getText().toString() == null) {
            ShowToast.showToast(this, getString(R.string.mine_people_color));
            return false;
        } else if (mineDetailedWeight.getText().toString().equals("") || mineDetailedWeight.getText().toString() == null) {
            ShowToast.showToast(this, getResources().getString(R.string.detailed_input_weight));
            return false;
        } else if (mineDetailedAddress.getText().toString().equals("") || mineDetailedAddress.getText().toString() == null) {
            ShowToast.showToast(this, getResources().getString(R.string.detailed_input_addresss));
            return false;
        } else {
            isSmoke = true;
            return isSmoke;
        }
    }

    @Override
    public void onClick(View v) {
        // Looked up on every click, though only the date, address and smoke branches use it, to
        // close the keyboard before a popup opens over the name field.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.image_detailed_pic:
                alertSelectHeadDialog();
                break;

            case R.id.activity_detailed_headimage_back:
                finish();
                break;

            case R.id.mine_detailed_sex:
                alertSelectSexDialog();
                break;

            case R.id.mine_detailed_date:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showDateDialog();
                break;

            case R.id.mine_detailed_high:
                // Both pickers are built in onCreate, so these null checks matter only if building
                // one of them failed.
                if (pvCustomOptionsHigh != null) {
                    pvCustomOptionsHigh.show();
                }
                break;
            case R.id.mine_detailed_people:
                alertSelectPeopleDialog();
                break;
            case R.id.mine_detailed_weight:
                if (pvCustomOptionsWeight != null) {
                    pvCustomOptionsWeight.show();
                }
                break;
            case R.id.mine_detailed_address:
                //隐藏软键盘,展开地区选择器
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                ShowPickerView();
                break;

            case R.id.mine_detailed_smoke:
                //隐藏软键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // A ToggleButton flips its checked state before the click listener runs, so
                // isChecked already reports the new choice, and the visible rows, the visible save
                // button and smokeOk follow it.
                if (!detailedToggSmoke.isChecked()) {
                    relaSmokeTime.setVisibility(View.GONE);
                    relaSmokeNum.setVisibility(View.GONE);
                    detailedKeepBack.setVisibility(View.VISIBLE);
                    detailedKeepBackTwo.setVisibility(View.GONE);
                    smokeOk = 1;
                } else {
                    relaSmokeTime.setVisibility(View.VISIBLE);
                    relaSmokeNum.setVisibility(View.VISIBLE);
                    detailedKeepBack.setVisibility(View.GONE);
                    detailedKeepBackTwo.setVisibility(View.VISIBLE);
                    smokeOk = 2;
                }
                break;

            // The two save buttons do the same thing; only one of them is visible at a time,
            // depending on the smoke state.
            case R.id.detailed_keep_exit:
                if (isHasEmptySmoke()) {
                    setMemberInfo();
                }
                break;

            case R.id.detailed_keep_exit_two:
                if (isHasEmptySmoke()) {
                    setMemberInfo();
                }
                break;
        }

    }

    /**
     * Builds a new picker on each call from the current option lists, so a tap made before the
     * background parse finishes sees empty lists.
     */
    private void ShowPickerView() {
        /**
         * 条件选择器，带连动效果
         */

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText();
                String ty = options2Items.get(options1).get(options2);
                String tz = options3Items.get(options1).get(options2).get(options3);
                if (ty.indexOf(getString(R.string.other)) != -1) {//其他
                    ty = getString(R.string.other_area);
                    tz = "";
                } else {
                    if (tx.equals(ty)) {
                        ty = "";
                    }
                    if (tz.indexOf(getString(R.string.other)) != -1) {//其他
                        tz = getString(R.string.other_area);
                    }
                }
                mineDetailedAddress.setText(tx + ty + tz);
            }
        })
                .setTitleText(getResources().getString(R.string.detailed_choice_city))     //设置Title文本
                .setTitleBgColor(0xFFFFFFFF)                //设置Title背景
                .setSubmitColor(ContextCompat.getColor(this, R.color.colorBreathBlue))                //设置确定按钮颜色
                .setCancelColor(ContextCompat.getColor(this, R.color.colorBreathBlue))                //设置取消按钮颜色
                .setDividerColor(Color.GRAY)                 //设置分割线颜色
                .setTextColorCenter(Color.BLACK)        //设置选中项文字颜色
                .setContentTextSize(20)                     //设置内容文字大小
                .build();
        // The three lists must line up index for index; initJsonData keeps them aligned by giving
        // a city without districts a single empty string.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * The listener accepts past dates and today, and rejects future ones level by level: a later
     * year shows choice_correct_year, a later month in this year shows choice_correct_month, and a
     * later day in this month shows choice_correct_day.
     */
    private void showDateDialog() {
        DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                //判断选择的日期是否正确
                Calendar calendar = Calendar.getInstance();
                if (year < calendar.get(Calendar.YEAR)) {//选择的不是今年
                    mineDetailedDate.setText(dateDesc);
                } else if (year == calendar.get(Calendar.YEAR)) {
                    // Calendar.MONTH counts from 0, so 1 is added to compare it with the picker's
                    // 1-based month; if the current month is m, a pick of m + 1 this year takes
                    // the month toast.
                    if (month < (calendar.get(Calendar.MONTH) + 1)) {
                        mineDetailedDate.setText(dateDesc);
                    } else if (month == (calendar.get(Calendar.MONTH) + 1)) {
                        if (day <= calendar.get(Calendar.DAY_OF_MONTH)) {
                            mineDetailedDate.setText(dateDesc);
                        } else {
                            ShowToast.showToast(mContext, getString(R.string.choice_correct_day));
                        }
                    } else {
                        ShowToast.showToast(mContext, getString(R.string.choice_correct_month));
                    }
                } else {
                    ShowToast.showToast(mContext, getString(R.string.choice_correct_year));
                }
            }
        }).textConfirm(getResources().getString(R.string.detailed_positive))
                .textCancel(getResources().getString(R.string.detailed_native))
                .btnTextSize(17)
                .viewTextSize(20)
                .colorCancel(ContextCompat.getColor(this, R.color.colorBreathBlue))
                .colorConfirm(ContextCompat.getColor(this, R.color.colorBreathBlue))
                .minYear(1900)
                .maxYear(2050)
                .showDayMonthYear(false)
                .dateChose(MyUnits.getSystemData2())
                .build();
        pickerPopWin.showPopWin(this);
    }

    /**
     * Each alert method overwrites the shared dialog and dialogView fields; MyOnclickListener
     * dismisses whichever dialog is stored there, which is the one last shown.
     */
    private void alertSelectSexDialog() {
        dialog = new Dialog(this, R.style.DiaglogNOtitle);
        dialogView = View.inflate(this, R.layout.dialog_select_sex, null);
        dialog.setContentView(dialogView);
        tv_man = (TextView) dialogView.findViewById(R.id.tv_man);
        tv_women = (TextView) dialogView.findViewById(R.id.tv_women);
        tv_man.setOnClickListener(new MyOnclickListener());
        tv_women.setOnClickListener(new MyOnclickListener());
        dialog.show();
    }

    private void alertSelectPeopleDialog() {
        dialog = new Dialog(this, R.style.DiaglogNOtitle);
        dialogView = View.inflate(this, R.layout.dialog_select_people, null);
        ivYellowPeople = (ImageView) dialogView.findViewById(R.id.people_iv_yellow);
        ivWhitePeople = (ImageView) dialogView.findViewById(R.id.people_iv_white);
        ivBlackPeople = (ImageView) dialogView.findViewById(R.id.people_iv_black);
        ivYellowPeople.setOnClickListener(new MyOnclickListener());
        ivWhitePeople.setOnClickListener(new MyOnclickListener());
        ivBlackPeople.setOnClickListener(new MyOnclickListener());
        dialog.setContentView(dialogView);
        // The window attributes are edited before show(), when the dialog window is added, so the
        // dialog appears as a full-width panel anchored to the bottom of the screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        dialog.show();
    }

    //弹出圆形头像，相册、相机选择器
    private void alertSelectHeadDialog() {
        dialog = new Dialog(this, R.style.DiaglogNOtitle);
        dialogView = View.inflate(this, R.layout.dialog_select_head, null);

        ivPhotoGraph = (ImageView) dialogView.findViewById(R.id.photo_iv_graph);
        ivPhotoCamear = (ImageView) dialogView.findViewById(R.id.photo_iv_camear);
        ivPhotoGraph.setOnClickListener(new MyOnclickListener());
        ivPhotoCamear.setOnClickListener(new MyOnclickListener());

        dialog.setContentView(dialogView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        dialog.show();
    }

    //监听Dialog点击事件
    class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dismissing first closes the current dialog whatever the choice, including the
            // permission branches, which may then show the system permission prompt.
            dialog.dismiss();
            switch (v.getId()) {

                case R.id.photo_iv_graph:
                    // From API 23 the storage permission is requested at runtime; this request
                    // uses code 1, so after a grant the user taps the gallery option again to go
                    // on.
                    if (Build.VERSION.SDK_INT >= 23) {//大于23才是动态申请权限,
                        int check = ContextCompat.checkSelfPermission(MineDetailedActivity.this.getApplicationContext(), permissions[0]);//通过这个函数去判断你是否有这个权限
                        if (check == PackageManager.PERMISSION_GRANTED) {//有权限
                            //自动获取存储权限,打开相册
                            autoObtainStoragePermission();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);//请求权限
                        }
                    } else {
                        //自动获取相册权限,打开相册
                        autoObtainStoragePermission();
                    }
                    break;

                // The camera path also gates on WRITE_EXTERNAL_STORAGE first;
                // autoObtainCameraPermission then checks CAMERA and READ_EXTERNAL_STORAGE on its
                // own.
                case R.id.photo_iv_camear:
                    if (Build.VERSION.SDK_INT >= 23) {//大于23才是动态申请权限,
                        int check = ContextCompat.checkSelfPermission(MineDetailedActivity.this.getApplicationContext(), permissions[0]);//通过这个函数去判断你是否有这个权限
                        if (check == PackageManager.PERMISSION_GRANTED) {//有权限
                            autoObtainCameraPermission();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);//请求权限
                        }
                    } else {
                        autoObtainCameraPermission();
                    }
                    break;

                case R.id.people_iv_yellow:
                    mineDetailedPeople.setText(getResources().getString(R.string.detailed_people_yellow));
                    people_tag = "1";
                    break;
                case R.id.people_iv_white:
                    mineDetailedPeople.setText(getResources().getString(R.string.detailed_people_white));
                    people_tag = "2";
                    break;
                case R.id.people_iv_black:
                    mineDetailedPeople.setText(getResources().getString(R.string.detailed_people_black));
                    people_tag = "3";
                    break;

                case R.id.tv_man:
                    sex.setText(tv_man.getText().toString());
                    sex_tag = "1";
                    // Only the default avatar follows the sex choice. A chosen photo (chosenAvatar)
                    // or a non-empty urlpath keeps its place.
                    if (chosenAvatar == null && (urlpath == null || urlpath.equals(""))) {
                        imageDetailedHead.setImageResource(R.drawable.sel_mine_bt_head_man);
                        imageDetailedHead.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    break;
                case R.id.tv_women:
                    sex.setText(tv_women.getText().toString());
                    sex_tag = "2";
                    if (chosenAvatar == null && (urlpath == null || urlpath.equals(""))) {
                        imageDetailedHead.setImageResource(R.drawable.sel_mine_bt_head_women);
                        imageDetailedHead.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    break;
            }
        }
    }

    /**
     * If READ_EXTERNAL_STORAGE is missing, the request goes out with
     * STORAGE_PERMISSIONS_REQUEST_CODE, and onRequestPermissionsResult opens the gallery after a
     * grant; otherwise the gallery opens now with CODE_GALLERY_REQUEST.
     */
    private void autoObtainStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请READ_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
        }
    }

    private void autoObtainCameraPermission() {

        // Missing either CAMERA or READ_EXTERNAL_STORAGE leads to a request for both; the toast
        // appears only when the system reports that a rationale is due for CAMERA, that is, after
        // an earlier denial.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ShowToast.showToast(this, getResources().getString(R.string.detailed_refuse_pessimion));
            }
            //申请CAMERA和READ_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
        } else {
            if (hasSdcard()) {
                imageUri = Uri.fromFile(fileUri);
                //通过FileProvider创建一个content类型的Uri
                if (Build.VERSION.SDK_INT >= 24) {
                    imageUri = FileProvider.getUriForFile(this, "com.welroza.pulmonary.function.mehowapplication.app.fileprovider", fileUri);
                }
                PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
            } else {
                ShowToast.showToast(this, getResources().getString(R.string.detailed_no_sd_card));
            }
        }
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount or removed storage returns false, so the camera
     * and gallery crop branches show the no-SD-card toast instead.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (hasSdcard()) {

                        imageUri = Uri.fromFile(fileUri);
                        //通过FileProvider创建一个content类型的Uri
                        if (Build.VERSION.SDK_INT >= 24) {
                            imageUri = FileProvider.getUriForFile(this, "com.welroza.pulmonary.function.mehowapplication.app.fileprovider", fileUri);
                        }
                        PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                    } else {
                        ShowToast.showToast(this, getResources().getString(R.string.detailed_no_sd_card));
                    }
                } else {
                    ShowToast.showToast(this, getResources().getString(R.string.detailed_open_camera));
                }
                break;

            case STORAGE_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
                } else {
                    ShowToast.showToast(this, getResources().getString(R.string.detailed_open_sdcard));

                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_NAME:
                    if (resultCode == RESULT_OK) {//返回数据
                        mineDetailedName.setText(data.getStringExtra("name"));
                        tvTitleName.setText(data.getStringExtra("name"));
                    }
                    break;
                case CODE_GALLERY_REQUEST://图库选图

                    if (hasSdcard()) {
                        cropImageUri = Uri.fromFile(fileCropUri);
                        // PhotoUtils.getPath turns the gallery's returned Uri into a path, which
                        // on API 24 and above is wrapped again in a FileProvider Uri before being
                        // handed to the crop activity.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        if (Build.VERSION.SDK_INT >= 24) {
                            newUri = FileProvider.getUriForFile(this, "com.welroza.pulmonary.function.mehowapplication.app.fileprovider", new File(newUri.getPath()));
                        }
                        PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
                    } else {
                        ShowToast.showToast(this, getResources().getString(R.string.detailed_no_sd_card));
                    }
                    break;


                case CODE_CAMERA_REQUEST://相机拍照

                    // imageUri was set just before the camera launched, and it is the source the
                    // crop reads; the crop result is written to fileCropUri.
                    cropImageUri = Uri.fromFile(fileCropUri);
                    PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
                    break;

                case CODE_RESULT_REQUEST:
                    // A null bitmap, for example when the crop produced no file, leaves the
                    // current avatar in place.
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    if (bitmap != null) {
                        setPicToView(bitmap);
                    }
                    break;

                default:
                    break;
            }

        }
    }


    /**
     * The bitmap is only shown in the view; this method does not write it anywhere and leaves
     * urlpath unchanged.
     */
    private void setPicToView(Bitmap photo) {
        Drawable drawable = new BitmapDrawable(null, photo);
        // A non-null chosenAvatar marks that a photo was chosen, which stops a sex change from
        // replacing the avatar.
        chosenAvatar = photo;
        imageDetailedHead.setImageDrawable(drawable);
        imageDetailedHead.setScaleType(ImageView.ScaleType.FIT_XY);

        Log.e("ysh", "urlpath=" + urlpath);
    }

    private void initCustomOptionPicker() {

        //条件选择器初始化，自定义布局
        pvCustomOptionsHigh = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes into cardItemHigh, so index 110 gives the text "160"; BSA is
                // recomputed only when the weight field already has text, which Float.parseFloat
                // must be able to read.
                String tx = cardItemHigh.get(options1).getPickerViewText();
                mineDetailedHigh.setText(tx);
                if (mineDetailedWeight.getText().toString().trim() != null && !mineDetailedWeight.getText().toString().trim().equals("")) {
                    mineDetailedBsa.setText(MyPredicted.getBsa(Float.parseFloat(mineDetailedHigh.getText().toString().trim()), Float.parseFloat(mineDetailedWeight.getText().toString().trim())) + "㎡");
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_height_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvAdd = (TextView) v.findViewById(R.id.tv_add);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData() hands the current wheel position to the
                                // OnOptionsSelectListener above, so the height and BSA update
                                // before the picker closes.
                                pvCustomOptionsHigh.returnData();
                                pvCustomOptionsHigh.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptionsHigh.dismiss();
                            }
                        });

                        tvAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing before refilling keeps the list at 172 entries; without
                                // it each tap would append another copy, doubling it to 344.
                                cardItemHigh.clear();
                                getHighCardData();
                                pvCustomOptionsHigh.setPicker(cardItemHigh);

                            }
                        });

                    }
                })
                .setSelectOptions(110)
                .isDialog(true)
                .build();
        pvCustomOptionsHigh.setPicker(cardItemHigh);//添加身高
    }

    private void initCustomOptionPickerWeight() {

        //条件选择器初始化，自定义布局
        pvCustomOptionsWeight = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes into cardItemWeight, so index 40 gives "60"; BSA updates only
                // when a height is already present.
                String tx = cardItemWeight.get(options1).getPickerViewText();
                mineDetailedWeight.setText(tx);

                if (mineDetailedHigh.getText().toString().trim() != null && !mineDetailedHigh.getText().toString().trim().equals("")) {
                    mineDetailedBsa.setText(MyPredicted.getBsa(Float.parseFloat(mineDetailedHigh.getText().toString().trim()), Float.parseFloat(mineDetailedWeight.getText().toString().trim())) + "㎡");
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_weight_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvAdd = (TextView) v.findViewById(R.id.tv_add);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // As in the height picker, returnData() delivers the current
                                // selection to the listener before the dismiss.
                                pvCustomOptionsWeight.returnData();
                                pvCustomOptionsWeight.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptionsWeight.dismiss();
                            }
                        });

                        tvAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing before refilling keeps the list at its 130 entries
                                // instead of appending a duplicate range on each tap.
                                cardItemWeight.clear();
                                getWeightData();
                                pvCustomOptionsWeight.setPicker(cardItemWeight);
                            }
                        });

                    }
                })
                .setSelectOptions(40)
                .isDialog(true)
                .build();
        pvCustomOptionsWeight.setPicker(cardItemWeight);//添加体重
    }

    private void getWeightData() {
        for (int i = 20; i < 150; i++) {
            cardItemWeight.add(new CardBean(i, i + ""));
        }
    }

    private void getHighCardData() {
        for (int i = 50; i < 222; i++) {
            cardItemHigh.add(new CardBean(i, i + ""));
        }
    }

    /**
     * Runs synchronously for the numeric lists; the address data is handed off to mHandler so that
     * parsing province.json does not block onCreate.
     */
    private void getOptionData() {

        getHighCardData();
        getWeightData();

        mHandler.sendEmptyMessage(MSG_LOAD_DATA);

    }

    /**
     * Runs on the worker thread and builds only local lists, so no field read by ShowPickerView
     * changes until the posted Runnable swaps all three on the UI thread.
     */
    private void initJsonData() {//解析数据
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体类，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        final ArrayList<ArrayList<String>> cityItems = new ArrayList<>();
        final ArrayList<ArrayList<ArrayList<String>>> areaItems = new ArrayList<>();

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // With the placeholder, a city without districts gets the list [""], so
                    // ShowPickerView reads tz as "" and the address ends with the city name.
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) { //该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

        /*
          * 添加城市数据
          */
            cityItems.add(CityList);

        /*
          * 添加地区数据
          */
            areaItems.add(Province_AreaList);
        }
        // Copied into a final local so the anonymous Runnable can capture it.
        final ArrayList<JsonBean> provinceItems = jsonBean;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                options1Items = provinceItems;
                options2Items = cityItems;
                options3Items = areaItems;
            }
        });
    }


    /**
     * Any exception ends the loop, and the entries parsed before it stay in the returned list,
     * which is empty if the JSON itself did not parse; a non-object element makes optJSONObject
     * return null, and the resulting NullPointerException lands in the same catch.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    private void setMemberInfo() {

        // The field text was already validated by isHasEmptySmoke, so the parseFloat calls here
        // get the non-empty values that the pickers or stored member put there.
        memberInfo.setNickname(mineDetailedName.getText().toString().trim());
        memberInfo.setGender(Byte.parseByte(sex_tag));
        memberInfo.setBirthday(mineDetailedDate.getText().toString().trim());
        memberInfo.setHeight(Float.parseFloat(mineDetailedHigh.getText().toString().trim()));
        memberInfo.setWeight(Float.parseFloat(mineDetailedWeight.getText().toString().trim()));
        memberInfo.setRace(Byte.parseByte(people_tag));
        memberInfo.setAddress(mineDetailedAddress.getText().toString().trim());
        // The smoke rows are only hidden, never cleared, so their text is still read when the
        // toggle is off.
        memberInfo.setSmokeState(smokeOk);
        if (!StringUtil.isEmpty(mineDetailedSmokeTime.getText().toString())) {
            // Byte.parseByte accepts only -128 to 127, so text such as "200" throws
            // NumberFormatException here, and so does any non-numeric text; empty text stores 0
            // instead.
            memberInfo.setSmokeAge(Byte.parseByte(mineDetailedSmokeTime.getText().toString()));
        } else {
            memberInfo.setSmokeAge(0);
        }

        if (!StringUtil.isEmpty(mineDetailedSmokeNum.getText().toString())) {
            memberInfo.setSmokeCnt(Byte.parseByte(mineDetailedSmokeNum.getText().toString()));
        } else {
            memberInfo.setSmokeCnt(0);
        }
        saveMemberAndFinish();
    }

    private void saveMemberAndFinish() {
        // The preference value "0" is switched to "first" on every save while it holds "0",
        // whether the member is new or existing.
        if (ChangeViewPreferences.getInstance(mContext).getIsNowUser().equals("0")) {//首次进入
            ChangeViewPreferences.getInstance(mContext).setIsNowUser("first");
        }
        Intent intentback = new Intent();
        // New-member codes map to member ids 1, 2 and 3; the id is set on userMember and copied to
        // memberInfo, whose save() inserts a new row.
        if (slotCode.equals("001") || slotCode.equals("002") || slotCode.equals("003")) {//首次进入
            //存入值拿到数据库进行添加
            if (slotCode.equals("001")) {
                userMember.setMemberId((short) 1);
            } else if (slotCode.equals("002")) {
                userMember.setMemberId((short) 2);
            } else if (slotCode.equals("003")) {
                userMember.setMemberId((short) 3);
            }
            intentback.putExtra("add", "ok");

            memberInfo.setMemberId(userMember.getMemberId());
            memberInfo.save();

        } else {//非第一次添加
            intentback.putExtra("add", "no");
            // Existing members are updated column by column; the where clause matches memID, which
            // came from the passed member in onCreate, while the "memberId" column is set to
            // slotCode parsed as a short.
            ContentValues values = new ContentValues();
            values.put("memberId", Short.parseShort(slotCode));
            values.put("nickname", memberInfo.getNickname());
            values.put("gender", memberInfo.getGender());
            values.put("birthday", memberInfo.getBirthday());
            values.put("height", memberInfo.getHeight());
            values.put("weight", memberInfo.getWeight());
            values.put("address", memberInfo.getAddress());
            values.put("smokeState", memberInfo.getSmokeState());
            values.put("smokeAge", memberInfo.getSmokeAge());
            values.put("smokeCnt", memberInfo.getSmokeCnt());
            values.put("race", memberInfo.getRace());
            // updateAll changes every row whose memberId matches, so the update relies on member
            // ids being unique in the table.
            DataSupport.updateAll(UserMember.class, values, "memberId = ?", memID + "");
        }
        // The caller receives "add" as "ok" for an insert or "no" for an update, together with
        // urlpath, the trimmed name and sex_tag.
        intentback.putExtra("url", urlpath);
        intentback.putExtra("name", mineDetailedName.getText().toString().trim());
        intentback.putExtra("sex", sex_tag);
        setResult(RESULT_OK, intentback);
        MineDetailedActivity.this.finish();
    }
}
