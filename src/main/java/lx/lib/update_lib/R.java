package lx.lib.update_lib;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 2131099729;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131034179;
		public static final int activity_vertical_margin = 2131034180;
	}

	public static final class string {
		public static final int action_settings = 2131558419;
		public static final int app_name = 2131558420;
		public static final int hello_world = 2131558421;

	}

	public static final class style {
		public static final int AppBaseTheme = 2131623941;

		public static final int AppTheme = 2131623944;

	}

	public static final class id {
		public static final int action_settings = 2131165201;
		public static final int imageView1 = 2131165246;
		public static final int progressBar1 = 2131165294;
		public static final int size_tv = 2131165323;
		public static final int textView1 = 2131165337;
	}

	public static final class layout {
		public static final int downloadlayout = 2131296288;
	}

	public static final class menu {
		public static final int main = 2131361792;
	}
}
