package cn.gundam.sdk.shell.open;

/** Stand-in for the UC game SDK (not the real SDK): the order that events 7 and 8 carry. */
public class OrderInfo {
}
