/*
 * Maps approval status codes to their display text and back by scanning the three constants in
 * order; each lookup returns null when nothing matches.
 */
package com.valdanix.personnel_standards.activity.msg.entity;

import com.valdanix.common.util.StringUtils;

public enum ApprovalStatusEnum {

	PENDING("Pending", "待审批"),
	NO_PASS("NoPass", "审批未通过"),
	PASS("Pass", "审批通过"),
			;

	private final String key;
	private final String value;

	private ApprovalStatusEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The match is exact and case-sensitive, so a null or unknown key gives null.
	 */
	public static String getValueByKey(String key) {
		for (ApprovalStatusEnum ase : ApprovalStatusEnum.values()){
			if(ase.getKey().equals(key)){
				return ase.getValue();
			}
		}
		return null;
	}

	/**
	 * Empty or null text returns null before the scan.
	 */
	public static String getKeyByValue(String value) {
		if(!StringUtils.isEmpty(value)) {
			for (ApprovalStatusEnum ase : ApprovalStatusEnum.values()) {
				if (ase.getValue().equals(value)) {
					return ase.getKey();
				}
			}
		}

		return null;
	}

	public static ApprovalStatusEnum getByKey(String key) {
		for (ApprovalStatusEnum value : values()) {
			if (value.getKey().equals(key)) {
				return value;
			}
		}

		return null;
	}
}
