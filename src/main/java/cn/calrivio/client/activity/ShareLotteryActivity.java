/*
 * Lets the user post a photo-and-text share for one lottery draw, identified by the draw id read
 * from the launching intent. Tapping one of three image slots opens a picker. Each picked or
 * captured photo is scaled, sent at once as a Base64 JPEG tagged with its slot number, and on
 * success shown in that slot, which also reveals the next slot. The send button checks that there
 * is text and at least one uploaded photo, then posts the text and photo count. A success dialog
 * then leads either to a social share popup or straight to the share list screen.
 */
package cn.calrivio.client.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.LocalFileStore;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.utils.ImageUtil;
import cn.velvarex.client.utils.PathFileUtil;
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareLotteryActivity extends BaseActivity{

	/**
	 * Kept so the anonymous listeners below can reach this activity as a context.
	 */
	private ShareLotteryActivity activity = this;
	private EditText edit;
	/**
	 * Only the size matters: each entry is a "1" marking an uploaded slot, and the size is sent as
	 * the photo total.
	 */
	private List<String> uploadPicList;
	private String draw_id;
	private ImageView pic01,pic02,pic03;
	/**
	 * Set by the slot tap before the picker opens; the later upload and its callback read it, so
	 * the most recent tap decides which slot receives the photo.
	 */
	private int clickPosition;
	/**
	 * Set once the user accepts sharing, so that coming back from the share target lands on the
	 * list screen.
	 */
	private boolean isShareSuccess = false;
	
	@Override
	protected void init() {
		
		setBaseTitle("我也要晒");
		
		draw_id = getIntent().getStringExtra(ViewHelper.STRTYPE);
		edit = (EditText) getViewId(R.id.edit);
		uploadPicList = new ArrayList<String>();
		
		pic01 = (ImageView) getViewId(R.id.pic01);
		pic02 = (ImageView) getViewId(R.id.pic02);
		pic03 = (ImageView) getViewId(R.id.pic03);
		
	}

	@Override
	protected void doGetData(int type) {
		
	}

	@Override
	public void doCompelt(ResultData result) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Cancelled picks do nothing.
		if (RESULT_OK == resultCode) {
			
			Bitmap photo = null;
			
			// The request code tells gallery results apart from camera results; other codes only
			// reach super.
			switch (requestCode) {
			case ViewHelper.GALLERY:
				Uri uri;
				if (data != null) {
					uri = data.getData();
				} else {
					// With no intent data, the gallery result falls back to the temporary URI from
					// LocalFileStore.
					uri = LocalFileStore.getAvaterTemp();
				}
				if (uri != null) {
					try {

						ContentResolver cr = getContentResolver();
						// The target width is 85% of the window, so a window 1080 px wide gives
						// 918.
						int width = (int) (GlobalData.getWinW(activity)*0.85f);
						BitmapFactory.Options options = setBitmapOption(uri.toString(), width);
						// setBitmapOption used its own stream to read the bounds, so a fresh
						// stream is opened here for the real decode.
						InputStream in = cr.openInputStream(uri);
						try {
							photo = BitmapFactory.decodeStream(in, null,options);
						} finally {
							PathFileUtil.closeQuietly(in);
						}
						// Subsampling only shrinks by a whole factor, so the bitmap is scaled
						// again to the exact target width.
						photo = ImageUtil.resizeImageBitmap(photo, (int) (GlobalData.getWinW(activity)*0.85f));
						showAvater(photo);

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				break;

			case ViewHelper.CAMERA:
				// The photo is first loaded from the returned URI's file path; if that yields
				// nothing, the thumbnail in the "data" extra is used.
				Uri photoUri = data.getData();
				if (photoUri != null) {
					photo = BitmapFactory.decodeFile(photoUri.getPath());
				}
				if (photo == null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						photo = (Bitmap) extra.get("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					}
				}
				showAvater(photo);
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private BitmapFactory.Options setBitmapOption(String file, int width) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		InputStream probe = null;
		try {
			probe = getContentResolver().openInputStream(Uri.parse(file));
			BitmapFactory.decodeStream(probe, null, opt);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			PathFileUtil.closeQuietly(probe);
		}
		int outWidth = opt.outWidth;
		int outHeight = opt.outHeight;

		int desireWidth = width;
		// The target height keeps the source aspect ratio. The division is done in float, so zero
		// bounds do not throw here.
		int desireHeight = (int) ((float) opt.outHeight / opt.outWidth * desireWidth);
		opt.inDither = false;
		// RGB_565 takes 2 bytes per pixel instead of 4 and drops alpha, which a photo does not
		// need.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;

		opt.inSampleSize = 1;
		// If the bounds are unknown (zero), the sample size stays 1.
		if (outWidth != 0 && outHeight != 0 && desireWidth != 0 && desireHeight != 0) {
			// The width ratio and height ratio are averaged. For a 4000x3000 image and a width of
			// 918, the height is 688, both ratios are 4, and the sample size is 4.
			final int sampleSize = (outWidth / desireWidth + outHeight / desireHeight) / 2;
			opt.inSampleSize = sampleSize;
		}

		// Cleared so that the returned options decode pixels and not just the bounds.
		opt.inJustDecodeBounds = false;
		return opt;
	}
	
	/**
	 * 展示头像
	 */
	private void showAvater(final Bitmap bm) {
		// A null bitmap, for example from a failed decode, is ignored. The slot number is sent
		// 1-based.
		if (bm != null) {
			InputData inputData = new InputData();
			inputData.set("draw_id", draw_id);
			inputData.set("num", clickPosition+1);
			inputData.set("pic", getBase64FromBitmap(bm));
			DM.process("game/uploadpic", inputData, new InputMdData(), false, new ITaskListener() {
				@Override
				public void taskFinished(ResultData result) {
					if(result != null && result.getModel("r") != null){
						ModelBean r = result.getModel("r");
						if(r.getInt("s") == 200){
							// Uploading again to a filled slot removes one entry before adding
							// one, so the count does not grow. With two photos, re-uploading slot
							// 0 leaves the size at 2; a first upload to slot 1 with size 1 raises
							// it to 2.
							if(clickPosition < uploadPicList.size()){
								uploadPicList.remove(clickPosition);
							}
							uploadPicList.add("1");
							Bitmap newBm = ImageUtil.cropBitmapCenter(bm);
							switch (clickPosition) {
							case 0:
								pic01.setImageBitmap(newBm);
								pic02.setVisibility(View.VISIBLE);
								// The add-picture icon goes in the next slot only when that slot
								// is still empty, that is, when the count equals this slot plus
								// one.
								if(uploadPicList.size() == 1){
									pic02.setImageResource(R.drawable.icon_addpic);
								}
								break;

							case 1:
								pic02.setImageBitmap(newBm);
								pic03.setVisibility(View.VISIBLE);
								if(uploadPicList.size() == 2){
									pic03.setImageResource(R.drawable.icon_addpic);
								}
								break;
							case 2:
								pic03.setImageBitmap(newBm);
								break;
							}
							// The source bitmap is recycled only after a successful upload.
							bm.recycle();
						}else{
							// For any status other than 200, the server's "i" message is shown.
							Toast.makeText(activity, r.getString("i"), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}, activity);
		}
	}
	

	private String getBase64FromBitmap(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] byteArray = baos.toByteArray();
		// Base64.DEFAULT wraps its output with line breaks.
		return Base64.encodeToString(byteArray, Base64.DEFAULT);
	}
	
	@Override
	protected int showView() {
		return R.layout.sharelottery;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// Both send buttons run the same action.
		case R.id.send_btn:
		case R.id.send_btn1:
			doSendShareLottery();
			break;
		case R.id.pic01:
			clickPosition = 0;
			// Each slot tap records its position before opening the picker popup; the result comes
			// back through onActivityResult.
			ViewHelper.showSetAvaterPop(activity, 1);
			break;
		case R.id.pic02:
			clickPosition = 1;
			ViewHelper.showSetAvaterPop(activity, 1);
			break;
		case R.id.pic03:
			clickPosition = 2;
			ViewHelper.showSetAvaterPop(activity, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击发布晒奖 
	 */
	private void doSendShareLottery() {
		String content = edit.getText().toString();
		// The text is checked before the photo count, so only one message shows at a time.
		if(TextUtils.isEmpty(content)){
			Toast.makeText(activity, "评论内容不能为空哦~", Toast.LENGTH_LONG).show();
		}else if(uploadPicList.size() == 0){
			Toast.makeText(activity, "晒奖品图片不能为空哦~", Toast.LENGTH_LONG).show();
		}else{
			InputData inputData = new InputData();
			inputData.set("draw_id", draw_id);
			// The text is URL-encoded. The photos are already on the server under this draw id and
			// slot numbers, so only their count is sent.
			inputData.set("content", Uri.encode(content));
			inputData.set("total", uploadPicList.size());
			DM.process("game/drawshare", inputData, new InputMdData(), new ITaskListener() {
				@Override
				public void taskFinished(ResultData result) {
					if(result != null && result.getModel("r") != null){
						ModelBean r = result.getModel("r");
						if(r.getInt("s") == 200){
							showShareSuccess(r.getModel("share"), r.getString("i"));
						}else{
							Toast.makeText(activity, r.getString("i"), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}, activity);
		}
	}
	
	/**
	 * 晒奖成功弹出提示框
	 * @param info 提示框文字
	 */
	protected void showShareSuccess(final ModelBean bean, String info) {
		PopupDialog.showConfirmWindow(activity, info, new PopupDialog.IButtonClickListener() {
			@Override
			public void onDlgBtnClick(int buttonId, String getEdit) {
				// Button 0 accepts sharing and maps the server's share fields onto the bean the
				// share popup expects. Any other button goes straight to the list screen.
				if (buttonId == 0) {
					isShareSuccess = true;
					ModelBean mb = new ModelBean();
					mb.setString("image", bean.getString("share_pic"));
					mb.setString("url", bean.getString("share_url"));
					mb.setString("title", bean.getString("share_title"));
					mb.setString("des", bean.getString("share_des"));
					mb.setString("flag", "6");
					mb.setString("itemid", bean.getString("sid"));
					SnsManage.showSharePop(activity, mb, SnsManage.SHARE,new PopupDialog.IButtonClickListener() {
						@Override
						public void onDlgBtnClick(int buttonId, String s) {
							if (buttonId == 0) {
								// Button 0 in the share popup also clears the stack back to the
								// list screen.
								ViewHelper.startsClearActivity(activity, ShareLotteryListActivity.class);
							}
						}
					});
				} else {
					ViewHelper.startsClearActivity(activity, ShareLotteryListActivity.class);
				}
				
			}
		});
	}
	
	@Override
	protected void onRestart() {
		// Returning from the share target restarts this activity, which then moves on to the list
		// screen.
		if(isShareSuccess){
				ViewHelper.startsClearActivity(activity, ShareLotteryListActivity.class);
		}
		super.onRestart();
	}
}
