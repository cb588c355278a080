/*
 * Pull-up footer for a list that reveals the next theme: it inflates a layout holding an arrow
 * icon, a status text and the theme's picture and title. The owning list grows the container
 * through setVisiableHeight and calls setState as the drag crosses thresholds. setState switches
 * the icon between a static arrow, a rotation flip and a frame animation. initThemeView loads the
 * next theme's data, or with null puts the footer in an end state that setState then ignores. In
 * both cases it collapses the container to zero height.
 */
package cn.velvarex.client.view.list;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.calrivio.client.activity.R;

public class NullListViewFooter extends LinearLayout {
    
    // 状态常量
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    private Context mContext;

    // 布局对象
    private LinearLayout mContainer;
    private RelativeLayout pic_layout;
    private RelativeLayout relayout;
    private ImageView load_pro_icon;
    private TextView load_text;
    private SmartImageView itempic;
    private TextView name;

    // 图片旋转动画
    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;

    private final int ROTATE_ANIM_DURATION = 180;

    private int winH;
    private int winW;

    private int mState = STATE_NORMAL;
    /**
     * Set by initThemeView when no further theme exists; while true, setState does nothing, so the
     * end message stays on screen.
     */
    private boolean isEnd = false;

    // 页脚的两种构造方法
    public NullListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public NullListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    // 设置状态
    public void setState(int state) {
        // Unlike the header, there is no early return on an unchanged state, so repeated calls
        // re-run the icon reset below.
        if (isEnd) return;
        if (state == STATE_LOADING) {
        	load_pro_icon.clearAnimation();
            // The frame animation is swapped in and started from a posted Runnable, so it runs
            // later from the view's message queue rather than inline.
            load_pro_icon.post(new Runnable() {
				@Override
				public void run() {
					load_pro_icon.setBackgroundResource(R.drawable.loading_fram_anim);
					AnimationDrawable ad = (AnimationDrawable) load_pro_icon.getBackground();
        			ad.start();
				}
            });
        } else {
        	// Any non-loading state puts back the static arrow before the switch decides whether
        	// to rotate it.
        	load_pro_icon.clearAnimation();
        	load_pro_icon.setVisibility(View.VISIBLE);
        	load_pro_icon.setBackgroundResource(R.drawable.down_1);
        }

        switch (state) {
            case STATE_NORMAL:
                // Coming back from READY rotates the arrow from -180 to 0 degrees, undoing the
                // flip started in the READY case.
                if (mState == STATE_READY) {
                	load_pro_icon.startAnimation(mRotateDownAnim);
                }
                if (mState == STATE_LOADING) {
                	load_pro_icon.clearAnimation();
                }
                load_text.setText("下拉查看下个主题");
                break;
            case STATE_READY:
                // Only the first call on entering READY starts the flip and changes the text.
                if (mState != STATE_READY) {
                	load_pro_icon.clearAnimation();
                	load_pro_icon.startAnimation(mRotateUpAnim);
                    load_text.setText("松开加载下个主题");
                }
                break;
            case STATE_LOADING:
                load_text.setText("正在加载...");
                break;
            default:
                break;
        }

        // Stored after the switch, because the cases compare against the previous state.
        mState = state;
    }
    
    // 设置子元素下边距
    public void setBottomMargin(int height) {
        // Negative heights are ignored rather than clamped, so the current margin is kept.
        if (height < 0) return ;
        // The cast expects LinearLayout params, matching the params that initThemeView assigns to
        // relayout.
        LayoutParams lp = (LayoutParams) relayout.getLayoutParams();
        lp.bottomMargin = height;
        relayout.setLayoutParams(lp);
    }

    // 获取子元素下边距
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) relayout.getLayoutParams();
        return lp.bottomMargin;
    }
    
    /**
     * Plays the downward flip and resets the text without touching mState, so the next setState
     * still compares against the earlier state.
     */
    public void normal(){
    	load_pro_icon.clearAnimation();
    	load_pro_icon.startAnimation(mRotateDownAnim);
        load_text.setText("下拉查看下个主题");
    }
    
    public void loading(){
    	load_pro_icon.clearAnimation();
        load_pro_icon.post(new Runnable() {
			@Override
			public void run() {
				load_pro_icon.setBackgroundResource(R.drawable.loading_fram_anim);
				AnimationDrawable ad = (AnimationDrawable) load_pro_icon.getBackground();
    			ad.start();
			}
        });
    }
    
    /**
     * Collapses the picture area to zero height; show restores it to wrap its content.
     */
    public void hide(){
    	LayoutParams lp = (LayoutParams) pic_layout.getLayoutParams();
        lp.height = 0;
        pic_layout.setLayoutParams(lp);
    }
    
    public void show(){
    	LayoutParams lp = (LayoutParams) pic_layout.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        pic_layout.setLayoutParams(lp);
    }

	
	// 初始化布局
    private void initView(Context context) {
    	winW = GlobalData.dataBean.getWinW(context);
    	winH = GlobalData.dataBean.getWinH(context);
    	
    	mContext = context;
        mContainer = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.nulllistview_footer, null);
        addView(mContainer);
        mContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
        pic_layout = (RelativeLayout)findViewById(R.id.pic_layout);
        
        load_pro_icon = (ImageView)findViewById(R.id.load_pro_icon);
        load_text = (TextView)findViewById(R.id.load_text);
        name = (TextView)findViewById(R.id.name);
        itempic = (SmartImageView)findViewById(R.id.itempic);
        relayout = (RelativeLayout)findViewById(R.id.relayout);
        
        // Both rotations use fillAfter, so the arrow keeps its end angle after the 180 ms run.
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, 
                Animation.RESTART,0.5f, Animation.RESTART, 0.5f);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);
    }
    
    public void initThemeView(ModelBean bean){
    	if(bean != null){
    		isEnd = false;
	    	name.setText(bean.getString("text"));
	        itempic.setImageUrl(bean.getString("pic"),SmartImageView.WIDTHSETHEIGHT_PIC);
	        
	        // The banner height is 0.492 of the window width; for winW 720 it is (int)354.24 = 354
	        // pixels.
	        relayout.setLayoutParams(new LinearLayout.LayoutParams(winW, (int)(winW * 0.492f)));
    	}else{
    		isEnd = true;
    		load_text.setText("已经是最后一个主题了");
    	}
    	
    	// Both branches end collapsed, so a newly loaded theme stays hidden until the list grows
    	// it with setVisiableHeight.
    	LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = 0;
        mContainer.setLayoutParams(lp);
    }

    public void setVisiableHeight(int height) {
        // Negative drag distances clamp to 0, so the container never gets a negative height.
        if (height < 0) height = 0;
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Returns the laid-out height, which can lag behind the value just set until the next
        // layout pass.
        return mContainer.getHeight();
    }
}
