package com.cynerel.slidingmenu.who.InterfaceTest.SoftReference;

/**
 * 软引用所引用的对象
 */
public class Pilot {
}
