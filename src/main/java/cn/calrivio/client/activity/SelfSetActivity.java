/*
 * Profile screen that fills its views with nickname, avatar, sex, birthday and region from the
 * incoming ModelBean, and lets the user change the avatar, birthday and region. Region names come
 * from a local DBManager opened in init, and that same instance is used later by the chained
 * province, city and area dialogs. Each change is sent with DM.process to an account endpoint, and
 * the view is updated only when the response model "r" has s == 200. Otherwise its "i" message is
 * toasted, except for the avatar, which shows nothing on failure. Avatar results arrive in
 * onActivityResult: gallery images go to the system crop first, and the cropped or camera bitmap
 * is uploaded as Base64 JPEG.
 */
package cn.calrivio.client.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.DatePicker;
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
import cn.velvarex.client.biz.LocalFileStore;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.utils.ImageUtil;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.List;

public class SelfSetActivity extends BaseActivity {
	private SelfSetActivity activity = this;
	private ModelBean data;
	private TextView name;
	private TextView place;
	private TextView sex;
	private TextView birth;
	private SmartImageView avater;
	private Bitmap selectedBitmap;
	private Calendar calendar = null;
    /**
     * Becomes true once the server accepts a birthday in this session, and from then on set_birth
     * only shows the cannot-change toast.
     */
    private boolean isSetBirth = false;//只设置一次生日是否开启
	@Override
	protected void init() {
		((TextView) getViewId(R.id.title_tx)).setText("个人资料");

		Bundle bundle = getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
		data = (ModelBean) bundle.getSerializable(ViewHelper.OBJTYPE);

		if (data != null) {

			avater = (SmartImageView) getViewId(R.id.avater);
			// The avatar is loaded only when the bean holds a non-empty URL.
			if (!TextUtils.isEmpty(data.getString("avatar"))) {
				avater.setImageUrl(data.getString("avatar"), SmartImageView.AVATAR_PIC);
			}
			// Opened only when data is non-null, yet the set_place handler uses dbHelper without
			// checking it.
			dbHelper = new DBManager(this);
			dbHelper.openDatabase();
			name = (TextView) getViewId(R.id.name);
			sex = (TextView) getViewId(R.id.sex);
			birth=(TextView) getViewId(R.id.birth);
			place = (TextView) getViewId(R.id.place);
			
			
			name.setText(data.getString("nick_name"));
			
			String sexStr = data.getString("sex");
			// Copied to the global user bean so onRestart can show the current value after
			// ChangeSexActivity returns.
			GlobalData.userBean.setSex(sexStr);
			// "0" shows 男, "1" shows 女, and any other code shows 保密.
			if (sexStr.equals("0")) {
				sex.setText("男");
			} else if (sexStr.equals("1")) {
				sex.setText("女");
			} else {
				sex.setText("保密");
			}
			
			birth.setText(data.getString("birth_day"));
			
			// The label joins the province, city and area names looked up by their ids, with no
			// separator.
			place.setText(dbHelper.getProvinceStr(data.getString("province"))
					+ dbHelper.getCityStr(data.getString("city"))
					+ dbHelper.getAreaStr(data.getString("area")));

		}

	}

	private Dialog dialog;

	private void setBirthDay() {
		// Acts as a toggle: a visible picker is dismissed, and otherwise a new picker opens on
		// today's date.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		else {
			calendar = Calendar.getInstance();
			dialog = new DatePickerDialog(activity,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// DatePicker months are zero-based, hence the + 1. Month and day are
							// not zero-padded.
							String str = year + "-" + (month + 1) + "-"
									+ dayOfMonth;
							doSetBirthData(str);
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
							.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		}
	}

