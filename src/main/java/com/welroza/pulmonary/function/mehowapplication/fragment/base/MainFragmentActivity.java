/*
 * Main screen with four tab fragments, switched through MainFragmentAdapter from a RadioGroup.
 * Each switch notifies every fragment and updates the title and the visibility of the settings
 * icon. On creation it reads the current-user selector from preferences and loads all stored
 * UserMember rows through LitePal. It picks one member, publishes the list and the chosen member
 * to the application object, and draws that member's avatar. Tapping the avatar opens the profile
 * screen for a result: code 0x00 wipes the stored tables, resets preferences and goes to login,
 * while RESULT_OK redraws the avatar from the returned member. Back must be pressed twice within
 * two seconds to exit.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.AsthmaData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.AsthmaShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.BreathingData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.BreathingShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.FvcSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.FvcSqliteShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.MvvSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.MvvSqliteShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.PulmonaryDataFvc;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.PulmonaryDataMvv;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.PulmonaryDataSvc;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SixminData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SixminShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SvcSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SvcSqliteShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserMember;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserPerson;
import com.welroza.pulmonary.function.mehowapplication.activity.mine.LoginActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.mine.MineMainActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.mine.MySettingActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ChangeViewPreferences;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.Tools;
import com.welroza.pulmonary.function.mehowapplication.fragment.adapter.MainFragmentAdapter;
import com.welroza.pulmonary.function.mehowapplication.fragment.article.ThemeMainFragment;
import com.welroza.pulmonary.function.mehowapplication.fragment.health.HealthFragment;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 主界面
 */
public class MainFragmentActivity extends BaseFragmnetActivity implements View.OnClickListener{
	
	/**
	 * The application context, used for preference access and the exit broadcast.
	 */
	private Context mContext;

    public MainFragmentAdapter mainFragmentAdapter;
    
    // Fragment
    private ThemeMainFragment themeFragment;//首页
    private HealthFragment healthFragment;//健康
    private ShopFragment shopFragment;//商城
    private CommunityFragment communityFragment;//社区
    
    /**
     * The order in which fragments are added defines the tab indexes 0 to 3 used by the radio
     * listener and the title switch.
     */
    private List<BaseFragment> baseFragmentList = null;
    
    // 当前Fragment的索引（默认为0）
    private int mCurrentIndex = 0;
    
    private TextView tvTitle;
    private ImageView ivSetting;
    
    //再按一次退出程序
    private long exitTime = 0;//程序退出时间
    
    private List<UserMember> userMembers=new ArrayList<UserMember>();
    
  	private RoundedImageView imageMine;// 用户头像
  	/**
  	 * Request code for the profile screen, matched in onActivityResult.
  	 */
  	private static final int MAIN_TITLE_HEAD_USER = 0;
  	/**
  	 * Created when the activity is constructed, so it posts onto the main thread's queue.
  	 */
  	private Handler mHandler = new Handler();
  	
  	/**
  	 * The member whose avatar is shown. It stays null when the stored selector matches none of the
  	 * known values.
  	 */
  	public UserMember memberList;
  	
