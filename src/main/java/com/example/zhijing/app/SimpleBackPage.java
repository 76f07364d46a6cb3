package com.example.zhijing.app;

import com.example.zhijing.app.ui.user.fragment.ChangePasswordFragment;
import com.example.zhijing.app.ui.user.fragment.ChangePhoneFragment;
import com.example.zhijing.app.ui.user.fragment.ChangePhoneFragment02;

/**
 * The pages that UIHelper.showSimpleBack opens in SimpleBackActivity, each with the fragment it
 * hosts.
 */
public enum SimpleBackPage {
    Change_Phone(1, ChangePhoneFragment.class),
    Change_Phone2(2, ChangePhoneFragment02.class),
    Change_Password(3, ChangePasswordFragment.class);

    private final int value;
    private final Class<?> clz;

    SimpleBackPage(int value, Class<?> clz) {
        this.value = value;
        this.clz = clz;
    }

    public int getValue() {
        return value;
    }

    public Class<?> getClz() {
        return clz;
    }

    public static SimpleBackPage getPageByValue(int value) {
        for (SimpleBackPage page : values()) {
            if (page.value == value) {
                return page;
            }
        }
        return null;
    }
}
