// Plain stand-in for the Alibaba Baichuan trade SDK (outside SDK, not the real library): there is
// no Taobao app or trade service here. A page shown in the caller's WebView is loaded there as a
// plain web page; a page for the Taobao app fails through the callback; nothing is ever bought.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {

	/** The web address of the page, or null when it only opens in the Taobao app. */
	public abstract String getUrl();
}
