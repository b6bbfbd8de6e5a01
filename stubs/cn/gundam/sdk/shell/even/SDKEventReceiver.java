package cn.gundam.sdk.shell.even;

/** Stand-in for the UC game SDK (not the real SDK): the base of a receiver of its events. */
public abstract class SDKEventReceiver {
}
