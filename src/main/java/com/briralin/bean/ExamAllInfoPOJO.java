/*
 * Carries one exam question's fields together with a user's answer and the plan, pId and user ids,
 * all as plain strings. Each setter stores the given reference unchecked and each getter returns
 * it, so the class does no parsing, validation or computation.
 */
package com.briralin.bean;

public class ExamAllInfoPOJO {

	public String getUserAnswer() {
		return userAnswer;
	}



	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}



	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	/**
	 * The accessor keeps a lowercase p after get and set, so bean tools that derive names from
	 * accessors see the property as pId.
	 */
	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Every field starts null and stays text, so values such as Point must be parsed by whoever
	 * reads them.
	 */
	private String QId;
    private String TypeId;
    private String ModeTypeId;
    private String QTitle;
    private String Point;
    private String QBody;
    private String QAnswer;
    private String QMark;
    private String userAnswer;
	private String planId;
	private String pId;
	private String userId;
	
	public String getQId() {
		return QId;
	}
	public void setQId(String qId) {
		QId = qId;
	}
	public String getTypeId() {
		return TypeId;
	}
	public void setTypeId(String typeId) {
		TypeId = typeId;
	}
	public String getModeTypeId() {
		return ModeTypeId;
	}
	public void setModeTypeId(String modeTypeId) {
		ModeTypeId = modeTypeId;
	}
	public String getQTitle() {
		return QTitle;
	}
	public void setQTitle(String qTitle) {
		QTitle = qTitle;
	}
	public String getPoint() {
		return Point;
	}
	public void setPoint(String point) {
		Point = point;
	}
	public String getQBody() {
		return QBody;
	}
	public void setQBody(String qBody) {
		QBody = qBody;
	}
	public String getQAnswer() {
		return QAnswer;
	}
	public void setQAnswer(String qAnswer) {
		QAnswer = qAnswer;
	}
	public String getQMark() {
		return QMark;
	}
	public void setQMark(String qMark) {
		QMark = qMark;
	}
}
