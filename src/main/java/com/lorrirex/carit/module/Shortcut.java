/*
 * Describes one tile of a shortcut grid: an id, display text, drawable, target Activity class and
 * a label code. Non-blank instances come only from newInstance, which maps each TYPE constant to
 * values from the ShortCutId and label tables. The public no-arg constructor instead makes a
 * placeholder with only blank set. After construction only hot, newTag and shortCutLabel change,
 * through their setters; id, text, icon and target are fixed.
 */
package com.lorrirex.carit.module;

import android.app.Activity;

import com.lorrirex.carit.R;
import com.lorrirex.carit.WebViewActivity;
import com.lorrirex.carit.carserver.agent.AgencybookingActivity;
import com.lorrirex.carit.carserver.bluecoin.MyCoinActivity;
import com.lorrirex.carit.carserver.bluecoin.UserInfoActivity;
import com.lorrirex.carit.carserver.carefix.CareFixBookingFragmentActivity;
import com.lorrirex.carit.carserver.fours.DlrSearchActivity;
import com.lorrirex.carit.carserver.save.UrgentSaveActivity;
import com.lorrirex.carit.ibridge.BaidumapActivity;
import com.lorrirex.carit.ibridge.BlueCtrlToCarActivity;
import com.lorrirex.carit.module.careless.CareLessFragmentActivity;
import com.lorrirex.carit.module.message.MessageCenterActivity;
import com.lorrirex.carit.module.navigation.NavigationFragmentActivity;
import com.lorrirex.carit.module.partinglead.PartingLeadFragmentActivity;
import com.lorrirex.carit.module.searchcar.SearchCarActivity;
import com.lorrirex.carit.module.security.SecurityVerifyActivity;
import com.lorrirex.carit.module.state.StateFragmentActivity;
import com.lorrirex.carit.module.user.FeedBackActivity;
import com.lorrirex.carit.module.user.MyServicesActivity;
import com.lorrirex.carit.module.user.SettingActivity;
import com.lorrirex.carit.module.wayanalyze.WayAnalyzeActivity;
import com.lorrirex.common.flowandcalls.NetFlowActivity;

import java.io.Serializable;

public class Shortcut implements Serializable {

    /**
     * Pinned so serialization uses this value instead of one computed from the class shape.
     */
    private static final long serialVersionUID = 1423780768217990104L;

    /**
     * A drawable from R.drawable; 0 for blank placeholders since the int is never assigned there.
     */
    private int resourceId;

    /**
     * Raw Class handed back as Class<Activity> by getForward through an unchecked conversion; null
     * for MORE and for blank placeholders.
     */
    private Class forward;

    private String text;

    /**
     * One of the ShortCutId strings; MORE uses the empty string and blank placeholders leave it
     * null.
     */
    private String id;

    /**
     * Starts false in every constructor path and changes only through setHot.
     */
    private boolean hot;

    /**
     * Backs isNew and setNew; starts false.
     */
    private boolean newTag;

    /**
     * A label code such as "sy07" for ROUTE_ANALYZE; unlike id and text it can be replaced after
     * construction.
     */
    private String shortCutLabel;

    /**
     * True only for instances made by the public no-arg constructor.
     */
    private boolean blank;

    /**
     * True only for the MORE shortcut, the one instance with no target class.
     */
    private boolean isMoreTag;

    public String getShortCutLabel() {
        return shortCutLabel;
    }

    public void setShortCutLabel(String shortCutLabel) {
        this.shortCutLabel = shortCutLabel;
    }

    /**
     * Each constant has its own case in newInstance; declaration order differs from the ShortCutId
     * numbering, e.g. VIOLATION_CHECK is fourth here but gets id "9".
     */
    public static enum TYPE {
        ROUTE_ANALYZE, CAR_STATE, CAR_LOCATION, VIOLATION_CHECK, MORE, NAVIGATION, PARKING, RESCUE, COMMISSION, MAINTAIN, STORE4S, NETWORK, INFORMATION, BLUE_COIN, APPOINTMENT, ACTIVITY, MESSAGE, SUGGESTION, SYSTEM,
        CARPOOLING,
        REVERSE_CONTROL,//智慧反控
        SECURITY//安全安防
    }

    /**
     * Ids "1" to "21" follow the order ROUTE_ANALYZE through SECURITY; MORE alone has the empty
     * string.
     */
    public final static class ShortCutId {

        public final static String ROUTE_ANALYZE = "1";

        public final static String CAR_STATE = "2";

        public final static String CAR_LOCATION = "3";

        public final static String NAVIGATION = "4";

        public final static String PARKING = "5";

        public final static String RESCUE = "6";

        public final static String COMMISSION = "7";