    /**
     * The tip dialog's OK button opens the date picker and then dismisses the tip.
     */
    private void showBirthTipPop(){
       final Dialog d = ViewHelper.getDialog(activity);
       d.setContentView(R.layout.pop_changebirthtip);
       d.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setBirthDay();
			d.dismiss();
		}
	});
       d.show();
    }
	protected void doSetBirthData(String str) {
		InputData input = new InputData();
		input.set("birth_day", str);

		// A null result is ignored. A result with s == 200 shows the server's nowbirthday and sets
		// isSetBirth, and any other result toasts "i".
		DM.process("account/modifybirthday", input, new InputMdData(),
				new ITaskListener() {
					@Override
					public void taskFinished(ResultData result) {
						if (result != null
								&& result.getModel("r")
										.getInt("s") == 200) {
							ModelBean r = result
									.getModel("r");
							data.getString(r.getString("nowbirthday"));
							birth.setText(r.getString("nowbirthday"));
							isSetBirth = true;
						} else if (result != null) {
							Toast.makeText(
									activity,
									result.getModel("r")
											.getString("i"),
									Toast.LENGTH_LONG).show();
						}
					}
				}, activity);
	}

	@Override
	protected void doGetData(int type) {

	}

	@Override
	public void doCompelt(ResultData result) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Other result codes go straight to the super call.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case ViewHelper.GALLERY:

				Uri selectedImage = null;
				// A gallery result with a URI uses it directly. Without a URI, the bitmap in the
				// "data" extra is inserted into MediaStore to get a URI for cropping. With no
				// intent at all, the temp avatar location from LocalFileStore is cropped instead.
				if (data != null) {
					selectedImage = data.getData();
					if (selectedImage == null) {
						selectedBitmap = (Bitmap) data.getParcelableExtra("data");
						if (selectedBitmap == null) {
							Bundle extra = data.getExtras();
							selectedBitmap = (Bitmap) extra.getParcelable("data");
						}
						if (selectedBitmap != null) {
							String path = MediaStore.Images.Media.insertImage(getContentResolver(), selectedBitmap, null, null);
							selectedImage = Uri.parse(path);
						}
					}
				} else {
					selectedImage = LocalFileStore.getAvaterTemp();
				}
				// Crops to 300x300; the result comes back as request CROP_PICTURE.
				cropImage(selectedImage, 300, 300,
						ViewHelper.CROP_PICTURE);
				break;
			case ViewHelper.CAMERA:
				// A camera bitmap is uploaded directly without cropping. A null intent returns
				// early and skips super.onActivityResult.
				if (data != null) {
					selectedBitmap = (Bitmap) data.getParcelableExtra("data");
					if (selectedBitmap == null) {
						Bundle extra = data.getExtras();
						selectedBitmap = (Bitmap) extra.getParcelable("data");
					}
					showAvater(selectedBitmap);
				} else {
					return;
				}
				break;
			case ViewHelper.CROP_PICTURE:
				// For the crop result, the file at the returned URI path is decoded first, and the
				// "data" extra is used if that decoding yields nothing.
				Uri selectedPhotoUri = data.getData();
				Bitmap bitmap = null;
				if (selectedPhotoUri != null) {
					bitmap = BitmapFactory.decodeFile(selectedPhotoUri.getPath());
				}
				if (bitmap == null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						bitmap = (Bitmap) extra.get("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						if (bitmap != null)
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					}
				}
				showAvater(bitmap);
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 调用系统的裁剪
	 * 
	 * @param uri
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// Asks the system crop activity for a 1:1 crop. Because return-data is true, the cropped
		// bitmap comes back in the "data" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX); 
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	private void showAvater(Bitmap bm) {
		// A null bitmap, such as from an empty crop result, is silently dropped.
		if (bm != null) {
			sendPho(bm);
		}
	}

	private void sendPho(final Bitmap bm) {
		InputData input = new InputData();
		addPho(input, bm);
		// The avatar view is replaced with a rounded copy of the bitmap only after the server
		// answers s == 200.
		DM.process("account/uploadavatar", input, new InputMdData(), false, new ITaskListener() {
					@Override
					public void taskFinished(ResultData result) {
						if (result != null
								&& result.getModel("r")
										.getInt("s") == 200) {
							avater.setImageBitmap(ImageUtil.toRoundBitmap(bm));
						}
					}
				}, this.activity);

	}

	private void addPho(InputData input, Bitmap bm) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Encoded at JPEG quality 100. Base64.DEFAULT also inserts line breaks into the encoded
		// text.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		String avatar64 = Base64.encodeToString(stream.toByteArray(),
				Base64.DEFAULT);
		input.set("pho", avatar64);
	}

	@Override
	protected int showView() {
		return R.layout.home_userinfoext_selfset;
	}

	@Override
	protected void onRestart() {
		// Refreshes the name and sex from the global data when returning from BindNameActivity or
		// ChangeSexActivity.
		name.setText(GlobalData.userData.getString("nick_name"));
		String sexStr = GlobalData.userBean.getSex();

		if (sexStr.equals("0"))
			sex.setText("男");
		else if (sexStr.equals("1"))
			sex.setText("女");
		else
			sex.setText("保密");
		super.onRestart();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.set_username:
			ViewHelper.startsActivity(activity, BindNameActivity.class);
			break;
		case R.id.set_avater:
			ViewHelper.showSetAvaterPop(activity);
			break;
		case R.id.setsex:
			ViewHelper.startsActivity(activity, ChangeSexActivity.class);
			break;
		case R.id.set_birth:
			// The birthday picker is offered only while the bean has no birth_day and none has
			// been set this session, so a birthday can be set at most once.
			if(data!=null && TextUtils.isEmpty(data.getString("birth_day")) && !isSetBirth){
			  showBirthTipPop();
			}else{
				Toast.makeText(activity, "生日不可修改，如需修改，请联系示例商城客服。", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.set_place:
			// Starts the region chain at level 1 with every province from the local database.
			provinceList = dbHelper.getProvinceList();
			String[] province = new String[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				province[i] = provinceList.get(i).getName();
			}

			showSingleChoiceButton(1, "请选择省份", province);

			break;
		}
	}

	private DialogInterface builder1;
	private DialogInterface builder2;
	private DialogInterface builder3;
	/**
	 * Holds the chosen list indices in order: province, city, area.
	 */
	private int[] addrIdArray = new int[3];
	private boolean isSelectAddr = false;

	private void showSingleChoiceButton(int index, String title,
			String[] strings) {
		isSelectAddr = false;
		ButtonOnClick buttonOnClick = new ButtonOnClick(index);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		// No item is preselected, and a tap triggers ButtonOnClick at once, so there is no confirm
		// button.
		builder.setSingleChoiceItems(strings, -1, buttonOnClick);
		builder.show();
	}

	private class ButtonOnClick implements DialogInterface.OnClickListener {
		/**
		 * The dialog level, from 1 to 3, fixed when the dialog is created.
		 */
		private int index;

		public ButtonOnClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (index) {
			case 1:
				// Saves the province index and keeps this dialog for later dismissal. It then
				// reloads cityList for that province and opens level 2.
				addrIdArray[0] = which;
				builder1 = dialog;
				if (cityList != null)
					cityList.clear();
				cityList = dbHelper.getCityList(provinceList.get(which)
						.getMsgid());
				String[] province = new String[cityList.size()];
				for (int i = 0; i < cityList.size(); i++) {
					province[i] = cityList.get(i).getName();
				}
				showSingleChoiceButton(2, "请选择城市", province);
				break;
			case 2:
				// The same step one level down: it saves the city index, reloads areaList for that
				// city and opens level 3.
				addrIdArray[1] = which;
				builder2 = dialog;
				if (areaList != null)
					areaList.clear();

				areaList = dbHelper
						.getAreaList(cityList.get(which).getMsgid());
				province = new String[areaList.size()];
				for (int i = 0; i < areaList.size(); i++) {
					province[i] = areaList.get(i).getName();
				}
				showSingleChoiceButton(3, "请选择区县", province);
				break;
			case 3:
				// After the area is picked, the ids at the three stored indices are sent, and all
				// three dialogs are closed.
				addrIdArray[2] = which;
				builder3 = dialog;
				savePlace(
						String.valueOf(provinceList.get(addrIdArray[0])
								.getMsgid()),
						String.valueOf(cityList.get(addrIdArray[1]).getMsgid()),
						String.valueOf(areaList.get(addrIdArray[2]).getMsgid()));

				dismissAlertDialog();

				break;
			}
		}
	}

	/**
	 * The label is rebuilt from the lists at the stored indices. This relies on the lists and
	 * indices not changing before the response arrives.
	 */
	private void savePlace(String pid, String cid, String aid) {
		InputData input = new InputData();
		input.set("pid", pid);
		input.set("cid", cid);
		input.set("aid", aid);

		DM.process("account/modifyarea", input, new InputMdData(),
				new ITaskListener() {
					@Override
					public void taskFinished(ResultData result) {
						if (result != null) {
							if (result.getModel("r")
									.getInt("s") != 200) {
								Toast.makeText(
										activity,
										result.getModel(
												"r")
												.getString("i"),
										Toast.LENGTH_LONG).show();
							} else {
								place.setText(provinceList
										.get(addrIdArray[0]).getName()
										+ cityList.get(addrIdArray[1])
												.getName()
										+ areaList.get(addrIdArray[2])
												.getName());
							}
						}
					}
				}, activity);

	}

	/**
	 * 关闭Dialog
	 */
	public void dismissAlertDialog() {
		// Dialogs from levels that were never reached stay null and are skipped.
		if (builder1 != null)
			builder1.dismiss();
		if (builder2 != null)
			builder2.dismiss();
		if (builder3 != null)
			builder3.dismiss();
	}

	private List<MessageBean> provinceList;
	private List<MessageBean> cityList;
	private List<MessageBean> areaList;

	private DBManager dbHelper;
}
