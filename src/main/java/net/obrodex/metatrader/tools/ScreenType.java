/*
 * Maps each app screen to the fragment that shows it, the layout container it goes into, and
 * whether it is kept alive. Each constant caches one fragment in its own field. getFragment hands
 * back that fragment or calls createFragment, which builds the fragment for the constant, stores
 * it, and wraps it in a panel adapter chosen from the device type and containerId. Because enum
 * constants are singletons, the cached fragment is shared by every caller until createFragment
 * replaces it. Container choice is made once, when the enum is initialised, from
 * DisplayUtils.isTablet.
 */
package net.obrodex.metatrader.tools;

import android.app.Fragment;

import net.obrodex.common.tools.DisplayUtils;
import net.obrodex.common.ui.PanelWrapper;
import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.ui.accounts.AccountsFragment;
import net.obrodex.metaaaaaaad.ui.accounts.ChangePasswordFragment;
import net.obrodex.trading.ui.charts.ChartWindowsFragment;
import net.obrodex.trading.ui.charts.ChartsFragment;
import net.obrodex.metaaaaaaad.ui.chat.ChatCreateFragment;
import net.obrodex.metaaaaaaad.ui.chat.ChatCropFragment;
import net.obrodex.metaaaaaaad.ui.chat.ChatDialogsFragment;
import net.obrodex.metaaaaaaad.ui.chat.ChatFragment;
import net.obrodex.metaaaaaaad.ui.chat.ChatGroupConstructor;
import net.obrodex.metaaaaaaad.ui.chat.ChatLoginFragment;
import net.obrodex.metaaaaaaad.ui.chat.ChatPropertiesFragment;
import net.obrodex.metaaaaaaad.ui.chat.ChatSearchFragment;
import net.obrodex.metaaaaaaad.ui.common.BaseFragment;
import net.obrodex.metaaaaaaad.ui.common.PanelAwareFragment;
import net.obrodex.metaaaaaaad.ui.history.HistoryFragment;
import net.obrodex.metaaaaaaad.ui.indicators.IndicatorLevelsFragment;
import net.obrodex.metaaaaaaad.ui.indicators.IndicatorParamsFragment;
import net.obrodex.metaaaaaaad.ui.indicators.IndicatorsFragment;
import net.obrodex.metaaaaaaad.ui.journal.JournalFragment;
import net.obrodex.metaaaaaaad.ui.mail.MailFragment;
import net.obrodex.metaaaaaaad.ui.mail.MailListFragment;
import net.obrodex.metaaaaaaad.ui.mail.SendMailFragment;
import net.obrodex.metaaaaaaad.ui.messages.fragments.PushCategoriesFragment;
import net.obrodex.metaaaaaaad.ui.messages.fragments.PushMessagesFragment;
import net.obrodex.metaaaaaaad.ui.news.fragments.NewsCategoriesFragment;
import net.obrodex.metaaaaaaad.ui.news.fragments.NewsFragment;
import net.obrodex.metaaaaaaad.ui.news.fragments.NewsListFragment;
import net.obrodex.metaaaaaaad.ui.objects.ObjectAddFragment;
import net.obrodex.metaaaaaaad.ui.objects.ObjectInfoFragment;
import net.obrodex.metaaaaaaad.ui.objects.ObjectLevelsFragment;
import net.obrodex.metaaaaaaad.ui.objects.ObjectsFragment;
import net.obrodex.metaaaaaaad.ui.otp.OTPBindFragment;
import net.obrodex.metaaaaaaad.ui.otp.OTPFragment;
import net.obrodex.metaaaaaaad.ui.otp.OTPPassword;
import net.obrodex.metaaaaaaad.ui.selected.SelectedEditFragment;
import net.obrodex.metaaaaaaad.ui.selected.SelectedFragment;
import net.obrodex.metaaaaaaad.ui.symbols.SymbolInfoFragment;
import net.obrodex.metaaaaaaad.ui.symbols.SymbolsFoldersFragment;
import net.obrodex.metaaaaaaad.ui.symbols.SymbolsFragment;
import net.obrodex.metaaaaaaad.ui.trade.OrderCloseByFragment;
import net.obrodex.metaaaaaaad.ui.trade.OrderFragment;
import net.obrodex.metaaaaaaad.ui.trade.OrderSendFragment;
import net.obrodex.metaaaaaaad.ui.trade.RiskWarningFragment;
import net.obrodex.metaaaaaaad.ui.trade.TradeFragment;

import unnamed.AboutFragment;
import unnamed.DefaultPanelAdapter;
import unnamed.SettingsFragment;
import unnamed.BottomPanelAdapter;
import unnamed.RightPanelAdapter;

public enum ScreenType {

