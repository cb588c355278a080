/*
 * Extends ModelBean and nests another ModelBean, so one object can carry the page's title and
 * address along with its own share data.
 */
package cn.velvarex.client.bean;

/**
 * 打开网页(WebShareExtActivity)所需的数据: 标题, 地址, 分享用的数据
 */
public class WebBean extends ModelBean {
	private static final long serialVersionUID = 1L;
	private String titile;
	private String url;
	private ModelBean bean;

	public String getTitile() {
		return titile;
	}
	public void setTitile(String titile) {
		this.titile = titile;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public ModelBean getBean() {
		return bean;
	}
	public void setBean(ModelBean bean) {
		this.bean = bean;
	}
}
