/*
 * Shows a coin-game screen: a banner row at the top, then one row for each entry in the response's
 * "game_list". doGetData sends the "xigougame/index" request with empty input objects. On status
 * 200, doCompelt stores the "extranum" text, the banner model and the game list in fields, then
 * sets a new ModelAdapter on the list view. The row hooks all read those fields: position 0 is the
 * banner, and position n is list entry n-1. Game rows and their ranking and detail links first
 * check for a logged-in user, and onRestart reloads the data.
 */
package cn.calrivio.client.activity;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.bean.WebBean;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:金币游戏
 */
public class MoneyGameActivity extends BaseActivity {
	/**
	 * Lets the anonymous click listeners pass this activity without writing a qualified this.
	 */
	private MoneyGameActivity thisActivity = this;
    /**
     * Reassigned on every drawItemView call, so it only ever holds the holder of the row being
     * drawn.
     */
    private ViewHolder mHolder;
    /**
     * Text from "extranum" shown in the banner row; it stays null until the first status-200
     * response.
     */
    private String askFriNum;
    private ModelBean bannerBean;

    /**
	 * 游戏数据
	 */
	private List<ModelBean> list;
    /**
     * Banner image height in pixels: winW*0.383, truncated, plus 1. For example, winW 1080 gives
     * 413.64, truncated to 413, plus 1 is 414.
     */
    private int bannerHigh;
	@Override
	protected void init() {
		setBaseTitle("金币游戏");
		// The list and banner start empty so that getFunCount and the banner row have non-null
		// data before any response arrives.
		list=new ArrayList<>();
        bannerBean= new ModelBean();
        bannerHigh=(int) (winW*0.383)+1;
        TextView title_right_tx= (TextView) getViewId(R.id.title_right_tx);
        title_right_tx.setText("我的游戏");
        title_right_tx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The title text and the right button do the same thing: an empty URL with code
				// 44.
				loginHelper.skipUrlCheckLogin(thisActivity, "", 44);
			}
		});
		getViewId(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loginHelper.skipUrlCheckLogin(thisActivity, "", 44);
			}
		});
	}
	@Override
	protected void doGetData(int pager) {
		InputData sendData = new InputData();
		InputMdData mdData = new InputMdData();
		DM.process("xigougame/index", sendData, mdData, ListenerFactory.createListener(this), thisActivity);
	}
	@Override
	public void doCompelt(ResultData returnObject) {
		if (null != returnObject) {
			ModelBean objBean = returnObject.getModel("r");
			if (null != objBean) {
				// Only status 200 changes state; any other reply keeps the old list, banner and
				// adapter.
				if (objBean.getInt("s") == 200) {
                    askFriNum=objBean.getString("extranum");
                    bannerBean=objBean.getModel("banner");
                    // A missing banner is replaced by an empty model, so the banner row can still
                    // call getString on it.
                    if(bannerBean==null){
                        bannerBean=new ModelBean();
                    }
                    // With no games the list is emptied, so only the banner row is shown.
                    if(objBean.getList("game_list")==null||objBean.getList("game_list").size()==0){
                        list=new ArrayList<>();
                    }else{
					list = objBean.getList("game_list");
                    }
					ListView listview= (ListView) getViewId(R.id.listview);
					// A fresh adapter is set on each successful load, instead of updating the old
					// one.
					listview.setAdapter(new ModelAdapter());
				}

			}
		}
	}
	@Override
	protected View drawItemView(final int position, View view, ViewGroup parent) {
        // A new holder is made even for recycled views, and is then replaced by the one stored in
        // the view's tag.
        mHolder=new ViewHolder();
        int type=getFunItemViewType(position);
        if(view==null) {
			switch (type) {
				case 0:
					view = inflater.inflate(R.layout.moneygame_itemtop,parent, false);
					mHolder.itempic=(SmartImageView)view. findViewById(R.id.itempic);
                    mHolder.itempic.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,bannerHigh));
                    mHolder.askfri_num=(TextView)view. findViewById(R.id.askfri_num);
					break;
				case 1:
					view = inflater.inflate( R.layout.moneygame_item,parent, false);
					mHolder.itempic=(SmartImageView)view. findViewById(R.id.itempic);
					mHolder.ranking=(TextView)view.findViewById(R.id.ranking);
					mHolder.activitydetail=(TextView)view.findViewById(R.id.activitydetail);
					mHolder.info=(TextView)view. findViewById(R.id.info);
					mHolder.name=(TextView)view.findViewById(R.id.name);
					mHolder.playgame_times=(TextView)view.findViewById(R.id.playgame_times);
					mHolder.take_money=(TextView)view.findViewById(R.id.take_money);
                    // setFlags replaces all existing paint flags, so anti-aliasing is listed again
                    // next to underline.
                    mHolder.ranking.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
                    mHolder.activitydetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
					break;
			}
			view.setTag(mHolder);
		}else{
			mHolder=(ViewHolder)view.getTag();
		}
		switch (type) {
			case 0:
                mHolder.itempic.setImageUrl(bannerBean.getString("pic"));
                mHolder.askfri_num.setText(askFriNum);
                mHolder.itempic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "topos" must hold an integer string, because Integer.valueOf parses it.
                        ViewHelper.skipClick(thisActivity,Integer.valueOf(bannerBean.getString("topos")),bannerBean.getString("tourl"),"",bannerBean);
                    }
                });
                break;
			case 1:
				// Shifted by one because row 0 is the banner; for example, position 3 reads list
				// index 2.
				final ModelBean bean=list.get(position-1);
				mHolder.itempic.setImageUrl(bean.getString("pic"));
				mHolder.name.setText(""+bean.getString("title"));
				mHolder.info.setText(""+bean.getString("content"));
				mHolder.playgame_times.setText("×"+bean.getString("num"));
				mHolder.take_money.setText("-"+bean.getString("cost"));
				mHolder.ranking.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        // With an empty uid, the login path runs with code 40 and the game page
                        // does not open.
                        if(TextUtils.isEmpty(GlobalData.userBean.getUid(thisActivity))){
                            loginHelper.skipUrlCheckLogin(thisActivity, "", 40);
                            return ;
                        }
						ViewHelper.startsActivity(thisActivity, bean.getString("game_id"), GameRankingActivity.class);

					}
				});
				mHolder.activitydetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        if(TextUtils.isEmpty(GlobalData.userBean.getUid(thisActivity))){
                            loginHelper.skipUrlCheckLogin(thisActivity, "", 40);
                            return ;
                        }
						WebBean webBean=new WebBean();
						webBean.setTitile("活动详情");
						// The detail page address is built by appending this row's game_id as a
						// query value.
						webBean.setUrl("http://www.shop.example/app/gamedetail?gameid="+bean.getString("game_id"));
						ViewHelper.startsActivity(thisActivity, webBean,WebShareExtActivity.class);
					}
				});
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(TextUtils.isEmpty(GlobalData.userBean.getUid(thisActivity))){
                            loginHelper.skipUrlCheckLogin(thisActivity, "", 40);
							return ;
						}
						WebBean webBean=new WebBean();
						// The whole game model goes to the web screen, not only an address.
						webBean.setBean(bean);
						ViewHelper.startsActivity(thisActivity, webBean,WebShareExtActivity.class);
					}
				});
				break;
			default:
				break;
		}
		return view;
	}
	@Override
	protected void onRestart() {
		// Reloads the list whenever the activity comes back to the front, for example after the
		// login screen.
		doGetData(0);
		super.onRestart();
	}
	@Override
	protected int getFunViewTypeCount() {
		return 2;
	}

	@Override
	protected int getFunItemViewType(int position) {
		// Position 0 is type 0 (banner) and every other position is type 1 (game), which matches
		// the two types counted above.
		return position==0?0:1;
	}

	@Override
	protected int getFunCount() {
		// One extra row for the banner, so an empty game list still gives a count of 1.
		return list.size()+1;
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		isDestroy = true;
		super.onDestroy();
	}

	@Override
	protected int showView() {
		return R.layout.moneygame;
	}
	/**
	 * Banner rows fill only itempic and askfri_num; the other fields are set only for game rows.
	 */
	public class ViewHolder{
		SmartImageView itempic;
		TextView ranking;
		TextView activitydetail;
		TextView info;
		TextView name;
		TextView playgame_times;
		TextView take_money;
        TextView askfri_num;
	}
}
