package com.yy.sdk.ad;

/**
 * Load lifecycle of one ad slot, kept in AdBase.
 */
public enum AdState {
/* 没加载过 */
    UnLoad,

    /*
    等待异步加载
     */
    WaitAsyncLoad,
/*
正加载中
 */
    Loading,
/*
 加载完成后
 */
    Loaded,
/*
 显示中
 */
    Shown
}
