/*
 * Receiver side of the observer pair; update gets each pushed string.
 */
package com.cynerel.slidingmenu.who.InterfaceTest.watcherInf;

/**
 * 功能描述:定义Watcher类，及接受数据的类
 */
public interface Watcher {
    public void update(String str);
}
