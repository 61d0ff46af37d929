package com.teltalio.customer.jpush;

public final class R {
	public static final class layout {
		public static final int cutom_notification = 0x7f0300ae;
	}

	public static final class string {
		public static final int alias_hint = 0x7f060053;
		public static final int app_name = 0x7f060055;
		public static final int error_alias_empty = 0x7f060099;
		public static final int error_network = 0x7f06009a;
		public static final int error_style_empty = 0x7f06009e;
		public static final int error_tag_empty = 0x7f06009f;
		public static final int error_tag_gs_empty = 0x7f0600a0;
		public static final int hello = 0x7f0600b7;
		public static final int logining = 0x7f0600f2;
		public static final int setting_su = 0x7f0601b1;
		public static final int style_hint = 0x7f0601be;
		public static final int tag_hint = 0x7f0601d7;
	}

	public static final class style {

		public static final int push_alias = 0x7f09019f;
		public static final int push_style = 0x7f0901a0;
		public static final int push_tag = 0x7f0901a1;

		public static final int MyDialogStyle = 0x7f0900c4;
	}
}
