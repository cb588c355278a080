/*
 * Lets the user pick a delivery address and claim a game prize with it. init reads the prize
 * record from the intent and wires the buttons. doGetData fetches the user's addresses, and
 * doCompelt rebuilds the list from the result, opening the add-address dialog when there are none.
 * Tapping a row selects it, its icon opens an edit dialog, and a long press asks to delete it;
 * saving and deleting both call game/setaddr and then reload the list. Inside the dialog the
 * region is picked through three chained single-choice dialogs, and the local region database
 * opened in init is closed in onDestroy.
 */
package cn.calrivio.client.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.MessageBean;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DBManager;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGameGiftActivity extends BaseActivity {
	/**
	 * Holds the activity so anonymous listeners can pass it as the Context.
	 */
	private ReceiveGameGiftActivity activity=this;
	private LinearLayout layout;
	/**
	 * Index into list of the highlighted address, which is the one submitData sends; each reload
	 * resets it to 0, so the first row starts selected.
	 */
	private int selectPosition=0;
	private List<ModelBean> list;
	/**
	 * True once at least one address exists; the add dialog's close and back buttons then only
	 * dismiss it, otherwise they finish the whole screen.
	 */
	private boolean isDesmiss=false;
	/**
	 * Inverse of the default-address toggle: false sends default 1 (default address), true sends
	 * default 2.
	 */
	private boolean isNotSelect=false;
	private List<MessageBean> provinceList,cityList,areaList;
	/**
	 * Province, city and area ids for the address in the open dialog; saveAddrData refuses to send
	 * while area is empty.
	 */
	private ModelBean placeBean=new ModelBean();
	/**
	 * Picked positions in provinceList, cityList and areaList, in that order, filled step by step
	 * by ButtonOnClick.
	 */
	private int addrIdArray[]=new int[3];
	private DBManager dbHelper;
	private ModelBean lastData;
	/**
	 * Set only when the third region step finishes; every showSingleChoiceButton call clears it,
	 * so an unfinished pick leaves placeBean's earlier ids in use on save.
	 */
	private boolean isSelectAddr=false;
	/**
	 * Region text of the dialog opened most recently, refreshed by the third region step.
	 */
	private TextView placeinfo;
	
	
	 @Override
	 protected void init() {
		 setBaseTitle("选择收货地址");
		 list=new ArrayList<ModelBean>();
		 Bundle bundle=getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
		 if(bundle!=null){
			 lastData=(ModelBean)bundle.getSerializable(ViewHelper.OBJTYPE);
		 }
		 // Without a prize record no views, listeners or database are set up.
		 if(lastData!=null){
			 layout=(LinearLayout)getViewId(R.id.layout);
			 // The database resolves region ids to names for rows and dialogs and supplies the
			 // region lists; onDestroy closes it.
			 dbHelper=new DBManager(this);
			 dbHelper.openDatabase();
			 
			 getViewId(R.id.submitbtn).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						submitData();
					}
				});
			 getViewId(R.id.add_addrmsg).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showAddAddrView(1);
				}
			 });
			 TextView award_name=(TextView)getViewId(R.id.award_name);
			 award_name.setText(lastData.getString("award_name"));
		 
			 SmartImageView itempic=(SmartImageView)findViewById(R.id.itempic);
			 itempic.setImageUrl(lastData.getString("award_pic"));
		 }
	 }
	 //领取奖品
	private void submitData(){
		// Sends the prize's game, period and rank with the id of the highlighted address; the
		// reply's "r" model carries status s and message i.
		InputData input=new InputData();
		input.set("game_id", lastData.getString("game_id"));
		input.set("period", lastData.getString("period"));
		input.set("my_rank", lastData.getString("my_rank"));
		input.set("addrid", list.get(selectPosition).getString("id"));
		DM.process("xigougame/getaward", input, new InputMdData(), new ITaskListener() {
			
			@Override
			public void taskFinished(ResultData result) {
				if(result!=null){
					// The screen closes only on status 200.
					Toast.makeText(activity, result.getModel("r").getString("i"), Toast.LENGTH_LONG).show();
					if(result.getModel("r").getInt("s")==200){
						activity.finish();
					}
				}
			}
		}, activity);
	}

	@Override
	protected void doGetData(int type) {
		InputData input=new InputData();
		// The result comes back through the factory-made listener to doCompelt.
		DM.process("game/myaddr", input, new InputMdData(), ListenerFactory.createListener(this), activity);
	}

	@Override
	public void doCompelt(ResultData result) {
		if(result!=null){
			ModelBean data=result.getModel("r");
			// A non-200 status only shows its message; the list is still rebuilt from the result.
			if(data.getInt("s")!=200){
				Toast.makeText(activity, data.getString("i"), Toast.LENGTH_LONG).show();
			}
			// Clearing rows, list and selection first keeps reloads after a save or delete from
			// duplicating rows or keeping a stale position.
			layout.removeAllViews();
			list.clear();
			selectPosition=0;
			isDesmiss=false;
			// No addresses: the add dialog opens with isDesmiss still false, so closing it leaves
			// the screen.
			if(data.getList("list")==null||data.getList("list").size()==0){
				showAddAddrView(1);
			}else{
				list=data.getList("list");
				isDesmiss=true;
				refreshView();
			}
		}
	}

	@Override
	protected int showView() {
		return R.layout.receivegamegiftlottery;
	}

	private View drawAddrItemView(final int position,final ModelBean bean){
		View view=inflater.inflate(R.layout.addr_item, null);
		TextView name=(TextView)view.findViewById(R.id.name);
		TextView phone=(TextView)view.findViewById(R.id.phone);
		TextView addrdetail=(TextView)view.findViewById(R.id.addrdetail);
		LinearLayout select_pic=(LinearLayout)view.findViewById(R.id.select_pic);
		TextView default_tx=(TextView)view.findViewById(R.id.default_tx);
		LinearLayout itemlayout=(LinearLayout)view.findViewById(R.id.itemlayout);
		
		name.setText(bean.getString("name"));
		phone.setText(bean.getString("phone"));
		// Row text joins the names looked up for the province, city and area ids with the street
		// detail.
		addrdetail.setText(dbHelper.getProvinceStr(bean.getString("province"))+dbHelper.getCityStr(bean.getString("city"))+dbHelper.getAreaStr(bean.getString("area"))+bean.getString("detail_addr"));
		// Status "1" marks the default address, shown with the default label.
		if(bean.getString("status").equals("1")){
			default_tx.setVisibility(View.VISIBLE);
		}else{
			default_tx.setVisibility(View.GONE);
		}
		// Selected row gets light grey, others white.
		if(selectPosition==position){
			itemlayout.setBackgroundColor(0xfff5f5f5);
		}else{
			itemlayout.setBackgroundColor(0xffffffff);
		}
		select_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAddAddrView(2,bean);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Redraws every row from list so only the new position is highlighted.
				selectPosition=position;
				layout.removeAllViews();
				refreshView();
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showDeletTipPop(bean.getString("id"),null);
				// Returning true consumes the long press so the plain click does not also fire.
				return true;
			}
		});
		return view;
	}
	/**
	 * On confirm (button 0) sends type 2 to delete idStr. d is the edit dialog when called from it
	 * and null from a long press; on success it is closed and the list reloaded, otherwise the
	 * server message is shown.
	 */
	private void showDeletTipPop(final String idStr,final Dialog d){
		PopupDialog.showConfirmWindow(this, "确定删除该收货人信息吗?", 18, null, new PopupDialog.IButtonClickListener() {
			
			@Override
			public void onDlgBtnClick(int buttonId, String getEdit) {
				if(buttonId==0){
					InputData input=new InputData();
					input.set("type", 2);
					input.set("id", idStr);
					DM.process("game/setaddr", input, new InputMdData(), new ITaskListener() {
						
						@Override
						public void taskFinished(ResultData result) {
							if(result!=null){
								if(result.getModel("r").getInt("s")==200){
									if(d!=null)
										d.dismiss();
									doGetData(0);
								}else{
									Toast.makeText(activity, result.getModel("r").getString("i"), Toast.LENGTH_LONG).show();
								}
							}
						}
					}, activity);
				}
			}
		});
	}
	/**
	 * Appends one row per address; callers clear layout first.
	 */
	private void refreshView(){
		for(int i=0;i<list.size();i++){
			layout.addView(drawAddrItemView(i,list.get(i)));
		}
	}
	private void showAddAddrView(int type){
		showAddAddrView(type, null);
	}
	/**
	 * Type 2 fills the form from bean for editing; any other type opens an empty form with bean
	 * null.
	 */
	private void showAddAddrView(int type,final ModelBean bean){
		// A region picked in an earlier dialog must not carry into this one.
		isSelectAddr=false;
		final Dialog d=ViewHelper.getDialog(activity);
		d.setContentView(R.layout.addaddr);
		RelativeLayout view=(RelativeLayout)d.findViewById(R.id.view);
		view.setLayoutParams(new LinearLayout.LayoutParams(winW, LinearLayout.LayoutParams.FILL_PARENT));
		placeinfo=(TextView)d.findViewById(R.id.placeinfo);
		final TextView title_tx=(TextView)d.findViewById(R.id.title_tx);
		final EditText edit_name=(EditText)d.findViewById(R.id.edit_name);
		final EditText edit_phone=(EditText)d.findViewById(R.id.edit_phonenum);
		final EditText edit_palcedetail=(EditText)d.findViewById(R.id.edit_palcedetail);
		final ImageView defaultpalce=(ImageView)d.findViewById(R.id.defaultpalce);
		if(type==2){//编辑
			title_tx.setText("修改收货人信息");
			TextView title_right_tx=(TextView)d.findViewById(R.id.title_right_tx);
			title_right_tx.setText("删除");
			title_right_tx.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDeletTipPop(bean.getString("id"),d);
				}
			});
			edit_name.setText(bean.getString("name"));
			edit_phone.setText(bean.getString("phone"));
			edit_palcedetail.setText(bean.getString("detail_addr"));
			
			// Seeds placeBean with the stored ids so saving without picking a new region keeps the
			// old one.
			placeBean.set("province", bean.getString("province"));
			placeBean.set("city", bean.getString("city"));
			placeBean.set("area", bean.getString("area"));
			placeinfo.setText(dbHelper.getProvinceStr(bean.getString("province"))+dbHelper.getCityStr(bean.getString("city"))+dbHelper.getAreaStr(bean.getString("area")));
			if(bean.getString("status").equals("1")){
				isNotSelect=false;
				defaultpalce.setBackgroundResource(R.drawable.lxrxx_txxx_onmr);
			}else{
				isNotSelect=true;
				defaultpalce.setBackgroundResource(R.drawable.lxrxx_txxx_mr);
			}
		}else {//新增
			title_tx.setText("填写收货人信息");
			// A fresh bean empties the ids, so a new address cannot be saved until the region
			// cascade completes.
			placeBean=new ModelBean();
			isNotSelect=false;
		}
		
		// Names are built in provinceList order, so the index a user taps maps straight back to
		// that province's id.
		provinceList=dbHelper.getProvinceList();
		final String[] province=new String[provinceList.size()];
		for(int i=0;i<provinceList.size();i++){
			province[i]=provinceList.get(i).getName();
		}
		d.findViewById(R.id.selectplace).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSingleChoiceButton(1,"请选择省份",province);
			}
		});
		d.findViewById(R.id.closed).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isDesmiss){
					d.dismiss();
				}else{
					activity.finish();
				}
				
			}
		});
		d.findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isDesmiss){
					d.dismiss();
				}else{
					activity.finish();
				}
			}
		});
		// Both this row and the icon flip the same flag; the drawable shown is for the new state,
		// e.g. with isNotSelect true the default icon appears and the flag becomes false.
		d.findViewById(R.id.defaultpalcelayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isNotSelect){
					defaultpalce.setBackgroundResource(R.drawable.lxrxx_txxx_onmr);
				}else{
					defaultpalce.setBackgroundResource(R.drawable.lxrxx_txxx_mr);
				}
				isNotSelect=!isNotSelect;
			}
		});
		defaultpalce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isNotSelect){
					defaultpalce.setBackgroundResource(R.drawable.lxrxx_txxx_onmr);
				}else{
					defaultpalce.setBackgroundResource(R.drawable.lxrxx_txxx_mr);
				}
				isNotSelect=!isNotSelect;
			}
		});
		d.findViewById(R.id.savebtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Picked indexes become ids only when all three steps finished; otherwise
				// placeBean keeps what it had.
				if(isSelectAddr){
					placeBean.set("province", String.valueOf(provinceList.get(addrIdArray[0]).getMsgid()));
					placeBean.set("city", String.valueOf(cityList.get(addrIdArray[1]).getMsgid()));
					placeBean.set("area", String.valueOf(areaList.get(addrIdArray[2]).getMsgid()));
				}
				// An existing address sends its id so it is updated; a new one sends an empty id.
				if(bean!=null){
					saveAddrData(d,edit_name.getText().toString(),edit_phone.getText().toString(),edit_palcedetail.getText().toString(),bean.getString("id"));
				}else{
					saveAddrData(d,edit_name.getText().toString(),edit_phone.getText().toString(),edit_palcedetail.getText().toString(),"");
				}
			}
		});
		// The back key is swallowed, so the dialog closes only through its close or back buttons,
		// which choose between dismissing and finishing.
		d.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					return true;
				}
				return false;
			}
		});
		d.show();
	}
	/**
	 * Checks name, phone, detail and region in that order, stopping at the first empty one with a
	 * toast, then sends type 1 to game/setaddr.
	 */
	private void saveAddrData(final Dialog d,String name,String phone,String detail,String addrId){
		if(TextUtils.isEmpty(name)){
			Toast.makeText(activity, "姓名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(phone)){
			Toast.makeText(activity, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(detail)){
			Toast.makeText(activity, "详细地址不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(placeBean.getString("area"))){
			Toast.makeText(activity, "所在地不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		InputData input=new InputData();
		input.set("type", 1);
		input.set("id", addrId);
		// Name and detail go through Uri.encode; phone and ids are sent unchanged.
		input.set("name", Uri.encode(name));
		input.set("phone", phone);
		input.set("pid", placeBean.getString("province"));
		input.set("cityid", placeBean.getString("city"));
		input.set("aid", placeBean.getString("area"));
		input.set("postcode", "");
		input.set("detail", Uri.encode(detail));
		if(isNotSelect){
			input.set("default", 2);
		}else{
			input.set("default", 1);
		}
		DM.process("game/setaddr", input, new InputMdData(), new ITaskListener() {
			
			@Override
			public void taskFinished(ResultData result) {
				if(result!=null){
					if(result.getModel("r").getInt("s")==200){
						// Reloads the list, then closes the dialog.
						doGetData(0);
						d.dismiss();
					}else{
						Toast.makeText(activity, result.getModel("r").getString("i"), Toast.LENGTH_LONG).show();
					}
				}
			}
		}, activity);
	}
	/**
	 * One step of the region cascade: index 1 is province, 2 city, 3 area, and which is the tapped
	 * position in that step's list.
	 */
	private class ButtonOnClick implements android.content.DialogInterface.OnClickListener{
		private int index=0;
		public ButtonOnClick(int index) {
			this.index=index;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (index) {
			case 1:
				addrIdArray[0]=which;
				// Each step's dialog is kept so the last step can dismiss all three; a
				// single-choice dialog stays open after a tap.
				builder1=dialog;
				// The previous city list is emptied before the list for the new province replaces
				// it.
				if(cityList!=null){
					cityList.clear();
				}
				cityList=dbHelper.getCityList(provinceList.get(which).getMsgid());
				String[] province=new String[cityList.size()];
				for(int i=0;i<cityList.size();i++){
					province[i]=cityList.get(i).getName();
				}
				showSingleChoiceButton(2,"请选择城市",province);
				break;
			case 2:
				addrIdArray[1]=which;
				builder2=dialog;
				if(areaList!=null){
					areaList.clear();
				}
				areaList=dbHelper.getAreaList(cityList.get(which).getMsgid());
				String[] province2=new String[areaList.size()];
				for(int i=0;i<areaList.size();i++){
					province2[i]=areaList.get(i).getName();
				}
				showSingleChoiceButton(3,"请选择区县",province2);
				break;
			case 3:
				addrIdArray[2]=which;
				builder3=dialog;
				// placeinfo comes from showAddAddrView; the choice only counts as complete when a
				// form is there to show it.
				if(placeinfo!=null){
					isSelectAddr=true;
					placeinfo.setText(provinceList.get(addrIdArray[0]).getName()+cityList.get(addrIdArray[1]).getName()+areaList.get(addrIdArray[2]).getName());
				}
				dismissAlertDialog();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Opens a new dialog over the previous step's; -1 means no item is preselected.
	 */
	private void showSingleChoiceButton(int type,String title,String[] array){
		isSelectAddr=false;
		ButtonOnClick buttonOnClick=new ButtonOnClick(type);   
		AlertDialog.Builder builder=new AlertDialog.Builder(this);   
		builder.setTitle(title); 
		builder.setSingleChoiceItems(array,-1,buttonOnClick); 
		builder.show();
	}
	
	private DialogInterface builder1,builder2,builder3;
	/**
	 * Dismisses every stored step dialog; the references are kept afterwards.
	 */
	public void dismissAlertDialog(){
		if(builder1!=null)builder1.dismiss();
		if(builder2!=null)builder2.dismiss();
		if(builder3!=null)builder3.dismiss();
	}
	
	@Override  
	 protected void onDestroy() {
	  // dbHelper stays null when init found no prize record.
	  if(dbHelper!=null)
	   dbHelper.closeDatabase();
	  super.onDestroy();
	 } 
}
