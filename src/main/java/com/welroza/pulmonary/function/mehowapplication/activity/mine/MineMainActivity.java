/*
 * Shows up to three saved member profiles as slots, each with an avatar (a decoded image file or a
 * gender-based default) and a nickname. Tapping a slot opens MineDetailedActivity, and tapping its
 * small marker makes that member the current one. Members come from LitePal in onCreate only when
 * the ChangeViewPreferences user flag is "1"; the current member is the preference string "0",
 * "first", "second" or "three", mirrored in userNow. Drawing runs setImageMine, then
 * setChangeHeadState, then setChangeHeadBackground, so later steps override visibility set by
 * earlier ones. Leaving by the back view or the back key returns the current member under "date"
 * with RESULT_OK.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.mine;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.AsthmaData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.FvcSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.MvvSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SvcSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserMember;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ChangeViewPreferences;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.Tools;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MineMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Small markers beside each avatar (head_one..head_three); tapping one makes that slot
     * current, and its background switches between the press and no icons to show which one is
     * selected.
     */
    private ImageView imageViewOne, imageViewTwo, imageViewThree;
    /**
     * Avatar of each slot; shows the decoded image or a gender default, and tapping it opens the
     * detail screen for that slot.
     */
    private RoundedImageView imageMineOne, imageMineTwo, imageMineThree;
    /**
     * Row views that also open the detail screen; setChangeHeadBackground hides the current
     * member's row, so only the other slots show one.
     */
    private RoundedImageView mineReOne, mineReTwo, mineReThree;
    private TextView activity_minemain_back, tvNameOne, tvNameTwo, tvNameThree;
    private Button mineExit;
    /**
     * Request codes for startActivityForResult, also used by onActivityResult and deleteMember to
     * pick the slot; codes 1, 2 and 3 match list indexes 0, 1 and 2.
     */
    private static final int MINE_HEAD_USER_ONE = 1;
    private static final int MINE_HEAD_USER_TWO = 2;
    private static final int MINE_HEAD_USER_THREE = 3;
    private AlertDialog alert = null;
    private AlertDialog.Builder builder = null;
    //数据库结果集
    private List<UserMember> memberList = new ArrayList<>();
    private List<UserMember> userMemberList = new ArrayList<>();
    private Context mContext;
    /**
     * Local copy of the current-member preference, read when leaving: "0" or "first" selects index
     * 0, "second" index 1, "three" index 2.
     */
    private String userNow = "0";
    /**
     * Stays an empty list when the user flag is not "1" at creation; index i is drawn in slot i +
     * 1, and at most the first three entries are shown.
     */
    private List<UserMember> userMembers = new ArrayList<>();
    /**
     * Member returned under "date" when leaving; if no member exists it stays this freshly built
     * UserMember.
     */
    private UserMember memberListIntent = new UserMember();
    /**
     * Sent by deleteMember and received by DeleteChangeReceiver below, so this screen redraws
     * after a delete.
     */
    public static final String ACTION_MINE_DELETE_USER = "com.BleService.ACTION_MINE_DELETE_USER";
    /**
     * Kept as fields so onDestroy can unregister the same receiver that init registered.
     */
    private DeleteChangeReceiver deleteChangeReceiver;
    private IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        this.setContentView(R.layout.activity_minemain);
        //设置布局view
        mContext = getApplicationContext();

