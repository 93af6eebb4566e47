package lx.lib.mywidgetlib;

public final class R {
	public static final class anim {
		public static final int widlib_in = 0x7f010010;
		public static final int widlib_out = 0x7f010011;
	}

	public static final class attr {
		public static final int bkColor_sv = 0x7f010030;
		public static final int bkStrokeColor_sv = 0x7f010031;
		public static final int ce_bg = 0x7f01003d;
		public static final int ce_cimg = 0x7f01003e;
		public static final int ce_csrc = 0x7f01003f;
		public static final int ce_enable = 0x7f010040;
		public static final int ce_hint = 0x7f010041;
		public static final int ce_inputtype = 0x7f010042;
		public static final int ce_maxlen = 0x7f010043;
		public static final int ce_mtheme = 0x7f010044;
		public static final int ce_tali = 0x7f010045;
		public static final int ce_tcolor = 0x7f010046;
		public static final int ce_text = 0x7f010047;
		public static final int ce_thcolor = 0x7f010048;
		public static final int ce_tsize = 0x7f010049;
		public static final int info1_sv = 0x7f010088;
		public static final int info2_sv = 0x7f010089;
		public static final int selectColor_sv = 0x7f0100da;
		public static final int textColor_sv = 0x7f010101;
		public static final int textSelectColor_sv = 0x7f010102;
		public static final int textSize_sv = 0x7f010103;
	}

	public static final class color {
		public static final int mwg_tran_frame = 0x7f04004f;
		public static final int mwg_tran_press = 0x7f040050;
		public static final int mwg_transparent = 0x7f040051;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f050043;
		public static final int activity_vertical_margin = 0x7f050044;
	}

	public static final class drawable {
		public static final int cedit_clear = 0x7f06004c;
		public static final int cedit_clear_w = 0x7f06004d;
		public static final int tran_bk = 0x7f06005c;
	}

	public static final class id {
		public static final int background_fl_switchview = 0x7f070016;
		public static final int black = 0x7f070018;
		public static final int btbg_ll_alertdialog = 0x7f07001b;
		public static final int cannel_btn_blue_alertdialog = 0x7f070020;
		public static final int email = 0x7f07002b;
		public static final int info1_tv_switchview = 0x7f070045;
		public static final int info2_tv_switchview = 0x7f070046;
		public static final int line_img_blue_alertdialog = 0x7f07004d;
		public static final int mfalse = 0x7f070052;
		public static final int mleft = 0x7f070054;
		public static final int mright = 0x7f070055;
		public static final int msg_tv_blue_alertdialog = 0x7f070056;
		public static final int mtrue = 0x7f070057;
		public static final int number = 0x7f07005f;
		public static final int ok_btn_blue_alertdialog = 0x7f070061;
		public static final int password = 0x7f070064;
		public static final int phone = 0x7f070066;
		public static final int scrollView1 = 0x7f07007a;
		public static final int selected_ll_switchview = 0x7f070086;
		public static final int title_tv_blue_alertdialog = 0x7f07009d;
		public static final int titleline_blue_alertdialog = 0x7f07009e;
		public static final int white = 0x7f0700a9;
	}

	public static final class layout {
		public static final int myalertdialog_view = 0x7f090027;
		public static final int switch_view = 0x7f090037;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0e0005;

		public static final int AppTheme = 0x7f0e0008;
	}

	public static final class styleable {
		public static final int[] ClearEdit = { 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043,
				0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#ce_bg}
		 * attribute's value can be found in the {@link #ClearEdit} array.
		 */
		public static final int ClearEdit_ce_bg = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#ce_cimg}
		 * attribute's value can be found in the {@link #ClearEdit} array.
		 */
		public static final int ClearEdit_ce_cimg = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#ce_csrc}
		 * attribute's value can be found in the {@link #ClearEdit} array.
		 */
		public static final int ClearEdit_ce_csrc = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#ce_enable}
		 * attribute's value can be found in the {@link #ClearEdit} array.
		 */
		public static final int ClearEdit_ce_enable = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#ce_hint}
		 * attribute's value can be found in the {@link #ClearEdit} array.
		 */
		public static final int ClearEdit_ce_hint = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#ce_inputtype}
		 * attribute's value can be found in the {@link #ClearEdit} array.
		 */
		public static final int ClearEdit_ce_inputtype = 5;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#ce_maxlen}
		 * attribute's value can be found in the {@link #ClearEdit} array.
		 */
		public static final int ClearEdit_ce_maxlen = 6;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#ce_mtheme}
		 * attribute's value can be found in the {@link #ClearEdit} array.
		 */
		public static final int ClearEdit_ce_mtheme = 7;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#ce_tali}
		 * attribute's value can be found in the {@link #ClearEdit} array.
		 */
		public static final int ClearEdit_ce_tali = 8;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#ce_tcolor}
		 * attribute's value can be found in the {@link #ClearEdit} array.
		 */
		public static final int ClearEdit_ce_tcolor = 9;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#ce_text}
		 * attribute's value can be found in the {@link #ClearEdit} array.
		 */
		public static final int ClearEdit_ce_text = 10;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#ce_thcolor}
		 * attribute's value can be found in the {@link #ClearEdit} array.
		 */
		public static final int ClearEdit_ce_thcolor = 11;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#ce_tsize}
		 * attribute's value can be found in the {@link #ClearEdit} array.
		 */
		public static final int ClearEdit_ce_tsize = 12;
		public static final int[] SwicthView = { 0x7f010030, 0x7f010031, 0x7f010088, 0x7f010089, 0x7f0100da, 0x7f010101, 0x7f010102,
				0x7f010103 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#bkColor_sv}
		 * attribute's value can be found in the {@link #SwicthView} array.
		 */
		public static final int SwicthView_bkColor_sv = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#bkStrokeColor_sv}
		 * attribute's value can be found in the {@link #SwicthView} array.
		 */
		public static final int SwicthView_bkStrokeColor_sv = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#info1_sv}
		 * attribute's value can be found in the {@link #SwicthView} array.
		 */
		public static final int SwicthView_info1_sv = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#info2_sv}
		 * attribute's value can be found in the {@link #SwicthView} array.
		 */
		public static final int SwicthView_info2_sv = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#selectColor_sv}
		 * attribute's value can be found in the {@link #SwicthView} array.
		 */
		public static final int SwicthView_selectColor_sv = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#textColor_sv}
		 * attribute's value can be found in the {@link #SwicthView} array.
		 */
		public static final int SwicthView_textColor_sv = 5;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#textSelectColor_sv}
		 * attribute's value can be found in the {@link #SwicthView} array.
		 */
		public static final int SwicthView_textSelectColor_sv = 6;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link lx.lib.mywidgetlib.R.attr#textSize_sv}
		 * attribute's value can be found in the {@link #SwicthView} array.
		 */
		public static final int SwicthView_textSize_sv = 7;
	}
}
