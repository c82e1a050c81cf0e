/*
 * Static, stateless string helpers: building URL query strings and turning them into JSON, reading
 * asset files, formatting numbers (percent, floored decimals, thousands grouping), masking phone
 * numbers, names and ID numbers, checking Chinese ID and mobile numbers, and turning milliseconds
 * into clock text. The methods do not depend on each other's state. Overloads that take a String
 * parse it to double and delegate to the double version, so unparsable text throws there;
 * toThousands is the exception.
 */
package com.solrilix.travel.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Uses "?" when the URL has no query yet and "&" otherwise, then appends the pair without
     * encoding. For example, ("a/b", "p", 1) gives "a/b?p=1", and a second call with ("q", 2)
     * gives "a/b?p=1&q=2".
     */
    public static String addUrlParam(String url, String str, Object obj) {
        url = url.contains("?") ? url + "&" : url + "?";
        return url + str + "=" + obj;
    }

    public static boolean isNotNull(String str) {
        // The literal text "null" counts as absent, like null or "".
        if (str == null || str.equals("") || str.equals("null")) {
            return false;
        }
        return true;
    }

    public static String getImageUrl(String str) {
        // Null, or any text not starting with "http", returns the sentinel "error"; "https" links
        // pass.
        if (str == null || !str.startsWith("http")) {
            return "error";
        }
        return str;
    }

    public static String getPersonIds(List<HashMap<String, String>> members) {
        String str = "";
        // A single member returns its id as is; an empty list skips the loop and yields "".
        if (members.size() == 1) {
            return members.get(0).get("id");
        }

        for (int i = 0; i < members.size(); i++) {
            if (i != members.size() - 1) {
                str += members.get(i).get("id") + ",";
            } else {
                str += members.get(i).get("id");
            }
        }
        return str;
    }

    public static boolean isTruePhone(String mobiles) {
        // Requires exactly 11 digits, starting with 1 and then a digit from 3 to 9.
        Pattern p = Pattern.compile("^1(3|4|5|6|7|8|9)\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }


    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            //使用IO流读取json文件内容
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                // Lines are concatenated without line breaks; on IOException the text read so far,
                // possibly "", is returned.
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static String getJsonStrByQueryUrl(String queryStr) {
        String[] params = queryStr.split("&");
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < params.length; i++) {
            // Pieces without "=" are skipped. Values are not URL-decoded, and a repeated key keeps
            // its last value.
            String[] arrays = params[i].split("=");
            if (arrays.length >= 2) {
                String key = arrays[0];
                String value = arrays[1];
                // Rejoins the extra parts, so "a=b=c" gives key "a" with value "b=c".
                if (arrays.length > 2) {
                    for (int k = 2; k < arrays.length; k++) {
                        value = value + "=" + arrays[k];
                    }
                }
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject.toString();
    }

    public static String getPercentFormat(double value) {
        return getPercentFormat(value, 2);
    }

    public static String getPercentFormat(String value) {
        return getPercentFormat(Double.valueOf(value), 2);
    }

    public static String getPercentFormat(double value, int n) {
        NumberFormat format = NumberFormat.getPercentInstance();
        format.setMaximumIntegerDigits(5);
        // The minimum of n raises the percent default maximum of 0, so exactly n decimals appear:
        // 0.1234 with n=2 gives "12.34%".
        format.setMinimumFractionDigits(n);
        return format.format(value);
    }

    /**
     * 手机号中间4位变成*
     */
    public static String phoneReplaceCenter(String phone) {
        // The first substring is always the first three characters: "13812345678" becomes
        // "138****5678". The input needs at least seven characters.
        phone = phone.substring(0, phone.length() - phone.substring(3).length()) + "****" + phone.substring(7);
        return phone;
    }

    public static String nameReplaceCenter(String name) {
        name = "*" + name.substring(1, name.length());
        return name;
    }

    public static String IDCardNoReplaceCenter(String name) {
        // Keeps all but the last 12 characters, then eight stars, then the last 4, so the length
        // is unchanged: an 18-character number keeps 6 leading characters, a 15-character one
        // keeps 3.
        name = name.substring(0, name.length() - 12) + "********" + name.substring(name.length() - 4, name.length());
        return name;
    }

    public static String getSexFromCard(String card) {
        String sex = "";
        StringBuffer sb = new StringBuffer();
        sb.append(card);
        if (sb.length() == 18) {
            // The char codes of '0' to '9' share the digit's parity, so an odd digit gives "男" and
            // an even one gives "女".
            int sex_int = sb.charAt(16) % 2;
            if (sex_int == 0) {
                sex = "女";
            } else {
                sex = "男";
            }

        } else {
            int sex_int = sb.charAt(14) % 2;
            if (sex_int == 0) {
                sex = "女";
            } else {
                sex = "男";
            }
        }
        return sex;
    }

    public static boolean isPersonIdValidation(String text) {
        // Checks shape only: 15 or 18 digits, or 17 digits followed by X or x.
        return text.matches("[0-9]{17}X") || text.matches("[0-9]{17}x")
                || text.matches("[0-9]{15}") || text.matches("[0-9]{18}");
    }


    public static String keepFourDecimal(final double num) {
        final DecimalFormat fnum = new DecimalFormat();
        fnum.setMaximumFractionDigits(4);
        fnum.setGroupingUsed(false);
        // Keeps at most four decimals and drops trailing zeros: 1.23456 gives "1.2345" and 2.5
        // gives "2.5". FLOOR moves negative numbers away from zero, so -1.23456 gives "-1.2346".
        fnum.setRoundingMode(RoundingMode.FLOOR);
        return fnum.format(num);
    }

    public static String keepFourDecimal(String num) {
        final double num_double = Double.parseDouble(num);
        return keepFourDecimal(num_double);
    }

    public static String keepTwoDecimal(final double num) {
        // Always shows two decimals, floored: 0.5 gives "0.50" and 3.999 gives "3.99".
        final DecimalFormat fnum = new DecimalFormat("#0.00");
        fnum.setRoundingMode(RoundingMode.FLOOR);// 向下舍入
        return fnum.format(num);
    }

    public static String keepTwoDecimal(String num) {
        final double num_double = Double.parseDouble(num);
        return keepTwoDecimal(num_double);
    }

    /**
     * 转成千分位显示
     */
    public static String toThousands(String value) {

        DecimalFormat df = new DecimalFormat("###,###,###,##0.00");

        double aDouble = 0;

        try {
            aDouble = Double.parseDouble(value);
        } catch (Exception e) {
        }

        // Keeps a leading sign as written and formats the rest recursively: "-1234.5" gives
        // "-1,234.50".
        if (value.startsWith("-") || value.startsWith("+")) {
            return value.substring(0, 1) + toThousands(value.substring(1, value.length()));
        } else {
            return df.format(aDouble);
        }
    }


    // Milliseconds to "00:ss", "mm:ss" or "hh:mm:ss"
    public static String timestampToTime(int timestamp) {
        // Integer division drops the milliseconds: 75000 gives "01:15" and 3725000 gives
        // "01:02:05".
        timestamp = timestamp / 1000;
        if (timestamp < 60) {
            return String.format("00:%02d", timestamp % 60);
        }
        if (timestamp < 3600) {
            return String.format("%02d:%02d", timestamp / 60, timestamp % 60);
        }
        return String.format("%02d:%02d:%02d", timestamp / 3600, timestamp % 3600 / 60, timestamp % 60);
    }
}
