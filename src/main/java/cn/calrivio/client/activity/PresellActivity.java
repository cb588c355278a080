/*
 * Shows a promotional presale page whose content is fetched from "master/presale" using the id
 * carried in the launching intent. doGetData sends the request and doCompelt fills one of two
 * layouts: an image with a link button when the item id is "20000", otherwise a product card with
 * price, discount and rebate. The next button hides the first screen, slides a second panel in and
 * blurs the background picture on a worker thread. Every exit path opens HomeActivity and finishes
 * this page: the back key, both home buttons, an error message and returning from the product
 * detail.
 */
package cn.calrivio.client.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

/**
 * 推广的商品和放单广告页
 */
public class PresellActivity extends BaseActivity {
	/**
	 * firstview is the screen shown first; next_bg is the panel revealed by the next button.
	 */
	private RelativeLayout firstview, next_bg;
	private SmartImageView bg_pic;
	/**
	 * Pixel height of 360dp, used as the distance for both slide animations of next_bg.
	 */
	private int high;
	private PresellActivity self = this;
	/**
	 * Replaced in init by the intent extra; doGetData expects the "key=value" form and sends only
	 * the part after "=".
	 */
	private String presale_id = "presale_id=1";
	/**
	 * Set when the product detail is opened, so that onRestart can send the user home.
	 */
	private boolean isGoWeb = false;