    /**
     * A true first argument marks a kept-alive screen, and a second argument is the container used
     * on tablets. For example, CHART goes to content_right on a tablet and to content on a phone.
     */
    ACCOUNTS_LIST(true),
    QUOTES(true),
    CHART(true, R.id.content_right),
    TRADE(true, R.id.content_bottom),
    HISTORY(true, R.id.content_bottom),
    SETTINGS(true),
    JOURNAL(true, R.id.content_bottom),
    ABOUT(true),
    /**
     * Constants with no arguments use content on every device and are not kept alive.
     */
    ORDERS,
    ORDER_SEND,
    ORDER_CLOSE_BY,
    MAIL_LIST(true),
    /**
     * An int-only argument gives a tablet container with keepAlive false, so MAIL_VIEW sits in
     * content_right on tablets and in content on phones.
     */
    MAIL_VIEW(R.id.content_right),
    MAIL_WRITE(R.id.content_right),
    NEWS_LIST(true),
    NEWS_CATEGORIES,
    NEWS_MESSAGE(R.id.content_right),
    PUSH_CATEGORY(true),
    PUSH_MESSAGES(R.id.content_right),
    PUSH_SEARCH(R.id.content_right),
    CHAT_SEARCH(R.id.content_right),
    CHAT_DIALOGS(true),
    CHAT(R.id.content_right),
    CHAT_CREATE(R.id.content_right),
    CHAT_NEW_GROUP(R.id.content_right),
    CHAT_LOGIN,
    CHAT_PROPERTIES(R.id.content_right),
    CHAT_CROP(R.id.content_right),
    CHART_WINDOWS,
    INDICATORS_LIST,
    INDICATOR_PARAMS,
    INDICATOR_LEVELS,
    OBJECT_ADD,
    OBJECTS_LIST,
    OBJECT_INFO,
    OBJECT_LEVELS,
    SELECTED_EDIT,
    SELECTED_ADD_FOLDERS,
    SELECTED_ADD_ITEMS,
    SELECTED_SEARCH,
    SYMBOL_INFO,
    CHANGE_PASSWORD,
    RISK_WARNING,
    OTP_PASSWORD,
    OTP_BIND,
    OTP_MAIN,
    TRADAYS_APP,
    TRADERS_COMMUNITY,
    TRADING_APPS;

    /**
     * Layout id that this screen's fragment is placed in. It is computed in the constructor, so it
     * is evaluated once during enum class initialisation.
     */
    public final int containerId;
    /**
     * Read only by isKeepAlive; nothing inside this enum acts on it.
     */
    private final boolean keepAlive;

    /**
     * Overwritten every time createFragment runs, including calls made with createNew set.
     */
    private Fragment fragment;

    /**
     * Takes the kept-alive flag as given; the container is content whatever the device.
     */
    ScreenType(boolean keepAlive) {
        this.keepAlive = keepAlive;
        this.containerId = R.id.content;
    }

    /**
     * Defaults to not kept alive with the content container.
     */
    ScreenType() {
        this.keepAlive = false;
        this.containerId = R.id.content;
    }

    /**
     * The tablet container applies only when isTablet is true, which is asked here during enum
     * initialisation; phones fall back to content.
     */
    ScreenType(int containerIdTablet) {
        this.keepAlive = false;
        this.containerId = DisplayUtils.isTablet() ? containerIdTablet : R.id.content;
    }

    /**
     * Combines both forms: keepAlive as given, with containerIdTablet on tablets and content
     * otherwise.
     */
    ScreenType(boolean keepAlive, int containerIdTablet) {
        this.keepAlive = keepAlive;
        containerId = DisplayUtils.isTablet() ? containerIdTablet : R.id.content;
    }

