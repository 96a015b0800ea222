/*
 * Holds one user's chosen filter settings for the case list as plain Strings, stored through
 * LitePal's DataSupport and also Serializable. The collector, commissioning-company and
 * delegation-state filters each have both a Show field and a ShowID field. The setters change each
 * field on its own, so callers must update the two fields of a pair together. None of the fields
 * has an initializer, so every value is null until it is set.
 */
package db.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class ScreeningItemParams extends DataSupport implements Serializable{

	/**
	 * Fixed serial version id; altering it breaks deserialization of objects serialized earlier.
	 */
	private static final long serialVersionUID = -668707832005396174L;

	/**
	 * Prints all twelve instance fields, each value wrapped in single quotes. Unset fields
	 * therefore show as 'null', because no field has a default.
	 */
	@Override
	public String toString() {
		return "ScreeningItemParams{" +
				"collectionsShow='" + collectionsShow + '\'' +
				", userId='" + userId + '\'' +
				", screeningItem='" + screeningItem + '\'' +
				", lastTimeShow='" + lastTimeShow + '\'' +
				", overdueAmountShow='" + overdueAmountShow + '\'' +
				", whichCityShow='" + whichCityShow + '\'' +
				", fromTheLastShow='" + fromTheLastShow + '\'' +
				", collectionsShowID='" + collectionsShowID + '\'' +
				", entrustedCompanyShow='" + entrustedCompanyShow + '\'' +
				", entrustedCompanyShowID='" + entrustedCompanyShowID + '\'' +
				", delegateStateShow='" + delegateStateShow + '\'' +
				", delegateStateShowID='" + delegateStateShowID + '\'' +
				'}';
	}

	/**
	 * 筛选项   催收人员筛选
	 */
	private String collectionsShow;

	/**
	 * 登录用户id
	 */
	private String userId;
	
	/**
	 * 筛选项:  首期逾期日期       逾期金额     案件地（所在城市）   跟进日期（距上次）           被委托的委案公司      委托的状态
	 */
	private String screeningItem;
	
	/**
	 * 首次逾期日期区间
	 */
	private String lastTimeShow;
	/**
	 * 逾期金额
	 */
	private String overdueAmountShow;
	/**
	 *案件地(所在城市)
	 */
	private String whichCityShow;
	/**
	 *跟进日期 (距上次)
	 */
	private String fromTheLastShow;

	/**
	 * 催收人员
	 */
	private String collectionsShowID;

	/**
	 * 被委托的委案公司
	 */
	private String   entrustedCompanyShow;
    /**
     * Paired with entrustedCompanyShow; nothing here derives one from the other.
     */
    private String   entrustedCompanyShowID;

	/**
	 * 委托的状态
	 */
	private String delegateStateShow;
	/**
	 * Paired with delegateStateShow and set independently of it.
	 */
	private String delegateStateShowID;

	/**
	 * Paired with collectionsShow, which has its own setter; updating one leaves the other
	 * unchanged.
	 */
	public String getCollectionsShowID() {
		return collectionsShowID;
	}

	public void setCollectionsShowID(String collectionsShowID) {
		this.collectionsShowID = collectionsShowID;
	}

	public String getDelegateStateShowID() {
		return delegateStateShowID;
	}

	public void setDelegateStateShowID(String delegateStateShowID) {
		this.delegateStateShowID = delegateStateShowID;
	}

	public String getEntrustedCompanyShowID() {
		return entrustedCompanyShowID;
	}

	public void setEntrustedCompanyShowID(String entrustedCompanyShowID) {
		this.entrustedCompanyShowID = entrustedCompanyShowID;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getScreeningItem() {
		return screeningItem;
	}
	public void setScreeningItem(String screeningItem) {
		this.screeningItem = screeningItem;
	}
	public String getLastTimeShow() {
		return lastTimeShow;
	}
	public void setLastTimeShow(String lastTimeShow) {
		this.lastTimeShow = lastTimeShow;
	}
	public String getOverdueAmountShow() {
		return overdueAmountShow;
	}
	public void setOverdueAmountShow(String overdueAmountShow) {
		this.overdueAmountShow = overdueAmountShow;
	}
	public String getWhichCityShow() {
		return whichCityShow;
	}
	public void setWhichCityShow(String whichCityShow) {
		this.whichCityShow = whichCityShow;
	}
	public String getFromTheLastShow() {
		return fromTheLastShow;
	}
	public void setFromTheLastShow(String fromTheLastShow) {
		this.fromTheLastShow = fromTheLastShow;
	}
	public String getCollectionsShow() {
		return collectionsShow;
	}
	public void setCollectionsShow(String collectionsShow) {
		this.collectionsShow = collectionsShow;
	}
	public String getEntrustedCompanyShow() {
		return entrustedCompanyShow;
	}
	public void setEntrustedCompanyShow(String entrustedCompanyShow) {
		this.entrustedCompanyShow = entrustedCompanyShow;
	}
	public String getDelegateStateShow() {
		return delegateStateShow;
	}
	public void setDelegateStateShow(String delegateStateShow) {
		this.delegateStateShow = delegateStateShow;
	}
}
