/*
 * Plays one health video. initView sets a default title, attaches playback controls and an error
 * listener to the VideoView, then posts the "uuid" extra to /mobile/v2/video_detail. onSuccess
 * parses the reply into a HealthWiki, swaps in its title when present and starts playback from its
 * videoUrl. A missing model or url shows a tip instead. onDestroy stops playback before calling
 * super.onDestroy.
 */
package com.obvetec.platform.activity.healthmanager;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.HealthWiki;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康百科视频播放：按"uuid"取视频（/mobile/v2/video_detail），标题作为界面标题，在VideoView中播放videoUrl。
 */
public class VideoPlayerActivity extends BaseHttpActivity {

    /**
     * Request code of the only request; onSuccess acts only on this code.
     */
    private final int LOADVIDEO = 1;
    private String uuid;
    private VideoView video_view;

    @Override
    protected int getContentView() {
        return R.layout.activity_video_player;
    }

    @Override
    protected void initView(View view) {
        setTitle("健康视频");
        video_view = (VideoView) findViewById(R.id.video_view);
        // The MediaController supplies the on-screen play, pause and seek controls.
        video_view.setMediaController(new MediaController(this));
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showToast("视频播放失败");
                // Returning true marks the error as handled, so VideoView skips its own error
                // dialog and only the toast is shown.
                return true;
            }
        });
        uuid = getIntent().getStringExtra("uuid");
        loadVideo();
    }

    private void loadVideo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("/mobile/v2/video_detail", jsonObject, LOADVIDEO, true);
    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        if (requestCode == LOADVIDEO) {
            if (resultBean.isSuccess()) {
                HealthWiki model = new Gson().fromJson(resultBean.getResult(), HealthWiki.class);
                // Both a null parse and an empty videoUrl end here, before any URI is set, so
                // nothing plays.
                if (model == null || TextUtils.isEmpty(model.getVideoUrl())) {
                    showTip("暂无视频");
                    return;
                }
                // An empty title keeps 健康视频.
                if (!TextUtils.isEmpty(model.getTitle())) {
                    setTitle(model.getTitle());
                }
                video_view.setVideoURI(Uri.parse(model.getVideoUrl()));
                video_view.requestFocus();
                video_view.start();
            } else {
                showTip(resultBean.getMsg());
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (video_view != null) {
            // stopPlayback releases the media player; the null check covers destruction before
            // initView has run.
            video_view.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onFailure(int requestCode) {

    }

    @Override
    protected void reLoad() {
        loadVideo();
    }

    @Override
    public void onClick(View v) {

    }
}