    /**
     * Builds a fresh fragment for this constant, stores it in fragment before returning it, and
     * attaches a panel wrapper. Each call replaces the cached instance.
     */
    private Fragment createFragment() {
        // One case per screen. Some constants share a class: PUSH_MESSAGES and PUSH_SEARCH both
        // get PushMessagesFragment, and SELECTED_ADD_ITEMS and SELECTED_SEARCH both get
        // SymbolsFragment. The fragment class alone therefore does not identify the screen.
        switch (this) {
            case CHART:
                fragment = new ChartsFragment();
                break;
            case QUOTES:
                fragment = new SelectedFragment();
                break;
            case TRADE:
                fragment = new TradeFragment();
                break;
            case HISTORY:
                fragment = new HistoryFragment();
                break;
            case NEWS_LIST:
                fragment = new NewsListFragment();
                break;
            case NEWS_CATEGORIES:
                fragment = new NewsCategoriesFragment();
                break;
            case NEWS_MESSAGE:
                fragment = new NewsFragment();
                break;
            case MAIL_LIST:
                fragment = new MailListFragment();
                break;
            case MAIL_VIEW:
                fragment = new MailFragment();
                break;
            case MAIL_WRITE:
                fragment = new SendMailFragment();
                break;
            case JOURNAL:
                fragment = new JournalFragment();
                break;
            case PUSH_CATEGORY:
                fragment = new PushCategoriesFragment();
                break;
            case PUSH_MESSAGES:
                fragment = new PushMessagesFragment();
                break;
            case PUSH_SEARCH:
                fragment = new PushMessagesFragment();
                break;
            case CHAT_DIALOGS:
                fragment = new ChatDialogsFragment();
                break;
            case CHAT:
                fragment = new ChatFragment();
                break;
            case CHAT_CREATE:
                fragment = new ChatCreateFragment();
                break;
            case CHAT_SEARCH:
                fragment = new ChatSearchFragment();
                break;
            case CHAT_LOGIN:
                fragment = new ChatLoginFragment();
                break;
            case CHAT_PROPERTIES:
                fragment = new ChatPropertiesFragment();
                break;
            case CHAT_CROP:
                fragment = new ChatCropFragment();
                break;
            case CHAT_NEW_GROUP:
                fragment = new ChatGroupConstructor();
                break;
            case ABOUT:
                fragment = new AboutFragment();
                break;
            case SETTINGS:
                fragment = new SettingsFragment();
                break;
            case ACCOUNTS_LIST:
                fragment = new AccountsFragment();
                break;
            case CHART_WINDOWS:
                fragment = new ChartWindowsFragment();
                break;
            case INDICATORS_LIST:
                fragment = new IndicatorsFragment();
                break;
            case INDICATOR_PARAMS:
                fragment = new IndicatorParamsFragment();
                break;
            case INDICATOR_LEVELS:
                fragment = new IndicatorLevelsFragment();
                break;
            case SELECTED_EDIT:
                fragment = new SelectedEditFragment();
                break;
            case SELECTED_ADD_FOLDERS:
                fragment = new SymbolsFoldersFragment();
                break;
            case SELECTED_ADD_ITEMS:
                fragment = new SymbolsFragment();
                break;
            case SELECTED_SEARCH:
                fragment = new SymbolsFragment();
                break;
            case SYMBOL_INFO:
                fragment = new SymbolInfoFragment();
                break;
            case ORDERS:
                fragment = new OrderFragment();
                break;
            case ORDER_SEND:
                fragment = new OrderSendFragment();
                break;
            case ORDER_CLOSE_BY:
                fragment = new OrderCloseByFragment();
                break;
            case CHANGE_PASSWORD:
                fragment = new ChangePasswordFragment();
                break;
            case RISK_WARNING:
                fragment = new RiskWarningFragment();
                break;
            case OTP_PASSWORD:
                fragment = new OTPPassword();
                break;
            case OTP_MAIN:
                fragment = new OTPFragment();
                break;
            case OTP_BIND:
                fragment = new OTPBindFragment();
                break;
            case OBJECT_ADD:
                fragment = new ObjectAddFragment();
                break;
            case OBJECTS_LIST:
                fragment = new ObjectsFragment();
                break;
            case OBJECT_INFO:
                fragment = new ObjectInfoFragment();
                break;
            case OBJECT_LEVELS:
                fragment = new ObjectLevelsFragment();
                break;
        }
        // A BaseFragment gets an adapter matching where it sits: phones always use
        // DefaultPanelAdapter, and tablets choose by containerId.
        if (fragment instanceof BaseFragment) {
            PanelWrapper panelWrapper = null;
            // isTablet is asked again here at call time, while containerId was fixed at enum
            // initialisation.
            if (!DisplayUtils.isTablet()) {
                panelWrapper = new DefaultPanelAdapter(fragment);
            } else {
                // On a tablet, TRADE has content_bottom and gets BottomPanelAdapter, and MAIL_VIEW
                // has content_right and gets RightPanelAdapter. A content screen such as ORDERS
                // gets DefaultPanelAdapter.
                switch (containerId) {
                    case R.id.content_bottom:
                        panelWrapper = new BottomPanelAdapter(fragment);
                        break;
                    case R.id.content_right:
                        panelWrapper = new RightPanelAdapter(fragment);
                        break;
                    case R.id.content:
                        panelWrapper = new DefaultPanelAdapter(fragment);
                        break;
                }
            }
            ((BaseFragment) fragment).setPanelWrapper(panelWrapper);
        }

        // A PanelAwareFragment gets a DefaultPanelAdapter only on phones; on tablets this method
        // sets no wrapper for it.
        if (!DisplayUtils.isTablet()) {
            if (fragment instanceof PanelAwareFragment)
                ((PanelAwareFragment) this.fragment).setPanelWrapper(new DefaultPanelAdapter(fragment));
        }

        // The returned object is the one now held in fragment, so the next getFragment(false)
        // returns the same instance.
        return fragment;
    }

    /**
     * createNew always builds a new instance, and that instance still replaces the cached one, so
     * a later getFragment(false) returns it.
     */
    public Fragment getFragment(boolean createNew) {
        // Reuse needs both a cached instance and createNew false. The first call for a screen
        // therefore creates a fragment whatever createNew is.
        if (fragment != null && !createNew)
            return fragment;

        return createFragment();
    }

    /**
     * Set from the constructor's keepAlive argument; false for constants declared without it.
     */
    public boolean isKeepAlive() {
        return keepAlive;
    }
    
}
