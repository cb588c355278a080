/*
 * Base LinearLayout for screens that build their content lazily. showView stores the optional
 * ModelBean and makes the view visible. It runs doInitView only on the first show, then runs
 * doRefreshView and doGetData on every show. Subclasses inflate their layout through
 * setContentView, look up children with getViewId, and may feed list views through ModelAdapter,
 * which forwards to the overridable getFun and drawItemView hooks. hideView sets GONE and then
 * calls the bcHide hook.
 */
package cn.velvarex.client.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;

public abstract class BaseLayoutView extends LinearLayout {

	/**
	 * Set after the first doInitView so that later showView calls only refresh and reload.
	 */
	private boolean isInited = false;
	protected ModelBean viewData = null;
	protected Context context = null;
	protected View theContentView = null;
	/**
	 * Counts children added through the one-argument addView since the last showView, which resets
	 * it to zero.
	 */
	protected int viewCnt = 0;
	protected LayoutInflater inflater;
	protected LoginHelper loginHelper;

	public BaseLayoutView(Context context) {
		super(context);
		this.context = context;
		loginHelper = LoginHelper.instance();
	}

	public BaseLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loginHelper = LoginHelper.instance();
	}

	/**
	 * 基本显示
	 */
	public void showView() {
		showView(null);
	}

	public void showView(ModelBean vdata) {
		inflater = LayoutInflater.from(getContext());
		viewData = vdata;
		viewCnt = 0;

		setVisibility(View.VISIBLE);
		if (!isInited) {
			doInitView();
			isInited = true;
		}
		doRefreshView();
		doGetData();
	}

	public void hideView() {
		setVisibility(View.GONE);
		bcHide();
	}

	protected void bcHide() {
	}

	public void destroyView() {
	}

	// 界面初始化
	protected abstract void doInitView();

	// 界面刷新
	protected abstract void doRefreshView();

	// 加载数据
	protected abstract void doGetData();

	// 设置contentView
	protected void setContentView(int viewId) {
		// Inflating with a null parent means the layout root's own layout_ attributes are not
		// applied. The view is then added through the overridden addView, so it is counted in
		// viewCnt.
		theContentView = LayoutInflater.from(context).inflate(viewId, null);
		addView(theContentView);
	}

	// 获取窗口句柄
	protected WindowManager getWindowManager() {
		// Precondition: context must be an Activity, otherwise the cast throws ClassCastException.
		return ((Activity) context).getWindowManager();
	}

	// 获取组件句柄
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewId(int id) {
		// Unchecked cast: the caller's expected type decides T, so an id of a different view type
		// fails with ClassCastException where the result is assigned.
		return (T) findViewById(id);
	}

	// 重载 addView
	@Override
	public void addView(View child) {
		viewCnt++;
		super.addView(child);
	}

	// Adapter
	protected int getFunCount() {
		return 0;
	}

	protected int getFunCount(int style) {
		return 0;
	}

	protected Object getFunItem(int position) {
		return position;
	}

	protected long getFunItemId(int position) {
		return position;
	}

	protected View drawItemView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	protected View drawItemView(int style,int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	/**
	 * Type 0 routes to the hooks without a style. Any other type is passed as the style to
	 * getFunCount(int) and drawItemView(int, ...), so one subclass can serve several lists.
	 */
	protected class ModelAdapter extends BaseAdapter {
		private int type = 0;

		public ModelAdapter() {
		}

		public ModelAdapter(int type) {
			this.type = type;
		}

		@Override
		public int getCount() {
			return type == 0 ? getFunCount() : getFunCount(type);
		}

		@Override
		public Object getItem(int position) {
			return getFunItem(position);
		}

		@Override
		public long getItemId(int position) {
			return getFunItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return type == 0 ? drawItemView(position, convertView, parent) : drawItemView(
					type, position, convertView, parent);
		}
	}

	protected void btnClick(String serviceid) {
		// Null or empty ids are skipped; otherwise the id is sent to the log/button task and its
		// result is ignored.
		if (!TextUtils.isEmpty(serviceid)) {
			InputData inputData = new InputData();
			inputData.set("serviceid", serviceid);
			DM.process("log/button", inputData, new InputMdData(),
					new ITaskListener() {
						@Override
						public void taskFinished(ResultData result) {
						}
					});
		}
	}
}
