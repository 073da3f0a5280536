/*
 * Fixes the current question bank to CHAPTER; getCurrId therefore returns 1.
 */
package com.up91.androidhd.domain;

/**
 * 题库类型，取题与目录都按当前题库
 */
public enum BankType {
    /** 章节练习 */
    CHAPTER(1);

    private static final BankType CURRENT = CHAPTER;

    private final int mId;

    BankType(int id) {
        mId = id;
    }

    /**
     * 当前题库id
     */
    public static int getCurrId() {
        return CURRENT.mId;
    }
}
