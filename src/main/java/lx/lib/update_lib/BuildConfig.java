package lx.lib.update_lib;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
