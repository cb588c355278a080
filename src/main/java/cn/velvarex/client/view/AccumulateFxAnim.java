/*
 * Counts a TextView up from zero to a money total in 100 steps about 10 ms apart. The constructor
 * fixes the total. playAnim starts a thread that posts one message per step, and the handler shows
 * each next value. The last money string and its offset are static, so every instance shares them.
 */
package cn.velvarex.client.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

public class AccumulateFxAnim {

	private Context context;
	private TextView tv;
	private int totalMoney=0;
	private int times=0;
	/**
	 * A new money string different from this one resets changeMoney to 0.
	 */
	private static String defautlMoney="";
	private static int changeMoney;
	private int changeNum=0;
	private int showNum;

	public AccumulateFxAnim(Context context,TextView tv,String money){
		if(TextUtils.isEmpty(money)|| tv==null)
			return ;
		this.context=context;
		this.tv=tv;
		if(!money.equals(defautlMoney)){
			defautlMoney=money;
			changeMoney=0;
		}
		// Integer.valueOf throws NumberFormatException for non-numeric money.
		totalMoney=Integer.valueOf(money)+changeMoney;
	}

	public void playAnim(){
		if(tv!=null){
			// Integer division: a total of 250 gives a step of 2, so the display shows 2, 4 … 198,
			// then jumps to 250.
			changeNum=totalMoney/100;
			times=0;
			Thread thread=new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < 100; i++) {
						handler.sendEmptyMessage(0);
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}		
				}
			});
			thread.start();
		}

	}
	private static StringBuilder sb=new StringBuilder();

	// Each message advances the count one step; the last step shows the exact total.
	// The number is rebuilt from its three-digit groups, leading partial group first.
	private Handler handler=new Handler(){
		// Runs on the looper of the thread that built this instance, so setText happens there.
		public void handleMessage(android.os.Message msg) {
			times++;
			if(sb==null){
				sb=new StringBuilder();
			}
			sb.delete(0, sb.length());
			if(times!=100){
				showNum=changeNum*times;
			}else{
				showNum=totalMoney;
			}
			String numStrs=String.valueOf(showNum);
			int strlen=numStrs.length();
			// For 123456 this is 0, so the else branch appends "123" then "456".
			int firstGroupLen=strlen%3;
			int groupCount=(strlen%3==0)?strlen/3:(strlen/3+1);
			if(firstGroupLen!=0){
				for(int i=0;i<groupCount;i++){
					// For 1234, firstGroupLen is 1, so the groups are "1" then "234".
					int startpoint=(i==0)?0:(i-1)*3+firstGroupLen;
					int endpoint=(i==0)?firstGroupLen:(i*3+firstGroupLen);
					sb.append(numStrs.substring(startpoint,endpoint));
				}
			}else{
				for(int i=0;i<groupCount;i++){
					int startpoint=i*3;
					int endpoint=(i+1)*3;
					sb.append(numStrs.substring(startpoint, endpoint));
				}
			}
			tv.setText(sb.toString());
			super.handleMessage(msg);
		}
	};




}
