// Stand-in for Baidu Mobile Stats' SendStrategyEnum (com.baidu.mobstat).
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
