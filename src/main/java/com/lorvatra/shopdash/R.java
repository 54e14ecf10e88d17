package com.lorvatra.shopdash;

public final class R {
	public R() {}

	public static final class anim {
		public anim() {}
	}

	public static final class array {
		public array() {}

	}

	public static final class attr {
		public attr() {}

	}

	public static final class bool {
		public bool() {}

	}

	public static final class color {
		public color() {}

	}

	public static final class dimen {
		public dimen() {}

	}

	public static final class drawable {
		public drawable() {}

	}

	public static final class id {
		public id() {}

		public static final int messageView = 2131558467;
		public static final int confirmButton = 2131558468;
		public static final int cancelButton = 2131558469;
		public static final int retryButton = 2131558531;
	}

	public static final class integer {
		public integer() {}

	}

	public static final class layout {
		public layout() {}

	}

	public static final class menu {
		public menu() {}

	}

	public static final class string {
		public string() {}

	}

	public static final class style {
		public style() {}

	}

	public static final class styleable {
		public styleable() {}

		public static final int[] CircularProgressBar = { 2130771991, 2130771992, 2130771993 };
		public static final int[] PageIndicator = { 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058 };
		public static final int[] FormField = { 16843037, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044 };
		public static final int[] AccountView = { 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007 };
		public static final int[] FlipperView = { 2130771975 };
		public static final int[] ScalableView = { 2130771986, 2130771987, 2130771988, 2130771989, 2130771990 };
		public static final int[] IconButton = { 2130771980, 2130771981, 2130771982, 2130771983 };
		public static final int[] ProgressWheel = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974 };
		public static final int[] RemindDialog = { 2130771976, 2130771977, 2130771978, 2130771979 };
		public static final int[] ContentLayout = { 2130771984, 2130771985 };
	}
}
