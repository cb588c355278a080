/*
 * Reads the phone numbers from the device contacts into a list, shows them one per row and sends
 * an SMS to the single number the user taps. init loads the contacts before the adapter is
 * attached, so the list exists by the time getFunCount and drawItemView are used for it. A row tap
 * stores that row's number and position and redraws the list, so only one row shows the selected
 * icon. The ask button sends the message text passed in the intent to the stored number.
 */
package cn.calrivio.client.activity;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvarex.client.bean.MessageBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;

public class SelectFriActivity extends BaseActivity{

	private SelectFriActivity activity = this;
	private ArrayList<MessageBean> list;
	private ModelAdapter  adapter;
	/**
	 * Stays null until a row is tapped, which keeps the ask button from sending anything.
	 */
	private String phnumStr;
	/**
	 * -1 means no row is selected, so every row starts with the unselected icon.
	 */
	private int lastClickNum = -1;
	public String sortKey;
	public int contact_id;
	public String contact_name;
	public String contact_phone;
	private Cursor cursor;
	@Override
	protected void init() {
		((TextView) getViewId(R.id.title_tx)).setText("选择好友");
		// Loaded synchronously and before the adapter is set, because getFunCount calls
		// list.size() with no null check.
		list = getContact(activity);
		// Message body supplied by the caller; final so the click listener below can read it.
		final String msgInfo = getIntent().getStringExtra(ViewHelper.STRTYPE);
		ListView s_listview = (ListView) getViewId(R.id.s_listview);
		adapter = new ModelAdapter();
		s_listview.setAdapter(adapter);
		
		getViewId(R.id.ask_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both values must be non-empty, so a tap before any contact is chosen, or with no
				// message extra, does nothing.
				if(!TextUtils.isEmpty(msgInfo)&&!TextUtils.isEmpty(phnumStr)){
					ViewHelper.sendSmsWithBody(activity, phnumStr, msgInfo);
				}
			}
		});
		
	}

	
	
	
	@Override
	protected View drawItemView(final int position, View view, ViewGroup parent) {

		// A new row is inflated on every call and the recycled view is ignored, so no state
		// carries over between rows.
		View view1 = inflater.inflate(R.layout.selectfri_item, null);
		final MessageBean bean = list.get(position);
		TextView name = (TextView) view1.findViewById(R.id.name);
		name.setText(bean.getName());
		TextView phone = (TextView) view1.findViewById(R.id.phone);
		phone.setText(bean.getString("contact_phone"));
		ImageView selectpic = (ImageView) view1.findViewById(R.id.selectpic);
		
		// Only the most recently tapped position gets g_icon4, and all other rows get g_icon3.
		if (position == lastClickNum) {
			selectpic.setBackgroundResource(R.drawable.g_icon4);
		}else{
			selectpic.setBackgroundResource(R.drawable.g_icon3);
		}
		view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records the number and position, then redraws so the previously highlighted row
				// returns to the unselected icon.
				phnumStr = bean.getString("contact_phone");
				lastClickNum = position;
				adapter.notifyDataSetChanged();
			}
	    	
	    });
		return view1;
	}

	@Override
	protected void doGetData(int type) {
		
	}

	@Override
	public void doCompelt(ResultData result) {
		
	}


	@Override
	protected int getFunCount() {
		return list.size();
	}

	@Override
	protected int showView() {
		return R.layout.selectfri;
	}
	
	/**
	 * 得到手机通讯录联系人信息
	 **/
	public ArrayList<MessageBean> getContact(Activity context) {
		ArrayList<MessageBean> listMembers = new ArrayList<MessageBean>();
		Cursor cursor = null;
		
		try {
	       // Queries phone data rows rather than contacts, so a contact with two numbers becomes
	       // two list entries.
	       Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	       final String[] columns = new String[] {
	             ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
	             "sort_key",
	             ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
	             ContactsContract.CommonDataKinds.Phone.NUMBER
	       };
	       final String ORDER_BY = "sort_key";
	       android.content.ContentResolver cr=context.getContentResolver();
	       // Results are ordered by the sort_key column.
	       cursor = cr.query(uri,columns,null,null,ORDER_BY);
	      
	       // An empty result makes moveToFirst false, and an empty list is returned.
	       if (cursor.moveToFirst()) {
		        do {
		        	MessageBean contact = new MessageBean();
		        	String contact_phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		        	String name= cursor.getString(0);
		        	// getSortKey reduces the sort key to one capital letter or "#".
		        	String sortKey = getSortKey(cursor.getString(1));
		        	int contact_id = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
		        	
		        	
		        	contact.setName(name);
		        	contact.setString("sortKey", sortKey);
		        	contact.set("contact_phone", contact_phone);
		        	contact.set("contact_id", contact_id);
		        	
		        	// Rows with no display name are dropped, while their fields have already been
		        	// read.
		        	if(name != null)
		        	listMembers.add(contact);
	        
	}
	       while (cursor.moveToNext());
	       this.cursor = cursor;
		  }
	 } catch (Exception e) {
		 // Any failure in the query or loop is only printed, and the entries gathered so far are
		 // still returned.
		 e.printStackTrace();
	} finally {
		// The cursor is closed on every path, including after an exception.
		if (cursor != null) {
			cursor.close();
		}
	}
		
		 
		  return listMembers;
	}
	/**
	 * 取排序键首字符的大写形式，不是A-Z字母时返回"#"
	 * **/
	private static String getSortKey(String sortKeyString){
		// A null or empty key maps to "#".
		if (TextUtils.isEmpty(sortKeyString))
			return "#";
		String key = sortKeyString.substring(0, 1).toUpperCase();
		// For example, "zhang san" gives "Z", while "3abc" or a key that starts with a non-Latin
		// character gives "#".
		if(key.matches("[A-Z]"))
			return key;
		else
			return "#";
	}
	
	

}
