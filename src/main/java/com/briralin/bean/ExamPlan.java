/*
 * Holds the settings of one exam plan, such as its name, type, count, pass point, time, points and
 * date range, as plain strings. Setters store values unchecked and getters return them, so the
 * formats of dates, times and numbers are left to the code that fills and reads the object.
 */
package com.briralin.bean;

public class ExamPlan {

	private String planType;

    public String getPlanType() {
		return planType;
	}

	public void setPlanType(String planType) {
		this.planType = planType;
	}

	public String getExamCount() {
		return examCount;
	}

	public void setExamCount(String examCount) {
		this.examCount = examCount;
	}

	public String getPlanMark() {
		return planMark;
	}

	public void setPlanMark(String planMark) {
		this.planMark = planMark;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getwKey() {
		return wKey;
	}

	public void setwKey(String wKey) {
		this.wKey = wKey;
	}

	/**
	 * All fields are String and start null; nothing here checks that counts or points are numeric.
	 */
	private String examCount;
    private String planMark;
    private String planName;
    private String goodsName;
    private String pId;
    private String wKey;
	private String planId;
    private String planPassPoint;
    private String planTime;
    private String planPoint;
    /**
     * These three fields start with a capital letter, but their accessors still expose them to
     * bean tools as planDateBegin, planDateEnd and planDate.
     */
    private String PlanDateBegin;
    private String PlanDateEnd;
    private String PlanDate;



	public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanPassPoint() {
        return planPassPoint;
    }

    public void setPlanPassPoint(String planPassPoint) {
        this.planPassPoint = planPassPoint;
    }

    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public String getPlanPoint() {
        return planPoint;
    }

    public void setPlanPoint(String planPoint) {
        this.planPoint = planPoint;
    }

    /**
     * The begin and end values are free text, so comparing them as dates needs parsing with
     * whatever format the producer used.
     */
    public String getPlanDateBegin() {
        return PlanDateBegin;
    }

    public void setPlanDateBegin(String planDateBegin) {
        PlanDateBegin = planDateBegin;
    }

    public String getPlanDateEnd() {
        return PlanDateEnd;
    }

    public void setPlanDateEnd(String planDateEnd) {
        PlanDateEnd = planDateEnd;
    }

    public String getPlanDate() {
        return PlanDate;
    }

    public void setPlanDate(String planDate) {
        PlanDate = planDate;
    }




}