  	/**
  	 * Selector read from preferences. "first" or "0" picks stored member 0, "second" picks 1 and
  	 * "three" picks 2.
  	 */
  	private String user="0";
  	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		mContext = getApplicationContext();
		// 初始化Fragment
        initFragments();
	}
	
	/**
     * 初始化Fragment
     */
    private void initFragments() {
    	imageMine = (RoundedImageView) findViewById(R.id.image_mine);
		imageMine.setOnClickListener(this);// 去到我的信息界面
		
		ivSetting=(ImageView) findViewById(R.id.main_fragment_setting);
		ivSetting.setOnClickListener(this);
		
		tvTitle=(TextView) findViewById(R.id.main_fragment_tv_title);
    	
    	baseFragmentList = new ArrayList<BaseFragment>();
    	
    	themeFragment=new ThemeMainFragment();
    	
    	healthFragment=new HealthFragment();
    	
    	shopFragment=new ShopFragment();
    	
    	communityFragment=new CommunityFragment();
    	
    	baseFragmentList.add(themeFragment);
    	baseFragmentList.add(healthFragment);
    	baseFragmentList.add(shopFragment);
    	baseFragmentList.add(communityFragment);
    	
    	 RadioGroup radioGroup = (RadioGroup) findViewById(R.id.hb_activity_main_radio_group);
    	 mainFragmentAdapter = new MainFragmentAdapter(this,baseFragmentList, radioGroup,R.id.my_fragment_main_content);
         
         // 设置RadioGroup监听
    	 mainFragmentAdapter.setOnRadioBtnCheckListener(new MainFragmentAdapter.OnRadioBtnCheckListener() {
			
			@Override
			public void onRadioBtnClick(RadioGroup group, int checkId, int radioIndex) {
				// Reselecting the current tab does nothing.
				if (mCurrentIndex != radioIndex) {
	                for (int i = 0; i < baseFragmentList.size(); i++) {
	                	BaseFragment fragment = baseFragmentList.get(i);
	                    // Every fragment is told whether it was the tab being left, plus the new
	                    // index, before mCurrentIndex changes. For example, a move from 0 to 2
	                    // gives fragment 0 (true, 2) and the others (false, 2).
	                    fragment.onFragmentChange(i == mCurrentIndex, radioIndex);
	                }
	                mCurrentIndex = radioIndex;
	                // Only the home tab shows the settings icon; the other three tabs hide it with
	                // GONE.
	                if (mCurrentIndex == 0) {
	                	tvTitle.setText(getResources().getString(R.string.main_home));
	                	ivSetting.setVisibility(View.VISIBLE);
					} else if (mCurrentIndex == 1) {
						tvTitle.setText(getResources().getString(R.string.main_heath));
						ivSetting.setVisibility(View.GONE);
					}else if (mCurrentIndex == 2) {
						tvTitle.setText(getResources().getString(R.string.main_shop));
						ivSetting.setVisibility(View.GONE);
					}else if (mCurrentIndex == 3) {
						tvTitle.setText(getResources().getString(R.string.main_chat));
						ivSetting.setVisibility(View.GONE);
					}
	            }
			}
		});
    	 // The selector must be read before getDataSqlite, because the member choice depends on
    	 // it.
    	 user=ChangeViewPreferences.getInstance(mContext).getIsNowUser();
    	 getDataSqlite();
    }
    
    private void getDataSqlite(){
    	// 获取所有用户信息
  		userMembers = DataSupport.findAll(UserMember.class);
  		if (userMembers != null && userMembers.size() > 0) {
  			Log.i("test", "useber="+userMembers.size());
  			// Marks in preferences whether any member is stored: "1" when rows exist, "0"
  			// otherwise.
  			ChangeViewPreferences.getInstance(mContext).setIsUser("1");
  			// "0" is treated as "first" and written back as "first". The "second" and "three"
  			// choices need at least two and three stored rows, or get throws
  			// IndexOutOfBoundsException.
  			if (user.equals("first")||user.equals("0")) {
  				ChangeViewPreferences.getInstance(mContext).setIsNowUser("first");
  				memberList = userMembers.get(0);
  			}else if (user.equals("second")) {
  				memberList = userMembers.get(1);
  			}else if (user.equals("three")) {
  				memberList = userMembers.get(2);
  			}
  			setImageMine(memberList);
  		} else {
  			ChangeViewPreferences.getInstance(mContext).setIsUser("0");
  		}
    }
    
    /**
	 * 设置头像
	 * @param memberList
	 */
	private void setImageMine(UserMember memberList){
		// 获取所有用户信息
		userMembers = DataSupport.findAll(UserMember.class);
		if (userMembers != null && userMembers.size() > 0) {
			WelrozaApplication.getInstance().setMemberInfo(userMembers);
		}
		if (memberList!=null) {
			WelrozaApplication.getInstance().setUserMemberNow(memberList);
			// The member id is forwarded only when it is set, so a member without one leaves the
			// application's previous id in place.
			if (memberList.getMemberId()!=null) {
				WelrozaApplication.getInstance().setMemberId(memberList.getMemberId());
			}
			// A non-empty avatar value is decoded as an image file path.
			if (memberList.getAvatar()!=null && !memberList.getAvatar().equals("")) {
				imageMine.setImageBitmap(BitmapFactory.decodeFile(memberList.getAvatar()));
			} else {
				// Without an avatar, gender 2 selects the women's default head and any other
				// gender selects the men's. The bitmap is cleared first so the background drawable
				// shows.
				if (memberList.getGender()==2) {
					imageMine.setImageBitmap(null);
					imageMine.setBackgroundResource(R.drawable.sel_mine_bt_head_women);
				}else{
					imageMine.setImageBitmap(null);
					imageMine.setBackgroundResource(R.drawable.sel_mine_bt_head_man);
				}
			}
		} else {
			// With no member, the men's default head is shown.
			imageMine.setImageBitmap(null);
			imageMine.setBackgroundResource(R.drawable.sel_mine_bt_head_man);
		}
	}
	
	/*
	 * 退出方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Worked example: with exitTime 0, a press at 10000 ms differs by more than 2000, so
			// it shows the toast and stores 10000. A press at 11500 (difference 1500) exits, while
			// one at 12500 (difference 2500) only shows the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(MainFragmentActivity.this, getResources().getString(R.string.activity_exit),
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Broadcasts the BLE-service close action before the activity finishes and the
				// process exits.
				Tools.broadUpdate(mContext, "com.BleService.ACTION_BLE_CLOSE_BLESERVICE");
				// 调用系统的方法，实现退出
				MainFragmentActivity.this.finish();
				System.exit(0);
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				am.restartPackage(getPackageName());
			}
			// The back key is always consumed here, so the default back handling never runs on
			// this screen.
			isConsume = true;
			return isConsume;
		} else {
			// Every other key goes to the default handling.
			isConsume = super.onKeyDown(keyCode, event);
		}
		return isConsume;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_mine: // 我的相关信息界面
			Intent intentMine = new Intent(this, MineMainActivity.class);
			// Started for a result so onActivityResult can handle logout or an avatar change.
			startActivityForResult(intentMine, MAIN_TITLE_HEAD_USER);
			break;
		case R.id.main_fragment_setting:
			Intent intentMineSetting = new Intent(this, MySettingActivity.class);
			startActivity(intentMineSetting);
			break;
		}

	}
	
	/**
	 * 退出登录时清空数据
	 */
	private void setDeleteData(){
		// Logout wipe that deletes all rows from each listed LitePal table, covering test results,
		// members and person data.
		DataSupport.deleteAll(SvcSqliteData.class);
		DataSupport.deleteAll(SvcSqliteShortData.class);
		DataSupport.deleteAll(FvcSqliteData.class);
		DataSupport.deleteAll(FvcSqliteShortData.class);
		DataSupport.deleteAll(MvvSqliteData.class);
		DataSupport.deleteAll(MvvSqliteShortData.class);
		DataSupport.deleteAll(AsthmaData.class);
		DataSupport.deleteAll(AsthmaShortData.class);
		DataSupport.deleteAll(SixminData.class);
		DataSupport.deleteAll(SixminShortData.class);
		DataSupport.deleteAll(BreathingData.class);
		DataSupport.deleteAll(BreathingShortData.class);
		DataSupport.deleteAll(UserMember.class);
		DataSupport.deleteAll(PulmonaryDataSvc.class);
		DataSupport.deleteAll(PulmonaryDataFvc.class);
		DataSupport.deleteAll(PulmonaryDataMvv.class);
		DataSupport.deleteAll(UserPerson.class);
	}
	
	/**
	 * 设置全局变量
	 */
	private void setIntData(){
		// Resets the selector to "0", which getDataSqlite later treats as "first", and clears the
		// user flags and the application-held state.
		ChangeViewPreferences.getInstance(mContext).setIsNowUser("0");
		ChangeViewPreferences.getInstance(mContext).setUserPhone("1");
		ChangeViewPreferences.getInstance(mContext).setIsUser("0");
		WelrozaApplication.getInstance().setClear();
	}
	
	/**
	 * 我的信息界面 传递数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MAIN_TITLE_HEAD_USER:
			// 用户退出登录
			if (resultCode == 0x00) {
				setDeleteData();
				setIntData();
				Intent intentMinelog = new Intent(MainFragmentActivity.this, LoginActivity.class);
				startActivity(intentMinelog);
				MainFragmentActivity.this.finish();
			} else {
				if (resultCode == RESULT_OK) {
					// The profile screen returns the member under the extra key "date". It is
					// final so the posted Runnable can capture it.
					final UserMember returnedMember = (UserMember) data.getSerializableExtra("date");
					if (mHandler!=null) {
						// Queues the avatar redraw on the main thread instead of running it inside
						// the result callback.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								setImageMine(returnedMember);
								
							}
						});
					}else{
						setImageMine(returnedMember);
					}
					
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Only calls super; the user data is loaded once in onCreate and is not reloaded on
		// resume.
		super.onResume();
	}

	
}