//   获取当前状态
        userNow = ChangeViewPreferences.getInstance(mContext).getIsNowUser();
        // The flag is set to "1" in onActivityResult after a profile is saved; until then the
        // database is not queried and every slot is drawn as empty.
        if (ChangeViewPreferences.getInstance(mContext).getIsUser().equals("1")) {
            userMembers = DataSupport.findAll(UserMember.class);
        }
        // Runs after userMembers is filled, since init ends with setImageMine, which reads it.
        init();
    }

    private void init() {
        // Registered once for each onCreate and paired with the unregister call in onDestroy.
        receiveBroad();
        activity_minemain_back = (TextView) findViewById(R.id.activity_minemain_headimage_back);
        activity_minemain_back.setOnClickListener(this);
        mineExit = (Button) findViewById(R.id.mine_eixt);
        mineExit.setOnClickListener(this);
        mineReOne = (RoundedImageView) findViewById(R.id.mine_rela_myone);
        mineReTwo = (RoundedImageView) findViewById(R.id.mine_rela_mytwo);
        mineReThree = (RoundedImageView) findViewById(R.id.mine_rela_mythree);
        mineReOne.setOnClickListener(this);
        mineReTwo.setOnClickListener(this);
        mineReThree.setOnClickListener(this);
        imageMineOne = (RoundedImageView) findViewById(R.id.image_mine_people_one);
        imageMineTwo = (RoundedImageView) findViewById(R.id.image_mine_people_two);
        imageMineThree = (RoundedImageView) findViewById(R.id.image_mine_people_three);
        imageMineOne.setOnClickListener(this);
        imageMineTwo.setOnClickListener(this);
        imageMineThree.setOnClickListener(this);

        tvNameOne = (TextView) findViewById(R.id.mine_name_people_one);
        tvNameTwo = (TextView) findViewById(R.id.mine_name_people_two);
        tvNameThree = (TextView) findViewById(R.id.mine_name_people_three);


        imageViewOne = (ImageView) findViewById(R.id.head_one);
        imageViewTwo = (ImageView) findViewById(R.id.head_two);
        imageViewThree = (ImageView) findViewById(R.id.head_three);
        imageViewOne.setOnClickListener(this);
        imageViewTwo.setOnClickListener(this);
        imageViewThree.setOnClickListener(this);
        // Called last because it touches every view found above.
        setImageMine();
    }

    //设置头像以及名字
    private void setImageMine() {
        // The null check guards the index reads below; a non-null empty list still goes through
        // setChangeHeadState and setChangeHeadBackground, which draw the empty layout.
        if (userMembers != null) {
            //个人设置头像部分
            if (userMembers.size() > 0) {
                // The row is shown here, but setChangeHeadBackground may hide it again when slot
                // one is current.
                mineReOne.setVisibility(View.VISIBLE);
                // With an avatar path and a nickname, the file is decoded into the avatar; with no
                // path but a nickname, a gender default is used instead; with a null nickname
                // neither branch runs and the slot keeps its current image and text.
                if (userMembers.get(0).getAvatar() != null && !userMembers.get(0).getAvatar().equals("") && userMembers.get(0).getNickname() != null) {
                    imageMineOne.setImageBitmap(BitmapFactory
                            .decodeFile(userMembers.get(0).getAvatar()));
                    tvNameOne.setText(userMembers.get(0).getNickname());
                } else if ((userMembers.get(0).getAvatar() == null || userMembers.get(0).getAvatar().equals("")) &&
                        userMembers.get(0).getNickname() != null) {
                    tvNameOne.setText(userMembers.get(0).getNickname());
                    // Gender 2 selects the women default and any other value selects the man
                    // default, so an unset gender of 0 also shows the man icon.
                    if (userMembers.get(0).getGender() == 2) {
                        imageMineOne.setBackgroundResource(R.drawable.sel_mine_bt_head_women);
                    } else {
                        imageMineOne.setBackgroundResource(R.drawable.sel_mine_bt_head_man);
                    }
                }
            }
            // Same choice for slot two, reading index 1; it runs only when at least two members
            // exist.
            if (userMembers.size() > 1) {
                if (userMembers.get(1).getAvatar() != null && !userMembers.get(1).getAvatar().equals("") && userMembers.get(1).getNickname() != null) {
                    imageMineTwo.setImageBitmap(BitmapFactory
                            .decodeFile(userMembers.get(1).getAvatar()));
                    tvNameTwo.setText(userMembers.get(1).getNickname());
                } else if ((userMembers.get(1).getAvatar() == null || userMembers.get(1).getAvatar().equals("")) &&
                        userMembers.get(1).getNickname() != null) {
                    tvNameTwo.setText(userMembers.get(1).getNickname());
                    if (userMembers.get(1).getGender() == 2) {
                        imageMineTwo.setBackgroundResource(R.drawable.sel_mine_bt_head_women);
                    } else {
                        imageMineTwo.setBackgroundResource(R.drawable.sel_mine_bt_head_man);
                    }
                }
            }
            // Same choice for slot three, reading index 2.
            if (userMembers.size() > 2) {
                if (userMembers.get(2).getAvatar() != null && !userMembers.get(2).getAvatar().equals("") && userMembers.get(2).getNickname() != null) {
                    imageMineThree.setImageBitmap(BitmapFactory
                            .decodeFile(userMembers.get(2).getAvatar()));
                    tvNameThree.setText(userMembers.get(2).getNickname());
                } else if ((userMembers.get(2).getAvatar() == null || userMembers.get(2).getAvatar().equals("")) &&
                        userMembers.get(2).getNickname() != null) {
                    tvNameThree.setText(userMembers.get(2).getNickname());
                    if (userMembers.get(2).getGender() == 2) {
                        imageMineThree.setBackgroundResource(R.drawable.sel_mine_bt_head_women);
                    } else {
                        imageMineThree.setBackgroundResource(R.drawable.sel_mine_bt_head_man);
                    }
                }
            }
            // Order matters: state sets visibility from the member count, then background applies
            // the current-member markers on top of it.
            setChangeHeadState();
            setChangeHeadBackground();
        } else {
            // Hides all rows and markers and shows only the placeholder name in slot one.
            mineReOne.setVisibility(View.GONE);
            mineReTwo.setVisibility(View.GONE);
            mineReThree.setVisibility(View.GONE);
            tvNameOne.setText(R.string.mine_main_no_name);
            tvNameTwo.setText("");
            tvNameThree.setText("");
            imageViewOne.setVisibility(View.GONE);
            imageViewTwo.setVisibility(View.GONE);
            imageViewThree.setVisibility(View.GONE);
        }

    }

    //设置默认头像显示
    private void setChangeHeadState() {
        // Chooses visibility from the member count alone. With no members, only the first avatar
        // is visible.
        if (userMembers.size() == 0) {
            imageMineOne.setVisibility(View.VISIBLE);
            imageMineTwo.setVisibility(View.GONE);
            imageMineThree.setVisibility(View.GONE);
            imageViewOne.setVisibility(View.GONE);
            imageViewTwo.setVisibility(View.GONE);
            imageViewThree.setVisibility(View.GONE);
        } else if (userMembers.size() == 1) {
            // With one member, the second avatar appears with the placeholder name. All rows and
            // markers are hidden, since there is nothing to switch between.
            tvNameTwo.setText(R.string.mine_main_no_name);
            tvNameThree.setText("");
            mineReOne.setVisibility(View.GONE);
            mineReTwo.setVisibility(View.GONE);
            mineReThree.setVisibility(View.GONE);
            imageMineOne.setVisibility(View.VISIBLE);
            imageMineTwo.setVisibility(View.VISIBLE);
            imageMineThree.setVisibility(View.GONE);
            imageViewOne.setVisibility(View.GONE);
            imageViewTwo.setVisibility(View.GONE);
            imageViewThree.setVisibility(View.GONE);
        } else if (userMembers.size() >= 2) {
            // Two or more members: the first three avatars and the first two markers are visible.
            // For example, with size 2 the third avatar shows as an empty slot with the
            // placeholder name, while its marker and row stay hidden.
            mineReOne.setVisibility(View.VISIBLE);
            mineReTwo.setVisibility(View.VISIBLE);
            imageMineOne.setVisibility(View.VISIBLE);
            imageMineTwo.setVisibility(View.VISIBLE);
            imageMineThree.setVisibility(View.VISIBLE);
            imageViewOne.setVisibility(View.VISIBLE);
            imageViewTwo.setVisibility(View.VISIBLE);
            if (userMembers.size() < 3) {
                tvNameThree.setText(R.string.mine_main_no_name);
                imageViewThree.setVisibility(View.GONE);
                mineReThree.setVisibility(View.GONE);
            } else {
                imageViewThree.setVisibility(View.VISIBLE);
                mineReThree.setVisibility(View.VISIBLE);
            }
        }
    }

    //更改头像背景状态
    private void setChangeHeadBackground() {
        // Reads the preference directly rather than userNow. "0" resets to the empty look even if
        // members exist, and the first avatar gets the empty-slot image.
        if (ChangeViewPreferences.getInstance(mContext).getIsNowUser().equals("0")) {
            mineReOne.setVisibility(View.GONE);
            mineReTwo.setVisibility(View.GONE);
            mineReThree.setVisibility(View.GONE);
            tvNameOne.setText(R.string.mine_main_no_name);
            tvNameTwo.setText("");
            tvNameThree.setText("");
            imageViewOne.setVisibility(View.GONE);
            imageViewTwo.setVisibility(View.GONE);
            imageViewThree.setVisibility(View.GONE);
            imageMineOne.setBackgroundResource(R.drawable.sel_mine_im_head);
        } else if (ChangeViewPreferences.getInstance(mContext).getIsNowUser().equals("first")) {
            if (userMembers.size() >= 2) {
                mineReOne.setVisibility(View.GONE);
                mineReTwo.setVisibility(View.VISIBLE);
                imageViewOne.setBackgroundResource(R.mipmap.mine_head_right_icon_press);
                imageViewTwo.setBackgroundResource(R.mipmap.mine_head_right_icon_no);
                if (userMembers.size() >= 3) {
                    mineReThree.setVisibility(View.VISIBLE);
                    imageViewThree.setBackgroundResource(R.mipmap.mine_head_right_icon_no);
                } else {
                    mineReThree.setVisibility(View.GONE);
                }
            } else if (userMembers.size() == 1) {
                // With one member, the second avatar gets the empty-slot image so it reads as an
                // add slot.
                imageMineTwo.setBackgroundResource(R.drawable.sel_mine_im_head);

            }

        } else if (ChangeViewPreferences.getInstance(mContext).getIsNowUser().equals("second")) {
            // "second" with three or more members: hides row two and presses marker two, leaving
            // rows one and three visible.
            if (userMembers != null && userMembers.size() >= 3) {
                mineReOne.setVisibility(View.VISIBLE);
                mineReTwo.setVisibility(View.GONE);
                mineReThree.setVisibility(View.VISIBLE);
                imageViewOne.setBackgroundResource(R.mipmap.mine_head_right_icon_no);
                imageViewTwo.setBackgroundResource(R.mipmap.mine_head_right_icon_press);
                imageViewThree.setBackgroundResource(R.mipmap.mine_head_right_icon_no);
            }
            // "second" with exactly two members: the third avatar gets the empty-slot image, since
            // no third member exists.
            if (userMembers != null && userMembers.size() == 2) {
                mineReOne.setVisibility(View.VISIBLE);
                mineReTwo.setVisibility(View.GONE);
                imageViewOne.setBackgroundResource(R.mipmap.mine_head_right_icon_no);
                imageViewTwo.setBackgroundResource(R.mipmap.mine_head_right_icon_press);
                imageMineThree.setBackgroundResource(R.drawable.sel_mine_im_head);
            }
        } else if (ChangeViewPreferences.getInstance(mContext).getIsNowUser().equals("three")) {
            // "three" has no size check, so these changes are applied whatever the member count
            // is.
            mineReOne.setVisibility(View.VISIBLE);
            mineReTwo.setVisibility(View.VISIBLE);
            mineReThree.setVisibility(View.GONE);
            imageViewOne.setBackgroundResource(R.mipmap.mine_head_right_icon_no);
            imageViewTwo.setBackgroundResource(R.mipmap.mine_head_right_icon_no);
            imageViewThree.setBackgroundResource(R.mipmap.mine_head_right_icon_press);
        }

    }

    @Override
    public void onClick(View v) {
        // Avatars and rows open the detail screen, markers change the current member, and the back
        // and exit views leave the screen.
        switch (v.getId()) {
            case R.id.activity_minemain_headimage_back:   //返回键
                // Maps userNow to a list index. For example, "second" with three members returns
                // userMembers.get(1). With no members, the blank memberListIntent is returned.
                if (userMembers != null && userMembers.size() > 0) {
                    if (userNow.equals("first") || userNow.equals("0")) {
                        memberListIntent = userMembers.get(0);
                    } else if (userNow.equals("second")) {
                        memberListIntent = userMembers.get(1);
                    } else if (userNow.equals("three")) {
                        memberListIntent = userMembers.get(2);
                    }
                }
                Intent intentgo = new Intent();
                // The caller reads the chosen member from the "date" extra of this result.
                intentgo.putExtra("date", memberListIntent);
                setResult(RESULT_OK, intentgo);
                finish();
                break;
            case R.id.image_mine_people_one:
                // The member is handed over through WelrozaApplication rather than the intent.
                // "picnum" is "1" when index 0 exists and "001" otherwise.
                Intent intentgo1 = new Intent(this, MineDetailedActivity.class);
                if (userMembers != null && userMembers.size() > 0) {
                    intentgo1.putExtra("picnum", "1");
                    WelrozaApplication.getInstance().setUserMemberIntent(userMembers.get(0));

                } else {
                    intentgo1.putExtra("picnum", "001");
                }
                startActivityForResult(intentgo1, MINE_HEAD_USER_ONE);
                break;
            case R.id.mine_rela_myone:    //个人ONE
                // Same as the avatar tap for slot one, started with the same request code.
                Intent intentgo1a = new Intent(this, MineDetailedActivity.class);
                if (userMembers != null && userMembers.size() > 0) {
                    intentgo1a.putExtra("picnum", "1");
                    WelrozaApplication.getInstance().setUserMemberIntent(userMembers.get(0));
                } else {
                    intentgo1a.putExtra("picnum", "001");
                }
                startActivityForResult(intentgo1a, MINE_HEAD_USER_ONE);
                break;
            case R.id.head_one:
                // Saves "first", then reads it back so userNow matches the stored value. Only the
                // markers are redrawn; visibility by count is unchanged.
                ChangeViewPreferences.getInstance(mContext).setIsNowUser("first");
                userNow = ChangeViewPreferences.getInstance(mContext).getIsNowUser();
                setChangeHeadBackground();
                break;
            case R.id.image_mine_people_two:
                // Slot two needs at least two members to send "2" and index 1; otherwise it sends
                // "002".
                Intent intentgo2 = new Intent(this, MineDetailedActivity.class);
                if (userMembers != null && userMembers.size() > 1) {
                    intentgo2.putExtra("picnum", "2");
                    WelrozaApplication.getInstance().setUserMemberIntent(userMembers.get(1));
                } else {
                    intentgo2.putExtra("picnum", "002");
                }
                startActivityForResult(intentgo2, MINE_HEAD_USER_TWO);
                break;
            case R.id.mine_rela_mytwo:    //个人TWO
                // Row version of the slot-two tap, with the same rules and request code.
                Intent intentgo2a = new Intent(this, MineDetailedActivity.class);
                if (userMembers != null && userMembers.size() > 1) {
                    intentgo2a.putExtra("picnum", "2");
                    WelrozaApplication.getInstance().setUserMemberIntent(userMembers.get(1));
                } else {
                    intentgo2a.putExtra("picnum", "002");
                }
                startActivityForResult(intentgo2a, MINE_HEAD_USER_TWO);
                break;
            case R.id.head_two:
                // Makes slot two current; the background step draws it correctly only when two or
                // more members exist.
                ChangeViewPreferences.getInstance(mContext).setIsNowUser("second");
                userNow = ChangeViewPreferences.getInstance(mContext).getIsNowUser();
                setChangeHeadBackground();
                break;
            case R.id.image_mine_people_three:
                // Slot three needs at least three members to send "3" and index 2; otherwise it
                // sends "003".
                Intent intentgo3 = new Intent(this, MineDetailedActivity.class);
                if (userMembers != null && userMembers.size() > 2) {
                    intentgo3.putExtra("picnum", "3");
                    WelrozaApplication.getInstance().setUserMemberIntent(userMembers.get(2));
                } else {
                    intentgo3.putExtra("picnum", "003");
                }
                startActivityForResult(intentgo3, MINE_HEAD_USER_THREE);
                break;
            case R.id.mine_rela_mythree:    //个人THREE
                // Row version of the slot-three tap.
                Intent intentgo3a = new Intent(this, MineDetailedActivity.class);
                if (userMembers != null && userMembers.size() > 2) {
                    intentgo3a.putExtra("picnum", "3");
                    WelrozaApplication.getInstance().setUserMemberIntent(userMembers.get(2));
                } else {
                    intentgo3a.putExtra("picnum", "003");
                }
                startActivityForResult(intentgo3a, MINE_HEAD_USER_THREE);
                break;
            case R.id.head_three:
                // Makes slot three current and redraws the markers.
                ChangeViewPreferences.getInstance(mContext).setIsNowUser("three");
                userNow = ChangeViewPreferences.getInstance(mContext).getIsNowUser();
                setChangeHeadBackground();
                break;
            case R.id.mine_eixt:
                // Exit leaves with RESULT_CANCELED and no member extra, unlike the back view.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Builds the same result as the back view. Returning true consumes the key, so the default
        // back handling does not finish the screen without this result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (userMembers != null && userMembers.size() > 0) {
                if (userNow.equals("first") || userNow.equals("0")) {
                    memberListIntent = userMembers.get(0);
                } else if (userNow.equals("second")) {
                    memberListIntent = userMembers.get(1);
                } else if (userNow.equals("three")) {
                    memberListIntent = userMembers.get(2);
                }
            }
            Intent intentgo = new Intent();
            intentgo.putExtra("date", memberListIntent);
            setResult(RESULT_OK, intentgo);
            finish();
            return true;
        }
        // Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case handles the result for the slot whose request code started the detail screen.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MINE_HEAD_USER_ONE:
                if (requestCode != 0x000) {
                    // Only a RESULT_OK with data changes anything; a cancelled detail screen
                    // leaves the slot as drawn.
                    if (resultCode == RESULT_OK && data != null) {
                        // Reloaded so that later taps and the returned member use the saved rows
                        // rather than the list loaded at creation.
                        userMembers = DataSupport.findAll(UserMember.class);
                        // The detail screen returns the avatar path as "url", plus "name" and
                        // "sex"; a sex of "2" selects the women default when no path is given.
                        String url = data.getStringExtra("url");
                        String name = data.getStringExtra("name");
                        String sex = data.getStringExtra("sex");
                        //头像设置
                        if (url != null && !url.equals("")) {
                            imageMineOne.setImageBitmap(BitmapFactory
                                    .decodeFile(url));
                        } else {
                            if (sex.equals("2")) {
                                imageMineOne.setBackgroundResource(R.drawable.sel_mine_bt_head_women);
                            } else {
                                imageMineOne.setBackgroundResource(R.drawable.sel_mine_bt_head_man);
                            }
                        }
                        //            名字设置
                        if (name != null && !name.equals("")) {
                            // An empty or missing name falls back to the placeholder string.
                            tvNameOne.setText(name);
                        } else {
                            tvNameOne.setText(getResources().getString(R.string.mine_main_no_name));
                        }
                        // Setting the flag to "1" makes the next onCreate load members from the
                        // database, and the edited slot becomes the current member.
                        ChangeViewPreferences.getInstance(mContext).setIsUser("1");
                        ChangeViewPreferences.getInstance(mContext).setIsNowUser("first");
                        userNow = ChangeViewPreferences.getInstance(mContext).getIsNowUser();
                        // Redraws visibility from the reloaded count, then the markers for the
                        // newly current slot.
                        setChangeHeadState();
                        setChangeHeadBackground();
                    }

                }
                break;
            case MINE_HEAD_USER_TWO:
                if (requestCode != 0x000) {
                    if (resultCode == RESULT_OK && data != null) {
                        // Same reload and redraw for slot two; on success slot two becomes current
                        // as "second".
                        userMembers = DataSupport.findAll(UserMember.class);
                        String url = data.getStringExtra("url");
                        String name = data.getStringExtra("name");
                        String sex = data.getStringExtra("sex");
                        //头像设置
                        if (url != null && !url.equals("")) {
                            imageMineTwo.setImageBitmap(BitmapFactory
                                    .decodeFile(url));
                        } else {
                            if (sex.equals("2")) {
                                imageMineTwo.setBackgroundResource(R.drawable.sel_mine_bt_head_women);
                            } else {
                                imageMineTwo.setBackgroundResource(R.drawable.sel_mine_bt_head_man);
                            }
                        }
//            名字设置
                        if (name != null && !name.equals("")) {
                            tvNameTwo.setText(name);
                        } else {
                            tvNameTwo.setText(getResources().getString(R.string.mine_main_no_name));
                        }
                        ChangeViewPreferences.getInstance(mContext).setIsUser("1");
                        // Stored as "second", which setChangeHeadBackground and the back handling
                        // map to index 1.
                        ChangeViewPreferences.getInstance(mContext).setIsNowUser("second");
                        userNow = ChangeViewPreferences.getInstance(mContext).getIsNowUser();
                        setChangeHeadState();
                        setChangeHeadBackground();
                    }

                }
                break;
            case MINE_HEAD_USER_THREE:
                if (requestCode != 0x000) {
                    if (resultCode == RESULT_OK && data != null) {
                        // Same flow for slot three, which becomes current as "three".
                        userMembers = DataSupport.findAll(UserMember.class);
                        String url = data.getStringExtra("url");
                        String name = data.getStringExtra("name");
                        String sex = data.getStringExtra("sex");
                        if (url != null && !url.equals("")) {
                            imageMineThree.setImageBitmap(BitmapFactory
                                    .decodeFile(url));
                        } else {
                            if (sex.equals("2")) {
                                imageMineThree.setBackgroundResource(R.drawable.sel_mine_bt_head_women);
                            } else {
                                imageMineThree.setBackgroundResource(R.drawable.sel_mine_bt_head_man);
                            }
                        }
//            名字设置
                        if (name != null && !name.equals("")) {
                            tvNameThree.setText(name);
                        } else {
                            tvNameThree.setText(getResources().getString(R.string.mine_main_no_name));
                        }
                        ChangeViewPreferences.getInstance(mContext).setIsUser("1");
                        ChangeViewPreferences.getInstance(mContext).setIsNowUser("three");
                        userNow = ChangeViewPreferences.getInstance(mContext).getIsNowUser();
                        setChangeHeadState();
                        setChangeHeadBackground();
                    }

                }
                break;
        }
    }

    /**
     * id is a slot request code, and sizes are checked before anything is deleted. Deleting slot
     * one gives "first" with two or more members and "0" with one; slot two gives "first" when
     * more than one member exists; slot three gives "second" when more than two exist.
     */
    private void deleteMember(short memberId, int id) {
        if (id == MINE_HEAD_USER_ONE) {
            if (userMembers.size() > 1) {
                ChangeViewPreferences.getInstance(mContext).setIsNowUser("first");
            } else {
                ChangeViewPreferences.getInstance(mContext).setIsNowUser("0");
            }
        }else if (id == MINE_HEAD_USER_TWO) {
            if (userMembers.size() > 1) {
                ChangeViewPreferences.getInstance(mContext).setIsNowUser("first");
            }
        } else if (id == MINE_HEAD_USER_THREE) {
            if (userMembers.size() > 2) {
                ChangeViewPreferences.getInstance(mContext).setIsNowUser("second");
            }
        }
        // Removes the member row and its SVC, FVC, MVV and asthma rows, each matched by memberId
        // passed as a string argument.
        DataSupport.deleteAll(UserMember.class, "memberId = ?", memberId + "");
        DataSupport.deleteAll(SvcSqliteData.class, "memberId = ?", memberId + "");
        DataSupport.deleteAll(FvcSqliteData.class, "memberId = ?", memberId + "");
        DataSupport.deleteAll(MvvSqliteData.class, "memberId = ?", memberId + "");
        DataSupport.deleteAll(AsthmaData.class, "memberId = ?", memberId + "");
        // The broadcast reaches DeleteChangeReceiver registered on this screen, which triggers a
        // redraw.
        Tools.broadUpdate(getApplicationContext(), ACTION_MINE_DELETE_USER);
    }

    public void receiveBroad() {
        // Listens for ACTION_MINE_DELETE_USER only, and runs while the activity exists.
        deleteChangeReceiver = new DeleteChangeReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_MINE_DELETE_USER);
        registerReceiver(deleteChangeReceiver, intentFilter);
    }

    class DeleteChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is compared first, so any other intent delivered here is ignored.
            if (ACTION_MINE_DELETE_USER.equals(action)) {
                // Redraws from the userMembers list held in memory; it does not query the database
                // itself.
                setImageMine();
            }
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
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before init registered the receiver.
        if (deleteChangeReceiver != null) {
            unregisterReceiver(deleteChangeReceiver);
        }
    }
}
