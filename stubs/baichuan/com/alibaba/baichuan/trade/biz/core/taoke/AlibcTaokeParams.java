// Plain stand-in for the Alibaba Baichuan trade SDK (outside SDK, not the real library): there is
// no Taobao app or trade service here. A page shown in the caller's WebView is loaded there as a
// plain web page; a page for the Taobao app fails through the callback; nothing is ever bought.
package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

public class AlibcTaokeParams {
	public String pid;
	public Map<String, String> extraParams;

	public void setAdzoneid(String adzoneid) {
	}
}
