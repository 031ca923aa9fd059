/*
 * Plays a video full screen with the screen kept on, starting once the VideoView is prepared and
 * closing when playback completes. The single VIDEO_URL extra is used both as a URI for playback
 * and as a file path for the title and for sharing. On each touch, the title bar is shown or
 * hidden to match whether the media controller is showing.
 */
package melratro.app.sjtst;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import melratro.app.sjtst.utils.ShareUtils;

/**
 * 视频播放Activity
 */

public class VideoPlayActivity extends Activity {

    //VIEW
    private RelativeLayout titleLayout;
    private VideoView playVv;
    private ImageButton backBtn;
    private ImageButton shareBtn;
    private TextView nameTv;
    //DATA
    private File videoFile;
    private String videoUrl;
    private MediaController mediaController;

    /**
     * Builds the launching intent. play() puts the same extra and starts the activity directly, so
     * both must keep the VIDEO_URL key in step with onCreate.
     */
    public static Intent intent(Context context, String videoUrl){
        Intent intent = new Intent(context,VideoPlayActivity.class);
        intent.putExtra("VIDEO_URL",videoUrl);
        return intent;
    }

    public static void play(Context context,String videoUrl){
        Intent intent=new Intent(context,VideoPlayActivity.class);
        intent.putExtra("VIDEO_URL", videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏并保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_play);
        this.videoUrl = getIntent().getStringExtra("VIDEO_URL");//视频地址
        // An empty or missing URL leaves videoFile null, so the name text stays unset and the
        // share button does nothing.
        if(!TextUtils.isEmpty(videoUrl)) {
            videoFile = new File(videoUrl);
        }
        initView();
        setListener();
    }

    private void initView() {
        playVv = findViewById(R.id.play_vv);
        backBtn = findViewById(R.id.back_btn);
        shareBtn = findViewById(R.id.share_btn);
        nameTv = findViewById(R.id.name_tv);
        titleLayout = findViewById(R.id.title_layout);
        if(videoFile != null)
            nameTv.setText(videoFile.getName());

        mediaController = new MediaController(this);
        //设置控制面板跟VideoView绑定
        mediaController.setAnchorView(playVv);
        playVv.setMediaController(mediaController);
        playVv.setVideoURI(Uri.parse(videoUrl));
        // Playback begins by itself as soon as the source is prepared, with no user action.
        playVv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playVv.start();
            }
        });
    }

    private void setListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoFile != null)
                    ShareUtils.shareVideo(VideoPlayActivity.this,videoFile);
            }
        });
        // Reaching the end of the video closes the screen.
        playVv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked at each touch the activity receives. While the controller panel is up the title
        // bar is shown with it, and otherwise the title bar is hidden.
        if (mediaController.isShowing()) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }

}
