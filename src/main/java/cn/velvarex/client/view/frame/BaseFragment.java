/*
 * A page built on LinearLayout that is inflated lazily and shown or hidden in place. The first
 * viewShow runs doInitView, which inflates the layout from showView, reads the window size,
 * creates pageListView and then calls init. After that, every show calls onResumeFragment and
 * doGetData(0). ModelAdapter and BasePagerAdapter forward their callbacks to overridable hook
 * methods. A type of 0 selects the hooks without a type argument, and any other value selects the
 * typed overloads, so one page can feed several lists or pagers. btnClick reports a button press
 * through DM.
 */
package cn.velvarex.client.view.frame;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.view.LoginHelper;
import cn.calrivio.client.activity.R;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends LinearLayout{
	/**
	 * Set to true after the first doInitView in viewShow. It keeps inflation and init to a single
	 * run.
	 */
	protected boolean isInited = false;
	/**
	 * Cast from the constructor's context, so building this view with any context that is not a
	 * BaseActivity throws ClassCastException.
	 */
	protected BaseActivity activity;
	protected boolean isHide = false;
	/**
	 * Created in doInitView and stays null until the first viewShow. The default pager hooks add
	 * and remove these views by position.
	 */
	protected List<View> pageListView;
	protected int winW;
	protected int winH;
	protected LoginHelper loginHelper;
	protected LayoutInflater inflater;
	//layout.xml  view
	protected abstract int showView();
	// 设置view的引用
	protected abstract  void init();
	// 网络请求调用
	protected abstract void doGetData(int type);
	//onResume时
	protected  void onResumeFragment(){
		
	}
	public abstract void doCompelt(ResultData result);
	//隐藏本页面
	public void hideView() {
		setVisibility(View.GONE);
		viewHide();
		
	}
	public abstract void viewHide();
	protected @SuppressWarnings("unchecked")
	<T extends View> T getViewId(int i) {
		return (T) activity.findViewById(i);
	}

	protected void setBaseTitle(String title) {
		// A null or empty title is ignored, and title_tx is looked up only inside this view.
		if (TextUtils.isEmpty(title))
			return;
		if(findViewById(R.id.title_tx)!=null){
			TextView title_tx = (TextView)findViewById(R.id.title_tx); 
			title_tx.setText(title);
		}
	}
	public void doInitView(){
		// The order matters. The layout is inflated and pageListView created before init runs, so
		// init can find its views and fill the page list.
		inflater = LayoutInflater.from(getContext());
		addView(inflater.inflate(showView(), null));
   		winW = GlobalData.dataBean.getWinW(activity);
		winH =  GlobalData.dataBean.getWinH(activity);
		loginHelper = LoginHelper.instance();
		pageListView = new ArrayList<View>();
		init();
		
	}
	public boolean getIsInited(){
		return isInited;
	}
	//显示这个页面
	public void viewShow() {
		setVisibility(View.VISIBLE);
		isHide = false;
		if(!isInited){
			doInitView();
			isInited = true;
		}
		onResumeFragment();
		doGetData(0);
	}
	public BaseFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (BaseActivity) context;
	}

	public BaseFragment(Context context) {
		super(context);
		activity = (BaseActivity) context;
	}
	/**
	 * These defaults (one view type, position as type, id and item) are meant to be overridden by
	 * subclasses that use ModelAdapter.
	 */
	protected int getFunViewTypeCount(int type){
		return 1;
	}
	//初始化holder的时候
	protected int getFunViewTypeCount(){
		return 1;
	}
	//第效行的item
	protected int getFunItemViewType(int type,int position){
		return position;
	}
	//第效行的item
	protected int getFunItemViewType(int position){
		return position;
	}
	//画每一单个
	protected View  drawItemView(int type,int position,View convertView, ViewGroup parent){
		return convertView;
	}
	//画每一单个
	protected  View drawItemView(int position,View convertView, ViewGroup parent){
		return convertView;
	}

	//获取ID
	protected long getFunItemId(int position){
		return position;
	}
	
	//获取Object
	protected Object getFunItem(int position){
		// Returns the position boxed as an Integer, not a data object.
		return position;
	}
	/**
	 * The no-argument constructor sets type 0. For example, new ModelAdapter(2).getCount() calls
	 * getFunCount(2).
	 */
	public class ModelAdapter extends BaseAdapter {
		private int type ;
		public ModelAdapter(){
			type  = 0;
		}
		public ModelAdapter(int type){
			this.type = type;
		}
		@Override
		public int getCount() {
			return type ==0?getFunCount():getFunCount(type);
		}

		@Override
		public Object getItem(int position) {
			return  BaseFragment.this.getFunItem(position);
		}

		@Override
		public long getItemId(int position) {
			return BaseFragment.this.getFunItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return type == 0?BaseFragment.this.drawItemView( position, convertView,  parent):
			BaseFragment.this.drawItemView(type,position, convertView,  parent);
		}
		@Override
		public int getItemViewType(int position) {
			return type == 0?BaseFragment.this.getFunItemViewType( position):
				BaseFragment.this.getFunItemViewType(type,position);
		}
		@Override
		public int getViewTypeCount() {
			return type == 0?BaseFragment.this.getFunViewTypeCount():
				BaseFragment.this.getFunViewTypeCount(type);
		}
		
		
		/**
		 * Redraws one row only if it is on screen. With rows 10 to 15 visible, position 12
		 * re-binds child 2 by passing it to getView as convertView. The returned view is dropped,
		 * so drawItemView has to update convertView in place. Positions outside that range do
		 * nothing.
		 */
		public  void notifyDataSetChanged(ListView listView,int position) {
			int visiblePosition = listView.getFirstVisiblePosition();
			int lastPosition = listView.getLastVisiblePosition();
			if (position >= visiblePosition && position <= lastPosition) {
				View view = listView.getChildAt(position - visiblePosition);
				getView(position, view, listView); // 重新获取数据
			}
		}
	}
	
	/**
	 * Defaults to 0, so an adapter shows no rows until a subclass overrides it.
	 */
	protected int getFunCount(){
		return 0;
	}
	
	protected int getFunCount(int type){
		return 0;
	}
	//instantiate 初始view
	protected Object instantiatePageItem(int type, ViewGroup container,
			int position) {
		return null;
	}
	//destroy
	protected void destroyPageItem(int type, ViewGroup container,
			int position, Object object) {
	}
	protected int getPageCount(int type){
		return 0;
	}
	protected int getPageCount(){
		return pageListView.size();
	}
	protected float getViewPageWidth(int type,int position){
		return 1f;
	}
	protected void destroyPageItem(ViewGroup container, int position,
			Object object) {
		container.removeView(pageListView.get(position));
	}
	/**
	 * The default pager adds the view at this position and returns it as the page key.
	 * isViewFromPageObject then matches that key by identity.
	 */
	protected Object instantiatePageItem(ViewGroup container, int position) {
		container.addView(pageListView.get(position));
		return pageListView.get(position);
	}
	protected boolean isViewFromPageObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	/**
	 * The no-argument constructor leaves type at 0. With type 0 the pager width is the
	 * PagerAdapter default, and otherwise it comes from getViewPageWidth, which defaults to 1f.
	 */
	public class BasePagerAdapter extends PagerAdapter {
		private int type;
		 public BasePagerAdapter(){
		
		 }
		public BasePagerAdapter(int type) {
			this.type = type;
		}

		@Override
		public int getCount() {
			return type ==0?getPageCount():getPageCount(type);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if(type == 0){
			BaseFragment.this.destroyPageItem( container, position,
					object);}else{
			BaseFragment.this.destroyPageItem(type, container, position,
							object);
			}
		}

		@Override
		public float getPageWidth(int position) {
			return type ==0?super.getPageWidth(position):BaseFragment.this.getViewPageWidth(type, position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return type == 0?BaseFragment.this.instantiatePageItem(container,
					position):BaseFragment.this. instantiatePageItem(type, container, position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return  BaseFragment.this.isViewFromPageObject(arg0, arg1);
		}

	}
	//监听pager
	protected void basePageScrollStateChanged(int arg0){
		
	}
	protected void basePageSelected(int position){
		
	}
	protected void baseonPageScrolled(int arg0, float arg1, int arg2){
		
	}
	/**
	 * Forwards each ViewPager callback to the matching overridable hook.
	 */
	public class BaseOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			basePageScrollStateChanged(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			baseonPageScrolled(arg0, arg1, arg2);
		}

		@Override
		public void onPageSelected(int position) {
			basePageSelected(position);
		}
		
	}
	protected void btnClick(String serviceid){
		// Null or empty ids are ignored. Any other id is posted to "log/button" through
		// DM.process, and the result is ignored.
		if(TextUtils.isEmpty(serviceid)){
			return;
		}
		InputData param = new InputData();
		param.set("serviceid", serviceid);
		DM.process("log/button", param, new InputMdData(),
				new ITaskListener() {
			@Override
			public void taskFinished(ResultData result) {
			}
		});
	}
}
