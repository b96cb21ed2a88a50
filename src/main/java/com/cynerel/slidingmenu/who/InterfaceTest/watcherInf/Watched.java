/*
 * Subject side of an observer pair: registers Watcher objects and pushes strings to them.
 */
package com.cynerel.slidingmenu.who.InterfaceTest.watcherInf;

/**
 * 备注：interface 是编译器约束！！实现该接口的类必须把接口里面定义的方法重写！
 */
public interface Watched {
    public void addWatcher(Watcher watcher);

    public void removeWatcher(Watcher watcher);

    public void notifyWatchers(String str);
}
