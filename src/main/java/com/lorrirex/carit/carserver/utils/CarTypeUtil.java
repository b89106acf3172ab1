package com.lorrirex.carit.carserver.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The car types a user can pick: the code the servers and the OBD device use, and the name shown.
 */
public class CarTypeUtil {
	private static final String[][] CAR_TYPES = {
			{ "1", "轿车" },
			{ "2", "SUV" },
			{ "3", "MPV" },
			{ "4", "跑车" },
			{ "5", "其他" } };

	/** The name of a code, or "" for an unknown code. */
	public static String getDesc(String code) {
		for (String[] type : CAR_TYPES) {
			if (type[0].equals(code)) {
				return type[1];
			}
		}
		return "";
	}

	/** The code of a name, or "" for an unknown name. */
	public static String getCode(String desc) {
		for (String[] type : CAR_TYPES) {
			if (type[1].equals(desc)) {
				return type[0];
			}
		}
		return "";
	}

	public static List<String> getAllCarTypeDesc() {
		List<String> list = new ArrayList<String>();
		for (String[] type : CAR_TYPES) {
			list.add(type[1]);
		}
		return list;
	}
}
