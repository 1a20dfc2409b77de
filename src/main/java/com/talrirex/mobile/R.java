package com.talrirex.mobile;

public final class R {
	public static final class attr {
		public static final int dummy_attr = 0x7f01000e;
	}
	public static final class drawable {
		public static final int ic_launcher = 0x7f020043;
	}
	public static final class anim {
		public static final int common_alpha_in_short = 0x7f040000;
		public static final int common_alpha_out_short = 0x7f040001;
	}
	public static final class id {
		public static final int images_remoteimageviewhelper = 0x7f070005;
		public static final int ui_animationhelper = 0x7f070006;
	}
}
