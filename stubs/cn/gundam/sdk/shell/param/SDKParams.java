package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/** Stand-in for the UC game SDK (not the real SDK): the named values of a call. */
public class SDKParams extends HashMap<String, Object> {
}
