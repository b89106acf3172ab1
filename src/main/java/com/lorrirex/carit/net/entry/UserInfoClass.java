/*
 * Holds the owner and car details for register, query and update calls in one shared object. It
 * has setters but no getters of its own, so its fields are read only by code that reads fields
 * directly, such as a JSON serializer, which uses the field names as keys. getInstance always
 * returns the same object, so a value set for one request stays on it for the next until it is set
 * again, and inherited fields such as userId and passWord go out with it.
 */
package com.lorrirex.carit.net.entry;

import java.io.Serializable;

/**
 * 类描述  : 车主信息对象（注册、查询与修改车主信息），字段名即 JSON 键
 */
public class UserInfoClass extends BaseInfoClass implements Serializable {
	/**
	 * Fixed at 1 so the serialized form does not change when the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;

	private String phoneNo;
	private String nickName;
	private String headImg;
	private String carType;
	private String vin;
	/**
	 * The capital first letters are kept as they stand; the JSON key is the field name, so
	 * renaming it changes what is sent or read.
	 */
	private String YNUserId;
	private String carNo;
	private String custName;
	private String gender;
	private String birthDate;
	private String certType;
	private String credNo;
	private String isMember;
	private String icCardNo;
	private String carBrandCode;
	private String addrProvince;
	private String addrCity;
	private String addrCounty;
	/**
	 * Dealer codes and names are set separately; nothing here keeps a code matched with its name.
	 */
	private String memberDlrCode;
	private String memberDlrName;
	private String saleDlrCode;
	private String saleDlrName;
	private String dynamicKey;
	private String cardDegreeName;
	private String userType;
	private String organization;
	private String custNo;
	private String engineNo;
	private String personalitySign;
	private String profession;
	private String drivingYears;
	private String commonPhone;

	/**
	 * Lives for the whole process; a logout that should forget the owner must clear the fields
	 * itself, since this object is never replaced.
	 */
	private static UserInfoClass instance;

	/**
	 * Created on the first call; every later call returns that same object.
	 */
	public static UserInfoClass getInstance() {
		if (instance == null) {
			instance = new UserInfoClass();
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private UserInfoClass() {
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public void setYNUserId(String YNUserId) {
		this.YNUserId = YNUserId;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public void setCredNo(String credNo) {
		this.credNo = credNo;
	}

	public void setIsMember(String isMember) {
		this.isMember = isMember;
	}

	public void setIcCardNo(String icCardNo) {
		this.icCardNo = icCardNo;
	}

	public void setCarBrandCode(String carBrandCode) {
		this.carBrandCode = carBrandCode;
	}

	public void setAddrProvince(String addrProvince) {
		this.addrProvince = addrProvince;
	}

	public void setAddrCity(String addrCity) {
		this.addrCity = addrCity;
	}

	public void setAddrCounty(String addrCounty) {
		this.addrCounty = addrCounty;
	}

	public void setMemberDlrCode(String memberDlrCode) {
		this.memberDlrCode = memberDlrCode;
	}

	public void setMemberDlrName(String memberDlrName) {
		this.memberDlrName = memberDlrName;
	}

	public void setSaleDlrCode(String saleDlrCode) {
		this.saleDlrCode = saleDlrCode;
	}

	public void setSaleDlrName(String saleDlrName) {
		this.saleDlrName = saleDlrName;
	}

	public void setDynamicKey(String dynamicKey) {
		this.dynamicKey = dynamicKey;
	}

	public void setCardDegreeName(String cardDegreeName) {
		this.cardDegreeName = cardDegreeName;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public void setCustNo(String custNo) {
		this.custNo = custNo;
	}

	public void setEngineNo(String engineNo) {
		this.engineNo = engineNo;
	}

	public void setPersonalitySign(String personalitySign) {
		this.personalitySign = personalitySign;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setDrivingYears(String drivingYears) {
		this.drivingYears = drivingYears;
	}

	public void setCommonPhone(String commonPhone) {
		this.commonPhone = commonPhone;
	}
}
