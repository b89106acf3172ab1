/*
 * Holds one rank row as plain fields that are set through setters with no checks; the rank adapter
 * reads it to fill a row.
 */
package com.lorrirex.carit.carserver.bluecoin.model;

import java.io.Serializable;

/**
 * One row of the coin rank: the user, the place and the points.
 */
public class RankItem implements Serializable {
	/**
	 * A fixed version id keeps serialized objects readable across builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String userId;
	private String headImg;
	private String name;
	private String custName;
	/**
	 * Points are kept as text and shown as they are.
	 */
	private String point;
	/**
	 * The place stays 0 until it is set.
	 */
	private int orderNo;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}
}
