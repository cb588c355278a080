// Plain stand-in for the Alibaba Baichuan trade SDK (outside SDK, not the real library): there is
// no Taobao app or trade service here. A page shown in the caller's WebView is loaded there as a
// plain web page; a page for the Taobao app fails through the callback; nothing is ever bought.
package com.alibaba.baichuan.android.trade.page;

/** A goods detail page by item id; the app opens it in the Taobao app only. */
public class AlibcDetailPage extends AlibcBasePage {

	public AlibcDetailPage(String itemId) {
	}

	@Override
	public String getUrl() {
		return null;
	}
}
