package cn.gundam.sdk.shell.open;

/** Stand-in for the UC game SDK (not the real SDK): the screen orientation. */
public enum UCOrientation {
	LANDSCAPE, PORTRAIT
}
