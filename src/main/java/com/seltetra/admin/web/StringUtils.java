/*
 * Static string helpers: deriving a scheme, base name and suffix from paths or URLs, stripping
 * repeated edge characters, formatting seconds, Base64 conversion, EXIF-style coordinate parsing
 * and regex checks. getScheme, getName and getSuffix all rely on trim to drop leading and trailing
 * separators before splitting.
 */
package com.seltetra.admin.web;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {

	private StringUtils() {
		super();
	}

	/** 正则表达式：验证手机号码 */
	public final static String PATTERN_PHONE_NUMBER = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";

	/** 正则表达式：验证邮箱 */
	public final static String PATTERN_EMAIL = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

	/** 正则表达式：中文 */
	public final static String PATTERN_CONTAIN_CHINESE_CHAR = "[\\u4e00-\\u9fa5]+";

	/** 正则表达式：是否包含数字 */
	public final static String PATTERN_CONTAIN_NUMBER = "[0-9]";

	/** 正则表达式：是否包含字母 */
	public final static String PATTERN_CONTAIN_LETTER = "[a-zA-Z]";

	/** 正则表达式：验证身份证 */
	public final static String PATTERN_ID_CARD = "(^\\d{18}$)|(^\\d{15}$)";

	/** 正则表达式：验证URL */
	public final static String PATTERN_URL = "(http|https)://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*";

	/** 车牌号码必须是7位，可以包含中文 */
	public final static String PATTERN_CAR_ID = "^[\\u4e00-\\u9fa5|WJ]{1}[A-Z0-9]{6}$";

	public static String getScheme(String uri) {

		return getScheme(Uri.parse(uri));

	}

	public static String getScheme(Uri uri) {

		String scheme = uri.getScheme();

		// Without a scheme the first path segment decides, e.g. /sdcard/a.mp4 gives file; an
		// unknown segment is returned lowercased after a warning, and an empty uri gives unknown.
		if (scheme == null) {

			String result = uri.toString();

			if (result == null || result.trim().equals("")) {

				return "unknown";

			}

			String s[] = trim(result, "/").split("/");

			if ((s != null) && (s.length > 0)) {

				scheme = s[0];

				if (scheme == null || scheme.trim().equals("")) {

					return "unknown";

				}

				scheme = scheme.trim().toLowerCase();

				switch (scheme) {

				case "sdcard":

				case "data":

				case "mnt":

				case "storage":

					scheme = Scheme.FILE;

					break;

				default:

					Log.w("tag", "scheme = " + scheme + " is unknown of scheme!");

				}

			}

		}

		return scheme;

	}

	public static String getName(Uri uri) {

		return getName(uri.toString());

	}

	/**
	 * 解析文件或URL地址的名称
	 */

	public static String getName(String path) {

		// Hash of the whole path, used when trimming leaves nothing; path must not be null.
		String defaultName = String.valueOf(path.hashCode());

		String name = trim(path, "/", ".");

		if (name.length() > 0) {

			int p = name.indexOf("?");

			if (p != -1) {

				name = name.substring(0, p);

			}

			p = name.lastIndexOf("/");

			if (p != -1) {

				name = name.substring(p + 1, name.length());

			}

			p = name.lastIndexOf(".");

			if (p != -1) {

				name = name.substring(0, p);

			}

			if (name.length() > 256) {

				name = String.valueOf(name.hashCode());

			}

		} else {

			name = defaultName;

		}

		return name;

	}

	public static String getSuffix(Uri uri) {

		return getSuffix(uri.toString());

	}

	/**
	 * 解析文件或URL后缀的名称
	 */

	public static String getSuffix(String path) {

		String name = trim(path, "/", ".");

		if (name.length() > 0) {

			int p = name.indexOf("?");

			if (p != -1) {

				name = name.substring(0, p);

			}

			p = name.lastIndexOf("/");

			if (p != -1) {

				name = name.substring(p + 1, name.length());

			}

			// Same steps as getName, but keeps the text after the last dot, lowercased, e.g.
			// Clip.MP4?x=1 gives mp4; returns null when there is no dot.
			p = name.lastIndexOf(".");

			if (p != -1) {

				return name.substring(p + 1, name.length()).trim().toLowerCase();

			}

		}

		return null;

	}

	/**
	 * 验证URL后缀的名称是否一致
	 */
	public static boolean suffixEquals(Uri pathA, Uri pathB) {
		if (pathA == null || pathB == null) {
			return false;
		}
		return suffixEquals(pathA.toString(), pathB.toString());
	}

	/**
	 * 验证URL后缀的名称是否一致
	 */
	public static boolean suffixEquals(String pathA, String pathB) {
		if (pathA == null || pathB == null) {
			return false;
		}
		String endA = getSuffix(pathA);
		String endB = getSuffix(pathB);
		if (endA == null || endB == null) {
			return false;
		}
		return endA.equals(endB);
	}

	/**
	 * Each round removes at most one character from each end per target, and rounds repeat until
	 * none removes anything. For example, trim("//a/", "/") strips twice to give "a", and a third
	 * round finds nothing and ends the loop. Targets are compared with single characters, so a
	 * target longer than one character never matches.
	 */
	public static String trim(String source, String... target) {

		// 入口校验
		if (source == null || source.length() < 1 || target == null || target.length < 0) {

			return source;

		}

		// 去掉两边空格
		String result = source.trim();

		if (result.length() < 1) {

			return result;

		}

		// 开始去除字符-START

		// 是否完毕
		boolean isOver = false;

		do {

			// 每轮完成的结果
			Map<String, Boolean> map = new HashMap<String, Boolean>();

			for (int i = 0; i < target.length; i++) {

				if (result.length() == 0) {

					return result;

				}

				// 当前字符
				String t = target[i];

				// 引入标识是否为空
				boolean isHave = true;

				// 取当前字符串所在的每个位子的字符
				String h = String.valueOf(result.charAt(0));
				String e = String.valueOf(result.charAt(result.length() - 1));

				// 同时判断前后去除字符
				if ((result.length() > 1) && (h.equals(t)) && (e.equals(t))) {

					result = result.substring(1, result.length() - 1);

				} else if (h.equals(t)) {

					result = result.substring(1, result.length());

				} else if (e.equals(t)) {

					result = result.substring(0, result.length() - 1);

				} else {

					isHave = false;

				}

				// 记录
				map.put(t, isHave);

			}

			// 判断是否完毕
			Set<Map.Entry<String, Boolean>> entryset = map.entrySet();

			isOver = true;

			for (Map.Entry<String, Boolean> m : entryset) {

				// 根据标识去判断是否完毕
				Boolean b = m.getValue();

				if (b) {

					isOver = false;

					break;

				}

			}

		} while (!isOver);

		// 开始去除字符-END

		return result;

	}

	/***
	 * 通过秒为单位的时间获取需要显示的时间字符串，如：02:08:09 or 138:40
	 */
	public static String formatTime(int time) {
		String timeStr = "";
		// e.g. 7689 seconds gives 2 h, 8 min, 9 s, so 02:08:09; under an hour, 125 gives 02:05.
		int second = time % 60;
		int minute = (time / 60) % 60;
		int hour = time / 3600;
		if (hour > 0) {
			timeStr = String.format("%02d:%02d:%02d", hour, minute, second);
		} else {
			timeStr = String.format("%02d:%02d", minute, second);
		}
		return timeStr;
	}

	/**
	 * byte编码为Base64
	 */
	public static String encodeBase64(String bytes) {
		// Both directions use the platform default charset, so decoding what encodeBase64 produced
		// gives back the original string.
		return Base64.encodeToString(bytes.getBytes(), Base64.DEFAULT);
	}

	/**
	 * Base64解码为byte
	 */
	public static String decodeBase64(String bytes) {
		return new String(Base64.decode(bytes.getBytes(), Base64.DEFAULT));
	}

	/**
	 * 根据图像数据解析出图像的坐标
	 * @param data 以 "/" 分隔的度、分、秒数据
	 */
	public static double convertImageCoord(String data) {

		// Expects EXIF-style rationals. For example, 30/1,12/1,2345/100 splits into 30, 1,12,
		// 1,2345 and 100. That gives 30 + 12/60 + 23.45/3600, which rounds to 30.206514.
		String[] arrays = data.split("/");

		double deg = Double.parseDouble(arrays[0].trim());

		double min = (Double.parseDouble(arrays[1].split(",")[1].trim())) / 60;

		String[] secs = arrays[2].split(",");

		double secDenominator = Double.parseDouble(arrays[3]);

		String s = secs[1].trim();

		// Only the first six characters of the seconds numerator are parsed.
		if (s.length() > 6) {

			s = s.substring(0, 6);

		}

		double sec = ((Double.parseDouble(s)) / (secDenominator)) / 3600;

		/**
		 * .各位代表的意思如下：<BR>
		 * 32° 表示纬度 或者 100° 表示经度<BR>
		 * 1' 表示分<BR>
		 * 1" 表示秒<BR>
		 * N 表示北纬,S 表示南纬 E表示东经,W表示西经<BR>
		 * <BR>
		 */

		// 保留6位小数，四舍五入
		BigDecimal decimal = new BigDecimal(deg + min + sec);

		double coord = decimal.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();

		return coord;

	}

	/**
	 * 根据指定的正则表达式验证字符串
	 */
	public static boolean matcher(String str, String pattern) {

		Pattern p = Pattern.compile(pattern);

		Matcher m = p.matcher(str);

		// find accepts a match anywhere in str, so patterns without ^ and $ test only for
		// containment.
		return m.find();

	}

	/**
	 * 验证URL
	 */
	public static boolean isUrl(String url) {

		return matcher(url, PATTERN_URL);

	}

	/**
	 * 验证手机号
	 */
	public static boolean isPhoneNumber(String phoneNumber) {

		return matcher(phoneNumber, PATTERN_PHONE_NUMBER);

	}

	/**
	 * 验证邮箱
	 */
	public static boolean isEmail(String email) {

		return matcher(email, PATTERN_EMAIL);

	}

	/**
	 * 验证身份证
	 */
	public static boolean isIDCard(String idCard) {

		return matcher(idCard, PATTERN_ID_CARD);

	}

	/**
	 * 验证车牌
	 */
	public static boolean isCarId(String carId) {

		return matcher(carId, PATTERN_CAR_ID);

	}


	/**
	 * 验证是否包含字母和数字
	 */
	public static boolean isContainLetterAndNumber(String text) {

		// Needs at least one ASCII letter and one digit anywhere in text, e.g. abc1 passes, abc
		// fails.
		return matcher(text, PATTERN_CONTAIN_LETTER)&&matcher(text, PATTERN_CONTAIN_NUMBER);
	}
}
