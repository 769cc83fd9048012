/*
 * How often a reminder recurs: once, daily, weekly or monthly.
 */
package com.gallara.rxlocal.reminder;

public enum RepeatType {
    ONCE, DAILY, WEEKLY, MONTHLY
}
