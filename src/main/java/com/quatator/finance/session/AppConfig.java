/*
 * Holds the current UserInfo in a static field shared across the whole process; it stays null
 * until assigned.
 */
package com.quatator.finance.session;

import com.quatator.finance.bean.UserInfo;

public class AppConfig {
    public static UserInfo userInfo;
}
