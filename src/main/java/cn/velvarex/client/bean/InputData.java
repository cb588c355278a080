/*
 * A ModelBean that also carries a PagingBean, created with each instance and replaceable through
 * setPaging.
 */
package cn.velvarex.client.bean;

public class InputData extends ModelBean{
	private static final long serialVersionUID = 1L;
	PagingBean paging = new PagingBean();
	
	public PagingBean getPaging() {
		return paging;
	}
	public void setPaging(PagingBean paging) {
		this.paging = paging;
	}
}