        public final static String MAINTAIN = "8";

        public final static String VIOLATION_CHECK = "9";

        public final static String STORE4S = "10";

        public final static String NETWORK = "11";

        public final static String INFORMATION = "12";

        public final static String BLUE_COIN = "13";

        public final static String APPOINTMENT = "14";

        public final static String ACTIVITY = "15";

        public final static String MESSAGE = "16";

        public final static String SUGGESTION = "17";

        public final static String SYSTEM = "18";

        public final static String CARPOOLING = "19";

        public final static String REVERSE_CONTROL = "20";

        public final static String SECURITY = "21";

        public final static String MORE = "";
    }

    /**
     * From ROUTE_ANALYZE to REVERSE_CONTROL each code is "sy" plus the ShortCutId number plus six,
     * e.g. NAVIGATION id "4" gives "sy10"; MORE has "sy06" and SECURITY holds "21".
     */
    public final static class label {

        public final static String MORE = "sy06";

        public final static String ROUTE_ANALYZE = "sy07";

        public final static String CAR_STATE = "sy08";

        public final static String CAR_LOCATION = "sy09";

        public final static String NAVIGATION = "sy10";

        public final static String PARKING = "sy11";

        public final static String RESCUE = "sy12";

        public final static String COMMISSION = "sy13";

        public final static String MAINTAIN = "sy14";

        public final static String VIOLATION_CHECK = "sy15";

        public final static String STORE4S = "sy16";

        public final static String NETWORK = "sy17";

        public final static String INFORMATION = "sy18";

        public final static String BLUE_COIN = "sy19";

        public final static String APPOINTMENT = "sy20";

        public final static String ACTIVITY = "sy21";

        public final static String MESSAGE = "sy22";

        public final static String SUGGESTION = "sy23";

        public final static String SYSTEM = "sy24";

        public final static String CARPOOLING = "sy25";

        public final static String REVERSE_CONTROL = "sy26";

        public final static String SECURITY = "21";
    }