	@Override
	protected void init() {
		presale_id = getIntent().getStringExtra(ViewHelper.STRTYPE);
		bg_pic = (SmartImageView) getViewId(R.id.bg_pic);
		next_bg = (RelativeLayout) getViewId(R.id.next_bg);
		high = ViewHelper.dipToPixels(this, 360);
		ImageView next_btn = (ImageView) getViewId(R.id.next_btn);
		firstview = (RelativeLayout) getViewId(R.id.firstview);
		// Pairs with aMoveToTop in the next button handler, which uses the same high distance.
		ViewHelper.aMoveToBottom(next_bg, -high, 100);
		next_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				firstview.setVisibility(View.GONE);
				next_bg.setVisibility(View.VISIBLE);
				// Nothing is blurred until the picture has loaded; the cast expects the loaded
				// drawable to be a BitmapDrawable.
				if (bg_pic.getDrawable() != null) {
					Bitmap bmp = ((BitmapDrawable) bg_pic.getDrawable()).getBitmap();
					// The blur finishes asynchronously, so the slide animation below starts before
					// the blurred image replaces the original.
					doPic(bmp);
				}
				ViewHelper.aMoveToTop(next_bg, high, 500);
			}
		});
		getViewId(R.id.enter_home_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHelper.startsActivity(PresellActivity.this, HomeActivity.class);
				finish();
			}
		});
		getViewId(R.id.enter_home_btn2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHelper.startsActivity(PresellActivity.this, HomeActivity.class);
				finish();
			}
		});
	}

	protected void moveToUp() {
	}

	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		// "presale_id=1" splits to ["presale_id", "1"] and sends "1"; a value such as
		// "presale_id=" splits to one element and sends the user home instead.
		String[] pp = presale_id.split("=");
		if (pp.length != 2 || TextUtils.isEmpty(pp[1])) {
			ViewHelper.startsActivity(this, HomeActivity.class);
			finish();
		}else{
			input.set("presale_id", pp[1]);
			// The response comes back through the listener to doCompelt.
			DM.process("master/presale", input, new InputMdData(), ListenerFactory.createListener(self), self);
		}
	}

	@Override
	public void doCompelt(ResultData result) {
		if (result != null && result.getModel("response") != null) {
			// With an error the page is only left when errordesc is non-empty; an empty message
			// leaves it as it is.
			if (result.getModel("response").getModel("error") != null) {
				String msg = result.getModel("response").getModel("error").getString("errordesc");
				if (!TextUtils.isEmpty(msg)) {
					Toast.makeText(self, msg, Toast.LENGTH_SHORT).show();
					ViewHelper.startsActivity(this, HomeActivity.class);
					finish();
				}
			} else {
				// Only the first presale entry is used.
				final ModelBean bean = result.getModel("response").getList("presale").get(0);
				if (bean.getString("itemid").equals("20000")) {
					getViewId(R.id.doublelayout).setVisibility(View.VISIBLE);
					firstview.setVisibility(View.GONE);
					next_bg.setVisibility(View.GONE);
					bg_pic.setImageUrl(bean.getString("presalepic"), SmartImageView.PRESELL_PIC);
					getViewId(R.id.bom_black).setVisibility(View.GONE);
					getViewId(R.id.viewbg).setBackgroundColor(0xff3fdecc);
					getViewId(R.id.enter_buy_btn2).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Opens the url through the login check and closes this page at once,
							// so isGoWeb is not needed on this path.
							loginHelper.skipUrlCheckLogin(self, bean.getString("url"), 10);
							self.finish();
						}
					});
				} else {
					TextView p_price_tx = (TextView) getViewId(R.id.p_price_tx);
					TextView p_price_tx2 = (TextView) getViewId(R.id.p_price_tx2);
					TextView title = (TextView) getViewId(R.id.title);
					TextView title_info = (TextView) getViewId(R.id.title_info);
					TextView day_price = (TextView) getViewId(R.id.day_price);
					TextView disc_des = (TextView) getViewId(R.id.disc_des);
					TextView many_p = (TextView) getViewId(R.id.many_p);

					p_price_tx.setText("¥" + bean.getString("price"));
					p_price_tx2.setText("" + bean.getString("slogan"));
					title.setText("" + bean.getString("title"));
					title_info.setText("" + bean.getString("content"));
					day_price.setText("" + bean.getString("price"));
					// The discount is price / real_price * 10, in the tenths scale of the "折"
					// label. For example price 30 and real_price 90 give 3.3333333, which is cut
					// to "3.3".
					float all = Float.parseFloat(bean.getString("real_price"));
					float nowPrice = Float.parseFloat(bean.getString("price"));
					String dic = String.valueOf(nowPrice / all * 10);
					if (dic.length() > 3) {
						dic = dic.substring(0, 3);
					}
					disc_des.setText(dic + "折    再返 ¥" + bean.getString("rebates"));
					many_p.setText(result.getModel("response").getString("interesting") + " 人感兴趣");
					bg_pic.setImageUrl(bean.getString("pic"), SmartImageView.PRESELL_PIC);
					getViewId(R.id.enter_buy_btn).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ViewHelper.onGoodDetail(self, 7, bean.getString("itemid"),
									bean.getString("taobaoke_url"));
							// Marks that the user left for the product page, so returning ends
							// here.
							isGoWeb = true;
						}
					});
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		// Coming back from the product page goes home instead of showing the presale again.
		if (isGoWeb) {
			ViewHelper.startsActivity(this, HomeActivity.class);
			finish();
		}
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Back is consumed and always leads to HomeActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewHelper.startsActivity(this, HomeActivity.class);
			finish();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int showView() {
		return R.layout.presell;
	}

	private void doPic(final Bitmap bm) {
		if (bm != null) {
			// The blur loops over every pixel, so it runs on a new thread; the result is posted
			// back because views may only be changed on the UI thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					final Bitmap bmp = blurImageAmeliorate(bm);
					self.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (bmp != null)
								bg_pic.setImageBitmap(bmp);
						}
					});
				}
			}).start();

		}
	}

	/**
	 * 优化后的图片模糊处理算法
	 * 
	 * @param bmp
	 *            原始图片
	 * @return 模糊化的图片Bitmap
	 */
	private Bitmap blurImageAmeliorate(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}

		long start = System.currentTimeMillis();

		// 高斯矩阵
		int[] gauss = new int[]{1, 2, 1, 2, 4, 2, 1, 2, 1};

		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// The output uses ARGB_4444, which keeps 4 bits per channel.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

		int pixR = 0;
		int pixG = 0;
		int pixB = 0;

		int pixColor = 0;

		int newR = 0;
		int newG = 0;
		int newB = 0;

		// The kernel weights sum to 16, so dividing by 17 darkens slightly: a flat grey of 170
		// gives 170*16/17 = 160.
		int delta = 17; // 值越小图片会越亮，越大则越暗

		int idx = 0;

		// The blur writes back into this same array, so each pixel reads neighbours above and to
		// the left that are already blurred.
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);

		// The one-pixel border is skipped and keeps its original colour; bitmaps under 3 pixels
		// wide or high are returned unblurred.
		for (int i = 1, length = height - 1; i < length; i++) {
			for (int k = 1, len = width - 1; k < len; k++) {
				idx = 0;
				for (int m = -1; m <= 1; m++) {
					for (int n = -1; n <= 1; n++) {
						pixColor = pixels[(i + m) * width + k + n];
						pixR = Color.red(pixColor);
						pixG = Color.green(pixColor);
						pixB = Color.blue(pixColor);

						newR += (pixR * gauss[idx]);
						newG += (pixG * gauss[idx]);
						newB += (pixB * gauss[idx]);
						idx++;
					}
				}

				newR /= delta;
				newG /= delta;
				newB /= delta;

				newR = Math.min(255, Math.max(0, newR));
				newG = Math.min(255, Math.max(0, newG));
				newB = Math.min(255, Math.max(0, newB));

				// Alpha is forced to 255, so transparency in the source is dropped.
				pixels[i * width + k] = Color.argb(255, newR, newG, newB);

				// The sums are declared outside the loops and must be cleared before the next
				// pixel.
				newR = 0;
				newG = 0;
				newB = 0;
			}
		}

		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		return bitmap;
	}
}
