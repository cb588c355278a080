/*
 * Pull-down header for a list that reveals the previous theme, built like the footer: an inflated
 * layout with an arrow, a status text and the theme's picture. It is added at zero height. The
 * list reveals it by calling setVisiableHeight with the drag distance and setState as the drag
 * crosses thresholds. initThemeView loads the previous theme or, given null, shows an end message
 * and makes setState a no-op.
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

public class NullListViewHeader extends LinearLayout {
    
    private LinearLayout mContainer;
    private RelativeLayout relayout;
    private ImageView load_pro_icon;
    private TextView load_text;
    private SmartImageView itempic;
    private TextView name;
    
    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;
    
    private final int ROTATE_ANIM_DURATION = 180;
    
    private int winW;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	private int mState = STATE_NORMAL;
	/**
	 * True once initThemeView has received null; it blocks every later setState so the end text
	 * stays.
	 */
	private boolean isEnd = false;

    public NullListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public NullListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public void initThemeView(ModelBean bean){
    	if(bean != null){
    		isEnd = false;
	    	name.setText(bean.getString("text"));
	        itempic.setImageUrl(bean.getString("pic"),SmartImageView.WIDTHSETHEIGHT_PIC);
	        
	        // The picture and its container both get the window width and 0.492 of it as height;
	        // for winW 1080 the height is (int)531.36 = 531.
	        itempic.setLayoutParams(new LinearLayout.LayoutParams(winW, (int)(winW * 0.492f)));
	        relayout.setLayoutParams(new LinearLayout.LayoutParams(winW, (int)(winW * 0.492f)));
    	}else{
    		isEnd = true;
    		// isEnd is reset only by a later call with a non-null bean.
    		load_text.setText("已经是最新的主题了");
    	}
    }
    
    private void initView(Context context) {
    	winW = GlobalData.dataBean.getWinW(context);
    	
    	// Height 0 keeps the header invisible until setVisiableHeight enlarges it.
    	LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.nulllistview_header, null);
        addView(mContainer, lp);
        
        relayout = (RelativeLayout)findViewById(R.id.relayout);
        
        load_pro_icon = (ImageView)findViewById(R.id.load_pro_icon);
        load_text = (TextView)findViewById(R.id.load_text);
        name = (TextView)findViewById(R.id.name);
        itempic = (SmartImageView)findViewById(R.id.itempic);
        
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
                Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);
    }
    
    public void setState(int state) {
        // Repeated calls with the same state return here, so the flip in READY starts only once
        // per entry.
        if (state == mState) return ;
        if (isEnd) return;
        
        if (state == STATE_REFRESHING) {
        	load_pro_icon.clearAnimation();
            // The loading frames are set and started from a posted Runnable, which runs later from
            // the view's message queue.
            load_pro_icon.post(new Runnable() {
				@Override
				public void run() {
					load_pro_icon.setBackgroundResource(R.drawable.loading_fram_anim);
					AnimationDrawable ad = (AnimationDrawable) load_pro_icon.getBackground();
        			ad.start();
				}
            });
        } else {
        	// Other states restore the static arrow before the switch picks a rotation.
        	load_pro_icon.clearAnimation();
        	load_pro_icon.setVisibility(View.VISIBLE);
        	load_pro_icon.setBackgroundResource(R.drawable.down_1);
        }
        
        switch(state){
            case STATE_NORMAL:
                // Leaving READY plays the reverse flip back to 0 degrees; leaving REFRESHING just
                // clears any animation.
                if (mState == STATE_READY) {
                	load_pro_icon.startAnimation(mRotateDownAnim);
                }
                if (mState == STATE_REFRESHING) {
                	load_pro_icon.clearAnimation();
                }
                load_text.setText("下拉查看上个主题");
                break;
            case STATE_READY:
                if (mState != STATE_READY) {
                	load_pro_icon.clearAnimation();
                	load_pro_icon.startAnimation(mRotateUpAnim);
                    load_text.setText("松开加载上个主题");
                }
                break;
            case STATE_REFRESHING:
                load_text.setText("正在加载...");
                break;
            default:
        }
        
        // Saved last so the cases above can compare with the prior state.
        mState = state;
    }
    
    public void setVisiableHeight(int height) {
        // Negative values become 0, so a drag back past the start collapses the header fully.
        if (height < 0)
            height = 0;
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }
    
    public int getVisiableHeight() {
        // Measured height from the last layout, not necessarily the value last set.
        return mContainer.getHeight();
    }

}
