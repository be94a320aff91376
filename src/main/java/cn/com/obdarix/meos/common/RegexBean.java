/*
 * Validates login names and passwords with whole-string regular expressions, recompiling the
 * pattern on every call into fields shared by both checks.
 */
package cn.com.obdarix.meos.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式
 * 
 *
 */
public class RegexBean {

    Pattern p = null;
    Matcher m = null;

    /**
     * Allows 6 to 50 characters: "ab_cd1" passes, "_abcde" fails because it starts with an
     * underscore.
     */
    String strLogin = "^[a-zA-Z0-9]{1}[a-zA-Z0-9_@.]{4,48}[a-zA-Z0-9]{1}$";// 验证登陆
    String strPassword = "^.{6,20}$";// 验证密码

    /**
     * 验证用户名
     * 
     */
    public boolean isLoginName(String str) {

        p = Pattern.compile(strLogin);

        m = p.matcher(str);

        boolean b = m.matches();

        return b;
    }

    /**
     * 验证密码
     * 
     */
    public boolean isPassword(String str) {

        p = Pattern.compile(strPassword);

        m = p.matcher(str);

        boolean b = m.matches();

        return b;
    }
}
