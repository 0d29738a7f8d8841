/*
 * Plays one video passed in by the caller. onCreate reads the path and title from the "playfile"
 * and "playtitle" extras and starts the JZ player at once, or shows a toast when the path is
 * empty. Back presses go to the player first, and each pause or destroy releases all player
 * instances so playback ends once the screen is left.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.teach;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;

/* *
  * Description: 播放视频
 */
public class PlayVedioActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack;
    private JZVideoPlayerStandard jzVedioPlayer;
    private Context mContext;
    // 接受播放地址
    private String playFile = "";
    private String playTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_vedio);
        mContext = getApplicationContext();
        initViews();
    }

    private void initViews() {
        playFile = getIntent().getStringExtra("playfile");
        playTitle = getIntent().getStringExtra("playtitle");

        tvBack = (TextView) findViewById(R.id.activity_play_back);
        tvBack.setOnClickListener(this);
        jzVedioPlayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        // Only a non-empty path is handed to the player; setUp runs first so startVideo has a
        // source and title.
        if(!playFile.equals("")){
            jzVedioPlayer.setUp(playFile, 0, playTitle);
            jzVedioPlayer.startVideo();
        }
        else{
            ShowToast.showToast(mContext, getString(R.string.play_no_vedio));
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_play_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress reports that the player consumed the press, the activity
        // stays open; otherwise it closes as usual.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here stops playback as soon as the screen is hidden; onDestroy repeats the
        // release.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JZVideoPlayer.releaseAllVideos();
    }

}
