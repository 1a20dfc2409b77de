package com.valrolio.core;

public final class R {
	public static final class anim {
		public static final int common_alpha_in_short = 0x7f040000;
		public static final int common_alpha_out_short = 0x7f040001;
	}

	public static final class attr {
		public static final int dummy_attr = 0x7f01000e;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f020043;
	}

	public static final class id {
		public static final int images_remoteimageviewhelper = 0x7f070005;
		public static final int ui_animationhelper = 0x7f070006;
	}

	public static final class raw {
		public static final int agencies_image_formats = 0x7f050000;
		public static final int announces_image_formats = 0x7f050001;
		public static final int li_announceproperties_defs = 0x7f050002;
		public static final int li_announceproperties_map = 0x7f050003;
		public static final int li_announces_orders = 0x7f050004;
		public static final int lineuf_announces_orders = 0x7f050007;
		public static final int ws_universe_li_gallerysale_settings = 0x7f05000a;
		public static final int ws_universe_li_program_settings = 0x7f05000b;
		public static final int ws_universe_li_rent_settings = 0x7f05000c;
		public static final int ws_universe_li_sale_settings = 0x7f05000d;
		public static final int ws_universe_lr_rent_settings = 0x7f05000e;
		public static final int ws_universe_lr_sale_settings = 0x7f05000f;
	}
}