    public boolean isMoreTag() {
        return isMoreTag;
    }

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }

    public int getResourceId() {
        return resourceId;
    }

    /**
     * Returns null for MORE and blank placeholders, so callers must check before starting an
     * Activity.
     */
    public Class<Activity> getForward() {
        return forward;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isHot() {
        return hot;
    }

    public void setNew(boolean isNew) {
        this.newTag = isNew;
    }

    public boolean isNew() {
        return newTag;
    }

    public boolean isBlank() {
        return blank;
    }

    /**
     * Sets every field and resets hot, newTag and blank to false, so each instance from
     * newInstance starts with no flags set.
     */
    private Shortcut(String id, String text, int resourceId, Class forword,
            boolean isMoreTag, String label) {
        this.id = id;
        this.text = text;
        this.isMoreTag = isMoreTag;
        this.resourceId = resourceId;
        this.forward = forword;
        this.shortCutLabel = label;
        this.hot = false;
        this.newTag = false;
        this.blank = false;
    }

    /**
     * 用于快捷键构造的复用构造函数
     */
    private Shortcut(String id, String text, int resourceId, Class forword,
            String label) {
        // Every shortcut except MORE is built through here, with isMoreTag false.
        this(id, text, resourceId, forword, false, label);
    }

    public Shortcut() {
        // All other fields keep Java defaults: null strings and target, resourceId 0, hot, newTag
        // and isMoreTag false.
        this.blank = true;
    }

    /**
     * Builds a new instance per call; all 22 TYPE constants have a case, and a null type throws
     * NullPointerException at the switch.
     */
    public static Shortcut newInstance(TYPE type) {
        // Would be returned as null only for a TYPE constant that has no case below.
        Shortcut shortcut = null;
        switch (type) {
            case ROUTE_ANALYZE:
                shortcut = new Shortcut(ShortCutId.ROUTE_ANALYZE, "行程分析",
                        R.drawable.ic_shortcut_way_analy,
                        WayAnalyzeActivity.class, label.ROUTE_ANALYZE);
                break;
            case CAR_STATE:
                shortcut = new Shortcut(ShortCutId.CAR_STATE, "车辆状态",
                        R.drawable.ic_shortcut_status,
                        StateFragmentActivity.class, label.CAR_STATE);
                break;
            case CAR_LOCATION:
                shortcut = new Shortcut(ShortCutId.CAR_LOCATION, "车辆位置",
                        R.drawable.ic_shortcut_location,
                        SearchCarActivity.class, label.CAR_LOCATION);
                break;
            case VIOLATION_CHECK:
                shortcut = new Shortcut(ShortCutId.VIOLATION_CHECK, "违章查询",
                        R.drawable.ic_shortcut_careless,
                        CareLessFragmentActivity.class, label.VIOLATION_CHECK);
                break;
            case MORE:
                // The only call to the six-argument constructor, giving isMoreTag true, a null
                // target and the empty id.
                shortcut = new Shortcut(ShortCutId.MORE, "更多",
                        R.drawable.icon_file, null, true, label.MORE);
                break;
            case NAVIGATION:
                shortcut = new Shortcut(ShortCutId.NAVIGATION, "导航",
                        R.drawable.ic_shortcut_navigation,
                        NavigationFragmentActivity.class, label.NAVIGATION);
                break;
            case PARKING:
                shortcut = new Shortcut(ShortCutId.PARKING, "泊车指引",
                        R.drawable.ic_shortcut_parting,
                        PartingLeadFragmentActivity.class, label.PARKING);
                break;
            case RESCUE:
                shortcut = new Shortcut(ShortCutId.RESCUE, "紧急救援",
                        R.drawable.ic_shortcut_emergency,
                        UrgentSaveActivity.class, label.RESCUE);
                break;
            case COMMISSION:
                shortcut = new Shortcut(ShortCutId.COMMISSION, "代办预约",
                        R.drawable.ic_shortcut_agent,
                        AgencybookingActivity.class, label.COMMISSION);
                break;
            case MAINTAIN:
                shortcut = new Shortcut(ShortCutId.MAINTAIN, "保养/维修预约",
                        R.drawable.ic_shortcut_mq,
                        CareFixBookingFragmentActivity.class, label.MAINTAIN);
                break;
            case STORE4S:
                shortcut = new Shortcut(ShortCutId.STORE4S, "4S店查询",
                        R.drawable.ic_shortcut_4s,
                        DlrSearchActivity.class, label.STORE4S);
                break;
            case NETWORK:
                shortcut = new Shortcut(ShortCutId.NETWORK, "流量查询",
                        R.drawable.ic_shortcut_net_flow,
                        NetFlowActivity.class, label.NETWORK);
                break;
            case INFORMATION:
                shortcut = new Shortcut(ShortCutId.INFORMATION, "个人中心",
                        R.drawable.ic_shortcut_user_center,
                        UserInfoActivity.class, label.INFORMATION);
                break;
            case BLUE_COIN:
                shortcut = new Shortcut(ShortCutId.BLUE_COIN, "我的蓝币",
                        R.drawable.ic_shortcut_coin,
                        MyCoinActivity.class, label.BLUE_COIN);
                break;
            case APPOINTMENT:
                shortcut = new Shortcut(ShortCutId.APPOINTMENT, "我的预约",
                        R.drawable.ic_shortcut_my_order,
                        MyServicesActivity.class, label.APPOINTMENT);
                break;
            case ACTIVITY:
                shortcut = new Shortcut(ShortCutId.ACTIVITY, "活动查询",
                        R.drawable.ic_shortcut_activity,
                        WebViewActivity.class, label.ACTIVITY);
                break;
            case MESSAGE:
                shortcut = new Shortcut(ShortCutId.MESSAGE, "消息中心",
                        R.drawable.ic_shortcut_msg_center,
                        MessageCenterActivity.class, label.MESSAGE);
                break;
            case SUGGESTION:
                shortcut = new Shortcut(ShortCutId.SUGGESTION, "意见反馈",
                        R.drawable.ic_shortcut_feedback,
                        FeedBackActivity.class, label.SUGGESTION);
                break;
            case SYSTEM:
                shortcut = new Shortcut(ShortCutId.SYSTEM, "系统设置",
                        R.drawable.ic_shortcut_setting,
                        SettingActivity.class, label.SYSTEM);
                break;
            case CARPOOLING:
                // CARPOOLING, REVERSE_CONTROL and SECURITY use the same ic_shortcut_setting
                // drawable as SYSTEM, so these tiles share one icon.
                shortcut = new Shortcut(ShortCutId.CARPOOLING, "智慧拼车",
                        R.drawable.ic_shortcut_setting,
                        BaidumapActivity.class, label.CARPOOLING);
                break;
            case REVERSE_CONTROL://智慧反控
                shortcut = new Shortcut(ShortCutId.REVERSE_CONTROL, "智慧反控",
                        R.drawable.ic_shortcut_setting,
                        BlueCtrlToCarActivity.class, label.REVERSE_CONTROL);
                break;
            case SECURITY://安全安防
                shortcut = new Shortcut(ShortCutId.SECURITY, "安全安防",
                        R.drawable.ic_shortcut_setting,
                        SecurityVerifyActivity.class, label.SECURITY);
                break;
        }
        // hot and newTag are false here; callers set them afterwards through setHot and setNew.
        return shortcut;
    }

}
