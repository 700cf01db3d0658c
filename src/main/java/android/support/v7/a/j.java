/*
 * Holds nothing but int constants named after text appearance, theme and widget styles, and no
 * code here reads or combines them, so other code uses them only by reading the fields. The 131
 * values run from 0x7f0c0000 to 0x7f0c0082, and every value in that range is used exactly once, so
 * each name maps to its own number and a new entry needs a value outside this set. Values are not
 * ordered by name: a style and its Base form sit far apart, so nothing may rely on numeric order
 * or adjacency.
 */
package android.support.v7.a;

/**
 * Declared final and holding only static fields, so it cannot be subclassed and carries no
 * per-instance state.
 */
public final class j {
    /**
     * Fields are listed in name order, not value order: this one is 0x7f0c0063 while the next name
     * down is 0x7f0c006d, and the one after that jumps back to 0x7f0c006f.
     */
    public static final int TextAppearance_AppCompat_Base_CompactMenu_Dialog = 0x7f0c0063;
    public static final int TextAppearance_AppCompat_Base_SearchResult = 0x7f0c006d;
    public static final int TextAppearance_AppCompat_Base_SearchResult_Subtitle = 0x7f0c006f;
    public static final int TextAppearance_AppCompat_Base_SearchResult_Title = 0x7f0c006e;
    public static final int TextAppearance_AppCompat_Base_Widget_PopupMenu_Large = 0x7f0c0069;
    public static final int TextAppearance_AppCompat_Base_Widget_PopupMenu_Small = 0x7f0c006a;
    public static final int TextAppearance_AppCompat_Light_Base_SearchResult = 0x7f0c0070;
    public static final int TextAppearance_AppCompat_Light_Base_SearchResult_Subtitle = 0x7f0c0072;
    public static final int TextAppearance_AppCompat_Light_Base_SearchResult_Title = 0x7f0c0071;
    public static final int TextAppearance_AppCompat_Light_Base_Widget_PopupMenu_Large = 0x7f0c006b;
    public static final int TextAppearance_AppCompat_Light_Base_Widget_PopupMenu_Small = 0x7f0c006c;
    /**
     * Non-Base names sit in the low part of the range (0x7f0c0035 and 0x7f0c0034 here), while
     * their Base counterparts above sit at 0x7f0c0070 to 0x7f0c0072; in both, Title is one below
     * Subtitle even though Subtitle sorts first by name.
     */
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 0x7f0c0035;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 0x7f0c0034;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f0c0030;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f0c0031;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f0c0033;
    public static final int TextAppearance_AppCompat_SearchResult_Title = 0x7f0c0032;
    /**
     * Plain and Inverse forms interleave by value: Title 0x7f0c0005, Subtitle 0x7f0c0006,
     * Title_Inverse 0x7f0c0007, Subtitle_Inverse 0x7f0c0008.
     */
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f0c001a;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f0c0006;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f0c0008;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f0c0005;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f0c0007;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f0c001e;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 0x7f0c0020;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f0c001d;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 0x7f0c001f;
    /**
     * The Base forms repeat the same names with values from 0x7f0c0050 to 0x7f0c0058, so a Base
     * name and its plain twin never share a value.
     */
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Menu = 0x7f0c0054;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Subtitle = 0x7f0c0056;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Subtitle_Inverse = 0x7f0c0058;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Title = 0x7f0c0055;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Title_Inverse = 0x7f0c0057;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionMode_Subtitle = 0x7f0c0051;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionMode_Subtitle_Inverse = 0x7f0c0053;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionMode_Title = 0x7f0c0050;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionMode_Title_Inverse = 0x7f0c0052;
    public static final int TextAppearance_AppCompat_Widget_Base_DropDownItem = 0x7f0c0061;
    /**
     * The plain drop-down item is 0x7f0c0021 while its Base form above is 0x7f0c0061, the same
     * split between low plain values and higher Base values.
     */
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 0x7f0c0021;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f0c002e;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f0c002f;
    public static final int TextAppearance_Widget_AppCompat_Base_ExpandedMenu_Item = 0x7f0c0062;
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f0c0028;
    /**
     * Theme constants take the top of the range, 0x7f0c0077 to 0x7f0c0082.
     */
    public static final int Theme_AppCompat = 0x7f0c0077;
    public static final int Theme_AppCompat_Base_CompactMenu = 0x7f0c0081;
    public static final int Theme_AppCompat_Base_CompactMenu_Dialog = 0x7f0c0082;
    /**
     * These two are blank finals set in the static block, not at the declaration, so the compiler
     * does not treat them as constant expressions: other classes read them at run time after this
     * class is initialised instead of copying the value in, and neither can be a switch case
     * label.
     */
    public static final int Theme_AppCompat_CompactMenu;
    public static final int Theme_AppCompat_CompactMenu_Dialog;
    public static final int Theme_AppCompat_Light = 0x7f0c0078;
    public static final int Theme_AppCompat_Light_DarkActionBar = 0x7f0c0079;
    public static final int Theme_Base = 0x7f0c007c;
    public static final int Theme_Base_AppCompat = 0x7f0c007e;
    public static final int Theme_Base_AppCompat_Light = 0x7f0c007f;
    public static final int Theme_Base_AppCompat_Light_DarkActionBar = 0x7f0c0080;
    public static final int Theme_Base_Light = 0x7f0c007d;
    /**
     * The widget group holds the lowest value in the range, 0x7f0c0000.
     */
    public static final int Widget_AppCompat_ActionBar = 0x7f0c0000;
    public static final int Widget_AppCompat_ActionBar_Solid = 0x7f0c0002;
    public static final int Widget_AppCompat_ActionBar_TabBar = 0x7f0c0011;
    public static final int Widget_AppCompat_ActionBar_TabText = 0x7f0c0017;
    public static final int Widget_AppCompat_ActionBar_TabView = 0x7f0c0014;
    public static final int Widget_AppCompat_ActionButton = 0x7f0c000b;
    public static final int Widget_AppCompat_ActionButton_CloseMode = 0x7f0c000d;
    public static final int Widget_AppCompat_ActionButton_Overflow = 0x7f0c000f;
    public static final int Widget_AppCompat_ActionMode = 0x7f0c001b;
    public static final int Widget_AppCompat_ActivityChooserView = 0x7f0c0038;
    public static final int Widget_AppCompat_AutoCompleteTextView = 0x7f0c0036;
    public static final int Widget_AppCompat_Base_ActionBar = 0x7f0c003a;
    public static final int Widget_AppCompat_Base_ActionBar_Solid = 0x7f0c003c;
    public static final int Widget_AppCompat_Base_ActionBar_TabBar = 0x7f0c0045;
    public static final int Widget_AppCompat_Base_ActionBar_TabText = 0x7f0c004b;
    public static final int Widget_AppCompat_Base_ActionBar_TabView = 0x7f0c0048;
    public static final int Widget_AppCompat_Base_ActionButton = 0x7f0c003f;
    public static final int Widget_AppCompat_Base_ActionButton_CloseMode = 0x7f0c0041;
    public static final int Widget_AppCompat_Base_ActionButton_Overflow = 0x7f0c0043;
    public static final int Widget_AppCompat_Base_ActionMode = 0x7f0c004e;
    public static final int Widget_AppCompat_Base_ActivityChooserView = 0x7f0c0075;
    public static final int Widget_AppCompat_Base_AutoCompleteTextView = 0x7f0c0073;
    public static final int Widget_AppCompat_Base_DropDownItem_Spinner = 0x7f0c005d;
    public static final int Widget_AppCompat_Base_ListPopupWindow = 0x7f0c0065;
    public static final int Widget_AppCompat_Base_ListView_DropDown = 0x7f0c005f;
    public static final int Widget_AppCompat_Base_ListView_Menu = 0x7f0c0064;
    public static final int Widget_AppCompat_Base_PopupMenu = 0x7f0c0067;
    public static final int Widget_AppCompat_Base_ProgressBar = 0x7f0c005a;
    public static final int Widget_AppCompat_Base_ProgressBar_Horizontal = 0x7f0c0059;
    public static final int Widget_AppCompat_Base_Spinner = 0x7f0c005b;
    public static final int Widget_AppCompat_DropDownItem_Spinner = 0x7f0c0024;
    /**
     * Light widgets often have an Inverse twin exactly one value higher, e.g. Solid 0x7f0c0003 and
     * Solid_Inverse 0x7f0c0004, TabBar 0x7f0c0012 and TabBar_Inverse 0x7f0c0013.
     */
    public static final int Widget_AppCompat_Light_ActionBar = 0x7f0c0001;
    public static final int Widget_AppCompat_Light_ActionBar_Solid = 0x7f0c0003;
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 0x7f0c0004;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 0x7f0c0012;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 0x7f0c0013;
    public static final int Widget_AppCompat_Light_ActionBar_TabText = 0x7f0c0018;
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f0c0019;
    public static final int Widget_AppCompat_Light_ActionBar_TabView = 0x7f0c0015;
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 0x7f0c0016;
    public static final int Widget_AppCompat_Light_ActionButton = 0x7f0c000c;
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 0x7f0c000e;
    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 0x7f0c0010;
    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 0x7f0c001c;
    public static final int Widget_AppCompat_Light_ActivityChooserView = 0x7f0c0039;
    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 0x7f0c0037;
    /**
     * Light_Base entries fall between 0x7f0c003b and 0x7f0c0076, with the same pattern of Inverse
     * one above its plain form, e.g. TabView 0x7f0c0049 and TabView_Inverse 0x7f0c004a.
     */
    public static final int Widget_AppCompat_Light_Base_ActionBar = 0x7f0c003b;
    public static final int Widget_AppCompat_Light_Base_ActionBar_Solid = 0x7f0c003d;
    public static final int Widget_AppCompat_Light_Base_ActionBar_Solid_Inverse = 0x7f0c003e;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabBar = 0x7f0c0046;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabBar_Inverse = 0x7f0c0047;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabText = 0x7f0c004c;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabText_Inverse = 0x7f0c004d;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabView = 0x7f0c0049;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabView_Inverse = 0x7f0c004a;
    public static final int Widget_AppCompat_Light_Base_ActionButton = 0x7f0c0040;
    public static final int Widget_AppCompat_Light_Base_ActionButton_CloseMode = 0x7f0c0042;
    public static final int Widget_AppCompat_Light_Base_ActionButton_Overflow = 0x7f0c0044;
    public static final int Widget_AppCompat_Light_Base_ActionMode_Inverse = 0x7f0c004f;
    public static final int Widget_AppCompat_Light_Base_ActivityChooserView = 0x7f0c0076;
    public static final int Widget_AppCompat_Light_Base_AutoCompleteTextView = 0x7f0c0074;
    public static final int Widget_AppCompat_Light_Base_DropDownItem_Spinner = 0x7f0c005e;
    public static final int Widget_AppCompat_Light_Base_ListPopupWindow = 0x7f0c0066;
    public static final int Widget_AppCompat_Light_Base_ListView_DropDown = 0x7f0c0060;
    public static final int Widget_AppCompat_Light_Base_PopupMenu = 0x7f0c0068;
    public static final int Widget_AppCompat_Light_Base_Spinner = 0x7f0c005c;
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 0x7f0c0025;
    public static final int Widget_AppCompat_Light_ListPopupWindow = 0x7f0c002a;
    public static final int Widget_AppCompat_Light_ListView_DropDown = 0x7f0c0027;
    public static final int Widget_AppCompat_Light_PopupMenu = 0x7f0c002c;
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 0x7f0c0023;
    public static final int Widget_AppCompat_ListPopupWindow = 0x7f0c0029;
    public static final int Widget_AppCompat_ListView_DropDown = 0x7f0c0026;
    public static final int Widget_AppCompat_ListView_Menu = 0x7f0c002d;
    public static final int Widget_AppCompat_PopupMenu = 0x7f0c002b;
    /**
     * ProgressBar_Horizontal has the lower value (0x7f0c0009) though its name sorts after
     * ProgressBar (0x7f0c000a), so name order says nothing about value order.
     */
    public static final int Widget_AppCompat_ProgressBar = 0x7f0c000a;
    public static final int Widget_AppCompat_ProgressBar_Horizontal = 0x7f0c0009;
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 0x7f0c0022;

    static {
        // Runs once when the class is initialised, so both fields hold their values before any
        // code outside this class can read them.
        Theme_AppCompat_CompactMenu = 0x7f0c007a;
        Theme_AppCompat_CompactMenu_Dialog = 0x7f0c007b;
    }
}
