package com.mellerex.easysafe.engine;

public final class R
{
    public static final class styleable
    {
        public static final int ESPatternVerificationCodeView_captchaHeight;
        public static final int ESPatternVerificationCodeView_captchaWidth;
        public static final int ESPatternVerificationCodeView_matchDeviation;
        public static final int[] ESPatternVerificationCodeView;
        public static final int CheckView_bg_color;
        public static final int CheckView_line_num;
        public static final int CheckView_point_num;
        public static final int CheckView_text_color;
        public static final int CheckView_text_length;
        public static final int CheckView_text_size;
     
        public static final int[] CheckView;
        
        static
        {
            CheckView_bg_color = 5;
            CheckView_line_num = 1;
            CheckView_point_num = 0;
            CheckView_text_color = 4;
            CheckView_text_length = 2;
            CheckView_text_size = 3;
            ESPatternVerificationCodeView_captchaHeight = 1;
            ESPatternVerificationCodeView_captchaWidth = 0;
            ESPatternVerificationCodeView_matchDeviation = 2;
            CheckView = (new int[] {
        					2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983
        				});
            ESPatternVerificationCodeView = (new int[] {
                    					2130771986, 2130771987, 2130771988
                    				});
        }
    }

    public static final class string
    {
        public static final int app_name = 2131165184;
    }

    public static final class id
    {
       
        public static final int edit_query = 2131623988;
        
        public static final int title_template = 2131624696;
        public static final int alertTitle = 2131624698;
        
        public static final int bottom = 2131624580;
        public static final int scrollView = 2131624176;
        public static final int time = 2131624539;
        public static final int image = 2131624370;
      
        public static final int icon = 2131624697;
       
        public static final int line1 = 2131624599;
        public static final int topPanel = 2131624695;
        public static final int parentPanel = 2131624693;
        public static final int title = 2131625355;
        public static final int buttonPanel = 2131624704;
        public static final int customPanel = 2131624702;
        public static final int custom = 2131624703;
        public static final int contentPanel = 2131624700;
      
        public static final int number = 2131623946;
        public static final int letter = 2131623945;
        public static final int numberAndLetter = 2131623947;
        public static final int listMode = 2131623948;
        public static final int tabMode = 2131623950;
        public static final int normal = 2131623949;
        public static final int disableHome = 2131623951;
        public static final int homeAsUp = 2131623952;
        public static final int showCustom = 2131623953;
        public static final int showHome = 2131623954;
        public static final int showTitle = 2131623955;
        public static final int useLogo = 2131623956;
        public static final int wrap_content = 2131623957;
    }

    public static final class attr
    {
        public static final int actionBarDivider = 2130772023;
        public static final int actionBarItemBackground = 2130772024;
        public static final int actionBarSize = 2130772022;
        public static final int actionBarSplitStyle = 2130772020;
        public static final int actionBarStyle = 2130772019;
        public static final int actionBarTabBarStyle = 2130772016;
        public static final int actionBarTabStyle = 2130772015;
        public static final int actionBarTabTextStyle = 2130772017;
        public static final int actionBarWidgetTheme = 2130772021;
        public static final int actionButtonStyle = 2130772067;
        public static final int actionDropDownStyle = 2130772066;
        public static final int actionMenuTextAppearance = 2130772025;
        public static final int actionMenuTextColor = 2130772026;
        public static final int actionModeBackground = 2130772029;
        public static final int actionModeCloseButtonStyle = 2130772028;
        public static final int actionModeCloseDrawable = 2130772031;
        public static final int actionModePopupWindowStyle = 2130772033;
        public static final int actionModeShareDrawable = 2130772032;
        public static final int actionModeSplitBackground = 2130772030;
        public static final int actionModeStyle = 2130772027;
        public static final int actionOverflowButtonStyle = 2130772018;
        public static final int activityChooserViewStyle = 2130772079;
        public static final int background = 2130771968;
        public static final int backgroundSplit = 2130771969;
        public static final int backgroundStacked = 2130771996;
        public static final int bg_color = 2130771982;
        public static final int buttonStyleSmall = 2130772034;
        public static final int captchaHeight = 2130771987;
        public static final int captchaWidth = 2130771986;
        public static final int customNavigationLayout = 2130771997;
        public static final int displayOptions = 2130771991;
        public static final int divider = 2130771971;
        public static final int dividerVertical = 2130772065;
        public static final int dropDownListViewStyle = 2130772069;
        public static final int dropdownListPreferredItemHeight = 2130772071;
        public static final int expandActivityOverflowButtonDrawable = 2130772004;
        public static final int height = 2130771972;
        public static final int homeAsUpIndicator = 2130772068;
        public static final int homeLayout = 2130771998;
        public static final int icon = 2130771994;
        public static final int iconifiedByDefault = 2130772013;
        public static final int indeterminateProgressStyle = 2130772000;
        public static final int initialActivityCount = 2130772003;
        public static final int itemPadding = 2130772002;
        public static final int line_num = 2130771978;
        public static final int listPopupWindowStyle = 2130772078;
        public static final int listPreferredItemHeightSmall = 2130772059;
        public static final int listPreferredItemPaddingLeft = 2130772060;
        public static final int listPreferredItemPaddingRight = 2130772061;
        public static final int logo = 2130771995;
        public static final int matchDeviation = 2130771988;
        public static final int navigationMode = 2130771990;
        public static final int point_num = 2130771977;
        public static final int popupMenuStyle = 2130772070;
        public static final int preserveIconSpacing = 2130772012;
        public static final int progressBarPadding = 2130772001;
        public static final int progressBarStyle = 2130771999;
        public static final int queryHint = 2130772014;
        public static final int selectableItemBackground = 2130772035;
        public static final int spinnerDropDownItemStyle = 2130772044;
        public static final int subtitle = 2130771993;
        public static final int subtitleTextStyle = 2130771974;
        public static final int textAppearanceLargePopupMenu = 2130772037;
        public static final int textAppearanceListItemSmall = 2130772062;
        public static final int textAppearanceSearchResultSubtitle = 2130772058;
        public static final int textAppearanceSearchResultTitle = 2130772057;
        public static final int textAppearanceSmallPopupMenu = 2130772038;
        public static final int textColorSearchUrl = 2130772055;
        public static final int text_color = 2130771981;
        public static final int text_length = 2130771979;
        public static final int text_size = 2130771980;
        public static final int title = 2130771992;
        public static final int titleTextStyle = 2130771975;
        public static final int type = 2130771976;
        public static final int windowActionBar = 2130772074;
        public static final int windowActionBarOverlay = 2130772075;
        public static final int windowActionModeOverlay = 2130772076;
        public static final int windowMinWidthMajor = 2130772063;
        public static final int windowMinWidthMinor = 2130772064;
        public static final int windowNoTitle = 2130772073;
    }
}
